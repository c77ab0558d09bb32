/*
 * Refreshable page that also takes row lists and exposes its status, pull-refresh and empty views;
 * BaseActivity's view type must implement it.
 */
package com.calravo.purchase.qa.base.view;

import com.calravo.core.page.RefreshablePage;
import com.calravo.core.recycler.ViewTypeProvider;

import java.util.List;

public interface QaListView extends RefreshablePage {

    void setDataList(List<ViewTypeProvider> dataList);

    LoadingView getStatusView();

    PullRefresh getPullRefresh();

    EmptyView2 getEmptyView();

}
