/*
 * Loads the tab list for BuyFragment and routes the result back to it. loadData requests
 * ApiUrls.apiUrl with a search URL built from getQuery(), which comes from TemplatePage;
 * getDefaultQuery and getDefaultTemplate supply the newest-list parameters and the ZDMNEWEST
 * template. The overridden load hooks toggle the progress indicator and the empty view the
 * fragment hands over through setEmptyView. They also pass the response or error to the view given
 * to the constructor.
 */
package com.calravo.purchase.buy;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.BaseError;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.HashMap;

public class BuyPresenter extends TemplatePage<BuyPresenter.BuyView, BuyResponse> {

    /**
     * Set once in the constructor and used for showData and showError, regardless of the view
     * passed to onUiReady.
     */
    private BuyView view;

    public BuyPresenter(BuyView pageView) {
        super(true);
        view = pageView;
    }

    @Override
    public void onUiReady(BuyView pageView, BaseCoreActivity activity) {
        super.onUiReady(pageView, activity);
    }

    public String buildNewestParams() {
        // Produces a JSON object string with module set to zdm and function set to newest.
        HashMap<String, String> param = new HashMap<>();
        param.put("module", "zdm");
        param.put("function", "newest");
        return JSON.toJSONString(param);
    }

    public void loadData() {
        requestData(ApiUrls.apiUrl, UrlBuilder.buildSearchUrl(getQuery()), BuyResponse.class);

    }

    @Override
    public String getDefaultQuery() {
        return buildNewestParams();
    }

    @Override
    public String getDefaultTemplate() {
        return "ZDMNEWEST";
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    protected void onLoadStart() {
        // emptyView stays null until the fragment calls setEmptyView, so each use in this class is
        // guarded.
        if (emptyView != null) {
            emptyView.hide();
        }

        // Progress is shown only while the page is visible to the user, so a load started for a
        // hidden page shows none.
        if (getUi().isUserVisible()) {
            showProgress();
        }
    }

    @Override
    public void onRequestSuccess(BuyResponse response) {
        dismissLoading();
        // The view is told first; BuyFragment.showData ignores a null response or data, so in that
        // case the empty state set below is all the user sees.
        view.showData(response);
        if (response == null || response.getData() == null) {
            Logger.debug("showEmptyView====");
            if (emptyView != null) {
                emptyView.showEmpty();
            }
            // Records the empty result as the analytics event kong.
            UmengStat.trackEvent(CalravoApplication.getAppContext(),"kong");
        } else {
            Logger.debug("showContent====");
            if (emptyView != null) {
                emptyView.hide();
            }
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        dismissLoading();
        view.showError(error);
        Logger.debug("onErrorResponse====");
        // The view only logs the error; the visible reaction is left to ErrorDispatcher with a
        // handler bound to this page's activity and empty view.
        ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
    }

    @Override
    public void onRefreshButtonClick(View refreshButton) {
        // Reload data
        loadData();
    }

    public interface BuyView extends RefreshablePage {

        /**
         * show error info
         * @param error error info
         */
        void showError(BaseError error);

        /**
         * update data info to view
         * @param data data model
         */
        void showData(BuyResponse data);

        /**
         * Checked in onLoadStart to decide whether progress is shown.
         */
        boolean isUserVisible();
    }
}
