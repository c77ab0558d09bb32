/*
 * Each constructor makes this view the list's scroll listener. Every scroll event is then passed
 * on to the listener given through setOnScrollListener, after two signals are taken from it.
 * onScroll records whether the last item is in view and fires the back-ward listener as the first
 * visible item crosses backWardPosition. onScrollStateChanged fires the last-item listener when
 * scrolling turns idle with that record set. The class also places an empty view over the list and
 * tells the base class whether the list sits at its top or bottom.
 */
package com.calravo.core.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.calravo.core.pulltorefresh.library.internal.EmptyViewAccessor;

/**
 * Pull-to-refresh around a list. It also tells its listeners when the list has stopped with its
 * last item in view (to load the next page) and when it is scrolled down to the back-ward
 * position.
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T>
        implements AbsListView.OnScrollListener {

    /**
     * The list's own listener slot holds this view, so an outside listener is stored here rather
     * than replacing it.
     */
    private AbsListView.OnScrollListener onScrollListener;
    private OnLastItemVisibleListener onLastItemVisibleListener;
    private OnBackWardPositionVisibleListener onBackWardPositionVisibleListener;
    private boolean lastItemVisible;
    /**
     * Integer.MAX_VALUE keeps the back-ward listener silent until setBackWardPosition is called.
     */
    private int backWardPosition = Integer.MAX_VALUE;
    private boolean pastBackWardPosition;
    private View emptyView;

    public PullToRefreshAdapterViewBase(Context context) {
        super(context);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode) {
        super(context, mode);
        refreshableView.setOnScrollListener(this);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        refreshableView.setOnScrollListener(this);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is true within one item of the end. With 20 items, first 15 and 4 visible, 19 >= 19
        // holds. An empty list never counts.
        lastItemVisible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        boolean past = firstVisibleItem >= backWardPosition;
        // The listener fires only on the step from before the position to past it. With position
        // 10, first items 9, 10, 11 fire once, at 10, and scrolling back to 9 arms it again.
        if (past && !pastBackWardPosition && onBackWardPositionVisibleListener != null) {
            onBackWardPositionVisibleListener.onBackWardPositionVisible();
        }
        pastBackWardPosition = past;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the change to idle counts, so a fling past the end calls the listener once it
        // stops, using the value from the latest onScroll.
        if (scrollState == SCROLL_STATE_IDLE && onLastItemVisibleListener != null && lastItemVisible) {
            onLastItemVisibleListener.onLastItemVisible();
        }
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @SuppressWarnings("unchecked")
    public void setAdapter(ListAdapter adapter) {
        ((AdapterView<ListAdapter>) refreshableView).setAdapter(adapter);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        onScrollListener = listener;
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        onLastItemVisibleListener = listener;
    }

    public final void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        refreshableView.setOnItemClickListener(listener);
    }

    /**
     * @param position the first visible item at which the back-ward listener is told
     */
    public final void setBackWardPosition(int position) {
        backWardPosition = position;
    }

    public final void setOnBackWardPositionVisibleListener(OnBackWardPositionVisibleListener listener) {
        onBackWardPositionVisibleListener = listener;
    }

    /**
     * Shows the view over the list while the list is empty.
     */
    public final void setEmptyView(View newEmptyView) {
        FrameLayout wrapper = getRefreshableViewWrapper();
        if (newEmptyView != null) {
            newEmptyView.setClickable(true);
            // A view can have only one parent, so it is taken from its old one before being laid
            // over the list in the wrapper.
            ViewParent parent = newEmptyView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(newEmptyView);
            }
            wrapper.addView(newEmptyView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
        // A list that implements EmptyViewAccessor takes the view through its own method.
        // Otherwise AdapterView.setEmptyView switches between list and view by whether the adapter
        // is empty.
        if (refreshableView instanceof EmptyViewAccessor) {
            ((EmptyViewAccessor) refreshableView).setEmptyViewInternal(newEmptyView);
        } else {
            refreshableView.setEmptyView(newEmptyView);
        }
        // The old view is removed only while it still sits in the wrapper and differs from the new
        // one, so setting the same view again keeps it.
        if (emptyView != null && emptyView != newEmptyView && emptyView.getParent() == wrapper) {
            wrapper.removeView(emptyView);
        }
        emptyView = newEmptyView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        ListAdapter adapter = refreshableView.getAdapter();
        // With no adapter or no items there is nothing to scroll, so a pull may start at once.
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        // The first child is read when position 0 or 1 leads, but the result is true only for
        // position 0 with its top at or below the list's top minus the wrapper's top.
        if (refreshableView.getFirstVisiblePosition() <= 1) {
            View first = refreshableView.getChildAt(0);
            if (first != null) {
                return first.getTop() >= refreshableView.getTop() - getRefreshableViewWrapper().getTop()
                        && refreshableView.getFirstVisiblePosition() == 0;
            }
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ListAdapter adapter = refreshableView.getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            return true;
        }
        int lastIndex = refreshableView.getCount() - 1;
        int lastVisible = refreshableView.getLastVisiblePosition();
        if (lastVisible >= lastIndex) {
            // getChildAt takes an index among shown children. If positions 40 to 49 are shown, the
            // last child is 49 − 40 = 9. That child must end at or above the list's bottom.
            View last = refreshableView.getChildAt(lastVisible - refreshableView.getFirstVisiblePosition());
            if (last != null) {
                return last.getBottom() <= refreshableView.getBottom();
            }
        }
        return false;
    }
}
