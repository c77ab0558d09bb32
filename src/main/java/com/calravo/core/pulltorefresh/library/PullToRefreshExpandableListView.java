/*
 * Wraps an ExpandableListView in the pull-to-refresh base and fixes the pull to vertical. The base
 * calls createRefreshableView to get the inner list. That list sends any setEmptyView call up to
 * this outer view, so setEmptyViewInternal is the only way to reach ExpandableListView's own
 * setEmptyView.
 */
package com.calravo.core.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

import com.calravo.core.pulltorefresh.library.internal.EmptyViewAccessor;

/**
 * A pull-to-refresh ExpandableListView.
 */
public class PullToRefreshExpandableListView extends PullToRefreshAdapterViewBase<ExpandableListView> {

    public PullToRefreshExpandableListView(Context context) {
        super(context);
    }

    public PullToRefreshExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshExpandableListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshExpandableListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    /**
     * Final, so subclasses cannot switch the pull to horizontal.
     */
    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ExpandableListView createRefreshableView(Context context, AttributeSet attrs) {
        // The inner subclass is needed so that empty-view calls made on the list itself still
        // reach the outer view.
        ExpandableListView lv = new InternalExpandableListView(context, attrs);
        // Gives the list the platform's list id, so lookups by android.R.id.list find it.
        lv.setId(android.R.id.list);
        return lv;
    }

    class InternalExpandableListView extends ExpandableListView implements EmptyViewAccessor {

        public InternalExpandableListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            // A call here never sets the empty view on the list directly; it goes to the outer
            // view first.
            PullToRefreshExpandableListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
