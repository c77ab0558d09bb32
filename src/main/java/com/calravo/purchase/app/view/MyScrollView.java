/*
 * A scroll view that decides, gesture by gesture, whether to take touches from its children.
 * Mostly horizontal drags go to the children. At the bottom it lets the view from
 * setInterceptParams scroll, unless interception was requested and the finger moves down.
 * HomeRefreshEvent messages set that request flag, or scroll the view or send it to the top.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.ObservableScrollView;
import com.calravo.purchase.home.HomeRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyScrollView extends ObservableScrollView {
    /**
     * The last touch position and the summed absolute movement since the last ACTION_DOWN, used to
     * tell horizontal drags from vertical ones.
     */
    private float lastX, lastY, totalDx, totalDy;

    /**
     * The child area whose touches are handed back at the bottom; null turns that check off.
     */
    private View interceptView;
    // 是否请求拦击的标志位
    private boolean interceptRequested = false;


    /**
     * 检测滑动速度
     */
    private VelocityTracker velocityTracker;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initVelocityTracker(context, attrs);

    }

    private void initVelocityTracker(Context context, AttributeSet attrs) {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        velocityTracker = VelocityTracker.obtain();
    }


    public void setInterceptParams(View interceptView) {
        this.interceptView = interceptView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean returnValue = false;

        //计算滑动手势的速度
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        if (ev.getAction() == MotionEvent.ACTION_MOVE && interceptView != null) {
            Rect rect = new Rect();
            interceptView.getGlobalVisibleRect(rect);
            // Units of 1000 give pixels per second, and a positive Y velocity means the finger is
            // moving down.
            velocityTracker.computeCurrentVelocity(1000);
            if (rect.contains((int) ev.getX(), (int) ev.getY())) {
                // Inside that area at the bottom, the children keep the gesture unless
                // interception was requested and the finger moves down; in that case the normal
                // checks continue.
                if (isAtBottom() && !(interceptRequested && velocityTracker.getYVelocity() > 0)) {
                    return false;
                }
            } else {
                if (isAtBottom()) {
                    return false;
                }
            }

        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDy = 0;
                totalDx = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float x = ev.getX();
                final float y = ev.getY();
                // Absolute steps are summed: moves of (10, 3) then (8, 4) give 18 against 7, so
                // the drag counts as horizontal and is left to the children.
                totalDx += Math.abs(x - lastX);
                totalDy += Math.abs(y - lastY);
                lastX = x;
                lastY = y;
                if (totalDx > totalDy) {
                    return false;
                }
        }
        // Any exception from the base class is logged, and the event is treated as not
        // intercepted.
        try {
            returnValue = super.onInterceptTouchEvent(ev);
        } catch (Exception e) {
            Logger.error(e.getMessage() + "");
        }
        return returnValue;
    }

    private boolean isAtBottom() {
        boolean isAtBottom = false;
        try {
            // True only on an exact match: a last child bottom of 2000 with padding 0 and height
            // 800 gives 1200. With no children the lookup fails, the error is logged and the
            // result is false.
            if (getScrollY() == getChildAt(getChildCount() - 1).getBottom() + getPaddingBottom() - getHeight()) {
                isAtBottom = true;
            }
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        return isAtBottom;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeRefreshEvent event) {
        if (event != null && event.getEventType() != null) {
            switch (event.getEventType()) {
                case EVENT_REQUEST_INTERCEPT:
                    interceptRequested = true;
                    break;
                case EVENT_REQUEST_NOT_INTERCEPT:
                    interceptRequested = false;
                    break;
                case EVENT_REQUEST_SCROLL_VIEW_PULL_DOWN:
                    // A positive distance increases scrollY, which moves the content up.
                    scrollBy(0, event.getDistance());
                    Log.i("yedr[MyScrollView]", "yedr[MyScrollView]scrollBy:" + event.getDistance());
                    break;
                case EVENT_REQUEST_SCROLL_TO_TOP:
                    smoothScrollTo(0, 0);
                    Log.i("yedr[MyScrollView]", "yedr[MyScrollView]scrollTop");
                    break;
            }
        }
    }

    // 忽略子View的焦点请求，避免自动滚动
    @Override
    public void requestChildFocus(View child, View focused) {
    }

}
