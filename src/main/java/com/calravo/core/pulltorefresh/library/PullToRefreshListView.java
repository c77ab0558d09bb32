/*
 * Wraps a plain ListView in the pull-to-refresh base with a vertical pull. createRefreshableView
 * builds the inner list, whose setEmptyView forwards to this outer view. Only setEmptyViewInternal
 * reaches ListView's own empty-view handling. If the outer view called the inner setEmptyView, the
 * call would come straight back to it.
 */
package com.calravo.core.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

import com.calravo.core.pulltorefresh.library.internal.EmptyViewAccessor;

/**
 * A pull-to-refresh ListView.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public final Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // Built through the inner class so that empty-view calls on the list pass through the
        // outer view.
        ListView lv = new InternalListView(context, attrs);
        // The platform list id lets code that looks up android.R.id.list find this view.
        lv.setId(android.R.id.list);
        return lv;
    }

    protected class InternalListView extends ListView implements EmptyViewAccessor {

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void setEmptyView(View emptyView) {
            PullToRefreshListView.this.setEmptyView(emptyView);
        }

        @Override
        public void setEmptyViewInternal(View emptyView) {
            super.setEmptyView(emptyView);
        }
    }
}
