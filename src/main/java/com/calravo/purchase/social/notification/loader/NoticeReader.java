/*
 * Reports one notice as read to the "notice/read" endpoint. On success it tells the listener,
 * posts a FeedEvent on the default EventBus and lowers the stored notification count by one.
 * Presenters create a reader lazily and register themselves with setListener, then call readNotice
 * with a list position, a notice type and the id. The position and id are not sent to the server
 * beyond the query built from type and id; they are carried through to onNoticeRead.
 */
package com.calravo.purchase.social.notification.loader;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.bean.response.BaseInfo;
import com.calravo.purchase.social.common.SocialParams;
import com.calravo.purchase.social.feed.presenter.FeedEvent;

import org.greenrobot.eventbus.EventBus;

public class NoticeReader {

    public interface Callback2 {
        boolean isActive();

        void onNoticeRead(int position, String noticeId);
    }

    /**
     * Stays null until setListener is called; without it, even a successful response has no
     * effect.
     */
    private Callback2 listener;

    public void setListener(Callback2 listener) {
        this.listener = listener;
    }

    public void readNotice(final int position, final int type, final String noticeId) {
        // Only forwards to requestRead; both take the same arguments.
        requestRead(position, type, noticeId);
    }

    public void requestRead(final int position, int type, final String noticeId) {
        HttpHelper.getInstance().postForm(SocialParams.getFeedUrl("notice/read"), SocialParams.buildNoticeQuery(type,
                noticeId), BaseInfo.class, new HttpCallback() {

            @Override
            public void onResponse(Object object) {
                handleResponse((BaseInfo) object);
            }

            public void handleResponse(BaseInfo response) {
                // isActive runs before the response is checked, so it is called on every
                // response, failed or not. A rejected or null response leaves the item unread and
                // the stored count unchanged.
                if ((listener != null) && listener.isActive() && (response != null) && response.isRequestSuccess()) {
                    listener.onNoticeRead(position, noticeId);
                    // 需要通知更新通动作知个数
                    FeedEvent event = new FeedEvent();
                    event.setFlag(true);
                    EventBus.getDefault().post(event);
                    decrementCount();
                }
            }

            @Override
            public void onErrorResponse(NetWorkError netWorkError) {
            }

        });
    }

    private void decrementCount() {
        long count = PreferenceUtils.getLong(CalravoApplication.getAppContext(), "SOCIAL_NOTIFICATION_COUNT", 0);
        // The count is floored at zero: a stored 3 becomes 2, while 0 (or a missing value, which
        // reads as the default 0) stays 0.
        long newCount = (count - 1) >= 0 ? (count - 1) : 0;
        PreferenceUtils.putLong(CalravoApplication.getAppContext(), "SOCIAL_NOTIFICATION_COUNT", newCount);
    }
}
