/*
 * Overrides only measurement: each child is measured first, then the tallest height fixes the
 * pager's height.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度取最高的一页的ViewPager(可用wrap_content)
 */
public class MessureViewPager extends ViewPager {

    public MessureViewPager(Context context) {
        super(context);
    }

    public MessureViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // An UNSPECIFIED height lets each page report its natural height; only pages currently
            // attached as children count.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        // An EXACTLY spec from the parent is kept. With no children or zero height, the incoming
        // spec passes through unchanged.
        if (height > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
