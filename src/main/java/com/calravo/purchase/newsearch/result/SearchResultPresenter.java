/*
 * Runs the keyword search result page: it drives a CategoryResultPresenter built with itself as
 * the result view, then turns that model's callbacks into list adapters, header and footer group
 * views, banner tabs, sort tabs and top-bar keyword chips. A shared pendingRequests counter ties
 * the flow together: reload, refresh and loadMore set how many completions to expect, onPageStart
 * counts them down, and hiding the loader, showing the list, clearing the empty view and showing
 * errors wait until it reaches zero. The search query is held as a JSON string and rebuilt
 * whenever keywords are added or removed. onCreate must run before onUiReady, because reload needs
 * the model and the banner factory it creates.
 */
package com.calravo.purchase.newsearch.result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.adapter.base.InsertedItemsAdapter;
import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.adapter.group.GroupHeaderFooterAdapter;
import com.calravo.purchase.app.adapter.group.TwoColumnProductViewHandler;
import com.calravo.purchase.app.adapter.group.BannerViewHandler;
import com.calravo.purchase.app.adapter.group.PairedBannerHandler;
import com.calravo.purchase.app.adapter.group.GroupMultiTypeAdapter;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Container;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.SortBean;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.view.GroupView.BannerGroupViewFactory;
import com.calravo.purchase.app.view.GroupView.CustomListViewFactory;
import com.calravo.purchase.app.view.GroupView.DataListStyleViewFactory;
import com.calravo.purchase.app.view.GroupView.GroupViewFactory;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.app.view.topbarview.TopbarViewLike;
import com.calravo.purchase.categorynew.CategoryResponse;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.frontpage.scrollviewoptions.CategoryOptions;
import com.calravo.purchase.newsearch.domain.ScreeningEvent;
import com.calravo.purchase.newsearch.screening.ScreeningActivity;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.search.SearchEvent;
import com.calravo.purchase.snow.SnowBean;
import com.calravo.purchase.snow.SnowDisplayLimiter;
import com.calravo.purchase.snow.SnowOverlay;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.tencent.action.ActionParams;
import com.calravo.purchase.thirdparty.tencent.action.TencentAction;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能说明： 新的搜索Modle
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class SearchResultPresenter extends FooterLoadingPage<SearchResultPresenter.SearchResultView, CategoryResponse> implements CategoryResultPresenter.ResultView {
    // Created on the first group event by updateAdapter and null until then, so onDataRendered
    // only notifies it once a group has arrived.
    protected BaseAdapter adapter;
    // Page size handed to each AdapterWrapper built by createAdapter.
    private int pageSize = 20;
    // Filters chosen on the screening page. Null until onScreeningResult stores a list. The model
    // reads it through getFilters, and openScreening sends it back to the screening page.
    private ArrayList<Filter> filters;
    private int selectedIndex = -1;
    // Filled by onHeaderGroupLoaded. Not-loaded groups go to headerViews and loaded ones to
    // footerViews. onDataRendered hands headerViews to the UI, or footerViews when there are no
    // headers.
    private List<View> headerViews, footerViews;
    // Banner tab list taken from the first non-empty tab group. Later tab groups only copy sort
    // parameters into these same objects.
    private List<BaseBean> baseBeans;
    private CategoryResultPresenter resultModel;
    // Starts as the "query" argument and is later replaced by the JSON built in updateQueryJson.
    // The model reads it through getQuery.
    private String query;
    // reload expects 2 completions (refresh plus first page), while refresh and loadMore expect 1.
    // The count drops in onPageStart.
    private int pendingRequests = 0;//未完成的请求个数。
    private Context context;
    // Shared by the list-header and footer banner paths. The footer path calls setIntervalWidth on
    // this same instance before it builds its view.
    private BannerGroupViewFactory<Object> bannerGroupView;


    // Attaches the view right away. The context is kept for the adapters and footer views, which
    // are built without going through the UI.
    public SearchResultPresenter(boolean needCache, Context context, SearchResultView view) {
        super(needCache);
        this.context = context;
        setUi(view);
    }

    public List<BaseBean> getBaseBeans() {
        return baseBeans;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The model is created before the arguments are read. onCreate must finish before any
        // group callback, because those callbacks use resultModel and bannerGroupView.
        super.onCreate(savedInstanceState);
        resultModel = new CategoryResultPresenter(this);
        readArguments(savedInstanceState);
        bannerGroupView = new BannerGroupViewFactory<>();
    }

    // With a null bundle the query stays null.
    private void readArguments(Bundle bundle) {
        if (bundle != null) {
            query = bundle.getString("query");
        }
    }

    @Override
    public void onUiReady(SearchResultView view, BaseCoreActivity activity) {
        // Every time the UI becomes ready, the whole page is loaded again from the start.
        super.onUiReady(view, activity);
        reload();
    }

    /**
     * 重新加载数据
     */
    public void reload() {
        // Two completions are expected, one from refresh and one from loadMore(true). The old
        // header and footer views are cleared before the requests go out so that stale groups are
        // not shown with the new results.
        pendingRequests = 2;
        getUi().showLoading();
        clearViews();
        resultModel.refresh();
        resultModel.loadMore(true);
    }

    public void refresh() {
        // Reloads only the first page, with one completion expected. Header views are kept and
        // only footer views are dropped.
        pendingRequests = 1;
        getUi().showLoading();
        clearFooterViews();
        resultModel.loadMore(true);
        if (getUi() != null) {
            getUi().refreshList();
        }
    }

    /**
     * 上拉加载更多
     */
    public void loadMore() {
        // Does nothing unless the model reports another page. setPageState(true, false) turns on
        // the footer loading state, and onPageStart turns it off.
        if (null != resultModel && resultModel.hasNextPage()) {
            setPageState(true, false);
            pendingRequests = 1;
            resultModel.loadMore(false);
        }
    }

    private void clearViews() {
        // Empties the cached view lists in place and asks the UI to remove the views it already
        // shows.
        if (!CollectionUtils.isEmpty(headerViews)) {
            headerViews.clear();
        }

        if (!CollectionUtils.isEmpty(footerViews)) {
            footerViews.clear();
        }

        if (getUi() != null) {
            getUi().clearListViews();
        }
    }

    private void clearFooterViews() {
        if (!CollectionUtils.isEmpty(footerViews)) {
            footerViews.clear();
        }
    }

    /**
     * 判断请求是否完成
     */
    private boolean isRequestFinished() {
        // Uses <= rather than == so the page still counts as finished if extra completions drive
        // the counter below zero.
        return pendingRequests <= 0;
    }

    @Override
    public String getQuery() {
        return query;
    }

    @Override
    public List<Filter> getFilters() {
        return filters;
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Returns the UI's own map, which syncParams and applyParams change. Returns null when no
        // UI is attached.
        return getUi() == null ? null : getUi().getQueryParams();
    }

    @Override
    public String getSourceTag() {
        return "filter";
    }

    @Override
    public void onResponseReceived(CategoryResponse response, boolean isRefresh) {
        // The empty view is hidden only when this response arrives with no requests left, for
        // example on the second completion of a reload.
        Logger.debug("SearchResultTag.", "onSuccess " + isRefresh);
        if (response != null && response.getData() != null && isRequestFinished()) {
            if (getUi() != null) {
                getUi().getEmptyView().hide();
            }
        }
        // The floating overlay is offered only for responses delivered with isRefresh false.
        if (!isRefresh && response != null && response.getData() != null) {
            showSnow(response.getData().getFloater());
        }
    }

    /**
     * 显示小雪球
     */
    private void showSnow(SnowBean snowBean) {
        // Shown only when SnowDisplayLimiter allows it for these options. The host is passed as a
        // SearchActivity when it is one, and null otherwise.
        if (snowBean == null || getActivity() == null) return;
        CategoryOptions options = new CategoryOptions();
        options.setCategoryType(4001);
        if (SnowDisplayLimiter.shouldShow(getActivity(), snowBean, options)) {
            SnowOverlay overlay = new SnowOverlay(snowBean, getActivity(), options, getActivity() instanceof SearchActivity ? (SearchActivity) getActivity() : null);
            overlay.show();
        }
    }

    @Override
    public void onLoadError(NetWorkError error, boolean isRefresh, int httpCode) {
        // Errors reach the empty view only when no requests are outstanding at the time of this
        // call and both the UI and the activity are attached.
        Logger.debug("SearchResultTag.", "onFailed " + isRefresh);
        if (isRequestFinished() && getUi() != null && getActivity() != null) {
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), getUi().getEmptyView()), error);
        }
    }

    @Override
    public void onPageStart(boolean isRefresh, int pageIndex) {
        // Counts down the completions set by reload, refresh or loadMore. After reload (2), the
        // first call leaves 1 and changes nothing, and the second call reaches 0, which hides the
        // loader, sets the last-page text and clears the footer loading state.
        Logger.debug("SearchResultTag.", "onComplete " + isRefresh);
        pendingRequests--;
        if (isRequestFinished() && getUi() != null) {
            getUi().hideLoading();
            setLastPageText("木有更多了");
            setPageState(false, false);
        }
    }

    @Override
    public void onEmptyResult(boolean isRefresh, int pageIndex) {
        // The empty page and its tracking event are used only for the first page of a refresh, so
        // an empty later page leaves the list as it is.
        Logger.debug("SearchResultTag.", "onNoData " + isRefresh);
        if (isRefresh && pageIndex == 1 && getUi() != null) {
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "kong");
            getUi().showEmpty();
        }
    }

    /**
     * 每个tab页的header
     */
    private int lastTabGroupId = -1;

    @Override
    public void onHeaderGroupLoaded(Group group, boolean isLoaded) {
        // For not-loaded groups a template group is tried first. When it opens a template, no view
        // is built. Otherwise the group kind (shop, brand, product, banner) picks the view
        // factory, and isLoaded decides whether the view is kept as a footer or a header.
        Logger.debug("SearchResultTag.", "onTabListHeader " + isLoaded);
        if (isLoaded || !handleTemplateGroup(group)) {
            if (getUi() == null || lastTabGroupId >= group.getGroupId()) return;
            lastTabGroupId = group.getGroupId();
            View groupView = null;
            if (group.isShopGroup()) {
                groupView = GroupViewFactory.getInstance().createView(getUi().getContext(), group);
            } else if (group.isBrandGroup()) {
                groupView = DataListStyleViewFactory.getInstance().createView(getUi().getContext(), group);
            } else if (group.isProductGroup()) {//虽然是商品
                groupView = CustomListViewFactory.getInstance().createView(getUi().getContext(), group);
            } else if (group.isBannerGroup()) {
                // Builds a new factory for each banner group here, whereas the list-header and
                // footer paths reuse bannerGroupView.
                groupView = new BannerGroupViewFactory<>().createView(getUi().getContext(), group);
            }
            if (groupView != null) {
                if (isLoaded) {
                    if (footerViews == null) {
                        footerViews = new ArrayList<>();
                    }
                    footerViews.add(groupView);
                } else {
                    if (headerViews == null) {
                        headerViews = new ArrayList<>();
                    }
                    headerViews.add(groupView);
                }
            }
        }
    }

    private boolean handleTemplateGroup(Group group) {
        // Returns true only for style id 1 with a non-blank template. It then opens that template
        // with the group's query (null becomes ""), posts a SearchEvent that switches search to
        // its default UI, and empties the search box, so the caller skips building a view.
        boolean isTemplate = group != null && group.getStyle() != null && group.getStyle().getStyleId() == 1;
        if (!isTemplate) return false;
        String template = group.getTemplate();
        if (StringUtils.isBlank(template)) return false;
        String query = group.getQuery();
        if (query == null) {
            query = "";
        }
        TemplateUtils.startTemplate(getActivity(), template, query);
        SearchEvent event = new SearchEvent();
        event.setSwitchSearchDefaultUI(true);
        EventBus.getDefault().post(event);
        if (getUi() != null) {
            getUi().getTopBar().getMiddleView().getSearchView().setText("");//点频道的时候 清空搜索框
        }
        return true;
    }

    /**
     * tab list
     */
    @Override
    public void onTabGroupLoaded(Group group, boolean isLoaded) {
        // The first non-empty group becomes the banner list: banner 0 is marked selected, its sort
        // list becomes the sort tabs with the first entry selected, and that entry's parameters
        // become the query parameters. Later groups only copy fresh sort parameters into the
        // stored banners. The bean at index 0 is cast to Banner.
        Logger.debug("SearchResultTag.", "onTabList " + isLoaded);
        if (group == null || CollectionUtils.isEmpty(group.getBaseBeanList()) || getUi() == null) return;
        if (CollectionUtils.isEmpty(baseBeans)) {
            baseBeans = group.getBaseBeanList();
            getUi().setBaseBeans(markBannerSelection(baseBeans, 0, true));
            getUi().setSortTabs(initSortList(((Banner) baseBeans.get(0)).getSortList()));
            applyDefaultParams(group);
        } else {
            syncBanners(group.getBaseBeanList(), baseBeans);
        }
    }

    /**
     * 同步最新一次获取的Banner中SortList参数到本地Banner中BaseBeans
     *
     * @param source Api获取数据中的BaseBeans
     * @param target 本地最新BaseBeans
     */
    private void syncBanners(List<BaseBean> source, List<BaseBean> target) {
        // Banners and their sort lists are paired by position, and the pairing only happens when
        // both sides have the same size.
        if (CollectionUtils.isEmpty(source) || CollectionUtils.isEmpty(target) || source.size() != target.size()) {
            return;
        }

        for (int i = 0; i < source.size(); i++) {
            Banner sourceBanner = (Banner) source.get(i);
            Banner targetBanner = (Banner) target.get(i);
            if (sourceBanner != null && targetBanner != null) {
                List<SortBean> sourceSortList = sourceBanner.getSortList();
                List<SortBean> targetSortList = targetBanner.getSortList();
                if (!CollectionUtils.isEmpty(sourceSortList) && !CollectionUtils.isEmpty(targetSortList) && sourceSortList.size() == targetSortList.size()) {
                    for (int j = 0; j < sourceSortList.size(); j++) {
                        SortBean sourceSort = sourceSortList.get(j);
                        SortBean targetSort = targetSortList.get(j);
                        if (sourceSort != null || targetSort == null) {
                            targetSort.setParams(sourceSort.getParams());
                            // Only sorts on the tab the UI currently shows push parameters to the
                            // UI. In a list of several sorts only the selected one does; a single
                            // sort always does. For example, on tab 0 with the second of three
                            // sorts selected, the second sort's new parameters are applied.
                            if (targetSortList.size() > 1 && getUi() != null && targetSort.getTabIndicatorIndex() == getUi().getTabIndex() && targetSort.isSelected()) {
                                this.applyParams(sourceSort.getParams());
                            } else if (targetSortList.size() == 1 && getUi() != null && targetSort.getTabIndicatorIndex() == getUi().getTabIndex()) {
                                this.applyParams(sourceSort.getParams());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 设置默认sort参数
     */
    private void applyDefaultParams(Group group) {
        // Defaults come from the first sort of the first bean, and only when that bean is a Banner
        // with a non-empty sort list.
        if (group == null || CollectionUtils.isEmpty(group.getBaseBeanList()))
            return;

        List<BaseBean> list = group.getBaseBeanList();
        Banner banner = null;
        if (list.get(0) instanceof Banner) {
            banner = (Banner) list.get(0);
        }
        if (banner != null && !CollectionUtils.isEmpty(banner.getSortList())) {
            applyParams(banner.getSortList().get(0).getParams());
        }
    }

    /**
     * 应用参数
     */
    private void applyParams(Map<String, String> params) {
        // Null parameters are ignored. The UI is not checked here, and the caller on this path,
        // onTabGroupLoaded, runs only with a UI attached.
        if (params != null) {
            getUi().setQueryParams(params);
        }
    }

    // Index of the banner that stays active. It changes only when a banner with at most one sort
    // is chosen.
    private int selectedBannerIndex = 0;

    /**
     * 标记banner选中，展开；未选中，折叠
     *
     * @param index    当前选中的banner
     */
    public List<BaseBean> markBannerSelection(List<BaseBean> beanList, int index, boolean isSelected) {
        // The first pass resets every banner to inactive. Banners with at most one sort are never
        // folded and have no pull-down list. Banners with several sorts get a pull-down list and
        // are folded only at index when isSelected is false. When isSelected is true, each
        // banner's title becomes its first sort's name. The second pass and the final block then
        // set which banner is active.
        if (CollectionUtils.isEmpty(beanList)) {
            return null;
        }
        for (int i = 0; i < beanList.size(); i++) {
            BaseBean baseBean = beanList.get(i);
            if (baseBean instanceof Banner) {
                Banner banner = (Banner) baseBean;
                if (isSelected && !CollectionUtils.isEmpty(banner.getSortList())) {
                    banner.setTitle(banner.getSortList().get(0).getName());
                }
                banner.setIsActive(0);
                if (CollectionUtils.isEmpty(banner.getSortList()) || banner.getSortList().size() <= 1) {
                    banner.setIsFolded(0);
                    banner.setNeedShowPullDownList(false);
                } else {
                    if (i == index) {
                        if (isSelected) {
                            banner.setIsFolded(0);
                        } else {
                            banner.setIsFolded(1);
                        }
                    } else {
                        banner.setIsFolded(0);
                    }
                    banner.setNeedShowPullDownList(true);
                }
            }
        }

        // Example: banners A (1 sort) and B (3 sorts), selectedBannerIndex 0, index 1, isSelected
        // false. B is folded, and the second pass leaves B inactive but makes A active again
        // through selectedBannerIndex. The final block keeps A active and leaves
        // selectedBannerIndex at 0.
        for (int i = 0; i < beanList.size(); i++) {
            BaseBean baseBean = beanList.get(i);
            if (baseBean instanceof Banner) {
                Banner banner = (Banner) baseBean;
                if (index == i) {
                    if (!CollectionUtils.isEmpty(banner.getSortList()) && banner.getSortList().size() > 1) {
                        ((Banner) beanList.get(this.selectedBannerIndex)).setIsActive(1);
                    } else {
                        banner.setIsActive(1);
                    }
                } else if (i != selectedBannerIndex)
                    banner.setIsActive(0);

            }
        }
        // index must be within the list. Choosing a banner with several sorts only opens its
        // pull-down list, so the previously active banner stays active.
        Banner banner = (Banner) beanList.get(index);
        if (!CollectionUtils.isEmpty(banner.getSortList()) && banner.getSortList().size() > 1) {
            ((Banner) beanList.get(selectedBannerIndex)).setIsActive(1);
        } else {
            this.selectedBannerIndex = index;
        }
        return beanList;
    }

    /**
     * 初始化sortTab列表数据
     */
    public List<SortBean> initSortList(List<SortBean> sortList) {
        // Marks sort 0 as selected on tab indicator 0. An empty or null list gives null.
        return CollectionUtils.isEmpty(sortList) ? null : setSortSelection(sortList, 0, 0);
    }

    /**
     * 将第一个banner的sortList全部置为未选中
     */
    public void refreshSortTabs() {
        // Passing -1 as the selected index leaves every sort on the first banner unselected.
        if (!CollectionUtils.isEmpty(getBaseBeans())) {
            setSortSelection(((Banner) getBaseBeans().get(0)).getSortList(), 0, -1);
        }
    }

    // Only the banner at selectedIndex becomes active, and an index out of range leaves every
    // banner inactive. Every bean is cast to Banner.
    public void selectBanner(int selectedIndex) {
        for (int i = 0; i < getBaseBeans().size(); i++) {
            Banner banner = (Banner) getBaseBeans().get(i);
            if (i == selectedIndex) {
                banner.setIsActive(1);
            } else {
                banner.setIsActive(0);
            }
        }
        this.selectedBannerIndex = selectedIndex;
    }

    /**
     * @return 设置SortList选中的index
     */
    public List<SortBean> setSortSelection(List<SortBean> sortBeans, int tabIndex, int selectedIndex) {
        // Changes the given list in place and returns that same list. An out-of-range
        // selectedIndex such as -1 leaves every entry unselected.
        if (CollectionUtils.isEmpty(sortBeans)) {
            return null;
        }
        for (int i = 0; i < sortBeans.size(); i++) {
            if (i == selectedIndex) {
                sortBeans.get(i).setSelected(true);
            } else {
                sortBeans.get(i).setSelected(false);
            }
            sortBeans.get(i).setTabIndicatorIndex(tabIndex);
        }
        return sortBeans;
    }

    /**
     * 每个tab下的列表头
     */
    private int lastListGroupId = -1;//分组

    @Override
    public void onListHeaderGroupLoaded(Group group, boolean isLoaded) {
        Logger.debug("SearchResultTag.", "onListHeader " + isLoaded);
        // Unlike tab headers, these views go straight to the UI and are not kept in headerViews,
        // so clearViews does not remove them from a list here.
        if (group == null || CollectionUtils.isEmpty(group.getBaseBeanList()) || getUi() == null || group.getGroupId() <= lastListGroupId)
            return;
        lastListGroupId = group.getGroupId();
        View groupView = null;
        if (group.isShopGroup()) {
            groupView = GroupViewFactory.getInstance().createView(getUi().getContext(), group);
        } else if (group.isBrandGroup()) {
            groupView = DataListStyleViewFactory.getInstance().createView(getUi().getContext(), group);
        } else if (group.isProductGroup()) {//商品
            groupView = CustomListViewFactory.getInstance().createView(getUi().getContext(), group);
        } else if (group.isBannerGroup()) {
            groupView = bannerGroupView.createView(getUi().getContext(), group);
        }
        if (groupView != null) {
            getUi().addHeaderView(groupView);
        }
    }

    @Override
    public void onFooterGroupLoaded(Group group, boolean isLoaded) {
        Logger.debug("SearchResultTag.", "onListFooter " + isLoaded);
        // Views are built with the stored context rather than the UI's, so a view may be built
        // while no UI is attached and then not added.
        View groupView = null;
        if (group.isShopGroup()) {
            groupView = GroupViewFactory.getInstance().createView(context, group);
        } else if (group.isBrandGroup()) {
            groupView = DataListStyleViewFactory.getInstance().createView(context, group);
        } else if (group.isProductGroup()) {
            // 商品列表仍然按原来逻辑处理
        } else if (group.isBannerGroup()) {
            bannerGroupView.setIntervalWidth(10.0F);
            groupView = bannerGroupView.createView(context, group);
        }
        if (groupView != null && getUi() != null) {
            getUi().addFooterView(groupView);
        }
    }

    @Override
    public void onLastPage() {
    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event, boolean isFooter) {
        // The adapter is updated first. Groups with beans raise a search tracking event with the
        // current query JSON, and only footer groups get the composition-based analytics keys.
        updateAdapter(group, event);
        if (group != null && !CollectionUtils.isEmpty(group.getBaseBeanList())) {
            TencentAction.onEvent("SEARCH", "",
                    ActionParams.getSearch(query, group), -1);
        }
        if (!isFooter) return;
        addUmengTags(group);
    }

    @Override
    public void onDataRendered() {
        // Runs only after the last request has completed. When there are no header views, the
        // footer views are handed over instead, and that list may be null.
        if (isRequestFinished() && getUi() != null) {
            getUi().showList();
            if (!CollectionUtils.isEmpty(headerViews)) {
                getUi().setHeaderViews(headerViews);
            } else {
                getUi().setHeaderViews(footerViews);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public RefreshablePage getHostView() {
        return getUi();
    }

    public int getHeaderCount() {
        // Passed as the header count to setListAdapter.
        return 0;
    }

    /**
     * 更新Adapter数据
     */
    private void updateAdapter(Group group, GroupListEvent event) {
        // The first event of any type builds the adapter from its group. CLEAR_EVENT hides the
        // empty view and replaces the wrapper's contents with this group's handler. ADD_EVENT with
        // beans appends a new handler. Any other event with beans re-prepares the group's beans in
        // place and only redraws.
        if (adapter == null) {
            setAdapter(createAdapter(group));
        } else if (event == GroupListEvent.CLEAR_EVENT) {
            if (getUi() != null) {
                getUi().hideEmptyView();
            }
            if (adapter instanceof AdapterWrapper) {
                ((AdapterWrapper) adapter).clear();
            }
            ((AdapterWrapper) adapter).add(createHandler(group));
            adapter.notifyDataSetChanged();
        } else {
            List<BaseBean> beanList = group.getBaseBeanList();
            if (!CollectionUtils.isEmpty(beanList))
                if (event == GroupListEvent.ADD_EVENT) {
                    ((AdapterWrapper) adapter).add(createHandler(group));
                    adapter.notifyDataSetChanged();
                } else {
                    for (BaseBean baseBean : beanList) {
                        setViewHandler(baseBean, group.getDataListStyle());
                        baseBean.setGroupName(group.getGroupName());
                        tagBean(baseBean);
                    }
                    adapter.notifyDataSetChanged();
                }
        }
    }

    /**
     * 按分组添加友盟统计
     */
    private void addUmengTags(Group group) {
        // Maps the group composition to one analytics key, and any other composition adds nothing.
        // Because tagBean clears each bean's list earlier in updateAdapter, this key is appended
        // after the product keys and is kept.
        String asKey = null;
        if ("top".equals(group.getComposition())) {
            asKey = "search_list_none_total_buy";
        } else if ("queryrewrite".equals(group.getComposition())) {
            asKey = "search_list_rewrite_total_buy";
        } else if ("hot".equals(group.getComposition())) {
            asKey = "search_list_hotproduct_total_buy";
        }
        if (asKey != null) {
            for (BaseBean bean : group.getBaseBeanList()) {
                bean.getUmengList().add(asKey);
            }
        }
    }

    /**
     * 设置 ListView 的 Adapter
     *
     * @param adapter 将要设置的 adapter
     */
    protected void setAdapter(BaseAdapter adapter) {
        // When the adapter is null or no UI is attached, this.adapter stays null, so the next
        // group event tries to create it again.
        if (adapter == null || getUi() == null) {
            return;
        }
        this.adapter = adapter;
        getUi().setListAdapter(adapter, getHeaderCount());
    }

    protected AdapterWrapper createAdapter(Group group) {
        // The wrapper starts with one handler for this group and pages by pageSize (20).
        AdapterWrapper wrapper = new AdapterWrapper(pageSize);
        wrapper.add(createHandler(group));
        return wrapper;
    }

    /**
     * Create an ItemLoadingHelper to handle each group.
     */
    protected ItemLoadingHelper createHandler(Group group) {
        // The bean list adapter is wrapped by a header/footer adapter that carries the group's
        // divider and its start and end info and banners.
        GroupMultiTypeAdapter groupMultiTypeAdapter = createListAdapter(group);
        return groupMultiTypeAdapter != null ? createHeaderFooterAdapter(groupMultiTypeAdapter, group) : null;
    }

    @NonNull
    protected InsertedItemsAdapter createHeaderFooterAdapter(GroupMultiTypeAdapter groupMultiTypeAdapter, Group group) {
        return new GroupHeaderFooterAdapter(context, groupMultiTypeAdapter, group.getDivider(),
                group.getStartInfo(), group.getStartBanner(), group.getEndInfo(), group.getEndBanner());
    }

    @NonNull
    protected GroupMultiTypeAdapter createListAdapter(Group group) {
        // Each bean gets its view handler type, group name and analytics tags before the adapter
        // is built, and the view type comes from getViewType.
        DataListStyle style = group.getDataListStyle();
        ArrayList<BaseBean> beanList = group.getBaseBeanList();
        for (BaseBean bean : beanList) {
            setViewHandler(bean, style);
            bean.setGroupName(group.getGroupName());
            tagBean(bean);
            prepareBean(bean, group);
        }

        int viewType = getViewType(style);

        return new GroupMultiTypeAdapter(context, beanList, viewType);
    }

    private int getViewType(DataListStyle style) {
        // The style is ignored, and the same view type is returned for every style.
        return 2;
    }

    private void prepareBean(BaseBean baseBean, Group group) {
    }

    private void tagBean(BaseBean baseBean) {
        // Clears the list first so that preparing a bean again does not pile up keys. Only Product
        // beans get the category buy keys.
        if (baseBean != null) {
            baseBean.getUmengList().clear();
            if (baseBean instanceof Product) {
                //友盟统计购买数量  统计分类下的购买量
                baseBean.getUmengList().addAll(UmengStat.buildBuyKeys("category_total_buy"));
            }
        }
    }

    private void setViewHandler(BaseBean baseBean, DataListStyle style) {
        // Checked in order: Product, then Container, then isBanner(). A bean that matches none
        // keeps the handler type it already has.
        if (baseBean instanceof Product) {
            baseBean.setViewHandlerType(TwoColumnProductViewHandler.class.getName());
        } else if (baseBean instanceof Container) {
            baseBean.setViewHandlerType(BannerViewHandler.class.getName());
        } else if (baseBean.isBanner()) {
            baseBean.setViewHandlerType(PairedBannerHandler.class.getName());
        }
    }

    /**
     * 展示topBar
     */
    public void showTopBar() {
        // Wires the search box, screening and filter buttons and the keyword-chip removal.
        // Removing a chip that leaves a non-empty query resets filters and group ids, rebuilds the
        // query JSON, copies it into the parameters and reloads. Removing the last chip clears the
        // keyword instead. In both cases the search box shows the joined text, for example
        // ["a","b","c"] with index 1 gives "a c".
        if (getUi() != null) {
            getUi().showTopBar();
            getUi().getTopbarView().setData(getKeywords(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUi().onSearchBoxClick();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openScreening();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getUi().onFilterClick();
                }
            }, new TopbarViewLike.KeywordClickListener() {
                @Override
                public void onKeywordClick(String keyword, int index) {
                    // The chips shown in the top bar are preferred, and the keywords are taken
                    // from the search box only when there are none.
                    List<String> keywords = getUi().getTopbarView().getKeywordList();
                    if (CollectionUtils.isEmpty(keywords)) {
                        keywords = getKeywords();
                    }
                    if (index <= keywords.size() - 1) {
                        keywords.remove(index);
                        String queryText = joinKeywords(keywords);
                        if (keywords.size() > 0 && !TextUtils.isEmpty(queryText)) {
                            onEvent("CHANGE_REMOVE_KEYWORD");
                            getUi().getTopbarView().setKeywords(keywords);
                            updateQueryJson(queryText);
                            syncParams();
                            reload();
                            getUi().setQueryText(queryText);
                        } else {
                            getUi().clearKeyword();
                        }
                        getUi().getTopBar().getMiddleView().getSearchView().setText(queryText);
                    }
                }

            });
        }
    }

    private void syncParams() {
        // Writes the current query JSON into the UI's live parameter map so that the reload that
        // follows sends it.
        Map<String, String> params = getUi().getQueryParams();
        if (params != null) {
            params.put("query", query);
        }
    }

    /**
     * 添加关键字
     */
    public void addKeyword(String keyword) {
        // The keyword is appended to the words read from the search box, then the chips, query
        // text, box and query JSON are updated. No request is started here, and CHANGE_ADD_KEYWORD
        // resets only the group-id markers while keeping the filters.
        if (TextUtils.isEmpty(keyword) || getUi() == null) {
            return;
        }
        List<String> keywords = getKeywords();
        keywords.add(keyword);
        String queryText = joinKeywords(keywords);
        getUi().getTopbarView().setKeywords(keywords);
        getUi().setQueryText(queryText);
        getUi().getTopBar().getMiddleView().getSearchView().setText(queryText);
        getUi().getTopbarView().scrollToLast();
        updateQueryJson(queryText);
        onEvent("CHANGE_ADD_KEYWORD");
    }

    private String joinKeywords(List<String> keywords) {
        // Joins with a single space and no trailing space, so ["a","b"] gives "a b". Null or empty
        // gives "".
        String queryText = "";
        if (!CollectionUtils.isEmpty(keywords)) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < keywords.size(); i++) {
                sb.append(keywords.get(i));
                if (i != keywords.size() - 1) {
                    sb.append(" ");
                }
            }
            queryText = sb.toString();
        }
        return queryText;
    }

    // Typed text wins over the hint, so text "a b" with hint "c" gives ["a","b"], and with no text
    // the hint "c" gives ["c"]. Needs a UI attached.
    private List<String> getKeywords() {
        List<String> keywords = new ArrayList<String>();
        EditText editText = getUi().getTopBar().getMiddleView().getSearchView();
        String text = "";
        String hint = "";
        if (editText.getText() != null) {
            text = editText.getText().toString();
        }
        if (editText.getHint() != null) {
            hint = editText.getHint().toString();
        }
        if (!TextUtils.isEmpty(text)) {
            hint = text;
        }
        if (!TextUtils.isEmpty(hint)) {
            if (hint.contains(" ")) {
                // Empty pieces from repeated spaces are dropped, e.g. "a  b" gives ["a", "b"]. A
                // text of only spaces splits into an empty array, so an empty list is returned.
                String[] hintArr = hint.split(" ");
                if (hintArr != null && hintArr.length > 0) {
                    for (int i = 0; i < hintArr.length; i++) {
                        if (!TextUtils.isEmpty(hintArr[i])) {
                            keywords.add(hintArr[i]);
                        }
                    }
                } else {
                    keywords = new ArrayList<String>();
                }
            } else {
                keywords.add(hint);
            }
        }
        return keywords;
    }

    private void updateQueryJson(String keyword) {
        // Builds the query as a fastjson string with the page always "1". HashMap does not fix the
        // order of the keys in that string.
        Map<String, String> queryMap = new HashMap<String, String>();
        queryMap.put("module", "search");
        queryMap.put("function", "keyword");
        queryMap.put("type", "keyword");
        queryMap.put("keyword", keyword);
        queryMap.put("page", "1");
        query = JSON.toJSONString(queryMap);
    }

    /**
     * 打开筛选界面
     */
    private void openScreening() {
        // Sends the current filters (possibly null), the query JSON and type "keyword" to the
        // screening page.
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_and_search_screen");
        Intent intent = new Intent(getActivity(), ScreeningActivity.class);
        intent.putExtra("SELECTED_FILTERS", filters);
        intent.putExtra("query", query);
        intent.putExtra("type", "keyword");
        getContext().startActivity(intent);
    }

    /**
     * 筛选点击完成后，执行filters参数列表更新
     */
    public void onScreeningResult(ScreeningEvent event) {
        // A non-null list replaces the filters (the event's own list is kept by reference), sets
        // the top-bar right text red when any filter is chosen and dark gray when none is, and
        // then refreshes. A null event or list only resets the colour to dark gray.
        if (getUi() != null) {
            if (event != null && event.getSelectedFilterList() != null) {
                this.filters = event.getSelectedFilterList();
                if (filters.size() <= 0) {
                    getUi().getTopbarView().setRightTvColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_dark_gray));
                } else {
                    getUi().getTopbarView().setRightTvColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_red));
                }
                refresh();
            } else {
                getUi().getTopbarView().setRightTvColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_dark_gray));
            }
        }

    }

    /**
     * 排序、tab切换、关键字变化时重置筛选条件与分组标记
     */
    public void onEvent(String eventName) {
        // eventName must not be null. Tab, keyword-removal and sort changes drop the filters.
        // Every event resets both group-id markers so that the next header groups are accepted
        // again.
        if (eventName.equals("CHANGE_TAB") || eventName.equals("CHANGE_REMOVE_KEYWORD") || eventName.equals("CHANGE_SORT")) {
            clearFilters();
        }
        this.lastTabGroupId = -1;
        this.lastListGroupId = -1;
    }

    /**
     * 清空筛选维度条件
     */
    private void clearFilters() {
        // Empties the existing list in place. When filters is null, neither the list nor the
        // colour is touched.
        if (this.filters != null) {
            this.filters.clear();
            if (getUi() != null) {
                getUi().getTopbarView().setRightTvColor(CalravoApplication.getAppContext().getResources().getColor(R.color.color_dark_gray));
            }
        }
    }


    /**
     * 排序菜单点击
     */
    public void onSortSelected(SortBean sortBean) {
        // Uses the sort's tab indicator index to choose the banner and its tab index as the
        // position to select. For example, indicator 1 and tab index 2 select the third sort of
        // banner 1.
        if (CollectionUtils.isEmpty(getBaseBeans()) || sortBean == null) {
            return;
        }
        Banner banner = (Banner) getBaseBeans().get(sortBean.getTabIndicatorIndex());
        List<SortBean> sortBeans = banner.getSortList();
        if (banner == null || CollectionUtils.isEmpty(sortBeans)) {
            return;
        }
        setSortSelection(sortBeans, sortBean.getTabIndicatorIndex(), sortBean.getTabIndex());
    }


    /**
     * 当内容加载失败时，点击重试
     */
    public void onRefreshClick(View view) {
        // Retries with refresh, so header views stay and only the first page is requested again.
        refresh();
    }

    /**
     * 当内容为空时，点击返回
     */
    public void onHomeClick(View view) {
        TemplateUtils.goMainPage();
    }

    // Operations the presenter needs from the page that hosts the result list, top bar, sort tabs
    // and empty state.
    public interface SearchResultView extends RefreshablePage {
        void showLoading();

        void hideLoading();

        /**
         * The second argument is the header count from getHeaderCount.
         */
        void setListAdapter(BaseAdapter adapter, int i);

        void setBaseBeans(List<BaseBean> baseBeans);

        void setQueryParams(Map<String, String> params);

        void setQueryText(String query);

        void setHeaderViews(List<View> headerViews);

        void addHeaderView(View headerView);

        void setSortTabs(List<SortBean> beanList);

        void addFooterView(View footerView);

        Map<String, String> getQueryParams();

        EmptyView getEmptyView();

        void clearListViews();

        void showList();

        int getTabIndex();

        void hideEmptyView();


        void showEmpty();

        void refreshList();

        void showTopBar();

        Context getContext();

        TopbarViewLike getTopbarView();

        void onSearchBoxClick();

        void clearKeyword();

        void onFilterClick();

        TopBarView getTopBar();
    }

    @Override
    protected void onLoadStart() {

    }

    // These base-class request callbacks are empty, and results are handled in the ResultView
    // callbacks above instead.
    @Override
    public void onRequestSuccess(CategoryResponse response) {

    }

    @Override
    public void onRequestError(NetWorkError error) {

    }
}
