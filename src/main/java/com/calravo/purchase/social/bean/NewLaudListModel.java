/*
 * A like notice: the shared notice fields from NotificationBaseModel plus a long time value, a
 * user description, a feed image model and the user model in fromUser, with a shallow clone.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 新的点赞人列表
 */
public class NewLaudListModel extends NotificationBaseModel implements Serializable,Cloneable {
	private static final long serialVersionUID = -2171869705187065832L;

	/**
	 * The base class holds no time, so each notice subclass keeps its own; here it is a long like
	 * NotificationListModel.time.
	 */
	private long time;
    private String userDes;
    private FeedImageModel feedPicObj;
    private UserModel fromUser;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getUserDes() {
        return userDes;
    }

    public void setUserDes(String userDes) {
        this.userDes = userDes;
    }

    public FeedImageModel getFeedPicObj() {
        return feedPicObj;
    }

    public void setFeedPicObj(FeedImageModel feedPicObj) {
        this.feedPicObj = feedPicObj;
    }

    public UserModel getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserModel fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public NewLaudListModel clone() {
        NewLaudListModel o = null;
        try {
            // Shallow copy: primitives and strings, inherited fields included, are copied, while
            // feedPicObj and fromUser stay shared with the original.
            o = (NewLaudListModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        return "NewLaudListModel{" +
                "time=" + time +
                ", userDes='" + userDes + '\'' +
                ", feedPicObj=" + feedPicObj +
                ", fromUser=" + fromUser +
                '}';
    }
}
