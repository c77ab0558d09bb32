/*
 * Presenter behind a template-driven front-page list. onCreate restores saved state, builds the
 * list options object from the template and picks a loader: a RecommendDataSource for list type
 * 1001, otherwise an inline FrontPageModel whose URL building and emptiness checks are delegated
 * to the options. initList then sets up the view and either restores cached groups or starts a
 * refresh. The loader reports back through the FrontPageView callbacks, which forward data to the
 * options object and to the FrontListView. onCreate must run before initList and the other loader
 * calls, since both model and loader are first assigned there.
 */
package com.calravo.purchase.frontpage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.android.volley.ServerError;
import com.calravo.core.exception.ErrorCallback;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.widget.ColumnModeUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerItem;
import com.calravo.purchase.app.model.CacheData;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.GroupStyle;
import com.calravo.purchase.app.model.SortBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.frontpage.brand.BrandDetailPage;
import com.calravo.purchase.frontpage.brand.BrandListPage;
import com.calravo.purchase.frontpage.brand.CategoryListFragment;
import com.calravo.purchase.frontpage.brand.ListViewOptions;
import com.calravo.purchase.frontpage.brand.ListViewOptionsFactory;
import com.calravo.purchase.personal.recommend.RecommendDataSource;
import com.calravo.purchase.search.IndexHolder;
import com.calravo.purchase.snow.SnowEvent;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.statistic.culiustat.StatHelper;
import com.calravo.purchase.thirdparty.tencent.action.ActionParams;
import com.calravo.purchase.thirdparty.tencent.action.TencentAction;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements FrontPageView so the loader calls straight back into this presenter, and listens to
 * shared preferences so a "switch_mode" change reaches the options object.
 */
public class FrontListPresenter extends TemplatePage<FrontListPresenter.FrontListView, ApiResponse> implements SharedPreferences.OnSharedPreferenceChangeListener, FrontPageModel.FrontPageView {

    private FrontListView view;
    private FrontPageModel loader;
    /**
     * Set by reloadWithMode when not in column mode; adds one to the page offset that URLs and
     * stats use.
     */
    private boolean offsetPage = false;
    private boolean pending = false;
    /**
     * Read from the saved bundle under Templates.PRE_LOAD_DELAY and written back in saveState;
     * stays 0 when there was no saved state, and becomes the options' header count.
     */
    private int preloadDelay = 0;
    /**
     * List options built from the template; most callbacks forward to it, so it must be non-null
     * once onCreate has run.
     */
    private ListViewOptions model;
    private String category;
    /**
     * Filled only from the saved bundle; when it holds groups, initList restores from it instead
     * of fetching.
     */
    private CacheData cacheData;
    /**
     * Time in milliseconds of the last sort-triggered refresh, used to drop rapid repeats.
     */
    private long lastSortTime;
    private ApiResponse pageData;

    /**
     * Filled lazily by the inline loader's getBaseUrl and reused after that.
     */
    private String cachedBaseUrl;

