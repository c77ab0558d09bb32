package com.calravo.refresh.ultrapulltorefresh.ptr;

import android.view.View;

/**
 * What a {@link PtrFrameLayout} asks of its page: whether a pull may start now, and the refresh
 * to run once the pull is released far enough.
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
