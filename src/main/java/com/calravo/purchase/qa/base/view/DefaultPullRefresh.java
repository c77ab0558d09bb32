/*
 * No-op PullRefresh that only logs each call at debug level, including the flag passed to
 * updatePullRefreshStatus.
 */
package com.calravo.purchase.qa.base.view;

import com.calravo.core.utils.log.Logger;

public class DefaultPullRefresh implements PullRefresh {

    private static final String TAG = DefaultPullRefresh.class.getSimpleName();

    @Override
    public void onRefreshComplete() {
        Logger.debug(TAG, "default onRefreshComplete");
    }

    @Override
    public void updatePullRefreshStatus(boolean isReady) {
        Logger.debug(TAG, "default update pull refresh status: " + isReady);
    }
}
