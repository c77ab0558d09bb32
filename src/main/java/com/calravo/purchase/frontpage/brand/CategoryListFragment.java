/*
 * Drives a sortable, filterable product list on top of ListViewOptions. It turns a JSON query, the
 * chosen sort tab, tag selections, filters and a filter-mode name into the request URL. It picks a
 * view handler for each item from the column count and listType, and attaches analytics keys to
 * each item. listType 3001 reads its tags and filters from a KeywordDetailActivity host, and 4001
 * reads them from a SearchActivity host. Tag clicks in the header TagSearchView are stored on the
 * host as an "index-selected" string. onTabsReset compares that string and the concatenated filter
 * values with the last seen state to decide whether to reload.
 */
package com.calravo.purchase.frontpage.brand;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.widget.ColumnModeUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.adapter.SearchFilterAdapter;
import com.calravo.purchase.app.adapter.group.BannerViewHandler;
import com.calravo.purchase.app.adapter.group.BrandItemDelegate;
import com.calravo.purchase.app.adapter.group.MultiBannerViewHandle;
import com.calravo.purchase.app.adapter.group.PairedBannerHandler;
import com.calravo.purchase.app.adapter.group.SingleProductViewHandle;
import com.calravo.purchase.app.adapter.group.TwoColumnProductViewHandler;
import com.calravo.purchase.app.adapter.group.TwoColumnStyledProductViewHandle;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BannerGroup;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.DataListStyle;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterTag;
import com.calravo.purchase.app.model.FilterValue;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.GroupConverter;
import com.calravo.purchase.app.view.GridAdapter;
import com.calravo.purchase.app.view.emptyview.EmptyViewHelper;
import com.calravo.purchase.categorynew.CategoryResponse;
import com.calravo.purchase.categorynew.KeywordDetailActivity;
import com.calravo.purchase.event.ChangeColorEvent;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.search.SearchActivity;
import com.calravo.purchase.search.suggest.SearchStateHelper;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.TagSearchView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Also serves as the grid click listener, which forwards clicks by index to the data source, and
 * as the selection listener of the header tag view.
 */
