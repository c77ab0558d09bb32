/*
 * Registers itself as its own scroll listener and forwards every scroll callback to a listener set
 * from outside, after two checks. If the first visible row is at or past backWardPosition, the
 * back-ward callback runs; if the last row is in view, loadMore runs. After each normal draw,
 * dispatchDraw finds the group of the first visible data row in the unwrapped BaseListAdapter and
 * draws that group's header over the top of the list. The header view is cached until the group
 * changes.
 */
package com.calravo.purchase.home.newlist;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that keeps the header of the group at the top pinned while a BaseListAdapter's rows
 * scroll under it, and tells a listener once the list has scrolled down to the back-ward position
 * (where a way back to the top is offered) and when its last row comes into view (to load more).
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnBackWardPositionVisibleListener {
        default void onBackWardPositionVisible() {
        }

        default void loadMore() {
        }
    }

    private OnScrollListener externalScrollListener;
    private OnBackWardPositionVisibleListener backWardListener;
    private int backWardPosition = -1;
    private View pinnedHeader;
    private int pinnedGroup = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
        // The listener is passed to super directly, because the overridden setOnScrollListener
        // only stores an outside listener.
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setBackWardPosition(int backWardPosition) {
        this.backWardPosition = backWardPosition;
    }

    public void setOnBackWardPositionVisibleListener(OnBackWardPositionVisibleListener listener) {
        this.backWardListener = listener;
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        // An outside listener is kept aside and called from this class's callbacks, so the
        // internal listener is not replaced.
        externalScrollListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The cached header belongs to the old adapter, so it is dropped and rebuilt on the next
        // draw.
        pinnedHeader = null;
        pinnedGroup = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (externalScrollListener != null) {
            externalScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Both checks run on every scroll callback, so the listener can be called many times while
        // a condition holds.
        if (backWardListener != null && backWardPosition >= 0 && firstVisibleItem >= backWardPosition) {
            backWardListener.onBackWardPositionVisible();
        }
        // Example: with 20 rows in total, first visible row 15 and 5 rows visible, 15 + 5 >= 20,
        // so loadMore runs.
        if (backWardListener != null && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
            backWardListener.loadMore();
        }
        if (externalScrollListener != null) {
            externalScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    private BaseListAdapter sectionAdapter() {
        ListAdapter adapter = getAdapter();
        // A list with header or footer views wraps its adapter, so the section adapter is
        // unwrapped first.
        if (adapter instanceof android.widget.HeaderViewListAdapter) {
            adapter = ((android.widget.HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof BaseListAdapter ? (BaseListAdapter) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        BaseListAdapter adapter = sectionAdapter();
        // Subtracting the list's header views gives the adapter position. While a list header is
        // still at the top, the result is negative and nothing is pinned.
        int position = getFirstVisiblePosition() - getHeaderViewsCount();
        if (adapter == null || position < 0 || adapter.getCount() == 0) {
            return;
        }
        int group = adapter.getGroupForPosition(position);
        if (group < 0 || !adapter.hasGroupHeader(group)) {
            return;
        }
        if (group != pinnedGroup || pinnedHeader == null) {
            // The previous header is passed as convertView so the adapter can reuse it for the new
            // group.
            pinnedHeader = adapter.getGroupView(group, pinnedHeader, this);
            pinnedGroup = group;
        }
        if (pinnedHeader == null) {
            return;
        }
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // The header is measured to the list's inner width with free height, then drawn at the top
        // padding over the rows already drawn.
        pinnedHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        pinnedHeader.layout(0, 0, pinnedHeader.getMeasuredWidth(), pinnedHeader.getMeasuredHeight());
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        pinnedHeader.draw(canvas);
        canvas.restoreToCount(save);
    }
}
