/*
 * Base for the front-page list templates: it holds the context, list view and presenter bound
 * through bindViews, turns server groups into list header views or adapter content, and keeps
 * per-tab state such as column count, colors, tab names and statistics keys. Header groups flow
 * through addGroup, which skips any group whose id is not above the last one added. List groups
 * flow through onGroupEvent, which filters beans, sets the column mode and then creates or updates
 * the adapter. Subclasses supply the response class, request URL and statistics keys and hook in
 * through the empty on-methods. bindViews must run before any view or adapter work, since those
 * paths read context and frontPageView.
 */
package com.calravo.purchase.frontpage.brand;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.adapter.base.InsertedItemsAdapter;
import com.calravo.core.adapter.base.ItemLoadingHelper;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.group.GroupHeaderFooterAdapter;
import com.calravo.purchase.app.adapter.group.GroupMultiTypeAdapter;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerItem;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterTag;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.group.ViewHandlerAssigner;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.GroupView.BannerGroupViewFactory;
import com.calravo.purchase.app.view.GroupView.CustomListViewFactory;
import com.calravo.purchase.app.view.GroupView.DataListStyleViewFactory;
import com.calravo.purchase.app.view.GroupView.GroupViewFactory;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.FrontPageBase;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.mask.MaskDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Description: 与模版相关的各种UI和数据的处理。<br/>
 */
public abstract class ListViewOptions extends FrontPageBase {

    /**
     * Most recent group adapter built by createRootAdapter; the plain refresh path in
     * updateAdapter appends a group's end info and end banner to this one only, not to earlier
     * pages.
     */
    private InsertedItemsAdapter headerFooterAdapter;

    public ListViewOptions() {
        // Field initializers run before this body, so groupViewFactory already exists here and
        // receives this instance as its view option.
        groupViewFactory.setViewOption(this);
    }

    public void bindViews(Context context, FrontListPresenter.FrontListView listView, FrontListPresenter dataSource) {
        this.context = context;
        this.frontPageView = listView;
        this.dataSource = dataSource;
    }

    public void onResponse(ApiResponse apiResponse) {
        // Subclasses that override this without calling super skip processResponse, as
        // BuyListOptions does.
        processResponse(apiResponse);
    }

    public abstract Class<? extends ApiResponse> getResponseClass();

    public abstract String buildUrl(String params, int page, int pageSize);

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public void onEventList(ArrayList<Banner> infos) {
    }

    /**
     * 请求成功、数据已加载后的callback
     */
    public void onDataLoaded(ApiResponse response) {
    }

    /**
     * 收到接口返回(尚未判断成功与否)时的callback
     */
    public void onRawResponse(ApiResponse response) {
    }

    protected Group decorateGroup(Group group) {
        group.setViewPadding(15);
        return group;
    }

    public void addGroup(Group group) {
        onGroupPrepare(group);
        View view = null;
        // lastGroupId starts at -1, so groups must arrive in rising id order: ids 3, 5, 4 yield
        // views for 3 and 5 only, and 4 is dropped. onGroupPrepare above still runs for skipped
        // groups.
        if (group.getGroupId() > lastGroupId) {// 避免重复的group
            group = decorateGroup(group);
            lastGroupId = group.getGroupId();

            // Kinds are tried in this order and the first match wins; a group of none of these
            // kinds gets no view and no header.
            if (group.isShopGroup()) { // 商家
                view = GroupViewFactory.getInstance().createView(context, group);
            } else if (group.isBrandGroup()) {
                // brand
                view = DataListStyleViewFactory.getInstance().createView(context, group);
            } else if (group.isProductGroup()) {
                view = CustomListViewFactory.getInstance().createView(context, group);
            } else if (group.isBannerGroup()) { // 头图
                // Banner views use the shared groupViewFactory with a fixed interval width, then
                // subclasses are told through onBannerGroupAdded.
                groupViewFactory.setIntervalWidth(10.0F);
                view = groupViewFactory.createView(context, group);
                onBannerGroupAdded(group);
            }

            if (view != null) {
                // The view first becomes a list header; addGroupHeader may then add a floating
                // copy of the group for the special styles.
                setHeaderView(view);
                addGroupHeader(group);
                onGroupViewAdded(view, group);
            }
        }
    }

