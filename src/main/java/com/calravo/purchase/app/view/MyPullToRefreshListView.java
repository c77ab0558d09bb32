/*
 * A pull-to-refresh list wrapper whose own scroll changes are forwarded to one optional listener
 * after the base class has seen them.
 */
package com.calravo.purchase.app.view;

import android.content.Context;
import android.util.AttributeSet;

import com.calravo.core.pulltorefresh.library.PullToRefreshListView;

/**
 * 增加滚动监听
 */
public class MyPullToRefreshListView extends PullToRefreshListView {

    public interface OnScrollChangeListener {
        public void onListScrollChanged(int x, int y, int oldx, int oldy);
    }

    private OnScrollChangeListener scrollListener;

    public MyPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyPullToRefreshListView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // Base handling runs first, so the listener sees the view already at x, y.
        super.onScrollChanged(x, y, oldx, oldy);
        if (null != scrollListener) {
            scrollListener.onListScrollChanged(x, y, oldx, oldy);
        }

    }

    /**
     * A new listener replaces the old one, and null turns forwarding off.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener listener) {
        this.scrollListener = listener;
    }

}
