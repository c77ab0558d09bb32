/*
 * Fetches a set of recommended users and hands the result to a registered callback.
 * requestRecommend turns a query into request parameters and posts them through HttpHelper,
 * expecting a FollowBean back. On success it first merges the per-user feeds and fans maps into
 * each FollowUser, then notifies the callback and logs. Register the callback with setCallback
 * before the response arrives; without one, the data is still filled but nobody is notified.
 */
package com.calravo.purchase.personal.follow;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;

public class FollowRecommender {

    /**
     * Null until setCallback is called; every use below is null-checked.
     */
    private FollowRecommendCallback callback;

    private String tag = "followModel";

    public void requestRecommend(String query) {
        String url = UrlBuilder.buildUserListUrl(query);
        HttpHelper.getInstance().postForm("https://social.shop.example/follow/following/random", url, FollowBean.class, new HttpCallback() {
            @Override
            public void onResponse(Object entity) {
                handleResponse((FollowBean) entity);
            }

            public void handleResponse(FollowBean followBean) {
                // A null entity fills nothing and calls neither onSuccess nor onError.
                if (followBean != null) {
                    fillUserData(followBean);
                    if (callback != null) {
                        callback.onSuccess(followBean);
                    }
                    Logger.log(tag, followBean.toString());
                }
            }

            @Override
            public void onErrorResponse(NetWorkError netWorkError) {
                if (callback != null) {
                    callback.onError();
                }
                Logger.log(tag, "获取接口数据异常");
            }
        }, false, null, null);
    }

    /**
     * 把返回的 feeds 与 fans 数据按用户 id 填充到每个用户上
     */
    private void fillUserData(FollowBean followBean) {
        // Checks each level in turn; a missing payload or an empty user list leaves the bean
        // untouched.
        if (followBean == null || followBean.getData() == null || CollectionUtils.isEmpty(followBean.getData().getUserList())) {
            return;
        }

        for (FollowUser bean : followBean.getData().getUserList()) {
            // Users without a model or id keep their defaults. Example: with fans {"42": F}, a
            // user with id "42" receives F, while a user with id "7" receives null from the map.
            if (followBean.getData().getFeeds() != null && bean.getUserModel() != null && bean.getUserModel().getUserId() != null) {
                bean.setFeeds(followBean.getData().getFeeds().get(bean.getUserModel().getUserId()));
            }

            if (followBean.getData().getFans() != null && bean.getUserModel() != null && bean.getUserModel().getUserId() != null) {
                bean.setFansData(followBean.getData().getFans().get(bean.getUserModel().getUserId()));
            }
        }
    }

    /**
     * Replaces any earlier callback; passing null silences results.
     */
    public void setCallback(FollowRecommendCallback callback) {
        this.callback = callback;
    }

    public interface FollowRecommendCallback {

        void onSuccess(FollowBean followBean);

        void onError();
    }
}
