package com.calravo.purchase.app.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可控制的ViewPager
 */
public class ControlScrollViewPager extends ViewPager {

    /**
     * 是否可滚动
     */
    private boolean scrollable = true;

    /**
     * 创建一个实例
     * 
     * @param context
     */
    public ControlScrollViewPager(Context context) {
        super(context);
    }

    /**
     * 创建一个实例
     * 
     * @param context
     * @param attrs
     */
    public ControlScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 是否可滚动
     * 
     * @param scrollable
     */
    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When scrolling is off the pager never intercepts, so touches reach its children. Its own
        // onTouchEvent then ignores touches too, so a gesture delivered to it directly cannot page.
        if (scrollable){
            return super.onInterceptTouchEvent(ev);
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scrollable){
            return super.onTouchEvent(ev);
        } else {
            return false;
        }
    }
}
