/*
 * Pages system notices from "notice/system" into one list and, separately, fetches the notice
 * summary from "notice/total". List paging follows the base PagedDataLoader, which hands each
 * parsed page to onDataParsed. requestSummary copies the reply into one long-lived summary object
 * and then calls onSummaryLoaded, so callers already holding that object see the new values.
 * markSystemRead changes one list item in place once a read is accepted.
 */
package com.calravo.purchase.social.notification.loader;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.loader.LoadListener;
import com.calravo.purchase.app.loader.PageData;
import com.calravo.purchase.app.loader.PagedDataLoader;
import com.calravo.purchase.social.bean.NotificationData;
import com.calravo.purchase.social.bean.NotificationListModel;
import com.calravo.purchase.social.bean.NotifySummaryData;
import com.calravo.purchase.social.bean.NotifySummaryResponse;
import com.calravo.purchase.social.common.SocialParams;

import java.util.ArrayList;
import java.util.List;

public class SystemLoader extends PagedDataLoader {

    /**
     * The constructor accepts only this type, and requestSummary casts the listener back to it to
     * report a loaded summary.
     */
    public interface Callback2 extends LoadListener {
        /**
         * 通知汇总数据加载完成.
         */
        void onSummaryLoaded();
    }

    /**
     * Created once and never reassigned; updateSummary overwrites its three fields, so getSummary
     * always returns the same instance.
     */
    private NotifySummaryData summary = new NotifySummaryData();

    private List<NotificationListModel> systemList = new ArrayList<NotificationListModel>();

    public SystemLoader(Callback2 listener) {
        super(listener);
    }

    @Override
    public String getUrl() {
        return SocialParams.getFeedUrl("notice/system");
    }

    @Override
    public String buildUrl(String suffix) {
        return SocialParams.encodeParams(suffix);
    }

    public List<NotificationListModel> getSystemList() {
        return systemList;
    }

    @Override
    protected void onDataParsed(PageData data, boolean isFirstPage) {
        NotificationData pagedData = (NotificationData) data;
        // As in the other loaders, an empty page, even the first one, leaves the list as it was.
        if (!CollectionUtils.isEmpty(pagedData.getSystemNoticeList())) {
            // 第一页，清除数据
            if (isFirstPage) {
                systemList.clear();
            }
            systemList.addAll(pagedData.getSystemNoticeList());
        }
    }

    public void requestSummary() {
        // Sent with an empty parameter suffix through the same encoder that the paged requests
        // use.
        HttpHelper.getInstance().postForm(SocialParams.getFeedUrl("notice/total"), SocialParams.encodeParams(""),
                NotifySummaryResponse.class, new HttpCallback() {

                    @Override
                    public void onResponse(Object object) {
                        handleResponse((NotifySummaryResponse) object);
                    }

                    public void handleResponse(NotifySummaryResponse response) {
                        // Success updates the summary before onSummaryLoaded, so the view reads
                        // fresh values. A rejected reply goes to onRequestFailed with its status
                        // and info, a null reply goes to onEmpty(null), and a transport failure
                        // goes to onNetworkError. Both failure paths pass false for the login
                        // flag.
                        if (response != null) {
                            if (response.isRequestSuccess()) {
                                updateSummary(response.getData());
                                ((Callback2) getListener()).onSummaryLoaded();
                            } else {
                                getListener().onRequestFailed(response.getStatus(), response.getInfo(), false);
                            }
                        } else {
                            getListener().onEmpty(null);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError netWorkError) {
                        getListener().onNetworkError(netWorkError, false);
                    }
                });
    }

    public NotifySummaryData getSummary() {
        return summary;
    }

    public void updateSummary(NotifySummaryData summary) {
        // A null payload clears all three fields instead of keeping the old ones, so a successful
        // reply without data blanks the summary.
        if (summary == null) {
            this.summary.setSysNotice(null);
            this.summary.setCommentNotice(null);
            this.summary.setLikeNotice(null);
        } else {
            this.summary.setSysNotice(summary.getSysNotice());
            this.summary.setCommentNotice(summary.getCommentNotice());
            this.summary.setLikeNotice(summary.getLikeNotice());
        }

    }

    public void markSystemRead(int position, String noticeId) {
        // Only an in-range index whose item still carries the same id gets status 1.
        if (position < getSystemList().size()) {
            NotificationListModel model = getSystemList().get(position);
            if (model.getNoticeId().equals(noticeId)) {
                model.setStatus(1);
            }
        }
    }
}