    public FrontListPresenter(FrontListView view) {
        super(true);
        this.view = view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and before getTemplate is read below, so the restored query,
        // template and extra parameters are already in place.
        restoreState(savedInstanceState);
        super.onCreate(savedInstanceState);
        // A model set earlier through setModel is kept, so the factory and the category extra tag
        // are skipped for it.
        if (model == null) {
            model = new ListViewOptionsFactory().create(getTemplate());
            model.setExtraTag(category);
            model.bindViews(getContext(), view, this);
        }

        // Reapplied on every onCreate, so a model supplied through setModel also gets the restored
        // header count.
        model.setHeaderCount(preloadDelay);

        setLastPageText(model.getFooterText(model));
        // Only list type 1001 gets the recommendation source, with scene "category"; every other
        // options type gets the inline FrontPageModel below.
        if (isSpecialCategory(model)) {
            loader = new RecommendDataSource();
            ((RecommendDataSource) loader).setScene("category");
        } else {
            loader = new FrontPageModel(){

                @Override
                public String buildUrl(String baseUrl, int page) {
                    // An empty base URL falls back to the page query.
                    if(TextUtils.isEmpty(baseUrl)){
                        baseUrl = getQuery();
                    }
                    // Extra parameters are pushed only when the map has entries, so a null or
                    // empty map leaves the options' earlier parameters untouched.
                    if(extraParams != null && extraParams.size() != 0){
                        model.setExtraParams(extraParams);
                    }
                    return model.buildUrl(baseUrl, page, getPageOffset());
                }

                @Override
                public String getBaseUrl() {
                    // Resolved once: while cachedBaseUrl is non-empty, later changes to the options'
                    // base URL are not picked up.
                    if(TextUtils.isEmpty(cachedBaseUrl)){
                        cachedBaseUrl = resolveBaseUrl();
                    }
                    return cachedBaseUrl;
                }

                @Override
                public boolean isDataEmpty() {
                    // Emptiness is answered by the options' list-header flag, not by counting
                    // loaded items.
                    return model.isListHeaderShown();
                }
            };
        }
        // Registers this presenter as the loader's view, so every later load result arrives
        // through the callbacks in this class.
        loader.setFooterEnabled(false);
        loader.setView(this);
        loader.setRefreshOnly(model.isLoadingMore());
    }

    private boolean isSpecialCategory(ListViewOptions model) {
        return model != null && model instanceof CategoryListFragment
                && ((CategoryListFragment) model).getListType() == 1001;
    }

