/*
 * No-op EmptyView2 that only writes a debug log line for each state request, tagged with the class
 * name, for pages that have no real empty view.
 */
package com.calravo.purchase.qa.base.view;

import com.calravo.core.utils.log.Logger;

public class DefaultEmptyView implements EmptyView2 {

    private static final String TAG = DefaultEmptyView.class.getSimpleName();

    @Override
    public void showContent() {
        Logger.debug(TAG, "default emptyview showContent");
    }

    @Override
    public void showErrorView() {
        Logger.debug(TAG, "default emptyview showErrorView");
    }

    @Override
    public void showAbnormalView() {
        Logger.debug(TAG, "default emptyview showAbnormalView");
    }

    @Override
    public void showEmptyView() {
        Logger.debug(TAG, "default emptyview showEmptyView");
    }
}
