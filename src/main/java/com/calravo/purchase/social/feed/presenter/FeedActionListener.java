package com.calravo.purchase.social.feed.presenter;

/**
 * 列表有关注、取消关注功能的Page需要实现该接口
 */
public interface FeedActionListener {
    /**
     * 获取Page类型
     *
     * @return int
     */
    int getPageType();

    /**
     * 关注
     *
     * @param position
     * @param id
     */
    void follow(int position, String id);

    /**
     * 关注成功操作
     *
     * @param position
     * @param id
     * @param msg
     */
    void onFollowDone(int position, String id, String msg);

    /**
     * 取消关注
     *
     * @param position
     * @param id
     */
    void unfollow(int position, String id);

    /**
     * 取消关注回调
     *
     * @param position
     * @param id
     * @param msg
     */
    void onUnfollowDone(int position, String id, String msg);

}
