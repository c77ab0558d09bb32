/*
 * Drives paged loading of a product list for a view that also renders the results. loadData blocks
 * overlapping requests with loadState and stops fetching past the end with hasMore, then requests
 * a BuyResponse from a URL built from the current query and page. A success or error goes first to
 * the view, which updates paging and load state, and then to the empty-view handling here. The
 * view must reset loadState to LOADING_COMPLETED after each response, or every later loadData call
 * is ignored.
 */
package com.calravo.purchase.buy.picked;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.buy.module.ZdmModulePresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.HashMap;
import java.util.Map;

public class PickedPresenter extends TemplatePage<PickedPresenter.PickedView, BuyResponse> {

    public interface PickedView extends RefreshablePage {
        void showData(BuyResponse buyResponse);
        void showError(NetWorkError netWorkError);
    }
    /**
     * Page to request next; the view advances it after each successful response.
     */
    private int page = 1;
    /**
     * Page to fall back to when a request fails; the view sets it equal to page after each
     * success.
     */
    private int lastPage = 1;
    private boolean hasMore = true;
    private ZdmModulePresenter.State loadState = ZdmModulePresenter.State.LOADING_COMPLETED;
    private PickedView view;

    public PickedPresenter(PickedView view) {
        super(true);
        this.view = view;
        initFooter();
    }

    private void initFooter() {
        setLastPageTextRes(R.string.footer_zdm);
    }

    /**
     * The URL carries the JSON query, by default from buildParams, and the current page number.
     */
    protected String buildUrl() {
        Logger.debug("query--","zdm_two:"+getQuery());
        return UrlBuilder.buildPagedUrl(getQuery(), getPage());
    }

    public int getPage() {
        return page;
    }

    public int nextPage() {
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

    public ZdmModulePresenter.State getLoadState() {
        return loadState;
    }

    public void setLoadState(ZdmModulePresenter.State loadState) {
        this.loadState = loadState;
    }

    public boolean hasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    /**
     * Runs only when no request is in flight. A later page also needs hasMore, while page 1 is
     * always allowed, so a refresh still works after the last page was reached.
     */
    public void loadData() {

        if (null != emptyView) {
            emptyView.hide();
        }

        if (getLoadState() != ZdmModulePresenter.State.LOADING_ON) {
            if (hasMore() || getPage() == 1) {
                setLoadState(ZdmModulePresenter.State.LOADING_ON);
                setPageState(true, false);

                if (getPage() == 1) {
                    // 首页会显示Progress
                    setPageState(false, false);
                    // The progress indicator appears only when no rows are shown, so a refresh
                    // over existing items shows none.
                    if(isListEmpty()){
                        showProgress();
                    }
                } else {
                    setPageState(true, false);
                }
                requestData(ApiUrls.apiUrl, buildUrl(), BuyResponse.class);
            }
        }
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onRefreshButtonClick(View refreshButton) {
        super.onRefreshButtonClick(refreshButton);
        setPage(1);
        loadData();
    }

    /**
     * The view appends the result before the empty check, so isListEmpty counts the rows just
     * added. A null result, null data or a list still empty shows the empty view and logs the
     * "kong" event.
     */
    @Override
    public void onRequestSuccess(BuyResponse result) {
        setPageState(false, false);
        dismissLoading();
        view.showData(result);

        if (null == result || null == result.getData() || isListEmpty()) {
            if (null != emptyView) {
                emptyView.showEmpty();
            }
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "kong");
        }else{
            if(null != emptyView){
                emptyView.hide();
            }
        }

    }

    /**
     * Counts only data rows: the adapter count minus the list's header and footer views. The
     * view's list must already have an adapter.
     */
    private boolean isListEmpty(){
        return view.getListView().getAdapter().getCount()-view.getListView().getHeaderViewsCount()-view.getListView().getFooterViewsCount()==0;
    }

    @Override
    public void onRequestError(NetWorkError netWorkError) {
        setPageState(false, false);
        dismissLoading();
        view.showError(netWorkError);
    }

    /**
     * Builds the default query: a JSON object with module "zdm" and function "picked".
     */
    public String buildParams() {
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("module", "zdm");
        paramMap.put("function", "picked");
        return JSON.toJSONString(paramMap);
    }

    @Override
    public String getDefaultQuery() {
        return buildParams();
    }

    @Override
    public String getDefaultTemplate() {
        return "ZDMPICKEDLIST1";
    }

    
}
