/*
 * Drives the logistics screen. requestLogistics posts a form to a given URL, shows and hides
 * loading on the view, and passes the decoded LogisticsBean to showLogistics. Failures go to an
 * error handler tied to the empty view. It also pages a recommendation list with scene "logistics"
 * through a lazily made event forwarder; this class receives the callbacks and passes group events
 * and refreshed groups to a PersonalRecommendAdapter. That adapter is made in onCreate, which must
 * run before requestRecommendList, since the request asks it for the response class.
 */
package com.calravo.purchase.microshop.logistics;

import android.os.Bundle;
import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.bean.LogisticsBean;
import com.calravo.purchase.personal.recommend.PersonalRecommendAdapter;
import com.calravo.purchase.personal.recommend.RecommendDataSource;
import com.calravo.purchase.personal.recommend.RecommendEventForwarder;

public class LogisticsPresenter extends MicroShopBaseActivity<LogisticsView> implements RecommendEventForwarder.RecommendCallback {

    private LogisticsView ui;
    private RecommendDataSource recommendDataSource;
    private FrontListPresenter.FrontListView listener;
    private RecommendEventForwarder recommendEventForwarder;
    private PersonalRecommendAdapter groupHelper;

    public LogisticsPresenter(boolean isResumed, LogisticsView ui, FrontListPresenter.FrontListView listener) {
        // isResumed goes to the base class; the data source's scene is set once here.
        super(isResumed);
        this.ui = ui;
        this.recommendDataSource = new RecommendDataSource();
        recommendDataSource.setScene("logistics");
        this.listener = listener;
    }

    public void requestLogistics(String... params) {
        // params[0] is the URL and params[1] the form body, so at least two values are required.
        // Loading is shown before the post and hidden on both success and error.
        ui.showLoading();
        String blankUrl = params[0];
        HttpHelper.getInstance().postForm(blankUrl, params[1],
                LogisticsBean.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object result) {
                        onLogisticsLoaded((LogisticsBean) result);
                    }

                    public void onLogisticsLoaded(LogisticsBean results) {
                        ui.hideLoading();
                        ui.showLogistics(results);
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        ui.hideLoading();
                        // Errors go to ErrorViewHandler with the host activity and the empty view
                        // the activity set on this presenter.
                        ErrorDispatcher.dispatch(
                                new ErrorViewHandler(LogisticsPresenter.this.getActivity(), LogisticsPresenter.this.emptyView),
                                error);
                    }
                });
    }

    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        // After the base class handles the refresh button, the view reloads both logistics and
        // recommendations.
        ui.reload();
    }

    public void requestRecommendList() {
        // The forwarder is made and wired only on the first call, so later pages reuse the same
        // callback chain.
        if (recommendEventForwarder == null) {
            recommendEventForwarder = new RecommendEventForwarder();
            recommendEventForwarder.setCallback(this);
            recommendDataSource.setView(recommendEventForwarder);
        }

        recommendDataSource.requestList(groupHelper.getResponseClass());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensureGroupHelper();
    }

    private void ensureGroupHelper() {
        if (groupHelper == null) {
            groupHelper = new PersonalRecommendAdapter("logistics");
            groupHelper.bindContext(getActivity(), listener);
        }
    }

    @Override
    public void onBeanLoaded(ApiResponse response) {

    }

    @Override
    public void onBeanRefreshed(ApiResponse response) {

    }

    @Override
    public void onGroupLoaded(Group group) {

    }


    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        // Events are passed on only when both group and event are non-null.
        if (group != null && event != null) {
            groupHelper.onGroupEvent(group, event);
        }
    }

    @Override
    public void onGroupRefreshed(Group group) {
        if (groupHelper != null) {
            groupHelper.addGroup(group);
        }
    }

    @Override
    public void onNetworkError(NetWorkError error, boolean showErrorView) {

    }

    @Override
    public void onTabSwitched(String tabId, String category, boolean doRefresh) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        setPageState(false, false);
    }

    public void reloadIfNeeded() {
        // Reached when the list's back-ward position shows. With no more data it does nothing;
        // otherwise it updates the page state and requests the next list.
        if (recommendDataSource.hasMore()) {
            setPageState(true, false);
            requestRecommendList();
        }
    }
}
