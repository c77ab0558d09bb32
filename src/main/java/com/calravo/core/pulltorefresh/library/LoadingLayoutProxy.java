/*
 * Forwards refreshing and reset calls to every collected loading layout, in the order they were
 * added.
 */
package com.calravo.core.pulltorefresh.library;

import com.calravo.core.pulltorefresh.library.internal.LoadingLayout;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Passes a change of refresh state to several loading layouts at once.
 */
public class LoadingLayoutProxy {

    /**
     * A null layout is skipped, and the set ignores a layout added twice, so each layout gets one
     * call per forward.
     */
    private final Set<LoadingLayout> layouts = new LinkedHashSet<LoadingLayout>();

    public void addLayout(LoadingLayout layout) {
        if (layout != null) {
            layouts.add(layout);
        }
    }

    public void refreshing(PullToRefreshBase.State state) {
        for (LoadingLayout layout : layouts) {
            layout.refreshing(state);
        }
    }

    public void reset() {
        for (LoadingLayout layout : layouts) {
            layout.reset();
        }
    }
}
