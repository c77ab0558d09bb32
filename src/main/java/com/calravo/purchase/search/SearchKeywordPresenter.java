/*
 * Builds the keyword lists shown before a search: a history group read from the local database,
 * followed by a hot-keyword group from the server. requestHotKeywords starts the fetch.
 * onRequestSuccess rebuilds groups from scratch, installs a new SearchGroupAdapter on the
 * KeywordView and reports the response to the hosting SearchActivity. Keyword taps become
 * SearchEvent posts on the default EventBus, and removeHistoryGroup wipes stored history. setView
 * must be called before a response arrives or history is removed, since both use keywordView.
 */
package com.calravo.purchase.search;

import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.adapter.SearchGroupAdapter;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.SearchRecord;
import com.calravo.purchase.app.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchKeywordPresenter extends FooterLoadingPage<KeywordView, BuyResponse> {
    private KeywordView keywordView = null;
    /**
     * Group list backing the adapter; when history exists, it is the first entry.
     */
    private ArrayList<SearchGroup> groups = new ArrayList<SearchGroup>();
    private SearchGroupAdapter adapter = null;
    /**
     * Banners of the latest hot group, reset on each successful response.
     */
    private ArrayList<Banner> banners;

    public SearchKeywordPresenter() {
        super(true);
    }

    public void setView(KeywordView view) {
        this.keywordView = view;
    }

    public void requestHotKeywords() {
        Map<String, String> param = new HashMap<String, String>();
        param.put("module", "search");
        param.put("function", "hotkeywords");
        // JSON with module "search" and function "hotkeywords", embedded into the URL by
        // UrlBuilder.
        String requestParams = JSON.toJSONString(param);
        String url = UrlBuilder.buildSearchUrl(requestParams);
        // BuyResponse matches the type this page's onRequestSuccess receives.
        requestData(ApiUrls.searchUrl, url, BuyResponse.class);
    }

    /**
     * 移除历史记录组
     */
    public void removeHistoryGroup() {
        // Acts only when groups is non-empty, and removes entry 0, where onRequestSuccess places
        // the history group.
        if (groups != null && groups.size() > 0) {
            keywordView.clearHistoryEntries();
            groups.remove(0);
            // Stored records are deleted too, so the next rebuild has no history to show.
            DbManager.getInstance(getContext()).clearSearchRecords();
            // 更新列表
            adapter = new SearchGroupAdapter(getContext(), groups, this);
            keywordView.setKeywordAdapter(adapter);
        }
    }

    /**
     * 子列表点击事件响应
     *
     * @param listView      the listview
     * @param view          the view
     * @param groupPosition the group position
     * @param childPosition the child position
     * @param id            the id
     */
    public void onKeywordClick(ExpandableListView listView, View view,
                               int groupPosition, int childPosition, long id) {

        // Out-of-range group positions are ignored.
        if (null == groups || groupPosition >= groups.size()) {
            return;
        }
        SearchGroup group = groups.get(groupPosition);
        Log.i("XYZ", "group.getKeywordList() -->" + group.getKeywordList());
        // Groups without a keyword list, or an out-of-range child, post nothing.
        if (null == group || null == group.getKeywordList()
                || childPosition >= group.getKeywordList().size()) {
            return;
        }
        SearchEvent event = new SearchEvent();
        event.setSearchString(group.getKeywordList().get(childPosition));
        // The chosen keyword travels as a SearchEvent on the default EventBus.
        EventBus.getDefault().post(event);
    }

    @Override
    protected void onLoadStart() {
    }

    /**
     * 对请求成功返回的数据进行处理
     */
    @Override
    public void onRequestSuccess(BuyResponse response) {
        // 加载历史记录
        if (!CommonUtils.isListEmpty(groups)) {
            // Groups are rebuilt from scratch on every response, so history and hot entries are
            // not duplicated.
            groups.clear();
        }

        // Database failures are caught and logged, so hot keywords still load.
        try {
            List<SearchRecord> historyRecord = DbManager.getInstance(getContext()).getSearchRecordsCopy(20);
            if (historyRecord != null) {
                ArrayList<String> histories = new ArrayList<String>();
                for (SearchRecord sr : historyRecord) {
                    // Null records and blank or whitespace-only keywords are skipped; the
                    // untrimmed keyword is kept.
                    if (sr != null && sr.getKeyword() != null && sr.getKeyword().trim().length() > 0){
                        histories.add(sr.getKeyword());
                    }
                }
                if (histories.size() > 0) {
                    SearchGroup historyGroup = new SearchGroup();
                    historyGroup.setGroupName(getContext().getResources().getString(R.string.search_history));
                    historyGroup.setKeywordList(histories);
                    historyGroup.setHistory(true);

                    // Added first, which makes the history group index 0 for removeHistoryGroup.
                    groups.add(historyGroup);

                    keywordView.showHistoryGroup();
                }
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        // 加载热门关键字
        if (response != null
                && response.isRequestSuccess()
                && response.getData() != null) {
            // Cleared so a response without groups does not reuse older banners.
            banners = null;
            ArrayList<Group> groupList = response.getData().getGroupList();
            if (!CommonUtils.isListEmpty(groupList)) {
                // Only the first server group is used.
                Group group = groupList.get(0);
                if (group == null) {
                    // A null first group returns here, before the adapter is rebuilt and before
                    // the activity is notified.
                    return;
                }

                group.parse();

                ArrayList<BaseBean> beans = group.getBaseBeanList();

                banners = new ArrayList<Banner>();
                if (!CommonUtils.isListEmpty(beans)) {
                    for (BaseBean bean : beans) {
                        // Only banner beans go into the hot group.
                        if (bean.isBanner()) {

                            Banner banner = (Banner) bean;
                            banners.add(banner);
                        }
                    }
                }
            }

            // The hot group is added only when at least one banner was found.
            if (!CommonUtils.isListEmpty(banners)) {
                SearchGroup banner = new SearchGroup();
                banner.setGroupName(AppManager.getInstance().getResources().getString(R.string.search_hot));
                banner.setBannerList(banners);
                banner.setHistory(false);

                groups.add(banner);
            }

            adapter = new SearchGroupAdapter(getContext(), groups, this);
            keywordView.setKeywordAdapter(adapter);

            // The casts require keywordView to be a SearchFragment hosted by a SearchActivity; a
            // detached fragment yields null, and the callback is skipped.
            SearchActivity activity = (SearchActivity) ((SearchFragment) keywordView).getActivity();
            if (activity != null) {
                activity.onDefaultWordsLoaded(response);
            }
        } else {
            // A failed or empty response still shows any history group loaded above.
            adapter = new SearchGroupAdapter(getContext(), groups, this);
            keywordView.setKeywordAdapter(adapter);
        }
    }

    /**
     * 请求失败，显示错误提示
     */
    @Override
    public void onRequestError(NetWorkError error) {
        // Errors are shown as toasts; groups and the adapter stay unchanged.
        ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
    }

}
