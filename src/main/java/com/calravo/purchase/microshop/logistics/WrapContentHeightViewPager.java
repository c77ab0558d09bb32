/*
 * A ViewPager whose height follows the page registered for the current position. Pages register
 * their views by index, page selection sets the current position, and each measure pass sizes the
 * pager to that view's natural height.
 */
package com.calravo.purchase.microshop.logistics;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class WrapContentHeightViewPager extends ViewPager {
    /**
     * Position-to-view map filled by setViewPosition; a later registration for the same position
     * replaces the earlier view.
     */
    private HashMap<Integer, View> viewsByPosition = new LinkedHashMap<Integer, View>();
    private int currentPosition;
    /**
     * Last height found for a registered page, kept when the current position has no registered
     * view; 0 means none yet.
     */
    private int measuredHeight = 0;

    public WrapContentHeightViewPager(Context context) {
        this(context, null);
    }

    public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (viewsByPosition.containsKey(currentPosition)) {
            View view = viewsByPosition.get(currentPosition);
            if (view != null) {
                // The page gets the pager's width and an unspecified height to yield its full
                // content height. E.g. a 480 px page makes the height spec exactly 480, while with
                // no height known the parent's spec is used unchanged.
                view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                measuredHeight = view.getMeasuredHeight();
            }
        }
        heightMeasureSpec = measuredHeight != 0 ? MeasureSpec.makeMeasureSpec(measuredHeight, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setCurrentPosition(int position) {
        currentPosition = position;
    }

    public void setViewPosition(View view, int position) {
        viewsByPosition.put(position, view);
    }
}
