/*
 * Loads category search results page by page over HTTP and feeds them to a ResultView. Both
 * refresh and loadMore go through requestPage, which builds the request from the view's query and
 * filters, or from the server's next-page query once paging has begun. Each response updates
 * hasNext, nextQuery and page before its groups are sorted by kind and passed to the view. List
 * groups are also kept in groupList and merged into one aggregate headerGroup. The loading flag
 * blocks overlapping requests for later pages, and callbacks are dropped once the host page is
 * destroyed.
 */
package com.calravo.purchase.newsearch.result;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.categorynew.CategoryResponse;
import com.calravo.purchase.frontpage.GroupListEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryResultPresenter {

    private ResultView view;
    /**
     * Page number sent with the next request; reset to 1 whenever beUseCache is true and
     * overwritten from each response's next query in parseNextQuery.
     */
    private int page;
    /**
     * Query string returned by the server for the following page; it replaces the view's query
     * only while hasNext is true and page is above 1.
     */
    private String nextQuery;
    // 当前是否加载中
    private boolean loading;
    // 是否还有下一页 默认没有
    private boolean hasNext = false;

    /**
     * 分组数据集
     */
    private ArrayList<Group> groupList;
    /**
     * 汇总所有列表分组
     */
    private Group headerGroup;

    public CategoryResultPresenter(ResultView view) {
        this.view = view;
        page = 1;
    }

    /**
     * Reloads from the first page: beUseCache true resets page to 1 and makes the response handler
     * clear groupList before new groups are added.
     */
    public void refresh() {
        requestPage(ApiUrls.apiUrl, false, true);
    }

    /**
     * Requests the next page from the search endpoint; with beUseCache true it restarts at page 1
     * instead, like refresh but flagged as load-more.
     */
    public void loadMore(boolean beUseCache) {
        requestPage(ApiUrls.searchUrl, true, beUseCache);
    }

    public String buildDefaultQuery() {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("module", "search");
        paramsMap.put("function", "v3");
        paramsMap.put("type", "category");
        paramsMap.put("page", "1");
        return JSON.toJSONString(paramsMap);
    }

    /**
     * Falls back to buildDefaultQuery when the view gives no query. Example: after a response with
     * hasNext true that moved page to 2, the stored nextQuery is sent instead of the view's query.
     */
    public String buildRequestUrl() {
        String query = TextUtils.isEmpty(view.getQuery()) ? buildDefaultQuery() : view.getQuery();
        String url = UrlBuilder.buildFilterUrl(hasNext && page > 1 ?
                nextQuery : query, "", page, "", null, view.getFilters(), view.getExtraParams(), view.getSourceTag());
        return url;
    }

    public boolean hasNextPage() {
        return hasNext;
    }

    private void requestPage(String api, final boolean loadMore, final boolean beUseCache) {
        if (beUseCache) {
            this.page = 1;
        }
        // Since && binds tighter than ||, this reads (page > 1 && !hasNext) || loading: a later
        // page is skipped once the server reported no more, and any request is skipped while a
        // later-page load is in flight.
        if (page > 1 && !hasNext || loading) {
            return;
        }
        // Only later-page requests set loading, so first-page requests are never blocked by it.
        if (page > 1) {
            this.loading = true;
        }
        HttpHelper.getInstance().postForm(api, buildRequestUrl(), CategoryResponse.class,
                new HttpCallback<CategoryResponse>() {

                    @Override
                    public void onResponse(CategoryResponse data) {
                        // A response can arrive after the page has closed, and the view must not
                        // be touched then.
                        if (isViewDestroyed()) return;
                        loading = false;
                        view.onPageStart(loadMore, page);
                        view.onResponseReceived(data, loadMore);
                        if (data == null || data.getData() == null || !data.hasData()) {
                            view.onEmptyResult(loadMore, page);
                            return;
                        }
                        if (data.hasData()) {
                            // 第一页没有列表数据时清空并显示空结果
                            if (page == 1 && loadMore && !data.hasListData()) {
                                if (!CollectionUtils.isEmpty(getGroupList())) {
                                    clearHeaderGroup();
                                }
                                view.onEmptyResult(loadMore, page);
                            }
                            // Clearing here makes resolveEventType see an empty list, so the first
                            // new list group is sent with CLEAR_EVENT.
                            if (beUseCache) {
                                getGroupList().clear();
                            }
                            // handleResponse runs before addGroups, so page, hasNext and nextQuery
                            // already describe the next request while the groups are dispatched.
                            handleResponse(data);
                            addGroups(data.getData().getGroupList(), loadMore);
                            view.onDataRendered();
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (isViewDestroyed()) return;
                        loading = false;
                        view.onPageStart(loadMore, page);
                        view.onLoadError(error, loadMore, page);
                    }
                });
    }

    private boolean isViewDestroyed() {
        return view == null || view.getHostView() == null || view.getHostView().isDestroyed();
    }

    private void handleResponse(CategoryResponse response) {
        if (response == null || response.getData() == null) {
            return;
        }
        // onLastPage fires on every response that reports no next page, including first-page
        // responses.
        hasNext = response.getData().hasNext();
        parseNextQuery(response.getData().getNextQuery());
        if (!hasNext) {
            view.onLastPage();
        }
    }

    private void parseNextQuery(String query) {
        if (StringUtils.isEmpty(query)) {
            return;
        }
        this.nextQuery = query;
        // Example: a next query of {"page":3} sets page to 3; {"index":"2"} has no page field and
        // sets 2 through the index fallback; with neither field the previous page is kept. A
        // non-numeric index makes Integer.parseInt throw NumberFormatException.
        Object pageStr = JsonUtils.getField(query, "page", Integer.class);
        int previousPage = page;
        page = pageStr == null ? -1 : (Integer) pageStr;
        if (page == -1) {
            String index = JsonUtils.getField(query, "index", String.class);
            page = index == null ? previousPage : Integer.parseInt(index);
        }
    }

    /**
     * 添加分组
     */
    private void addGroups(List<Group> groups, boolean loadMore) {
        // Reports empty and returns without running the loop.
        if (CollectionUtils.isEmpty(groups)) {
            view.onEmptyResult(loadMore, page);
            return;
        }
        for (final Group group : groups) {
            if (group == null) {
                continue;
            }
            dispatchGroup(group, loadMore);
        }
    }

    /**
     * 分发组
     */
    private void dispatchGroup(Group group, boolean loadMore) {
        if (group == null) {
            return;
        }
        // parse runs before the kind checks. The checks are tried in order, so a group that
        // matches several is handled by the first, and a group that matches none is dropped.
        group.parse();
        if (group.isHeaderGroupUseNewApi()) {
            view.onHeaderGroupLoaded(group, loadMore);
        } else if (group.isTabListWithNewApi()) { // tab List组
            view.onTabGroupLoaded(group, loadMore);
        } else if (group.isListHeaderGroupWithNewApi()) {
            view.onListHeaderGroupLoaded(group, loadMore);
        } else if (group.isListGroupWithNewApi()) {
            // Consecutive list groups with the same group id are merged into the last stored group
            // instead of starting a new section.
            if (isDifferentGroup(group)) {
                insertGroup(group, loadMore);
            } else {
                appendGroup(group, loadMore);
            }
        } else if (group.isFooterGroupWithApi()) {
            view.onFooterGroupLoaded(group, loadMore);
        }
    }

    private void appendGroup(Group group, boolean loadMore) {
        getLastGroup().add(group);
        // The merge is reported as FILL_EVENT on the existing last group, not on the incoming one.
        view.onGroupEvent(getLastGroup(), GroupListEvent.FILL_EVENT, loadMore);
        getHeaderGroup().add(group);
    }

    private void insertGroup(Group group, boolean loadMore) {
        view.onGroupEvent(group, resolveEventType(), loadMore);
        getGroupList().add(group);
        getHeaderGroup().add(group);
    }

    private GroupListEvent resolveEventType() {
        // Called before the group is added, so CLEAR_EVENT goes only to the first list group after
        // the list was empty; later groups get ADD_EVENT.
        return CommonUtils.isListEmpty(getGroupList()) ? GroupListEvent.CLEAR_EVENT : GroupListEvent.ADD_EVENT;
    }

    private boolean isDifferentGroup(Group group) {
        return CommonUtils.isListEmpty(getGroupList()) || getLastGroup().getGroupId() != group.getGroupId();
    }

    private Group getLastGroup() {
        // Precondition: groupList is non-empty. appendGroup is reached only after isDifferentGroup
        // returned false, which requires a non-empty list.
        return getGroupList().get(getGroupList().size() - 1);
    }

    public ArrayList<Group> getGroupList() {
        if (groupList == null) {
            groupList = new ArrayList<>();
        }
        return groupList;
    }

    /**
     * Created lazily, like groupList, so callers never get null; it collects every list group,
     * whether merged or inserted.
     */
    public Group getHeaderGroup() {
        if (headerGroup == null) {
            headerGroup = new Group();
        }
        return headerGroup;
    }

    /**
     * Empties the aggregate's bean list and always sends CLEAR_EVENT for it with loadMore true.
     */
    public void clearHeaderGroup() {
        if (getHeaderGroup() != null) {
            ArrayList<BaseBean> beans = getHeaderGroup().getBaseBeanList();
            if (!CommonUtils.isListEmpty(beans)) {
                beans.clear();
            }
            view.onGroupEvent(getHeaderGroup(), GroupListEvent.CLEAR_EVENT, true);// 清空头部分组
        }
    }

    /**
     * For each response the calls run onPageStart, then onResponseReceived, then onEmptyResult
     * and/or the group callbacks, ending with onDataRendered unless the response had no data. A
     * failure gives onPageStart and then onLoadError. getQuery, getFilters, getExtraParams and
     * getSourceTag are read each time a request URL is built.
     */
    public interface ResultView {

        RefreshablePage getHostView();

        void onPageStart(boolean loadMore, int page);

        void onResponseReceived(CategoryResponse response, boolean loadMore);

        void onEmptyResult(boolean loadMore, int page);

        void onHeaderGroupLoaded(Group group, boolean loadMore);

        void onTabGroupLoaded(Group group, boolean loadMore);

        void onListHeaderGroupLoaded(Group group, boolean loadMore);

        void onGroupEvent(Group group, GroupListEvent event, boolean loadMore);

        void onFooterGroupLoaded(Group group, boolean loadMore);

        void onDataRendered();

        void onLastPage();

        void onLoadError(NetWorkError error, boolean loadMore, int page);

        String getSourceTag();

        Map<String, String> getExtraParams();

        /**
         * 获取查询条件
         */
        String getQuery();

        /**
         * 获取筛选条件
         */
        List<Filter> getFilters();
    }

}
