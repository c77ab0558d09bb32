/*
 * Serializable bean for one comment: sender and recipient as UserModel, text content, a long time
 * value, a string comment id and an int status.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * Has no toString of its own, so logging it, as CommentListModel's toString does, prints only the
 * class name and hash.
 */
public class CommentModel implements Serializable{

    private static final long serialVersionUID = 2689576032873691950L;

    private UserModel fromUser;
    private UserModel toUser;
    private String content;
    /**
     * Primitive fields such as time and status read as 0 when never set, and this class does not
     * fix the unit of time.
     */
    private long time;
    private String commentId;
    private int status;


    public UserModel getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserModel fromUser) {
        this.fromUser = fromUser;
    }

    public UserModel getToUser() {
        return toUser;
    }

    public void setToUser(UserModel toUser) {
        this.toUser = toUser;
    }




    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
