package com.calravo.core.pulltorefresh.library.internal;

import android.view.View;

/**
 * A list inside a pull-to-refresh view: its own setEmptyView goes to the outer view, which puts
 * the empty view beside the list and hands it back through setEmptyViewInternal.
 */
public interface EmptyViewAccessor {

    void setEmptyView(View emptyView);

    void setEmptyViewInternal(View emptyView);
}