    protected void onGroupViewAdded(View view, Group group) {
    }

    protected void onGroupPrepare(Group group) {
    }

    private boolean isSpecialTab(int style) {
        // Only these three style ids get the floating header built in attachHeaderView.
        return style == 105 || style == 107 || style == 108;
    }

    protected void onBannerGroupAdded(Group group) {

    }

    protected void setHeaderView(View view) {
        getFrontPageView().setHeaderView(view);
    }

    protected void setAdapter(BaseAdapter adapter) {
        // A null adapter is ignored and the current one kept; otherwise the view receives it
        // together with the current tab id and column count.
        if (adapter != null) {
            listAdapter = adapter;
            frontPageView.setAdapter(adapter, getTabId());
            frontPageView.setColumnCount(getColumns());
        }
    }

    public void onGroupEvent(Group group, GroupListEvent event) {
        DataListStyle style = group.getDataListStyle();
        // Groups without a list style are ignored entirely: no filtering, no adapter work and no
        // onEventAfter call.
        if (style == null) {
            return;
        }
        ArrayList<BaseBean> beans = group.getBaseBeanList();

        final FrontListPresenter dataSource = getDataSource();
        // While the presenter is pending, the group's own list is rewritten in place to products
        // with non-zero stock, and beans that are not products are dropped too; for example
        // [product stock 0, product stock 3, banner] becomes [product stock 3].
        if (dataSource.isPending()) {
            // 只保留有库存的商品
            ArrayList<BaseBean> list = new ArrayList<BaseBean>();
            for (BaseBean b : beans) {
                if (b.isProduct()) {
                    Product product = (Product) b;
                    if (product.getStock() != 0)
                        list.add(b);
                }
            }
            beans.clear();
            beans.addAll(list);
        }

        // Column mode is set before the adapter step, so a newly built adapter and setAdapter see
        // the updated column count.
        applyListMode(group);

        updateAdapter(group, event, style, beans);

        onEventAfter(event, group);
    }

    protected void updateAdapter(Group group, GroupListEvent event, DataListStyle style, ArrayList<BaseBean> beans) {
        // The first group builds the wrapper adapter and installs it; later groups are routed by
        // event type.
        if (listAdapter == null) {
            BaseAdapter adapter = createAdapter(group);
            setAdapter(adapter);
            Logger.verbose("Front[ListViewOptions]", "setListAdapter");
        } else if (event== GroupListEvent.CLEAR_EVENT) {
            // A clear event empties the wrapper, then either appends a fresh root adapter for this
            // group or, when adapterReplaced is set, builds and installs a whole new wrapper.
            if(listAdapter instanceof AdapterWrapper) {
                ((AdapterWrapper) listAdapter).clear();
            }
            if(!adapterReplaced) {
                ((AdapterWrapper) listAdapter).add(createRootAdapter(group));
            } else {
                setAdapter(createAdapter(group));
            }
            listAdapter.notifyDataSetChanged();
        } else if (event == GroupListEvent.ADD_EVENT) {
            ((AdapterWrapper) listAdapter).add(createRootAdapter(group));
            // By this point the group has been appended as a further page adapter behind the
            // existing ones.
            listAdapter.notifyDataSetChanged();
            Logger.verbose("Front[ListViewOptions]", "addAdapter");
        } else  {
            // Any other event restyles the group's beans in place, refreshing handler, group name
            // and statistics keys, then appends the group's end info and end banner to the latest
            // group adapter.
            for (BaseBean b : beans) {
                applyStyle(b, style);
                b.setGroupName(group.getGroupName());
                updateUmengStats(b);
            }
            if (group.getEndInfo() != null) {
                ((GroupHeaderFooterAdapter) headerFooterAdapter).addGroupInfo(group.getEndInfo());
            }
            if (group.getEndBanner() != null) {
                ((GroupHeaderFooterAdapter) headerFooterAdapter).addFooterBanner(group.getEndBanner());
            }
            listAdapter.notifyDataSetChanged();
            Logger.verbose("Front[ListViewOptions]", "notifyDataSetChanged");
        }
    }

    protected void applyListMode(Group group) {
        // List mode forces one column and grid mode two; a group with neither flag leaves the
        // current count unchanged.
        if (group.isListMode()) {
            setColumns(1);
        } else if (group.isGridMode()) {
            setColumns(2);
        }
    }

