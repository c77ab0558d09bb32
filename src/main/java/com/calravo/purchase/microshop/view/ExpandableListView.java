/*
 * List view that takes the height of all its rows instead of scrolling them.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ExpandableListView extends ListView {

    public ExpandableListView(Context context) {
        super(context);
    }

    public ExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // A huge AT_MOST height makes ListView measure every row; the value fits in the 30 bits
        // MeasureSpec leaves for size.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
