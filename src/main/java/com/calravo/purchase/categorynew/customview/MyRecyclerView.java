/*
 * RecyclerView subclass that only forwards the XML constructor, so layouts can declare it.
 */
package com.calravo.purchase.categorynew.customview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
