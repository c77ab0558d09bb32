/*
 * Loads the paged feed list and keeps its content rows plus a separate header model holding ads,
 * tags and the unread notice. After the base loader parses a page, onDataParsed builds a new
 * header and clears the rows on a reset page, then appends that page's content; later pages only
 * append. For a logged-in user it also requests a notification summary and stores the sum of its
 * counts in preferences under SOCIAL_NOTIFICATION_COUNT.
 */
package com.calravo.purchase.social.feed.action;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.loader.ApiResponse;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.social.bean.FeedListData;
import com.calravo.purchase.social.bean.FeedListModel;
import com.calravo.purchase.social.bean.FeedListTopicModel;
import com.calravo.purchase.social.bean.FeedLiveModel;
import com.calravo.purchase.social.bean.NotifySummaryData;
import com.calravo.purchase.social.common.SocialParams;
import com.calravo.purchase.social.feed.adapter.stream.HotTopicDelegate;
import com.calravo.purchase.social.notification.loader.SystemLoader;

import java.util.ArrayList;
import java.util.List;

public class FeedListRequestModel extends PagedDataLoader {
    /**
     * Replaced by a new object on every reset page, so a reference taken from getTopicModel before
     * a reset keeps the old data.
     */
    private FeedListTopicModel topicModel = new FeedListTopicModel();
    private List<BaseBean> items = new ArrayList<BaseBean>();
    /**
     * Reports to NotifyCountCallback, which acts only in onSummaryLoaded.
     */
    private SystemLoader notifyRequest = new SystemLoader(new NotifyCountCallback());

    public FeedListRequestModel(LoadListener loadListener) {
        super(loadListener);
    }

    @Override
    public String getUrl() {
        return SocialParams.getFeedUrl("feed/list");
    }

    @Override
    public String buildUrl(String params) {
        return SocialParams.encodeParams(params);
    }

    public FeedListTopicModel getTopicModel() {
        return topicModel;
    }

    public List<BaseBean> getItems() {
        return items;
    }

    /**
     * Null or empty lists are ignored, so an empty page leaves the rows unchanged.
     */
    public void addItems(List<BaseBean> items) {
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    protected void onDataParsed(PageData data, boolean reset) {
        // The base loader handles the page first; the ad key of each page is then passed to the
        // listener's onToast.
        super.onDataParsed(data, reset);
        FeedListData feedListData = (FeedListData) data;
        getListener().onToast(feedListData.getAdKey());
        if (data != null) {
            List<BaseBean> datas = feedListData.getContentList();
            // reset topic model
            if (reset) {
                // Header fields are copied only when present, so a reset page without ads yields a
                // header with no ad list.
                topicModel = new FeedListTopicModel();
                if (feedListData.getAdList() != null) {
                    topicModel.setAdList(feedListData.getAdList());
                }

                if (feedListData.getTagList() != null) {
                    topicModel.setTagList(feedListData.getTagList());
                }

                if (feedListData.getUnReadNotice() != null) {
                    topicModel.setUnReadNotice(feedListData.getUnReadNotice());
                }

                // Clearing happens only on reset pages, and the header is never added to items;
                // items hold page content only.
                clearItems();

                topicModel.setViewType(HotTopicDelegate.class.getName());
            }

            addItems(datas);
        }
    }

    /**
     * Walks every row and updates each FeedListModel or FeedLiveModel whose author id equals
     * userId, so several posts by the same user change together; other row types are skipped.
     */
    public void updateFollowStatus(int followStatus, String userId) {
        // 更新列表里的关注状态信息
        List<BaseBean> items = this.getItems();
        for (BaseBean bean : items) {
            if (bean != null) {
                if (bean instanceof FeedListModel) {
                    FeedListModel listModel = (FeedListModel) bean;
                    if (listModel.getUser().getUserId().equals(userId)) {
                        listModel.setFollowStatus(followStatus);
                    }
                } else if (bean instanceof FeedLiveModel) {
                    FeedLiveModel liveModel = (FeedLiveModel) bean;
                    if (liveModel.getUser().getUserId().equals(userId)) {
                        liveModel.setFollowStatus(followStatus);
                    }
                }
            }
        }
    }

    /**
     * 加载未读消息总数
     */
    public void refreshNotifyCount() {
        // Asks only when logged in; the result arrives through onSummaryLoaded.
        if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
            notifyRequest.requestSummary();
        }
    }

    /**
     * 小红点总数
     */
    private class NotifyCountCallback implements SystemLoader.Callback2 {

        @Override
        public boolean isActive() {
            return false;
        }

        @Override
        public void onDataLoaded(ApiResponse response, boolean isReset) {

        }

        @Override
        public void onNetworkError(NetWorkError error, boolean emptyResponse) {

        }

        @Override
        public void onEmpty(ApiResponse response) {

        }

        @Override
        public void onRequestFailed(int errorNum, String info, boolean fromError) {

        }

        @Override
        public void onQueryChanged(String info) {

        }

        @Override
        public void onLoadFinished() {

        }

        @Override
        public void onNoMoreData() {

        }

        @Override
        public void onToast(String msg) {

        }

        @Override
        public void onLoadStart() {

        }

        @Override
        public void onLoadMore() {

        }

        @Override
        public void onSummaryLoaded() {
            // Adds the comment, like and system notice counts, skipping any that are absent; 2, 5
            // and none give 7. A null summary leaves the stored value unchanged.
            NotifySummaryData summary = notifyRequest.getSummary();
            if (summary != null) {
                long sum = 0;
                if (summary.getCommentNotice() != null) {
                    sum += summary.getCommentNotice().getCount();
                }

                if (summary.getLikeNotice() != null) {
                    sum += summary.getLikeNotice().getCount();
                }

                if (summary.getSysNotice() != null) {
                    sum += summary.getSysNotice().getCount();
                }

                PreferenceUtils.putLong(CalravoApplication.getAppContext(),
                        "SOCIAL_NOTIFICATION_COUNT", sum);
            }

        }

    }
}
