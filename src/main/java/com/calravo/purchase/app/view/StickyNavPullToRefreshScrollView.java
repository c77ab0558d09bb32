/*
 * A pull-to-refresh container whose scrollable content is a StickyNavScrollView, and it only ever
 * pulls down from the top. On Gingerbread and later it uses an inner subclass that reports each
 * over-scroll, with the amount the content exceeds the visible area, to OverScrollHandler. Pulling
 * can begin only when the inner view is at scroll position 0 and its own canPullDown agrees.
 */
package com.calravo.purchase.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.purchase.R;

public class StickyNavPullToRefreshScrollView extends PullToRefreshBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        // Called by PullToRefreshBase to obtain the refreshableView that the methods below cast
        // back to StickyNavScrollView.
        return createScrollView(context,attrs);
    }

    public StickyNavPullToRefreshScrollView(Context context) {
        super(context);
    }

    public StickyNavPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyNavPullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public StickyNavPullToRefreshScrollView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    protected StickyNavScrollView createScrollView(Context context, AttributeSet attrs) {
        StickyNavScrollView scrollView;
        // The over-scroll subclass is used only from Gingerbread on; older versions get a plain
        // StickyNavScrollView and no over-scroll reporting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new StickyNavPullToRefreshScrollView.OverScrollScrollView(context, attrs);
        } else {
            scrollView = new StickyNavScrollView(context, attrs);
        }

        //附加属性
        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollScrollView extends StickyNavScrollView {
        public OverScrollScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                       int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
                                       boolean isTouchEvent) {

            // The superclass result is returned unchanged; the handler is only notified.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
                    scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);
            com.calravo.core.pulltorefresh.library.OverScrollHandler.onOverScroll(StickyNavPullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY,
                    getOverflowHeight(), isTouchEvent);
            return returnValue;
        }

        /**
         * How far the first child extends beyond the padded visible height. Example: a 2000 px
         * child in an 800 px view with no padding gives 1200; a shorter child or no child gives 0.
         */
        private int getOverflowHeight() {
            return getChildCount() > 0
                    ? Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop())) : 0;
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return ((StickyNavScrollView) refreshableView).getScrollY() == 0 && ((StickyNavScrollView) refreshableView).canPullDown();
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Pulling from the bottom never starts, which keeps refresh to the top only.
        return false;
    }

    @Override
    protected void onFinishInflate() {
        // The inner scroll view is built in code rather than inflated, so this view passes its
        // inflation callback on to it.
        super.onFinishInflate();
        ((StickyNavScrollView) refreshableView).onFinishInflate();
    }
}