    private String resolveBaseUrl() {
        return model != null ? model.getBaseUrl() : null;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Needs model and loader from onCreate. The refresh flag matters only when the options do not
     * auto-load.
     */
    public void initList(boolean refresh) {
        view.setPullRefreshEnabled(model.isRefreshable());
        setLoading(true);
        // The preference listener is registered only when load-more is enabled, so column-mode
        // switches are ignored otherwise.
        if (model.isLoadMoreEnabled()) {
            final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
        if (model.hasPrimaryColor()) {
            view.setPrimaryBackgroundColor(model.getPrimaryColor());
        }
        if (model.hasSecondaryColor()) {
            view.setSecondaryBackgroundColor(model.getSecondaryColor());
        }
        if (model.isAutoLoad()) {
            // Cache is used only with auto-load, a non-empty cached group list and a
            // CategoryListFragment whose list type is not 1001; every other auto-load case fetches
            // afresh.
            if(cacheData != null && !CollectionUtils.isEmpty(cacheData.getGroupList())
                    && model != null && model instanceof CategoryListFragment
                    && ((CategoryListFragment) model).getListType() != 1001) {
                loader.restoreFromCache(cacheData);
                // List type 4001 also reports a search event with the query and the second cached
                // group. Any exception, such as a one-group list, is printed after the cache has
                // already been restored.
                if (((CategoryListFragment) model).getListType() == 4001) {
                    try {
                        TencentAction.onEvent("SEARCH", "",
                                ActionParams.getSearch(query, cacheData.getGroupList().get(1)), -1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else {
                loader.refreshList(model.getResponseClass());
            }
        } else {
            Logger.debug("Front[FrontListPresenter]", "call init method -- object's hashcode:" + toString());
            // Without auto-load nothing is requested unless the caller asks for a refresh.
            if (refresh) {
                loader.refreshList(model.getResponseClass());
            }
        }
    }

    /**
     * Both branches tolerate a missing empty view.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            if (emptyView != null) {
                emptyView.showLoading();
            }
        } else if (emptyView != null) {
            emptyView.hideLoading();
        }
    }

    /**
     * A null bundle leaves every field as it was. Extra parameters are parsed only from a
     * non-empty string, so otherwise the previous map is kept.
     */
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("savedQuery");
            template = savedInstanceState.getString("savedTemplates");
            extraParamsString = savedInstanceState.getString("extra_params");
            cacheData = (CacheData) savedInstanceState
                    .getSerializable("CACHE_DATA");
            preloadDelay = savedInstanceState.getInt(Templates.PRE_LOAD_DELAY);
            if (!StringUtils.isEmpty(extraParamsString)) {
                extraParams = JsonUtils.parseMap(extraParamsString);
            }
        }
    }

    public FrontPageModel getLoader() {
        return loader;
    }

    /**
     * The page's root view, which floating views (such as a flash-sale banner) are added to.
     */
    public ViewGroup getParentContainer() {
        return (ViewGroup) getFragment().getView();
    }

    @Override
    public void onLoadStart() {
        // A destroyed view ends the callback before the empty view or progress is touched.
        if (view == null || view.isInvalid()) {
            Logger.error("Front[FrontListPresenter]", "------UI isDestroyed!");
            return;
        }
        if (emptyView != null) {
            emptyView.hide();
        }
        refreshIfNeeded();
    }

    private void refreshIfNeeded() {
        // Progress appears only for refreshable options, and only when there is no fragment or the
        // fragment is visible to the user.
        if (model.isRefreshable() && (getFragment() == null || getFragment().isUserVisible())) {
            showProgress();
        }
    }

    @Override
    public void showResponse(ApiResponse response) {
        if (emptyView != null) {
            emptyView.hide();
        }
        // Kept for getPageData. The ad key stored here is what buildStatUrl reads later.
        pageData = response;
        setAdKey(response.getData().getAdKey());
        // Non-positive totals are not shown; a total of 12 reaches the view as "12".
        if (response.getData().getTotalCount() > 0)
            view.showCount(response.getData().getTotalCount() + "");
        setLoading(false);
        // The options see the loaded data before onRequestError and onResponse see the same response.
        model.onDataLoaded(response);
        model.onRequestError(response);
        model.onResponse(response);
    }


    public ApiResponse getPageData() {
        return pageData;
    }

    @Override
    public void onEventListResponse(ArrayList<Banner> data) {
        model.onEventList(data);
    }

    /**
     * These three callbacks do nothing here; data arrives through showResponse and errors through
     * showError and showMessage.
     */
    @Override
    public void onRequestSuccess(ApiResponse data) {
    }

    @Override
    public void onRequestError(NetWorkError netWorkError) {

    }

    @Override
    public void showBanners(ArrayList<Banner> bannerList, GroupStyle bannerStyle) {

    }

    @Override
    public void showMessage(String statusCode, String message, boolean hasData) {
        Logger.info("Front[FrontListPresenter]", "onAbnormal, status-->" + statusCode + "; info-->" + message);
        if (emptyView == null) {
            return;
        }
        // A status that is not a number stays -1. "503" dispatches a ServerError to an
        // ErrorViewHandler; "abc" or "200" shows the empty state only when no data is present.
        int code = -1;
        try {
            code = Integer.parseInt(statusCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (400 <= code && code <= 600) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getContext(), emptyView), new ServerError());
        } else if (!hasData){
            emptyView.showEmpty();
        }
    }

    /**
     * Acts only when the response carries a non-empty group list; otherwise nothing is shown.
     */
    @Override
    public void showFailure(ApiResponse response) {
        if(response != null && response.getData() != null
                && !CollectionUtils.isEmpty(response.getData().getGroupList())) {
            showEmptyGroups(response.getData().getGroupList());
        }
    }

    /**
     * The options fill the empty view and return its extra height. The header is measured with
     * 0,0, so it takes its natural height; a 120 px header and an 80 px error height place the
     * error view at 200.
     */
    public void showEmptyGroups(List<Group> groupList) {
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "kong");
        if (emptyView != null) {
            int errorHeight = model.updateEmptyView(emptyView, groupList);
            emptyView.showEmpty();
            View header = view.getHeaderView();
            if (header != null) {
                header.measure(0, 0);
            }
            view.showErrorView(emptyView.getEmptyView(), (header != null ? header.getMeasuredHeight() : 0) + errorHeight);
        }
    }

    @Override
    public void onLastPage(int lastPage) {
        Logger.info("Front[FrontListPresenter]", "onLastPage, page-->" + lastPage);
        // Passes the options' show-header flag to setPageState once the loader reports the final
        // page.
        setPageState(false, model.isShowHeader());
    }

    @Override
    public void showError(NetWorkError error, boolean hasData) {
        Logger.info("Front[FrontListPresenter]", "onFailure, hasData-->" + hasData + "; NetWorkError-->" + error);
        // Errors are dropped when data is already on screen or there is no empty view to show them
        // in.
        if (hasData || emptyView == null) {
            return;
        }
        ErrorCallback<NetWorkError> errorHandler = buildErrorHandler();
        ErrorDispatcher.dispatch(errorHandler, error);
    }

    /**
     * The error view is placed using the options' header height rather than a measured header.
     */
    private ErrorCallback<NetWorkError> buildErrorHandler() {
        ErrorViewHandler handler = new ErrorViewHandler(getContext(), emptyView);
        handler.setCallback(new ErrorViewHandler.ErrorViewCallback() {

            @Override
            public void onErrorView(View errorView, NetWorkError error) {
                view.showErrorView(errorView, model.getHeaderHeight());
            }
        });
        return handler;
    }

    /**
     * More than a check: when view and options are alive it dismisses loading, ends the pull
     * refresh, resets page state and posts a SnowEvent of type 1. A null model is logged and
     * reported as inactive.
     */
    @Override
    public boolean isViewActive() {
        if (view == null || view.isInvalid()) {
            Logger.error("Front[FrontListPresenter]", "--------------UI isDestroyed!!!!!!!!--------");
            return false;
        } else if (model == null){
            Logger.error("Front[FrontListPresenter]", "--------------ViewOptions isDestroyed!!!!!!!!--------");
        } else {
            dismissLoading();
            view.onRefreshComplete();
            setPageState(false, false);
            postSnowEvent(1);
            return true;
        }
        return false;
    }

    /**
     * Clears the list, resets page state and refreshes, then posts a SnowEvent of type 0; the
     * home-view stat is counted only for BrandListPage options.
     */
    public void reloadList(){
        if(view != null) {
            view.clearList();
        }
        setPageState(false, false);
        loader.refreshList(model.getResponseClass());
        postSnowEvent(0);
        trackHomeView();
    }

    private void trackHomeView() {
        if(model != null && model instanceof BrandListPage) {
            UmengStat.onEvent("xlsx_shouye");
        }
    }

    /**
     * Posted on the default EventBus with the current options attached.
     */
    private void postSnowEvent(int eventType) {
        SnowEvent event = new SnowEvent(eventType, getModel());
        EventBus.getDefault().post(event);
    }

    /**
     * Asks for the next page only while the loader reports more, after passing true to
     * setPageState.
     */
    public void checkRefresh() {
        if(loader.hasMore()) {
            setPageState(true, false);
            loader.requestList(model.getResponseClass());
        }
    }

    @Override
    public void onRefreshButtonClick(View button) {
        loader.refreshList(model.getResponseClass());
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        // Each time the page becomes visible with auto-load on, loadList is called again.
        if (model != null && model.isAutoLoad() && visible) {
            loader.loadList(model.getResponseClass());
        }
    }

    public void onItemClick(int position) {
        // Out-of-range positions, or a missing tab list, are only logged.
        if (loader != null && loader.getTabs() != null &&  position >= 0 && position < loader.getTabs().size()) {
            // BrandDetailPage options with brand status 5 show a toast and open nothing.
            if(model != null && model instanceof BrandDetailPage
                    && ((BrandDetailPage) model).getBrandStatus() == 5) {
                ToastUtils.showToast(getContext(), "特卖即将开始");
                return;
            }
            final BannerItem bannerItem = loader.getTabs().get(position);
            Bundle params = new Bundle();
            // A null tab entry is skipped without opening a page or sending stats.
            if (bannerItem == null) {
                return;
            }
            params.putString("query", bannerItem.getQuery());
            params.putString("template", bannerItem.getTemplate());
            params.putString("statUrl", bannerItem.getStatUrl());
            params.putString("textTitle", bannerItem.getTitle());
            params.putString("subTitle", bannerItem.getSubTitle());
            TemplateUtils.startTemplate(getContext(), -1, params);
            reportItemStats(bannerItem);
        } else {
            Logger.error("Front[FrontListPresenter]", "Error itemClick position");
        }
    }

    private void reportItemStats(BannerItem bannerItem) {
        // The URLs come from the options for this item and the page offset. Each is tracked, and
        // buy tracking is enabled only when at least one URL exists.
        ArrayList<String> updateUrls = model.getTotalBuyEvents(bannerItem, getPageOffset());
        if (CommonUtils.isListEmpty(updateUrls)) {
            return;
        }
        for (String adUrl : updateUrls) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), adUrl);
        }
        UmengStat.enableBuyTrack();
    }

    public ListViewOptions getModel() {
        return model;
    }

    /**
     * A null argument is ignored. A model set before onCreate replaces the factory-built one
     * there.
     */
    public void setModel(ListViewOptions model) {
        if (model != null) {
            this.model = model;
            this.model.bindViews(getContext(), view, this);
        }
    }

    @Override
    public String getDefaultQuery() {
        // Both defaults prefer the options object and fall back to the stored query or template.
        return model != null ? model.getDefaultParams() : query;
    }

    @Override
    public String getDefaultTemplate() {
        return model != null ? model.getTemplateName() : template;
    }

    /**
     * Needs a non-null model, because the options restore their own part of the bundle.
     */
    public void restoreFromBundle(Bundle savedInstanceState) {
        restoreState(savedInstanceState);
        model.onCreate(savedInstanceState);
    }

    /**
     * Uses the same keys as restoreState. The extra parameters are written only when their string
     * is non-empty.
     */
    public void saveState(Bundle outState) {
        outState.putString("savedQuery", getQuery());
        outState.putString("savedTemplates", getTemplate());
        outState.putInt(Templates.PRE_LOAD_DELAY, preloadDelay);
        if (!StringUtils.isEmpty(extraParamsString)) {
            outState.putString("extra_params", extraParamsString);
        }
        model.saveState(outState);
    }

    public void reloadWithMode(boolean isColumnMode) {
        if(view != null) {
            view.clearList();
        }
        // Column mode keeps the plain category id as offset; list mode adds one. Progress is shown
        // even for options that are not refreshable.
        offsetPage = !isColumnMode;
        showProgress();
        loader.refreshList(model.getResponseClass());
    }

    public int getPageOffset() {
        // Category id 2 gives an offset of 3 when offsetPage is set (list mode) and 2 in column
        // mode.
        return offsetPage ? view.getCategoryId() + 1 : view.getCategoryId();
    }

    /**
     * Combines the ad key from the last response with the loader's tabs in the given range.
     */
    public String buildStatUrl(int start, int end) {
        return StatHelper.buildAdTrackingString(getAdKey(), loader.getTabs(), start, end);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "switch_mode" key matters; it copies the current column-mode setting into the
        // options' show-loading flag.
        if ("switch_mode".equals(key)) {
            model.setShowLoading(ColumnModeUtils.isColumnMode(getContext()));
        }
    }

    public void onSortChanged(SortBean bean) {
        if (bean == null) {
            return;
        }
        // Sorts that lead to an outer page, and any sort without parameters or without the
        // pop-list tab selected, change nothing.
        if (bean.isToOuterPage()) {
            return;
        }
        if (bean.getParams() != null && bean.getParams().size() != 0 && bean.isPopListTabSelected()) {
            // The loader is reset even when the refresh below is skipped by the time check.
            getLoader().reset();
            // Only CategoryListFragment options take the new query and use the whole parameter map
            // as extra parameters for buildUrl.
            if (model instanceof CategoryListFragment) {
                query = bean.getParams().get("query");
                extraParams = bean.getParams();
            }
            // With the last reload at 1000 ms, a change at 1030 ms or 1050 ms is skipped and
            // lastSortTime stays 1000; a change at 1051 ms refreshes.
            long currentTime = System.currentTimeMillis();
            // ignore sort changes within 50 ms of the last reload
            if (currentTime - lastSortTime > 50L) {
                getLoader().refreshList(model.getResponseClass());
                lastSortTime = currentTime;
            }
        }
    }

    /**
     * Footer, footer group and empty-page callbacks are no-ops; special groups go to the options.
     */
    @Override
    public void showFooter() {}

    @Override
    public void showFooterGroup(Group footerGroup) {}

    @Override
    public void showSpecialGroup(Group specialGroup) {
        model.addGroup(specialGroup);
    }

    @Override
    public void showEmptyPage() {}

    @Override
    public void notifyGroupChanged(Group group, GroupListEvent event) {
        model.onGroupEvent(group, event);
    }

    /**
     * Routed through showFailure, so only a response with a non-empty group list changes the
     * screen.
     */
    @Override
    public void showGroupListResponse(ApiResponse response) {
        showFailure(response);
    }

    @Override
    public void showUpstairsGroup(Group upStairsGroup) {
        // Skipped when the base page has no view.
        if (getView() != null) {
            getView().showGroup(upStairsGroup);
        }
    }

    @Override
    public void showRawResponse(ApiResponse response) {
        model.onRawResponse(response);
    }

    /**
     * Any group list delivered here is shown as the empty state.
     */
    @Override
    public void showGroups(List<Group> tabs) {
        showEmptyGroups(tabs);
    }

    @Override
    public void showGroup(Group group) {
        model.addBannerOrShopView(group);
    }

    @Override
    public void showGroupsComplete() {

    }

    /**
     * Options that neither auto-load nor use the default header just load the next page.
     * Default-header options refresh instead; auto-load options without the default header do
     * nothing.
     */
    public void onLoadMoreTrigger(int visibleItemCount, int totalItemCount) {
        if (loader == null || model == null) {
            return;
        }
        if (!model.isAutoLoad() && !model.isDefaultHeader()) {
            loader.loadList(model.getResponseClass());
        } else {
            if (getView() != null && getView().getListView() != null &&
                    loader != null && model != null && model.isDefaultHeader()) {
                // When every item is already visible, an IndexHolder(1) event is posted before the
                // refresh.
                if (visibleItemCount == totalItemCount) {
                    EventBus.getDefault().post(new IndexHolder(1));
                }
                // The refresh waits 300 ms on the list view's queue rather than running at once.
                getView().getListView().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loader.refreshList(model.getResponseClass());
                    }
                }, 300L);
            }
        }
    }

    public void resetAndReload(boolean b) {
        // The loader is cleared before reloadList runs.
        loader.clear();
        reloadList();
    }

    public boolean isPending() {
        return pending;
    }

    public void setPending(boolean pending) {
        this.pending = pending;
    }

    /**
     * Implemented by the hosting screen; isInvalid gates the callbacks above.
     */
    public interface FrontListView extends RefreshablePage {

        void setColumnCount(int columnCount);

        /**
         * Callers here pass a pixel offset: the measured header plus the error height, or the
         * options' header height.
         */
        void showErrorView(View errorView, int lines);

        void addScrollListener(AbsListView.OnScrollListener listener);

        void setAdapter(BaseAdapter adapter, int tracker);

        void showGroup(Group group);

        void setPullRefreshEnabled(boolean enabled);

        void addLastPageView(View lastPageView);

        void setPrimaryBackgroundColor(int color);

        void removeScrollListener(AbsListView.OnScrollListener listener);

        void showCount(String count);

        void setScrollStatisticsEnabled(boolean enabled);

        void clearList();

        void setEventKeyPrefix(String prefix);

        boolean isInvalid();

        void setSecondaryBackgroundColor(int color);

        View getHeaderView();

        int getHeaderViewsCount();

        /**
         * Base value for getPageOffset, which adds one to it in list mode.
         */
        int getCategoryId();

        void onRefreshComplete();

        void setHeaderView(View header);
    }

}
