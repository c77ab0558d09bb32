/*
 * Runs a front-page screen whose requests, tabs and extra content all come from a pluggable
 * BaseScrollViewOptions set through setScrollOptions. onCreate either restores the query and
 * template from a saved Bundle or runs the superclass creation, then builds the primary model,
 * whose URLs come from the options' tab key or from UrlBuilder. Every model result goes to a
 * FrontScrollCallback, which hands data to the options, builds the tab pager through handleTabList
 * and, once per presenter, may start a secondary request to the search URL. The inherited query
 * and template, scrollOptions and the tab lists are shared by all these paths. setScrollOptions
 * must run before onCreate for the request params to be applied.
 */
package com.calravo.purchase.frontpage;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.ServerError;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.PagerSlidingTabStrip;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.base.TemplatePage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.GroupStyle;
import com.calravo.purchase.app.model.SortBean;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.mhvp.MagicHeaderViewPager;
import com.calravo.purchase.frontpage.brand.ListViewOptionsFactory;
import com.calravo.purchase.frontpage.event.DisplayEvent;
import com.calravo.purchase.frontpage.mhvp.FrontListNewFragment;
import com.calravo.purchase.frontpage.mhvp.FrontScrollPagerAdapter;
import com.calravo.purchase.frontpage.scrollviewoptions.BaseScrollViewOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.frontpage.scrollviewoptions.TodayBuyScrollViewOptions;
import com.calravo.purchase.mask.MaskDialog;
import com.calravo.purchase.statistic.analytics.UmengStat;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class FrontScrollPresenter extends TemplatePage<FrontScrollPresenter.FrontScrollView, ApiResponse> implements
        SharedPreferences.OnSharedPreferenceChangeListener {

    private FrontScrollView view;
    /**
     * First non-empty tab list accepted by handleTabList; once it holds entries, later tab lists
     * are ignored.
     */
    private ArrayList<Banner> tabBanners;
    /**
     * Tab list from the first onTabsResponse; while it is null or empty, further server tab lists
     * are still taken.
     */
    private ArrayList<Banner> bannerList;
    private FrontPageModel dataSource;
    /**
     * Number of secondary requests started; together with secondaryLoaded it keeps the secondary
     * request to one per presenter.
     */
    private int loadCount = 0;
    /**
     * Set on the first loadSecondaryData call even when no request is made, so later calls return
     * at once.
     */
    private boolean secondaryLoaded = false;
    /**
     * Built lazily in loadSecondaryData; prepareTabs reads its cached data to seed the first tab.
     */
    private FrontPageModel secondaryDataSource;
    /**
     * Created in handleTabList; statTabClick casts it to FrontScrollPagerAdapter, so it is only
     * usable after tabs have been built.
     */
    private FragmentPagerAdapter pagerAdapter;

    /**
     * Base URL cached by the primary model's getBaseUrl, filled from ApiUrls.apiUrl on first use.
     */
    private String defaultQuery;

    /**
     * Set at most once by setScrollOptions; several callbacks dereference it without a null check,
     * so it must be set before any response arrives.
     */
    BaseScrollViewOptions scrollOptions;
    private boolean listEnabled = false;
    /**
     * Target container for showListFragment; stays -1 until setContainerId is called.
     */
    private int containerId = -1;

    /**
     * Only stores the view; the data model is not built until onCreate.
     */
    public FrontScrollPresenter(FrontScrollView view) {
        super(true);
        this.view = view;
    }

    /**
     * Makes one tab per title from the options, in the options' order; onSuccess uses this list
     * when the options report more content.
     */
    public ArrayList<Banner> buildDefaultTabs() {
        ArrayList<Banner> bannerTabList = new ArrayList<Banner>();
        for (String tabName : scrollOptions.getTitles()) {
            bannerTabList.add(createTab(tabName));
        }
        return bannerTabList;
    }

    /**
     * Every default tab shares the current template and the tab query; a title equal to "价格" gets
     * attribute 20, the same rule handleTabList applies to server tabs.
     */
    private Banner createTab(String tabName) {
        Banner banner = new Banner();
        if(tabName.equals("价格")) {
            banner.setAttribute(20);
        }
        banner.setTitle(tabName);
        banner.setTemplate(getTemplate());
        banner.setQuery(getTabQuery());
        return banner;
    }

    // 类目类型为1001时tab不带查询条件
    private String getTabQuery() {
        // Other options and categories inherit getQuery(), which resolves through getDefaultQuery.
        String query = "";
        if (scrollOptions != null && scrollOptions instanceof CategoryOptions && ((CategoryOptions) scrollOptions).getCategoryType() == 1001) {
        } else {
            query = getQuery();
        }
        return query;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // restoreFromBundle returns true only when both a saved query and a saved template are
        // present; then the superclass creation step is skipped and the restored values stand.
        if (!restoreFromBundle(savedInstanceState)) {
            super.onCreate(savedInstanceState);
        }
        if (scrollOptions == null) {
        }
        // 数据源
        dataSource = new FrontPageModel() {
            @Override
            public String buildUrl(String template, int requestType) {
                // An empty template falls back to the presenter's current query, so the query
                // string becomes the URL template.
                if (TextUtils.isEmpty(template)) {
                    template = FrontScrollPresenter.this.getQuery();
                }
                String action = null;
                if (scrollOptions != null) {
                    // The options may supply their own key for this template and request type; a
                    // null or empty key falls back to UrlBuilder.buildPagedUrl.
                    action = scrollOptions.buildTabKey(template, requestType);
                }
                if (TextUtils.isEmpty(action)) {
                    action = UrlBuilder.buildPagedUrl(template, requestType);
                }
                return action;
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
        // Request params are copied only if the options were set before onCreate; options set
        // later leave this model without them.
        dataSource.setEmptyEnabled(true);
        if (scrollOptions != null) {
            dataSource.setRequestParams(scrollOptions.getRequestParams());
        }
        dataSource.setView(new FrontScrollCallback());
    }

    /**
     * Routes one model's results into the presenter and the options; the secondary model gets its
     * own instance, so its responses go through the same handlers.
     */
    class FrontScrollCallback extends DefaultFrontListener {
        @Override
        public boolean checkUiAlive() {
            boolean result = false;
            if (view != null && !view.isDestroyed()) {
                dismissLoading();
                view.showEmptyView();
                result = true;
            } else {
                Logger.e("Front[FrontScrollPresenter]", "------UI isDestroyed!");
            }

            return result;
        }

        @Override
        public void onSuccess(ApiResponse response) {
            // Assumes the response has data. The order is ad key, then option defaults, then tabs,
            // then the options' data callbacks, and loading is shown last; for category type 3001
            // the secondary request is started here instead of building default tabs.
            setAdKey(response.getData().getAdKey());
            scrollOptions.applyDefaults(response);
            if (scrollOptions.hasMore()) {
                if(scrollOptions instanceof  CategoryOptions && ((CategoryOptions)scrollOptions).getCategoryType() == 3001) {
                    loadSecondaryData();
                } else {
                    handleTabList(buildDefaultTabs(), null);
                }
            }
            scrollOptions.onDataReceived(response);
            scrollOptions.onResponse(response);
            FrontScrollPresenter.this.view.setLoading(true);
        }

        @Override
        public void onTabsResponse(ArrayList<Banner> tabList, GroupStyle groupStyle) {
            // An empty list leaves handleTabList with nothing to do but is still stored, so a
            // later non-empty list is accepted; once a non-empty list is stored, later ones are
            // skipped.
            if (CollectionUtils.isEmpty(bannerList)) {
                scrollOptions.onBannerListChanged(tabList);
                handleTabList(tabList, groupStyle);
                bannerList = tabList;
            }
        }

        @Override
        public void onEventListResponse(ArrayList<Banner> tabList) {
            scrollOptions.onEventList(tabList);
        }

        @Override
        public void onGroupResponse(Group group) {
            scrollOptions.showGroup(group);
        }

        @Override
        public void onNoData(ApiResponse apiResponse) {
            Logger.e("Front[FrontScrollPresenter]", "onNoData");
            // With no empty view only the analytics event is sent; loading is switched off only
            // when the empty view exists.
            if (emptyView != null) {
                //没有数据
                emptyView.showEmpty();
                FrontScrollPresenter.this.view.setLoading(false);
            }
            UmengStat.onEvent(CalravoApplication.getInstance(), "kong");
        }

        @Override
        public void onResponseEnd(ApiResponse apiResponse) {
            super.onResponseEnd(apiResponse);
            scrollOptions.onResponseEnd(apiResponse);
        }

        @Override
        public void onErrorCode(String code, String msg, boolean hasData) {
            if (emptyView != null) {
                FrontScrollPresenter.this.view.setLoading(false);
                // A code that fails to parse stays -1 and so falls outside 400..600. Example:
                // "503" dispatches a ServerError to the error view; "abc" shows the empty state
                // only when there is no data; with no empty view nothing happens, not even
                // setLoading(false).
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
            Logger.d("Front[FrontScrollPresenter]", "onFailure, hasData-->" + hasData + "; NetWorkError-->" + netWorkError);

            // When data is already shown the failure is only logged, so existing content is kept.
            if (!hasData && emptyView != null) {
                ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView),
                        netWorkError);
                FrontScrollPresenter.this.view.setLoading(false);
            }
        }

        @Override
        public void onFirstLoad() {
            // The first load is handled like a finished load, so it also triggers the secondary
            // request.
            onLoadComplete();
        }

        @Override
        public void onShowList() {
            showListFragment();
        }

        @Override
        public void onLoadComplete() {
            // Both the primary and the secondary callback reach this; secondaryLoaded keeps the
            // secondary request from being started again.
            super.onLoadComplete();
            loadSecondaryData();
        }

        @Override
        public void onRequestStart() {
            if (emptyView != null) {
                emptyView.hide();
            }
            showProgress();
        }
    }

    /**
     * Swaps containerId's content for a list fragment configured for the current template and
     * carrying the activity's intent extras; commitAllowingStateLoss lets the commit go through
     * even after the activity has saved its state. Does nothing unless setListEnabled(true) was
     * called.
     */
    public void showListFragment() {
        if(listEnabled) {
            String template = getTemplate();
            Bundle bundle = getActivity().getIntent().getExtras();
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            FrontListNewFragment fragment = new FrontListNewFragment();
            fragment.setViewOptions(new ListViewOptionsFactory().create(template));
            fragment.setArguments(bundle);
            transaction.replace(containerId, fragment);
            transaction.commitAllowingStateLoss();
        }

    }

    /**
     * Does nothing until both setScrollOptions and onCreate have run.
     */
    public void loadData() {
        if (scrollOptions != null  && dataSource != null) {
            dataSource.refreshList(scrollOptions.getModelClass());
        }
    }

    private String getDefaultUrl() {
        return ApiUrls.apiUrl;
    }

    @Override
    public void onRequestSuccess(ApiResponse result) {
    }

    @Override
    protected void onLoadStart() {
    }

    @Override
    public void onRequestError(NetWorkError error) {
    }

    /**
     * On return to the foreground a call made before the options or the model exist would throw;
     * the exception is logged through CrashLogger instead of escaping.
     */
    @Override
    public void onVisibilityChanged(boolean isForeground) {
        super.onVisibilityChanged(isForeground);
        if (isForeground) {
            try {
                dataSource.loadList(scrollOptions.getModelClass());
            } catch (Exception e) {
                CrashLogger.log(e);
            }
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {
        loadData();
    }

    public void setListEnabled(boolean listEnabled) {
        this.listEnabled = listEnabled;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public BaseScrollViewOptions getScrollOptions() {
        return scrollOptions;
    }

    /**
     * Only the first non-null options are taken and initialised with the activity, view and
     * presenter; later calls are ignored. Pinned options also make the presenter listen for
     * default-preference changes.
     */
    public void setScrollOptions(BaseScrollViewOptions scrollOptions) {
        if (scrollOptions != null && this.scrollOptions == null) { //初始化option
            this.scrollOptions = scrollOptions;
            this.scrollOptions.init(getActivity(), view, this);
            if (this.scrollOptions.isPinned()) {
                PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);
            }
        }

    }

    @Override
    public String getDefaultQuery() {
        return scrollOptions != null ? scrollOptions.getRequestParams() : query;
    }

    @Override
    public String getDefaultTemplate() {
        return scrollOptions != null ? scrollOptions.getTemplateName() : template;
    }

    /**
     * The keys must match those read by restoreFromBundle.
     */
    public void saveState(Bundle outState) {
        outState.putString("scrollSavedQuery", getQuery());
        outState.putString("scrollSavedTemplate", getTemplate());
    }

    public void restoreState(Bundle savedInstanceState) {
        restoreFromBundle(savedInstanceState);
    }

    /**
     * Both fields are overwritten even when only one key is present. Example: a bundle with only a
     * query sets query, sets template to null and returns false, so onCreate still runs the
     * superclass creation.
     */
    private boolean restoreFromBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("scrollSavedQuery");
            template = savedInstanceState.getString("scrollSavedTemplate");
            if (template != null && query != null) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the "switch_mode" key matters; the list is refreshed only while the view is not
        // destroyed.
        if (key.equals("switch_mode")) {
            if (!view.isDestroyed()) {
                view.refreshList();
            }
        }
    }

    public void postDisplayEvent(int positionOffset, boolean visible) {
        EventBus.getDefault().post(new DisplayEvent(positionOffset, visible, scrollOptions));
    }

    /**
     * Looks up the tab by position in the adapter's banners and sends the group name the options
     * build for it; this needs handleTabList to have built the adapter.
     */
    public void statTabClick(int position) {
        ArrayList<Banner> tabList = ((FrontScrollPagerAdapter) pagerAdapter).getBanners();
        Banner banner = tabList.get(position);
        String group = scrollOptions.getTabName(banner, position);
        UmengStat.onEvent(CalravoApplication.getInstance(), group);
    }

    // 非1001类目只加载一次辅助数据
    private void loadSecondaryData() {
        if(!secondaryLoaded) {
            if(scrollOptions instanceof  CategoryOptions && ((CategoryOptions)scrollOptions).getCategoryType() != 1001 ) {
                if(loadCount == 0) {
                    secondaryDataSource= new FrontPageModel() {
                        @Override
                        public String buildUrl(String template, int requestType) {
                            if (TextUtils.isEmpty(template)) {
                                template = FrontScrollPresenter.this.getQuery();
                            }
                            String action = null;
                            if (scrollOptions != null) {
                                action = scrollOptions.buildTabKey(template, requestType);
                            }
                            if (TextUtils.isEmpty(action)) {
                                action = UrlBuilder.buildPagedUrl(template, requestType);
                            }
                            return action;
                        }

                        @Override
                        public String getBaseUrl() {
                            return ApiUrls.searchUrl;
                        }

                        @Override
                        public boolean isDataEmpty() {
                            return true;
                        }
                    };
                    secondaryDataSource.setEmptyEnabled(true);
                    if (scrollOptions != null) {
                        dataSource.setRequestParams(scrollOptions.getRequestParams());
                    }
                    // A new callback sends secondary results through the same handlers, so its
                    // tabs and data reach onTabsResponse and onSuccess like primary ones.
                    secondaryDataSource.setView(new FrontScrollCallback());
                    secondaryDataSource.requestList(scrollOptions.getModelClass());

                    loadCount++;
                }
            }
            // Set after the branch so any first call, request or not, closes this path.
            secondaryLoaded = true;
        }
    }

    public interface FrontScrollView extends RefreshablePage {
        void setLoading(boolean show);

        void refreshList();

        void setHeaderVisible(boolean canPageScroll);

        boolean isVisible();

        void showEmptyView();

        boolean isDestroyed();

        void showBanners(ArrayList<Banner> mTabList);

        FragmentManager getPagerFragmentManager();

        void setAdapter(FragmentPagerAdapter pagerAdapter);

        PagerSlidingTabStrip getTabLayout();

        MagicHeaderViewPager getHeaderPager();

        void showTabNames(List<String> stringList);

        void addHeaderView(View header);
    }

    /**
     * Runs its body only while no tab list is stored and the new list has entries, so tabs are
     * built at most once. Example: a first call with three banners creates the adapter and the
     * mask; a second call with five banners does nothing.
     */
    public void handleTabList(ArrayList<Banner> tabListNew, GroupStyle groupStyle){
        if(CollectionUtils.isEmpty(tabBanners) && !CollectionUtils.isEmpty(tabListNew)) {
            if(groupStyle != null && !CollectionUtils.isEmpty(groupStyle.getBgColorList())) {
                getView().showTabNames(groupStyle.getBgColorList());
            }
            // tabBanners must be set before prepareTabs, which only works when that field is
            // non-empty.
            tabBanners = tabListNew;
            prepareTabs(tabBanners);

            // This runs after prepareTabs because prepareTabs can fill a blank title from a sort
            // name, and that new title must also get the attribute.
            for(Banner bn:tabListNew){
                if(bn != null && !StringUtils.isEmpty(bn.getTitle()) && bn.getTitle().equals("价格") ){
                    bn.setAttribute(20);
                }
            }

            Logger.i("Front[FrontScrollPresenter]", "[handleTabList] Data-->" + tabListNew.size());
            int addOthersTabCount = scrollOptions.getScrollOffset();
            List<String> tagList = scrollOptions.getExtraTags();
            // Extra tags are appended to the strip's own name list only when the offset is
            // non-zero, tags exist and the tab layout is present.
            if(addOthersTabCount != 0 && !CollectionUtils.isEmpty(tagList) && getView().getTabLayout() != null) {
                getView().getTabLayout().setAddOthersTabCount(addOthersTabCount);
                getView().getTabLayout().getTabNames().addAll(tagList);
            }
            // The adapter wraps the same list stored in tabBanners, so later edits to one show in
            // the other.
            pagerAdapter = new FrontScrollPagerAdapter(view.getPagerFragmentManager(), tabListNew);
            view.setAdapter(pagerAdapter);
            showMask(tabListNew);
            if(getView() != null) {
                getView().showBanners(tabListNew);
            }
        }

    }

    /**
     * The first tab may take the secondary model's cached data when it has groups. A tab with no
     * title but a sort list takes its title, query, template and params from the first sort entry,
     * shows a pull-down only with two or more entries, and every non-null entry gets the tab's
     * index. Example: tab 2 with sorts A{query: q} and B gets title "A", query "q", a pull-down,
     * and both entries get index 2.
     */
    private void prepareTabs(ArrayList<Banner> tabListNew) {
        if(!CollectionUtils.isEmpty(tabBanners)) {
            for(int i =0 ;i< tabListNew.size(); i++) {
                Banner b = tabListNew.get(i);
                if(i == 0 &&  scrollOptions instanceof  CategoryOptions && ((CategoryOptions)scrollOptions).getCategoryType() != 1001 && secondaryDataSource != null
                        && secondaryDataSource.getCacheData() != null && !CollectionUtils.isEmpty(secondaryDataSource.getCacheData().getGroupList())) {
                    b.setCacheData(secondaryDataSource.getCacheData());
                }
                if(StringUtils.isEmpty(b.getTitle()) && !CollectionUtils.isEmpty(b.getSortList()) && b.getSortList().size() > 0) {
                    if(b.getSortList().size() > 1) {
                        b.setNeedShowPullDownList(true);
                    }
                    for(int j =0 ;j< b.getSortList().size(); j++) {

                        SortBean se = b.getSortList().get(j);
                        if(se != null) {
                            if(j == 0) {
                                String sortName = se.getName();
                                Map<String,String> params = se.getParams();
                                String query = params != null ? params.get("query") : null;
                                b.setTitle(StringUtils.isEmpty(sortName) ? "" : sortName);
                                b.setQuery(StringUtils.isEmpty(query) ? "" : query);
                                b.setTemplate(getTemplate());
                                if(params != null) {
                                    b.setParams(params);
                                }
                            }
                            se.setTabIndicatorIndex(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * When the view is hidden, a MASK event is posted instead of building the dialog; when
     * visible, the options build the dialog and FloatingLayerState shows it.
     */
    private void showMask(ArrayList<Banner> tabList) {
        if(!view.isVisible()) {
            EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.MASK, true));
        } else {
            MaskDialog dialog = scrollOptions.createMask(getActivity(), tabList);
            FloatingLayerState.getInstance().showMask(dialog);
        }
    }

    /**
     * The page's root view, which floating views (such as the floating banner) are added to.
     */
    public ViewGroup getRootLayout() {
        return (ViewGroup) getFragment().getView();
    }

    public int getAnimDuration() {
        // An option duration of 0 falls back to 500.
        return scrollOptions.getAnimDuration() != 0 ? scrollOptions.getAnimDuration() : 500;
    }

    public void reloadTodayBuy() {
        // Refreshes only for today-buy options; other options ignore the call.
        if(scrollOptions instanceof TodayBuyScrollViewOptions) {
          dataSource.refreshList(scrollOptions.getModelClass());
        }
    }
}