    protected AdapterWrapper createAdapter(Group group) {
        // The wrapper is created with pageSize, which is 20, and starts with this group's adapter
        // as its only part.
        final AdapterWrapper adapterWrapper = new AdapterWrapper(pageSize);
        final ItemLoadingHelper rootAdapter = createRootAdapter(group);
        adapterWrapper.add(rootAdapter);
        return adapterWrapper;
    }

    protected ItemLoadingHelper createRootAdapter(Group group) {
        // Also records the new adapter in headerFooterAdapter, which later refresh events write
        // end items into.
        headerFooterAdapter = createGroupAdapter(buildItemList(group), group);
        return headerFooterAdapter;
    }

    @NonNull
    protected InsertedItemsAdapter createGroupAdapter(GroupMultiTypeAdapter mulAdapter, Group group) {
        // Wraps the item adapter with the group's divider and its start and end info and banners.
        InsertedItemsAdapter headerFooterAdapter = new GroupHeaderFooterAdapter<>(context, mulAdapter, group.getDivider(),
                group.getStartInfo(), group.getStartBanner(), group.getEndInfo(), group.getEndBanner());
        return headerFooterAdapter;
    }

    @NonNull
    protected GroupMultiTypeAdapter buildItemList(Group group) {
        DataListStyle style = group.getDataListStyle();
        ArrayList<BaseBean> beans = group.getBaseBeanList();
        // Each bean gets its view handler, group name, statistics keys and the onBeanGroup hook
        // before the adapter is built over that same list.
        for (BaseBean b : beans) {
            applyStyle(b, style);
            b.setGroupName(group.getGroupName());
            updateUmengStats(b);
            onBeanGroup(b, group);
        }
        return new GroupMultiTypeAdapter(context, beans, getColumnCount(style));
    }

    protected void onBeanGroup(BaseBean baseBean, Group group) {

    }

    protected int getColumnCount(DataListStyle style) {
        // A missing style counts as one column.
        return style == null ? 1 : style.getColumns();
    }

    protected void applyStyle(BaseBean bean, DataListStyle style) {
        // Default handler choice; subclasses such as BuyListOptions replace this step.
        ViewHandlerAssigner.getInstance().assignViewHandler(bean, style);
    }

    protected abstract void updateUmengStats(BaseBean bean);

    public boolean isLoadingMore() {
        return loadingMore;
    }

    protected FrontListPresenter getDataSource() {
        return dataSource;
    }

    protected FrontListPresenter.FrontListView getFrontPageView() {
        return frontPageView;
    }

    protected Context getContext() {
        return context;
    }

    protected int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public int getColumns() {
        return columns;
    }

    public void setColumns(int columns) {
        this.columns = columns;
    }

    public boolean hasPrimaryColor() {
        // -1 is the field default and marks the color as unset.
        return -1 == primaryColorRes ? false : true;
    }

    public boolean hasSecondaryColor() {
        return -1 == secondaryColorRes ? false : true;
    }

    public int getPrimaryColor() {
        try {
            // If the resource lookup throws, the stored value itself is returned, so the setter
            // accepts either a color resource id or a raw color value.
            return getContext().getResources().getColor(primaryColorRes);
        } catch (Exception e) {
            return primaryColorRes;
        }
    }

    public int getSecondaryColor() {
        try {
            return getContext().getResources().getColor(secondaryColorRes);
        } catch (Exception e) {
            return secondaryColorRes;
        }
    }

    public void setPrimaryColorRes(int primaryColorRes) {
        this.primaryColorRes = primaryColorRes;
        Logger.info("Front[ListViewOptions]", "setBackgroundColor-->" + primaryColorRes);

    }

