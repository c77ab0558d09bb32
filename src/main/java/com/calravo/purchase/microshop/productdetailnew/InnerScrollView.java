/*
 * Scroll view meant to sit inside another ScrollView and share vertical drags with it. When
 * parentScrollView is set, a touch down stops the parent from intercepting; during a move, once
 * this view is at its top while dragging down, or at its bottom while dragging up, it lets the
 * parent intercept and returns false. Lifting the finger lets the parent intercept again. With no
 * parent set it behaves as a plain ScrollView.
 */
package com.calravo.purchase.microshop.productdetailnew;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class InnerScrollView extends ScrollView {

    int touchSlop = 10;
    int lastTouchY;
    /**
     * Set by the owner; touch handling falls back to plain ScrollView behaviour while this is
     * null.
     */
    public ScrollView parentScrollView; // 外层的ScrollView

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    private int scrollOffset = 0;

    /**
     * Return the scrollable range of this scroll view
     */
    private int getScrollRange() {
        int scrollRange = 0;
        if (getChildCount() > 0) {
            View child = this.getChildAt(0);
            // Never negative: a child shorter than this view gives 0.
            scrollRange = Math.max(0,
                    child.getHeight() - (getHeight()));
        }
        return scrollRange;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result;
        if (parentScrollView == null) {
            result = super.onInterceptTouchEvent(ev);
        } else {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {

                // Records the start point so the first move can tell the drag direction.
                lastTouchY = (int) ev.getY();
                // 告诉父控件不要拦截事件
                setParentScrollAble(false);
                result = super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                // 当用户抬起手时，允许父控件拦截事件
                setParentScrollAble(true);
                result = super.onInterceptTouchEvent(ev);
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {

                result = super.onInterceptTouchEvent(ev);
            } else {

                result = super.onInterceptTouchEvent(ev);
            }
        }

        return result;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        int action = event.getAction();
        int curY = (int) event.getY();
        View child = getChildAt(0);
        if (parentScrollView != null) {
            if (action == MotionEvent.ACTION_MOVE) {
                
                int height = getMeasuredHeight();
                // 计算出自己还可以滚动的高度
                int scrollRange = child.getMeasuredHeight() - height;
                // The range here is not clamped, so with a child shorter than this view it is
                // negative, scrollY >= scrollRange holds and upward drags go to the parent.
                int scrollY = getScrollY();
                // 在什么情况下把事件传递给父控件？
                // 往下拖动
                if (lastTouchY < curY) {
                    // 已经到顶部
                    if (scrollY <= 0) {
                        // 让父控件拦截当前事件
                        setParentScrollAble(true);
                        // Returning before the update below keeps lastTouchY at the last point
                        // this view handled, so later moves are compared against it.
                        return false;
                    } else {
                        setParentScrollAble(false);
                    }
                }
                // 往上拖动
                else if (lastTouchY > curY) {
                    // 已经到底部
                    if (scrollY >= scrollRange) {
                        setParentScrollAble(true);
                        return false;
                    } else {
                        setParentScrollAble(false);
                    }
                }
                // Updated only when this view keeps the move; equal Y values leave the parent's
                // permission as it was.
                lastTouchY = curY;
            }
        }
        result = super.onTouchEvent(event);
        return result;
    }

    // 是否允许外层的ScrollView拦截触摸事件
    private void setParentScrollAble(boolean flag) {
        // Turns "parent may scroll" into the inverse disallow flag, so true lets the parent
        // intercept again.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }
}
