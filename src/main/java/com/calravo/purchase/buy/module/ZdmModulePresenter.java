/*
 * Pages through the ZDM product list, defaulting to the newest query and the ZDMNEWEST template.
 * loadData hides the empty view and checks loadState and hasMore. It then sets the footer and
 * progress state and calls requestData. Results reach the ZdmModuleView, which clears loadState,
 * sets hasMore, advances page with nextPage and records lastPage, or on error restores page from
 * lastPage.
 */
package com.calravo.purchase.buy.module;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.HashMap;

/**
 * 展示"买"模块中ZDM排行&最新款的Presenter
 *
 */

public class ZdmModulePresenter extends TemplatePage<ZdmModulePresenter.ZdmModuleView, BuyResponse> {

    private ZdmModuleView view;
    private int page = 1;
    private int lastPage = 1;// 失败时需要恢复page===>lastPage
    /**
     * Starts true, unlike the special-topic presenter.
     */
    private boolean hasMore = true;
    private State loadState = State.LOADING_COMPLETED;

    public interface ZdmModuleView extends RefreshablePage{
        void onDataLoaded(BuyResponse response);
        void onDataError(NetWorkError error);
    }

    public ZdmModulePresenter(ZdmModuleView view) {
        super(true);
        this.view = view;
        initFooter();
    }

    private void initFooter(){
        setLastPageTextRes(R.string.footer_zdm);
    }

    protected String buildRequestUrl() {
        Logger.debug("query--", "zdm_module:" + getQuery());
        return UrlBuilder.buildPagedUrl(getQuery(), getPage());
    }

    public int getPage() {
        return page;
    }

    /**
     * Pre-increments and returns the new value; page 1 yields 2.
     */
    public int nextPage(){
        return ++page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getLastPage() {
        return lastPage;
    }

    public void setLastPage(int lastPage) {
        this.lastPage = lastPage;
    }

    public enum State {
        LOADING_ON,
        LOADING_COMPLETED,
    }

    public State getLoadState() {
        return loadState;
    }

    public void setLoadState(State loadState) {
        this.loadState = loadState;
    }

    public boolean getHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void loadData() {
        // The empty view is hidden even when the guard below then skips the load.
        if (emptyView != null) {
            emptyView.hide();
        }
        // Returns while a request runs, or when past page 1 and the server reported no next page.
        if (getLoadState() == State.LOADING_ON || !(getHasMore() || getPage() == 1)) return;
        setLoadState(State.LOADING_ON);

        if (getPage() == 1) {
            setPageState(false, false);
            // The spinner shows only when the list has no data rows.
            if (isListEmpty()) {
                showProgress();
            }
        } else {
            setPageState(true, false);
        }
        requestData(ApiUrls.apiUrl, buildRequestUrl(), BuyResponse.class);
    }

    /**
     * Builds a JSON object with module "zdm" and function "newest", which serves as the default
     * query.
     */
    public String buildNewestQuery() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("module", "zdm");
        params.put("function", "newest");
        return JSON.toJSONString(params);
    }

    @Override
    public String getDefaultQuery() {
        return buildNewestQuery();
    }

    @Override
    public String getDefaultTemplate() {
        return "ZDMNEWEST";
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        setPage(1);
        loadData();
    }

    @Override
    public void onRequestSuccess(BuyResponse response) {
        setPageState(false, false);
        dismissLoading();
        view.onDataLoaded(response);
        // Emptiness is checked after onDataLoaded has filled the adapter, so a page with rows
        // hides the empty view.
        if (response == null || response.getData() == null || isListEmpty()) {
            if (emptyView != null) {
                emptyView.showEmpty();
            }
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "kong");
        }else{
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    private boolean isListEmpty(){
        // The adapter count minus header and footer views gives the data rows. Example: a count of
        // 4 with one header and one footer is 2 rows.
        int count = view.getListView().getAdapter().getCount() - view.getListView().getHeaderViewsCount() - view.getListView().getFooterViewsCount();
        return count == 0;
    }

    @Override
    public void onRequestError(NetWorkError error) {
        setPageState(false, false);
        dismissLoading();
        view.onDataError(error);
    }
}
