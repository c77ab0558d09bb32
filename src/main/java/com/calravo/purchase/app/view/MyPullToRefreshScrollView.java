/*
 * Wraps a MyScrollView in the pull-to-refresh base so it can be pulled vertically from either end.
 * The base class calls createRefreshableView to build the inner view and then asks
 * isReadyForPullStart and isReadyForPullEnd whether a pull may begin. On newer platforms an inner
 * subclass also reports over-scrolls to the shared handler.
 */
package com.calravo.purchase.app.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.purchase.R;

public class MyPullToRefreshScrollView extends PullToRefreshBase {

    @Override
    protected View createRefreshableView(Context context, AttributeSet attrs) {
        return createScrollView(context, attrs);
    }

    public MyPullToRefreshScrollView(Context context) {
        super(context);
    }

    public MyPullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPullToRefreshScrollView(Context context, Mode mode) {
        super(context, mode);
    }

    public MyPullToRefreshScrollView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    /**
     * Over-scroll callbacks exist from Gingerbread on, so older versions get a plain MyScrollView;
     * both get the same id.
     */
    protected MyScrollView createScrollView(Context context, AttributeSet attrs) {
        MyScrollView scrollView;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            scrollView = new OverScrollScrollView(context, attrs);
        } else {
            scrollView = new MyScrollView(context, attrs);
        }

        scrollView.setId(R.id.scrollview);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only when the content is scrolled to its very top.
        return ((MyScrollView) refreshableView).getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        View scrollViewChild = ((MyScrollView) refreshableView).getChildAt(0);
        if (null != scrollViewChild) {
            // With a 1500 px child in a 600 px wrapper, a pull from the end is allowed once
            // scrollY reaches 900; with no child it is never allowed.
            return ((MyScrollView) refreshableView).getScrollY() >= (scrollViewChild.getHeight() - getHeight());
        }
        return false;
    }

    /**
     * Reports each over-scroll to the handler together with the scroll range, while returning the
     * platform's own result unchanged.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollScrollView extends MyScrollView {

        public OverScrollScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            com.calravo.core.pulltorefresh.library.OverScrollHandler.onOverScroll(MyPullToRefreshScrollView.this, deltaX, scrollX, deltaY, scrollY, isAtBottom(), isTouchEvent);

            return returnValue;
        }

        /**
         * @return the vertical scroll range of the first child, or 0 if there is no child
         */
        private int isAtBottom() {
            if (getChildCount() > 0) {
                // The visible height excludes padding: a child of 1500 in a height of 600 with 20
                // top and bottom padding gives 1500 - 560 = 940, and a shorter child gives 0.
                int scrollRange = Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingBottom() - getPaddingTop()));
                return scrollRange;
            }
            return 0;
        }

    }

}
