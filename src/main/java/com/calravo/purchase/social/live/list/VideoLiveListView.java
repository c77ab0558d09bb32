/*
 * Callbacks the live-list presenter uses to update its page, added on top of RefreshablePage.
 */
package com.calravo.purchase.social.live.list;

import com.calravo.core.page.RefreshablePage;

public interface VideoLiveListView extends RefreshablePage {

    void updateFooter(boolean showLoading, boolean showNoMore);

    void refreshList();

    boolean canRefresh();

    void stopRefresh();

}
