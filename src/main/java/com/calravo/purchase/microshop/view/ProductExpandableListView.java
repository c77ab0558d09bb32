/*
 * An ExpandableListView that measures to the full height of its content, so it can sit inside a
 * scrolling parent without scrolling itself.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ProductExpandableListView extends ExpandableListView {


    public ProductExpandableListView(Context context) {
        super(context);
    }

    public ProductExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProductExpandableListView(Context context, AttributeSet attrs,
                                     int defStyle) {
        super(context, attrs, defStyle);
    }


    /**
     * 重写该方法，达到使ListView适应ScrollView的效果
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size field of a MeasureSpec holds 30 bits, so Integer.MAX_VALUE >> 2 is the largest
        // bound it can carry; with AT_MOST the list measures every row instead of clipping to one
        // screen.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                                                     MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