public class CategoryListFragment extends ListViewOptions implements GridAdapter.OnGridItemClickListener,
        TagSearchView.OnTagSelectListener {
    // 用户选中的tag筛选
    private ArrayList<FilterTag> filterTags;
    // 全部filter的选择
    private ArrayList<Filter> selectedFilters;
    /**
     * Set in addGroup from the first bean of a position-3 group.
     */
    private String description;
    /**
     * Holds the raw query last passed to buildUrl, so it is null when the default params were
     * used.
     */
    private String searchQuery;

    /**
     * Header tag view received through setHeaderView; onGroupEvent removes it from the list while
     * tagGroup is null.
     */
    private TagSearchView tagSearchView;
    /**
     * The position-3 group with style 501; cleared when a response carries a non-empty title.
     */
    private Group tagGroup;
    /**
     * Its selectedStates are read and rewritten by applyTagSelection and buildTagSelectionKey;
     * while it is null, applyTagSelection changes nothing and returns null.
     */
    private SearchFilterAdapter<String> tagAdapter;

    /**
     * Inflated with no parent; only its height is used, through getHeaderHeight.
     */
    private View headerView;
    // 0：推荐，1：过滤操作 -1:普通
    private int filterMode = -1;

    /**
     * Selects behaviour: 1001 uses the recommendation query and multi-banner containers, 2001 adds
     * category-id buy keys, and 3001/4001 enable tags, filters and the filtered empty view; -1
     * matches none of these branches.
     */
    public int listType = -1;
    /**
     * Records whether the filter-empty layout was last applied, so updateEmptyView swaps layouts
     * only when hasActiveFilters flips.
     */
    private boolean emptyStateShown = false;

    @Override
    public List getFilters() {
        // Returns null except for 4001, or for 3001 with a non-empty filter list.
        return getActiveFilters();
    }

    /**
     * The five tab names are registered in order, so tab index 0 sorts by favcount_desc and index
     * 4 by price_desc when buildUrl resolves getTabName. Load-more starts disabled, which makes
     * column handling follow each group's style.
     */
    public CategoryListFragment() {
        setListHeaderShown(true);
        setRefreshable(true);
        setLoadMoreEnabled(false);
        setShowLoading(false);
        addTabName("favcount_desc");
        addTabName("soldQuantity_desc");
        addTabName("addtime_desc");
        addTabName("price_asc");
        addTabName("price_desc");
        initHeaderView();
        // While getFrontPageView is still null, only the page-view event is set, not the view's
        // event-key prefix.
        applyBrowseMode(ColumnModeUtils.getColumnMode(CalravoApplication.getAppContext()));
    }

    /**
     * onTagSelected adds and removes entries on the list returned here; returns null for other
     * list types or hosts.
     */
    private ArrayList<FilterTag> getKeywordFilterTags(){
        if (isKeywordOrSearchActivity()){
            if (listType == 3001){
                KeywordDetailActivity detailActivity = (KeywordDetailActivity) getDataSource().getActivity();
                return detailActivity.getCheckedTags();
            }else if (listType == 4001){
                return ((SearchActivity) getDataSource().getActivity()).getCheckedTags();
            }
        }

        return null;
    }

    /**
     * True only when a data source exists and its activity is one of the two hosts that supply
     * tags and filters.
     */
    private boolean isKeywordOrSearchActivity(){
        return getDataSource() != null && (getDataSource().getActivity() instanceof KeywordDetailActivity ||
                getDataSource().getActivity() instanceof SearchActivity);
    }

    @Override
    public String getBaseUrl() {
        return ApiUrls.searchUrl;
    }

    private void initHeaderView() {
        headerView = LayoutInflater.from(CalravoApplication.getAppContext()).inflate(R.layout.header_search_label, null);
    }

    /**
     * 用于处理单双列模式跟随父类
     */
    private void applyBrowseMode(int mode) {
        Logger.debug("demo_user", "browseMode-->" + mode);
        // Clears earlier page-view events first, so switching modes leaves exactly one of the
        // single or double keys.
        setUmengPvEvents((ArrayList) null);
        // Mode 0 means single column; every other value is treated as double.
        if (mode != 0) {
            addUmengPvEvent("category_and_search_view_double");
            if (getFrontPageView() != null) {
                getFrontPageView().setEventKeyPrefix("category_and_search_view_double");
            }
        } else {
            addUmengPvEvent("category_and_search_view_single");
            if (getFrontPageView() != null) {
                getFrontPageView().setEventKeyPrefix("category_and_search_view_single");
            }
        }

    }

    @Override
    public Class<? extends ApiResponse> getResponseClass() {
        return BuyResponse.class;
    }

    public void setListType(int type) {
        listType = type;
    }

    @Override
    protected void applyListMode(Group group) {
        // Only delegates while load-more is disabled; otherwise the group keeps its current list
        // mode.
        if (!isLoadMoreEnabled()) {
            super.applyListMode(group);
        }
    }

    /**
     * With load-more off, the style's own column count is used; with it on, global mode 0 gives 1
     * and any other mode gives 2; a null style gives 1.
     */
    @Override
    protected int getColumnCount(DataListStyle style) {
        if (style != null) {
            int columnMode = style.getColumns();
            if (!isLoadMoreEnabled()) {
                return columnMode;
            } else {
                // 下拉的时候，需要跟着tab走
                return ColumnModeUtils.getColumnMode(context) == 0 ? 1 : 2;
            }
        } else {
            return 1;
        }
    }

    /**
     * Columns come from the same rule as getColumnCount, but dataListStyle is dereferenced
     * whenever load-more is off, so it must be non-null then. For example, a product in 2 columns
     * gets TwoColumnProductViewHandler for listType 2001 or 3001 and the styled handler for 4001.
     * A count such as 3 leaves the product's handler unchanged.
     */
    @Override
    protected void applyStyle(BaseBean baseBean, DataListStyle dataListStyle) {

        // 下拉的时候，需要跟着tab走
        int columns = isLoadMoreEnabled() ?
                ColumnModeUtils.getColumnMode(context) == 0 ? 1 : 2
                : dataListStyle.getColumns();

        if (baseBean.isProduct()) {
            switch (columns) {
                case 1:
                    // 两列样式更改为单列
                    baseBean.setViewHandlerType(SingleProductViewHandle.class.getName());
                    break;
                case 2:
                    if (getListType() == 2001
                            || getListType() == 3001) {
                        // 2列样式更改
                        baseBean.setViewHandlerType(TwoColumnProductViewHandler.class.getName());
                    } else {
                        baseBean.setViewHandlerType(TwoColumnStyledProductViewHandle.class.getName());
                    }
                    break;
                default:
                    break;
            }
        } else if (baseBean.isBanner()) {
            baseBean.setViewHandlerType(PairedBannerHandler.class.getName());
        } else if (baseBean.isBrand()) {
            baseBean.setViewHandlerType(BrandItemDelegate.class.getName());
        } else if (baseBean.isContainer()) {
            // Container groups use the multi-banner handler only on the 1001 list.
            if (listType == 1001) {
                baseBean.setViewHandlerType(MultiBannerViewHandle.class.getName());
            } else {
                baseBean.setViewHandlerType(BannerViewHandler.class.getName());
            }
        }
    }

    /**
     * 友盟事件统计特殊处理
     */
    @Override
    protected void updateUmengStats(BaseBean baseBean) {
        // The list is cleared first so repeated styling does not stack keys, and beans without a
        // template end with no keys. For example, a templated bean on 2001 gets the
        // category_total_buy buy keys plus category_Aclass_<categoryId>_total_buy event keys,
        // while one on 4001 gets only the total_buy_search buy keys.
        baseBean.getUmengList().clear();
        if (baseBean.getTemplate() != null) {
            if (listType != 4001) {
                baseBean.getUmengList().addAll(UmengStat.buildBuyKeys("category_total_buy"));
            }

            /*新品List*/
            if (listType == 1001) {
                baseBean.getUmengList().addAll(UmengStat.buildEventKeys("category_newlist_total_buy"));
            }

            /*单品 (A 类目)*/
            if (listType == 2001) {
                baseBean.getUmengList().addAll(UmengStat.buildEventKeys("category_Aclass_"
                        + AppManager.getInstance().getCategoryId() + "_total_buy"));
            }

            /*热卖单品(B 类目)*/
            if (listType == 3001) {
                baseBean.getUmengList().addAll(UmengStat.buildEventKeys("category_Bclass_hotlist_total_buy"));
            }

            /*搜索列表页总购买事件统计*/
            if (listType == 4001) {
                baseBean.getUmengList().addAll(UmengStat.buildBuyKeys("total_buy_search"));
            }
        }
    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        // After the base handling, composition keys and then banner keys are appended to the
        // group's beans.
        super.onGroupEvent(group, event);
        // 处理不同组合展示类型的搜索结果
        if (group != null && !StringUtils.isBlank(group.getComposition())) {
            addCompositionTag(group);
        }
        onBannerGroupAdded(group);
        if (tagGroup == null && tagSearchView != null) {
            ((ListView) getFrontPageView().getRefreshableView().getListView()).removeHeaderView(tagSearchView);
        }
    }

    /**
     * Only the compositions "top", "queryrewrite" and "hot" add a key, appended to every bean in
     * the group; any other value adds nothing.
     */
    private void addCompositionTag(Group group) {
        String tagKey = null;
        if ("top".equals(group.getComposition())) {
            tagKey = "search_list_none_total_buy";
        } else if ("queryrewrite".equals(group.getComposition())) {
            tagKey = "search_list_rewrite_total_buy";
        } else if ("hot".equals(group.getComposition())) {
            tagKey = "search_list_hotproduct_total_buy";
        }

        if (tagKey != null) {
            for (BaseBean baseBean : group.getBaseBeanList()) {
                baseBean.getUmengList().add(tagKey);
            }
        }
    }

    @Override
    public String getDefaultParams() {
        // For 1001 a recommendation query is built. For every other type, an extraParams "query"
        // entry wins, and otherwise the same search JSON (function v3, module search, page 1, type
        // category) is produced.
        HashMap<String, String> params = new HashMap<String, String>();
        String query = null;
        if (listType== 1001) {
            params.put("rec_session_id", "0");
            params.put("scene", "category");
            params.put("product_num", "20");
            params.put("index", "1");
            query = JSON.toJSONString(params);
        } else {
            if (extraParams != null) {
                query = extraParams.get("query");
            }
            if (StringUtils.isEmpty(query)) {
                if (listType== 4001) {
                    params.put("function", "v3");
                    params.put("module", "search");
                    params.put("page", "1");
                    params.put("type", "category");
                    query = JSON.toJSONString(params);
                } else {
                    params.put("function", "v3");
                    params.put("module", "search");
                    params.put("page", "1");
                    params.put("type", "category");
                    query = JSON.toJSONString(params);
                }
            }
        }
        return query;
    }

    @Override
    public String getTemplateName() {
        return "CATEGORY_V3";
    }

    @Override
    public String buildUrl(String query, int start, int tabIndex) {
        // A null query falls back to getDefaultParams, but searchQuery keeps the null. Tags and
        // filters are null outside 3001/4001, and the filter mode is passed as "recommend",
        // "filter" or "".
        String params = query == null ? getDefaultParams() : query;
        searchQuery = query;

        return UrlBuilder.buildFilterUrl(params, getTabName(tabIndex), start, getExtraTag(), getFilterTags(), getActiveFilters(), extraParams, getFilterModeName());
    }

    @Override
    public List<FilterTag> getFilterTags() {
        // 3001 returns the host's tags only when non-empty; 4001 returns them even when null or
        // empty.
        if ((!CommonUtils.isListEmpty(getKeywordFilterTags()) && listType == 3001)
                || listType == 4001) {
            return getKeywordFilterTags();
        }
        return null;
    }

    public ArrayList<Filter> getActiveFilters() {
        // Same rule as getFilterTags, applied to the host's selected filters.
        if ((!CommonUtils.isListEmpty(getSelectedFilters()) && listType == 3001)
                || listType == 4001) {
            return getSelectedFilters();
        }
        return null;
    }

    public void switchColumnMode(int columns) {
        listAdapter = null;// 单双列切换时重置adapter，重新初始化
        // Column mode 0 maps to 1 column and any other value to 2. Each loaded group is restyled
        // and re-sent as an ADD_EVENT so its items are rebuilt with the new handlers.
        int columnCount = columns == 0 ? 1 : 2;
        List<Group> list = getDataSource().getLoader().getGroupList();
        for (Group group : list) {
            group.getDataListStyle().setColumns(columnCount);
            group.setGroupStyle(columnCount);
            onGroupEvent(group, GroupListEvent.ADD_EVENT);
        }
        applyBrowseMode(columns);
    }

    @Override
    public void addGroup(Group group) {
        super.addGroup(group);
        // Only a position-3 group with at least one bean sets description and may become the tag
        // group.
        if (group.getPositionId() == 3 && group.getBaseBeanList() != null && group.getBaseBeanList().size() > 0) {
            description = group.getBaseBeanList().get(0).getDescription();
            updateTagGroup(group);
        }
    }

    private void updateTagGroup(Group group) {
        // Style 501 marks the tag group; getDataListStyle must be non-null for any group passed
        // here.
        if (group != null && group.getDataListStyle().getStyleId() == 501) {
            tagGroup = group;
            if (tagSearchView != null) {
                tagSearchView.refreshTags(GroupConverter.toBannerGroup(tagGroup));
            }
        }
    }

    @Override
    public void onItemClick(View view, int index, long id) {
        dataSource.onItemClick(index);
    }

    @Override
    public void onResponse(ApiResponse response) {
        // filterMode returns to -1 after every response, so the next request has an empty mode
        // name unless a tag or tab change sets it again.
        super.onResponse(response);
        setFilterMode(-1);
        if (response instanceof CategoryResponse) {
            CategoryResponse categoryResponse = (CategoryResponse) response;
            CategoryResponse.Data data = categoryResponse.getData();
            if (data != null) {
                String title = data.getTitle();
                if (!TextUtils.isEmpty(title) && getDataSource() != null && getDataSource().getActivity() != null) {
                    getDataSource().getActivity().setTitle(title);
                    // Clearing tagGroup makes the next onGroupEvent remove the tag header unless
                    // addGroup has set a style-501 group again.
                    tagGroup = null;
                }
            }
        }
    }

    @Override
    protected void onBannerGroupAdded(Group group) {
        // Banner beans get the recommendation_banner_category key and container beans get
        // recommendation_bgroup_category.
        super.onBannerGroupAdded(group);

        if (group != null) {
            ArrayList<BaseBean> baseBeans = group.getBaseBeanList();
            if (baseBeans != null && !CollectionUtils.isEmpty(baseBeans)) {
                for (BaseBean baseBean : baseBeans) {
                    if (baseBean.isBanner()) {
                        baseBean.getUmengList().add("recommendation_banner_category");
                    } else if (baseBean.isContainer()) {
                        baseBean.getUmengList().add("recommendation_bgroup_category");
                    }
                }
            }
        }
    }

    @Override
    protected void setHeaderView(View header) {
        super.setHeaderView(header);
        // Only a TagSearchView header is bound; it is wired up before being stored in the field.
        if (header instanceof TagSearchView) {
            bindTagSearchView((TagSearchView) header);
            tagSearchView = (TagSearchView) header;
        }
    }

    private void bindTagSearchView(TagSearchView tagSearchView) {
        // Registers this fragment for tag clicks, restores the host's last selection into the
        // adapter, and adds the view to the static SearchStateHelper.tagViews list.
        tagSearchView.setListener(this);
        applyTagSelection(null, getSelectedFilterKeyword());
        SearchStateHelper.tagViews.add(tagSearchView);
    }


    @Override
    public void onTabsReset() {
        // Only the 3001 and 4001 lists track tags and filters. Say the host's position is "2-true"
        // while the adapter held false at index 2. applyTagSelection then returns "2-false" and
        // sets index 2 true. hasFilterChanged sees the two strings differ and a reload in
        // recommend mode follows.
        if (3001 == listType || 4001 == listType) {

            Logger.info("filter", "updateTag---------->");
            String position = getSelectedFilterKeyword();
            String lastPosition = applyTagSelection(null, position);
            boolean changed = hasFilterChanged(lastPosition, position);
            if (changed) {
                setFilterMode(0);
                getDataSource().resetAndReload(hasActiveFilters());
            }
            // The filter snapshot is taken after the comparison, so the next reset compares
            // against the filters seen now.
            selectedFilters = getSelectedFilters();
        }
    }

    /**
     * The position must have the form "index-boolean", because the first part goes through
     * Integer.parseInt. The returned key is built from the adapter state before this update. The
     * loop then sets the chosen index to the parsed state and every other index to false. An empty
     * position returns the lastPosition argument unchanged.
     */
    private String applyTagSelection(String lastPosition, String position) {
        if (tagAdapter == null) {
            return null;
        }
        if (!TextUtils.isEmpty(position)) {
            String[] params = position.split("-");
            int index = Integer.parseInt(params[0]);
            lastPosition = buildTagSelectionKey(index);
            boolean state = Boolean.parseBoolean(params[1]);
            // An index outside the adapter's range leaves every state false.
            for (int i = 0; i < tagAdapter.selectedStates.size(); i++) {
                if (i == index) {
                    tagAdapter.selectedStates.setElementAt(state, index);
                } else {
                    tagAdapter.selectedStates.setElementAt(false, i);
                }
            }
            tagAdapter.notifyDataSetChanged();
        }
        return lastPosition;
    }

    /**
     * Both branches cast the host activity, so listType 3001 requires a KeywordDetailActivity and
     * 4001 a SearchActivity; other types give null.
     */
    private ArrayList<Filter> getSelectedFilters() {
        if (listType == 3001) {
            KeywordDetailActivity detailActivity = (KeywordDetailActivity) getDataSource().getActivity();
            return detailActivity.getSelectedFilters();
        }else if (listType == 4001) {
            return ((SearchActivity) getDataSource().getActivity()).getSelectedFilters();
        }
        return null;
    }

    /**
     * Returns the "position-selected" string written by notifyActivitySelection.
     */
    private String getSelectedFilterKeyword() {
        if (listType == 3001) {
            KeywordDetailActivity detailActivity = (KeywordDetailActivity) getDataSource().getActivity();
            return detailActivity.getLastTagPosition();
        } else if(listType==4001){
            return ((SearchActivity) getDataSource().getActivity()).getLastPosition();
        }
        return null;
    }

    /**
     * Compares the tag key and the filters against the previous state, with four cases. No tag and
     * no filters means no change. A tag but no filters compares the keys. No tag but filters
     * compares the concatenated values, or counts as changed when there was no snapshot. Both
     * present count as changed unless the keys and the values both match. For example, no tag with
     * previous values "x" and current "y" returns true.
     */
    private boolean hasFilterChanged(String lastPosition, String position) {
        if (TextUtils.isEmpty(position) && CommonUtils.isListEmpty(getSelectedFilters())) {
            // 取消选择，且filter为空
            return false;
        } else if (!TextUtils.isEmpty(position) && CommonUtils.isListEmpty(getSelectedFilters())) {
            // 变更选择，且filter为空
            return !position.equals(lastPosition);
        } else if (TextUtils.isEmpty(position) && !CommonUtils.isListEmpty(getSelectedFilters())) {
            // 取消tag选择，改变filter
            if (!CommonUtils.isListEmpty(selectedFilters)) {
                String lastSelectedFilterStr = concatFilterValues(selectedFilters);
                String selectedFilterStr = concatFilterValues(getSelectedFilters());
                Logger.info("filter", "lastSelectedFilterStr-->" + lastSelectedFilterStr + ",selectedFilterStr-->" + selectedFilterStr);
                return !lastSelectedFilterStr.equals(selectedFilterStr);
            } else {
                return true;
            }
        } else if (!TextUtils.isEmpty(position) && !CommonUtils.isListEmpty(getSelectedFilters())) {
            // 不为空
            if (CommonUtils.isListEmpty(selectedFilters)) {
                return true;
            }
            String lastSelectedFilterStr = concatFilterValues(selectedFilters);
            String selectedFilterStr = concatFilterValues(getSelectedFilters());
            Logger.info("filter", "lastSelectedFilterStr-->" + lastSelectedFilterStr + ",selectedFilterStr-->" + selectedFilterStr);
            if (position.equals(lastPosition) && lastSelectedFilterStr.equals(selectedFilterStr)) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * Values are appended in list order with no separator, and filters with empty value lists add
     * nothing; an empty list gives "".
     */
    private String concatFilterValues(ArrayList<Filter> selectedFilters) {
        String filterValueStr = "";
        for (int i = 0; i < selectedFilters.size(); i++) {
            List<FilterValue> valueList = selectedFilters.get(i).getValues();
            if (!CommonUtils.isListEmpty(valueList)) {
                for (int j = 0; j < valueList.size(); j++) {
                    filterValueStr += valueList.get(j).getValue();
                }
            }
        }
        return filterValueStr;
    }

    /**
     * Returns "index-state", for example "1-true"; an index greater than the state count gives "".
     */
    private String buildTagSelectionKey(int index) {
        return (index > tagAdapter.selectedStates.size()) ? "" : (index + "-"
                + tagAdapter.selectedStates.elementAt(index));
    }

    @Override
    public int updateEmptyView(EmptyView emptyView, List<Group> list) {

        // Only the 3001 and 4001 lists customise the empty view and return the header height; all
        // others return 0.
        if ((3001 == listType || 4001 == listType)
                && emptyView != null) {
            if (listType != 1001) {
                View emptyNetworkText = emptyView.findViewById(R.id.emptyNetworkText);
                if (emptyNetworkText != null && emptyNetworkText instanceof TextView) {
                    TextView textView = (TextView) emptyNetworkText;
                    textView.setText(R.string.empty_search_tip_text);
                }
            }

            // Because emptyStateShown starts false, a first call with no active filters returns
            // here and leaves the current layout as it is.
            if (emptyStateShown == hasActiveFilters()) {
                return getHeaderHeight();
            }

            emptyStateShown = hasActiveFilters();
            // With active filters the search-empty layout is shown, plus a banner from the
            // style-110 group when there is one. Without filters the network-empty layout is bound
            // to the data source.
            if (hasActiveFilters()) {
                emptyView.setEmptyView(R.layout.empty_search, true);
                if (list != null) {
                    ArrayList<Banner> bannerList = findBannerList(list);
                    if (!CommonUtils.isListEmpty(bannerList)) {
                        bindEmptyBanner(list, bannerList, emptyView);
                    }
                }
            } else {
                emptyView.setEmptyView(R.layout.empty_network, true);
                EmptyViewHelper.bindEmptyView(getContext(), emptyView, getDataSource());
            }
            return getHeaderHeight();
        }

        return 0;
    }

    /**
     * Returns the banner list of the last group whose banner group has style 110, since later
     * matches replace earlier ones; null when none match.
     */
    private ArrayList<Banner> findBannerList(List<Group> list) {
        ArrayList<Banner> bannerList = null;
        if (list != null) {
            for (Group group : (ArrayList<Group>) list) {
                BannerGroup bannerGroup = group.getBannerGroupStyle();
                if (bannerGroup != null) {
                    bannerList = bannerGroup.getStyle().intValue() == 110 ? bannerGroup.getBannerList()
                            : bannerList;
                }
            }
        }
        return bannerList;
    }

    @Override
    public int getHeaderHeight() {
        // Returns 0 until the header has been laid out.
        return headerView != null ? headerView.getHeight() : 0;
    }

    /**
     * Loads the first banner's image into surveryView with a ratio of 1 / imgScale, so imgScale 2
     * gives 0.5. Tapping the image starts that banner's template.
     */
    private void bindEmptyBanner(List<Group> list, final ArrayList<Banner> bannerList, EmptyView emptyView) {
        if (emptyView != null && !CommonUtils.isListEmpty(bannerList)) {
            final Banner banner = bannerList.get(0);
            CustomImageView imageView = (CustomImageView) emptyView.getEmptyView().findViewById(R.id.surveryView);
            ImageLoader.getInstance().load(imageView, banner.getImgUrl(), R.drawable.loading_product, 0, 1, 1f / banner
                    .getImgScale());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemplateUtils.startTemplate(banner);

                }
            });
        }
    }

    /**
     * Can only be true for 3001 or 4001, since both getters return null for other types.
     */
    private boolean hasActiveFilters() {
        return !CommonUtils.isListEmpty(getFilterTags()) || !CommonUtils.isListEmpty(getActiveFilters());
    }

    @Override
    public void onTagSelected(List<TagSearchView.TagBanner> listBanner, int position, boolean selected) {
        filterTags = toFilterTags(listBanner);
        if (!CommonUtils.isListEmpty(getKeywordFilterTags()) && getKeywordFilterTags().contains(filterTags.get(position))) {
            getKeywordFilterTags().remove(filterTags.get(position));
        }

        if(selected){
            getKeywordFilterTags().add(filterTags.get(position));
        }
        notifyActivitySelection(position, selected);
        setFilterMode(0);
        getDataSource().resetAndReload(hasActiveFilters());
        notifyActivityTagSelected(position);
        if (listType == 4001) {
            UmengStat.trackEvent(getContext(), "search(3.11)_recommend_tag");
        } else if (listType == 3001) {
            UmengStat.trackEvent(getContext(), "category(3.11)_recommend_tag");
        }
    }

    /**
     * Banner value becomes the title, a non-empty id is parsed as a long, and the field is copied;
     * null banners are skipped.
     */
    private ArrayList<FilterTag> toFilterTags(List<TagSearchView.TagBanner> listBanner) {
        ArrayList<FilterTag> tags = new ArrayList<FilterTag>();
        for (TagSearchView.TagBanner tagBanner : listBanner) {
            Banner banner = tagBanner.getBanner();
            if (banner != null) {
                FilterTag tag = new FilterTag();
                tag.setTitle(banner.getValue());
                if (!TextUtils.isEmpty(banner.getId())) {
                    tag.setId(Long.parseLong(banner.getId()));
                }
                tag.setFiled(banner.getField());
                tags.add(tag);
            }
        }
        return tags;
    }

    /**
     * Stores the plain tag index on the host, while notifyActivitySelection stores the
     * "index-selected" string.
     */
    private void notifyActivityTagSelected(int position) {
        if (listType == 3001) {
            KeywordDetailActivity detailActivity = (KeywordDetailActivity) getDataSource().getActivity();
            detailActivity.setTagPosition(position);
        } else if (listType==4001) {
            SearchActivity activity = (SearchActivity) getDataSource().getActivity();
            activity.setTagPosition(position);
        }
    }

    private void notifyActivitySelection(int position, boolean selected) {
        if (listType == 3001) {
            KeywordDetailActivity detailActivity = (KeywordDetailActivity) getDataSource().getActivity();
            detailActivity.setLastTagPosition(position + "-" + selected);
        } else if(listType==4001) {
            SearchActivity activity = (SearchActivity) getDataSource().getActivity();
            activity.setLastPosition(position + "-" + selected);
        }
    }

    /**
     * Null or empty input is ignored. Otherwise the list becomes the snapshot used by
     * hasFilterChanged, and on 3001/4001 an event is posted to colour the tab red or back to none.
     */
    public void setFilters(ArrayList<Filter> filters) {
        if (!CommonUtils.isListEmpty(filters)) {
            selectedFilters = filters;
            boolean hasFilter = hasAnySelection(filters);
            Logger.info("hasFilter-->" + hasFilter);
            if (listType == 3001) {
                if (hasFilter) {// 如果有选择，tab变红
                    EventBus.getDefault().post(ChangeColorEvent.CATEGORY_CHANGE_COLOR_EVENT_RED);
                } else {// 没有选择，tab变回黑色
                    EventBus.getDefault().post(ChangeColorEvent.CATEGORY_CHANGE_COLOR_EVENT_NONE);
                }
            } else if (listType== 4001) {
                if (hasFilter) {// 如果有选择，tab变红
                    EventBus.getDefault().post(ChangeColorEvent.SEARCH_CHANGE_COLOR_EVENT_RED);
                } else {// 没有选择，tab变回黑色
                    EventBus.getDefault().post(ChangeColorEvent.SEARCH_CHANGE_COLOR_EVENT_NONE);
                }
            }
        }
    }

    /**
     * True as soon as any filter has at least one value; for example, filters with 0 and 2 values
     * give true.
     */
    private boolean hasAnySelection(ArrayList<Filter> filters) {
        ArrayList<Boolean> checkedList = new ArrayList<Boolean>();
        for (Filter filter : filters) {
            checkedList.add(filter.getValues().size() > 0);
        }
        if (checkedList.contains(true)) {
            return true;
        }
        return false;
    }

    @Override
    public void onPageReset() {
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_banner");
    }

    @Override
    public boolean isAutoLoad() {
        return false;
    }

    @Override
    public boolean isDefaultHeader() {
        return true;
    }

    @Override
    public String getFooterText(ListViewOptions options) {
        return context.getString(R.string.footer_public);
    }

    public int getListType() {
        return listType;
    }

    /**
     * 0：推荐，1：过滤
     */
    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Maps 0 to "recommend", 1 to "filter", and any other value, including the -1 reset, to "".
     */
    private String getFilterModeName() {
        return filterMode == 0 ? "recommend" : (filterMode == 1 ? "filter" : "");
    }
}