    public void setSecondaryColorRes(int secondaryColorRes) {
        this.secondaryColorRes = secondaryColorRes;
        Logger.info("Front[ListViewOptions]", "setBackgroundColor-->" + secondaryColorRes);
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public boolean isRefreshable() {
        return refreshable;
    }

    public void setRefreshable(boolean refreshable) {
        this.refreshable = refreshable;
    }

    public boolean isShowLoading() {
        return showLoading;
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
    }

    public boolean isShowHeader() {
        return showHeader;
    }

    public void setShowHeader(boolean showHeader) {
        this.showHeader = showHeader;
    }

    protected Context context;
    private boolean hasMore = false;
    private int tabId = 0;
    private int columns = 1;
    private boolean loadingMore = false;
    protected FrontListPresenter.FrontListView frontPageView;
    protected FrontListPresenter dataSource;
    /**
     * -1 means no color set; see hasPrimaryColor and hasSecondaryColor.
     */
    private int primaryColorRes = -1;
    private int secondaryColorRes = -1;
    private boolean loadMoreEnabled = false;
    /**
     * When true, a clear event installs a brand-new wrapper instead of refilling the current one.
     */
    protected boolean adapterReplaced = false;

    protected BannerGroupViewFactory<ListViewOptions> groupViewFactory = new BannerGroupViewFactory<ListViewOptions>();

    public String getDefaultParams() {
        return "";
    }

    public String getTemplateName() {
        return "";
    }

    public void onCreate(Bundle savedState) {
    }

    public void saveState(Bundle outState) {
    }

    public void setUmengStatList(ArrayList<String> umengStatList) {
        this.umengStatList = umengStatList;
    }

    public ArrayList<String> getTotalBuyEvents(BannerItem bannerItem, int tabId) {
        // The base version ignores both arguments and returns the list given to setUmengStatList,
        // which is null until set.
        return umengStatList;
    }

    /**
     * 返回每个tab在友盟中的页面流量统计信息
     */
    public String getUmengStatPvEvent(int tabId) {
        String retVal = null;
        // When the list is empty, null is returned. A negative tabId or a single-entry list gives
        // the first entry, an in-range tabId gives its own entry, and any other tabId gives null:
        // with [a, b], tabId 1 gives b and tabId 5 gives null, while with [a] tabId 5 gives a.
        if (!CommonUtils.isListEmpty(umengPvEvents)) {
            Logger.verbose("Front[ListViewOptions]", "[getUmengStatPvEvent]tabId-->" + tabId + "; Size-->" + umengPvEvents.size()
                    + "mUmengStatPvEventList" + umengPvEvents.toString());
            if (tabId < 0 || 1 == umengPvEvents.size()) {
                // if tabId<0,return default title,
                retVal = umengPvEvents.get(0);
            } else if (tabId < umengPvEvents.size()) {
                retVal = umengPvEvents.get(tabId);
            }
        }
        return retVal;
    }

    public void setUmengPvEvents(ArrayList<String> umengPvEvents) {
        this.umengPvEvents = umengPvEvents;
    }

    public void addUmengPvEvent(String event) {
        // setUmengPvEvents can replace the list with null, so it is recreated before adding.
        if (umengPvEvents == null) {
            umengPvEvents = new ArrayList<String>();
        }
        umengPvEvents.add(event);
    }

    public void onTabChanged(int tabId) {
    }

    protected String getTabName(int tabId) {
        String name;
        // No names, or an index past the end, give the literal string NULL; a negative index is
        // clamped to 0, so with [x, y] tabId -1 gives x and tabId 2 gives NULL.
        if (tabNames == null || tabNames.isEmpty()) {
            name = "NULL";
        } else if (tabId >= tabNames.size()) {
            name = "NULL";
        } else {
            if (tabId < 0) {
                tabId = 0;
            }
            name = tabNames.get(tabId);
        }
        return name;
    }

    public List<FilterTag> getFilterTags() {
        return null;
    }

    public List<Filter> getFilters() {
        return null;
    }

    public void onTabsReset() {

    }

    /**
     * 添加Tab名称，用于友盟统计 .
     */
    public void addTabName(String name) {
        // Names are appended in call order with no duplicate check, so their positions must match
        // tab ids for getTabName to return the right one.
        tabNames.add(name);
    }

    public String getFooterText(ListViewOptions listViewOptions) {
        // The argument is not used; the base footer is the same string for every template.
        return context.getString(R.string.footer_public);
    }

    public MaskDialog createMaskDialog(Context context, ArrayList<Banner> tabInfoList) {
        return null;
    }

    public void onPageReset() {

    }

    public int updateEmptyView(EmptyView emptyView, List<Group> groupList) {
        return 0;
    }

    public int getHeaderHeight() {
        return 0;
    }

    @Override
    public void onRequestError(ApiResponse apiResponse) {

    }

    public String getExtraTag() {
        return extraTag;
    }

    public void setExtraTag(String extraTag) {
        this.extraTag = extraTag;
    }

    public void addBannerOrShopView(Group group) {
        // Unlike addGroup, there is no id check and no decorateGroup step, product groups produce
        // no view, and the view is appended at the end of the page instead of becoming a list
        // header.
        View view = null;
        if (group.isShopGroup()) { // 商家
            view = GroupViewFactory.getInstance().createView(context, group);
        } else if (group.isBrandGroup()) {
            // brand
            view = DataListStyleViewFactory.getInstance().createView(context, group);
        } else if (!group.isProductGroup() && group.isBannerGroup()) {
            // A banner group that is also a product group is excluded by the condition above and
            // gets no view.
            groupViewFactory.setIntervalWidth(10.0F);
            view = groupViewFactory.createView(context, group);
            onBannerGroupAdded(group);
        }

        if (view != null) {
            frontPageView.addLastPageView(view);
        }
    }

    public String getBaseUrl() {
        return ApiUrls.baseUrl;
    }

    public void setListHeaderShown(boolean listHeaderShown) {
        this.listHeaderShown = listHeaderShown;
    }

    public boolean isListHeaderShown() {
        return listHeaderShown;
    }

    public void addGroupHeader(Group group) {
        attachHeaderView(frontPageView.getListView(), group);
    }

    protected void attachHeaderView(final ListView listView, Group group) {
        DataListStyle style = group.getDataListStyle();
        // The floating header is built only when headers are enabled, which defaults to false, and
        // the style is one of the three special ids.
        if (style != null && isHeaderEnabled() && isSpecialTab(style.getStyleId())) {
            final View headerView = groupViewFactory.createView(context, group);
            if (headerView != null) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The copy is added to the list's parent, positioned below the list; the parent
                // must be a ViewGroup for the cast, and the BELOW rule takes effect only when that
                // parent is a RelativeLayout.
                lp.addRule(RelativeLayout.BELOW, listView.getId());
                ((ViewGroup) listView.getParent()).addView(headerView, lp);
                // Starts hidden until scrolling reveals it.
                headerView.setVisibility(View.GONE);

                // 列表滚过头部后显示悬浮的头部
                frontPageView.addScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        Logger.log("firstVisibleItem-->" + firstVisibleItem + ",headerViewCount-->" + frontPageView.getHeaderViewsCount());
                        // The copy shows once the first visible position reaches the header count,
                        // that is, once all list headers have scrolled away: with 2 headers,
                        // firstVisibleItem 2 shows it and 1 hides it again.
                        if (firstVisibleItem >= frontPageView.getHeaderViewsCount()) {
                            headerView.setVisibility(View.VISIBLE);
                        } else {
                            headerView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }
    }

    protected void onEventAfter(GroupListEvent event, Group group) {

    }

    public boolean isHeaderEnabled() {
        return headerEnabled;
    }

    public void setHeaderEnabled(boolean headerEnabled) {
        this.headerEnabled = headerEnabled;
    }

    public void setTemplateName(String template) {
        this.template = template;
    }

    public boolean isAutoLoad() {
        // True in the base; SeckillBrandKillOptions bases it on headerCount instead.
        return true;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    public boolean isDefaultHeader() {
        return false;
    }

    private ArrayList<String> umengStatList;
    private boolean showLoading = true;
    private boolean refreshable = true;
    private ArrayList<String> umengPvEvents = new ArrayList<String>();

    private boolean showHeader = false;

    /**
     * Highest group id turned into a header so far; -1 lets any non-negative first id through.
     */
    protected int lastGroupId = -1;
    /**
     * Public and set through setTemplateName; subclasses compare it against template names to pick
     * statistics keys.
     */
    public String template;

    /**
     * Page size handed to each AdapterWrapper that createAdapter builds.
     */
    private int pageSize = 20;

    protected String extraTag;

    private boolean listHeaderShown = false;

    /**
     * Null until the first group event creates the adapter; updateAdapter uses this to choose
     * between creating and updating.
     */
    protected BaseAdapter listAdapter;

    private boolean headerEnabled;

    private int headerCount = 0;
    protected Map<String, String> extraParams;

    private List<String> tabNames = new ArrayList<String>();

}
