/*
 * Contract for ending a pull-to-refresh and updating its status with a flag.
 */
package com.calravo.purchase.qa.base.view;

public interface PullRefresh {

    void onRefreshComplete();

    void updatePullRefreshStatus(boolean mode);

}
