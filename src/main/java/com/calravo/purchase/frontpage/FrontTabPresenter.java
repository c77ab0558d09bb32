/*
 * Presents a tabbed front page whose request URL, page name, titles and dialogs come from a
 * BaseFrontPageDelegate given through setTabOptions. The model is built in the constructor, with
 * paged URLs from UrlBuilder on the ApiUrls.apiUrl base, and it reports through FrontTabCallback.
 * Tab lists build a FrontScrollPagerAdapter the first time and update it afterwards, then select
 * the first active tab and show the delegate's dialog when the view is visible. loadData and the
 * foreground reload wait for tabOptions, but the callbacks use it without a check, so it must be
 * set before requests run.
 */
package com.calravo.purchase.frontpage;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.ServerError;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.GroupStyle;
import com.calravo.purchase.frontpage.base.BaseFrontPageDelegate;
import com.calravo.purchase.frontpage.mhvp.FrontScrollPagerAdapter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class FrontTabPresenter extends TemplatePage<FrontTabPresenter.FrontTabView, ApiResponse> {

    private FrontTabView view;
    /**
     * Created by the first tab list and reused later; statTabClick needs it to exist.
     */
    private FrontScrollPagerAdapter tabAdapter;
    /**
     * Base URL cached on first getBaseUrl call, taken from ApiUrls.apiUrl.
     */
    private String defaultQuery;
    private FrontPageModel dataSource;
    /**
     * Replaced and re-initialised on every non-null setTabOptions call.
     */
    BaseFrontPageDelegate tabOptions;
    public FrontTabPresenter(FrontTabView view) {
        super(true);
        this.view = view;
        // Built in the constructor, so the model exists before onCreate; an empty template falls
        // back to the current query, and all URLs come from UrlBuilder.buildPagedUrl.
        dataSource = new FrontPageModel() {
            @Override
            public String buildUrl(String template, int requestType) {
                if (TextUtils.isEmpty(template)) {
                    template = FrontTabPresenter.this.getQuery();
                }
                return UrlBuilder.buildPagedUrl(template, requestType);
            }

            @Override
            public String getBaseUrl() {
                if (TextUtils.isEmpty(defaultQuery)) {
                    defaultQuery = getDefaultUrl();
                }
                return defaultQuery;
            }

            @Override
            public boolean isDataEmpty() {
                return false;
            }
        };
        dataSource.setView(new FrontTabCallback());
    }

    private String getDefaultUrl() {
        return ApiUrls.apiUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (tabOptions == null) {
        }
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onRequestSuccess(ApiResponse result) {
    }

    @Override
    public void onRequestError(NetWorkError error) {
    }

    @Override
    public void onVisibilityChanged(boolean isForeground) {
        super.onVisibilityChanged(isForeground);
        // Coming to foreground reloads if the model needs it, once tabOptions has been set.
        if (isForeground && tabOptions != null) {
            dataSource.loadList(tabOptions.getDataClass());
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        loadData();
    }

    /**
     * Does nothing until tabOptions is set.
     */
    public void loadData() {
        if (tabOptions != null ) {
            dataSource.refreshList(tabOptions.getDataClass());
        }
    }

    /**
     * A null argument is ignored; each non-null one replaces the previous delegate and runs its
     * init with the current activity.
     */
    public void setTabOptions(BaseFrontPageDelegate tabOptions) {
        if (tabOptions != null) { //初始化option
            this.tabOptions = tabOptions;
            this.tabOptions.init(getActivity(), view, this);
        }

    }

    @Override
    public String getDefaultQuery() {
        // Without a delegate the inherited query and template are the defaults.
        return tabOptions != null ? tabOptions.getPageUrl() : query;
    }

    @Override
    public String getDefaultTemplate() {
        return tabOptions != null ? tabOptions.getPageName() : template;
    }

    /**
     * These keys must match those read by restoreFromBundle.
     */
    public void saveState(Bundle outState) {
        outState.putString("query", getQuery());
        outState.putString("template", getTemplate());
    }

    public void restoreState(Bundle savedInstanceState) {
        restoreFromBundle(savedInstanceState);
    }

    /**
     * Both fields are overwritten even if one key is missing; true is returned only when both are
     * present.
     */
    private boolean restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("query");
            template = savedInstanceState.getString("template");
            if (template != null && query != null) {
                return true;
            }
        }
        return false;
    }

    public interface FrontTabView extends RefreshablePage {
        void showContent(boolean show);

        void refreshView();

        boolean isVisible();

        boolean isDestroyed();

        void setPagerAdapter(PagerAdapter pagerAdapter);

        FragmentManager getTabFragmentManager();

        void selectTab(int index);

        void setActivePosition(int position);
    }

    /**
     * The page's root view, which floating views (such as a flash-sale banner) are added to.
     */
    public ViewGroup getParentContainer() {
        return (ViewGroup) getFragment().getView();
    }

    /**
     * The event name is built by the delegate from the tab's template and its position.
     */
    public void statTabClick(int position) {
        ArrayList<Banner> tabList = tabAdapter.getBanners();
        Banner banner = tabList.get(position);
        String group = tabOptions.formatTitle(banner.getTemplate(), position);
        UmengStat.onEvent(CalravoApplication.getInstance(), group);
    }

    class FrontTabCallback extends DefaultFrontListener {

        /**
         * Unlike the scroll presenter's callback, this only dismisses loading and never shows an
         * empty view.
         */
        @Override
        public boolean checkUiAlive() {
            boolean result = false;
            if (view != null && !view.isDestroyed()) {
                dismissLoading();
                result = true;
            } else {
                Logger.e("Tab[FrontTabPresenter]", "UI isDestroyed!");
            }

            return result;
        }

        @Override
        public void onTabsResponse(ArrayList<Banner> tabList, GroupStyle groupStyle) {
            // Tab lists from this path are handled exactly like direct tab-list responses.
            super.onTabsResponse(tabList, groupStyle);
            onTabListResponse(tabList);
        }

        @Override
        public void onTabListResponse(ArrayList<Banner> tabList) {
            Logger.i("onTabListResponse－－>");
            handleCategoryList(tabList);
            showDialog(tabList);
        }

        @Override
        public void onSuccess(ApiResponse apiResponse) {
            // The empty view is hidden before the delegate gets the response, which it receives as
            // defaults, then refresh, then onResponse.
            super.onSuccess(apiResponse);
            if (emptyView != null) {
                emptyView.hide();
            }
            Logger.e("Front[DefaultListener]", "!!!!!!!!!!!!!!onSuccess-->" + apiResponse);
            tabOptions.applyDefaults(apiResponse);
            tabOptions.refresh(apiResponse);
            tabOptions.onResponse(apiResponse);
        }


        /**
         * Content is hidden only when an empty view exists; the analytics event is sent either
         * way.
         */
        @Override
        public void onNoData(ApiResponse apiResponse) {
            Logger.d("Tab[FrontTabPresenter]", "onNoData");
            if (emptyView != null) {
                //没有数据
                emptyView.showEmpty();
                view.showContent(false);
            }
            UmengStat.onEvent(CalravoApplication.getInstance(), "kong");
        }

        @Override
        public void onResponseEnd(ApiResponse apiResponse) {
            super.onResponseEnd(apiResponse);
            tabOptions.onResponseEnd(apiResponse);
        }

        @Override
        public void onErrorCode(String code, String msg, boolean hasData) {
            // Same parsing as the scroll page: an unparsable code becomes -1. Example: "404"
            // dispatches a ServerError, while "abc" with no data shows the empty state.
            if (emptyView != null) {
                view.showContent(false);
                int codeValue = -1;
                try {
                    codeValue = Integer.parseInt(code);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (400 <= codeValue && codeValue <= 600) {
                    ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView),
                            new ServerError());
                } else if (!hasData) {
                    emptyView.showEmpty();
                }

            }
        }

        @Override
        public void onFailure(NetWorkError netWorkError, boolean hasData) {
            Logger.d("Tab[FrontTabPresenter]", "onFailure, hasData-->" + hasData + "; NetWorkError-->" + netWorkError);

            // With data already shown, the failure is only logged.
            if (!hasData && emptyView != null) {
                ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView),
                        netWorkError);
                view.showContent(false);
            }
        }

        @Override
        public void onRequestStart() {
            if (emptyView != null) {
                emptyView.hide();
            }
            // The delegate decides whether a progress indicator appears.
            if (tabOptions.isShowLoading()) {
                showProgress();
            }
        }
    }

    /**
     * The first list makes and attaches the adapter; later lists replace its banners, notify it
     * and refresh the view, and the active position is set in both cases.
     */
    private void handleCategoryList(ArrayList<Banner> tabList) {
        Logger.i("Tab[FrontTabPresenter]", "[handleCategoryList] Data-->" + tabList.size());
        if(tabAdapter == null) {
            tabAdapter = new FrontScrollPagerAdapter(view.getTabFragmentManager(), tabList);
            view.setPagerAdapter(tabAdapter);
        }
        else {
            tabAdapter.setBanners(tabList);
            tabAdapter.notifyDataSetChanged();
            view.refreshView();
        }
        view.setActivePosition(getActivityPosition(tabList));
    }
    /**
     * Returns the index of the first active banner, or 0 when none is active or the list is empty.
     * Example: inactive, active, active gives 1.
     */
    private int getActivityPosition(ArrayList<Banner> tabList) {
        int activityPosition = 0;
        for (int i = 0; i < tabList.size(); i++) {
            if (tabList.get(i).isActive()) {
                Logger.i("getActivityPosition,i-->" + i);
                activityPosition = i;
                break;
            }
        }
        return activityPosition;
    }

    /**
     * Only a visible view shows a dialog; the delegate may return null, and a dialog already
     * showing is not shown again.
     */
    private void showDialog(ArrayList<Banner> tabList) {
        if(view.isVisible()) {
            Dialog dialog = tabOptions.createMaskView(getActivity(), tabList);
            if(dialog != null && !dialog.isShowing()){
                dialog.show();
            }
        }
    }

}
