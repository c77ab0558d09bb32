/*
 * Adds a single scroll listener to the pull-to-refresh expandable list wrapper, called with this
 * view's scroll position after the base class has handled each change.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calravo.core.pulltorefresh.library.PullToRefreshExpandableListView;

/**
 * 增加滚动监听
 *
 */
public class MyPullToRefreshExpandableListView extends PullToRefreshExpandableListView {

    public MyPullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public interface OnScrollChangeListener {
        public void onExpandableListScrollChanged(int x, int y, int oldx, int oldy);
    }

    private OnScrollChangeListener scrollListener;

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // If no listener is set, or null was passed to the setter, changes are handled only by the
        // base class.
        if (null != scrollListener) {
            scrollListener.onExpandableListScrollChanged(x, y, oldx, oldy);
        }

    }

    /**
     * Replaces any earlier listener, since there is only one slot.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

}
