/*
 * A comment notice: the shared notice fields from NotificationBaseModel plus a feed image model
 * and a comment model, with a shallow clone.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 点赞或评论列表的Model
 */
public class NewCommentListModel extends NotificationBaseModel implements Serializable,Cloneable {
	private static final long serialVersionUID = -2096544629017405170L;

	private FeedImageModel feedPicObj;
    private CommentModel comment;

    public FeedImageModel getFeedPicObj() {
        return feedPicObj;
    }

    public void setFeedPicObj(FeedImageModel feedPicObj) {
        this.feedPicObj = feedPicObj;
    }

    public CommentModel getComment() {
        return comment;
    }

    public void setComment(CommentModel comment) {
        this.comment = comment;
    }

    @Override
    public NewCommentListModel clone() {
        NewCommentListModel o = null;
        try {
            // Object.clone copies every field, inherited ones too, but feedPicObj and comment end
            // up shared with the copy, not duplicated. Since the class is Cloneable, the catch
            // branch is not reached in practice.
            o =(NewCommentListModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    @Override
    public String toString() {
        return "NewCommentListModel{" +
                "feedPicObj=" + feedPicObj +
                ", comment=" + comment +
                '}';
    }
}
