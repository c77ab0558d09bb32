/*
 * A looping pager that records the last raw touch point and asks its parent to stop intercepting
 * mostly horizontal drags. It reports down/move and up-like events to a TouchListener and can
 * freeze scrolling.
 */
package com.calravo.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.calravo.core.utils.log.Logger;

/**
 * <p>自定义ViewPager</p>
 */
public class CustomViewPager extends LoopViewPager {
    /**
     * Raw screen coordinates stored by onTouchEvent; both stay 0 until the first touch reaches it.
     */
    float lastTouchY ;
    float lastTouchX ;
    private boolean canScroll = true;
    private TouchListener moveAndUpListener ;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public CustomViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Compares the event with the point stored by the previous onTouchEvent. Moving from
        // (100,200) to (170,230) gives dx 70 > 50 and dy 30 < 80, so the parent is told not to
        // take the gesture.
        if(Math.abs(this.lastTouchY -event.getRawY())<80 && Math.abs(this.lastTouchX - event.getRawX())>50){
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        this.lastTouchY = event.getRawY();
        this.lastTouchX = event.getRawX();
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_MOVE:
            if(moveAndUpListener != null ){
                moveAndUpListener.onDownOrMove() ;
            }
            Logger.debug("ACTION_DOWN---ACTION_MOVE");
            break;
        case MotionEvent.ACTION_UP:
            Logger.debug("ACTION_UP");
            if(moveAndUpListener != null ){
                moveAndUpListener.onUp() ;
            }
            break;
        // Any other action, such as ACTION_CANCEL, is also reported through onUp.
        default:
            if(moveAndUpListener != null ){
                moveAndUpListener.onUp() ;
            }
            break;
        }
        return super.onTouchEvent(event);
    }
    /**
     * <p> 设置监听接口 </p>
     */
    public void setMoveAndUpListener(TouchListener listener){
        moveAndUpListener = listener ;
    }

    /**
     * Set scroll enable
     * 
     * @param canScroll
     */
    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        // When canScroll is false every scrollTo call is dropped, so the page position stays fixed
        // even though touch events still reach the pager.
        if (canScroll) {
            super.scrollTo(x, y);
        }
    }
    /**
     * <p>Touch 监听</p>
     */
    public interface TouchListener{
        /**
         * <p> 手指落下或者滑动 </p>
         */
        public void onDownOrMove() ;
        /**
         * <p> 手指抬起 </p>
         */
        public void onUp() ;
    }
}
