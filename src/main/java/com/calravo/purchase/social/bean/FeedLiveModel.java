/*
 * Live item in the feed stream: a user, a follow status and a room. FeedListData.parse builds it
 * from items of classType "LIVES" and tags it with LiveItemDelegate's class name.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.model.BaseBean;

public class FeedLiveModel extends BaseBean {

    private static final long serialVersionUID = 7207988882603564181L;

    private UserModel user;
    /**
     * 0 when never set.
     */
    private int followStatus;
    private LiveRoomModel room;

    public UserModel getUser() {
        return user;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public LiveRoomModel getRoom() {
        return room;
    }

    public void setRoom(LiveRoomModel room) {
        this.room = room;
    }
}
