/*
 * Sends follow, unfollow and feed-delete requests as form posts through the shared HttpHelper and
 * reports each outcome to one listener. The three public methods funnel into two private request
 * methods, which build the URL and query with SocialParams and attach an anonymous callback. The
 * callback reads the listener field when the response arrives, not when the request is sent, so a
 * listener set or replaced mid-request gets the result. A success goes to onFollowStatusChanged or
 * onFeedDeleted, a server-side failure to onRequestFailed, and a network error to onQueryChanged
 * with a localized message.
 */
package com.calravo.purchase.social.feed.action;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.social.bean.SocialAttentionResponse;
import com.calravo.purchase.social.common.SocialParams;

public class FeedActionHelper {
    /**
     * Only one listener is held; while it is null every response is silently dropped.
     */
    private FeedActionListener listener;

    public void setListener(FeedActionListener listener) {
        this.listener = listener;
    }

    public interface FeedActionListener {
        boolean isActive(); // Whether results may still be delivered to the listener

        /**
         * From deleteFeed the first argument receives the caller's styleType and the second the
         * follow status from the delete response.
         */
        void onFeedDeleted(int topStatus, int followStatus, String feedId);

        /**
         * Called in this class only on network errors, with the network-error string resource text
         * rather than the NetWorkError itself.
         */
        void onQueryChanged(String error);

        /**
         * Every call in this class passes true for extra.
         */
        void onRequestFailed(int status, String error, boolean extra);

        void onFollowStatusChanged(int styleType, int followStatus, String userId);
    }

    public void follow(int styleType, String userId) {
        requestFollowChange(styleType, userId, true);
    }

    public void unfollow(int styleType, String userId) {
        requestFollowChange(styleType, userId, false);
    }

    public void deleteFeed(int styleType, String feedId, String userId) {
        requestFeedDelete(styleType, feedId, userId);
    }

    private void requestFollowChange(final int styleType, final String userId, boolean targetFollowStatus) {
        // true selects the follow/follow endpoint and false selects follow/unFollow.
        String methodName = targetFollowStatus ? "follow/follow" : "follow/unFollow";
        String feedUrl = SocialParams.getFeedUrl(methodName);
        HttpHelper.getInstance().postForm(
                feedUrl,
                SocialParams.buildToUserQuery(userId),
                SocialAttentionResponse.class,
                new HttpCallback<SocialAttentionResponse>() {
                    @Override
                    public void onResponse(SocialAttentionResponse response) {
                        // Results are dropped when no listener is set or isActive returns false,
                        // so an inactive listener is never called.
                        if (listener != null && listener.isActive()) {
                            // Success needs the success flag and non-null data; a null response
                            // reaches neither callback.
                            if (response != null && response.isRequestSuccess() && response.getData() != null) {
                                // The reported follow status comes from the server's data, not
                                // from the requested target, so the two can differ.
                                listener.onFollowStatusChanged(styleType, response.getData().getFollowStatus(), userId);
                            } else if (response != null) {
                                listener.onRequestFailed(response.getStatus(), response.getInfo(), true);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (listener != null && listener.isActive()) {
                            // The NetWorkError details are discarded and only a fixed message is
                            // shown.
                            listener.onQueryChanged(CalravoApplication.getAppContext().getResources().getString(R.string.toast_network_error));
                        }
                    }
                });
    }

    private void requestFeedDelete(final int styleType, final String feedId, final String userId) {
        String feedUrl = SocialParams.getFeedUrl("feed/delete");
        // The delete form carries both the feed id and the user id.
        HttpHelper.getInstance().postForm(feedUrl, SocialParams.buildUserFeedQuery(feedId, userId),
                SocialAttentionResponse.class, new HttpCallback<SocialAttentionResponse>() {
                    @Override
                    public void onResponse(SocialAttentionResponse response) {
                        if (listener != null && listener.isActive()) {
                            if (response != null && response.isRequestSuccess() && response.getData() != null) {
                                // styleType fills the listener's first parameter.
                                listener.onFeedDeleted(styleType, response.getData().getFollowStatus(), feedId);
                            } else if (response != null) {
                                listener.onRequestFailed(response.getStatus(), response.getInfo(), true);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (listener != null && listener.isActive()) {
                            listener.onQueryChanged(CalravoApplication.getAppContext().getResources().getString(
                                    R.string.toast_network_error));
                        }
                    }
                });
    }
}
