/*
 * Grid view that measures to the full height of all its items instead of scrolling them.
 */
package com.calravo.purchase.microshop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 *自定义gridview
 */
public class DownLoadGridView extends GridView {
    public DownLoadGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownLoadGridView(Context context) {
        super(context);
    }

    public DownLoadGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The AT_MOST limit is shifted right by two because MeasureSpec keeps its mode in the top
        // two bits.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
