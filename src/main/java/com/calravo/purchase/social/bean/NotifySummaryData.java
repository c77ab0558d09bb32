/*
 * Groups the NotifySummary records for system notices, comments, likes and the total, as the
 * payload of NotifySummaryResponse. Each is set on its own and may be null; totalNotice is not
 * computed from the other three here, so it holds whatever was set.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 消息中心通知数量
 */
public class NotifySummaryData implements Serializable {

    private static final long serialVersionUID = 1039488201616218536L;

    private NotifySummary sysNotice;

    private NotifySummary commentNotice;

    private NotifySummary likeNotice;

    private NotifySummary totalNotice;

    public NotifySummary getSysNotice() {
        return sysNotice;
    }

    public void setSysNotice(NotifySummary sysNotice) {
        this.sysNotice = sysNotice;
    }

    public NotifySummary getCommentNotice() {
        return commentNotice;
    }

    public void setCommentNotice(NotifySummary commentNotice) {
        this.commentNotice = commentNotice;
    }

    public NotifySummary getLikeNotice() {
        return likeNotice;
    }

    public void setLikeNotice(NotifySummary likeNotice) {
        this.likeNotice = likeNotice;
    }

    public NotifySummary getTotalNotice() {
        return totalNotice;
    }

    public void setTotalNotice(NotifySummary totalNotice) {
        this.totalNotice = totalNotice;
    }

    @Override
    public String toString() {
        // Prints each nested summary through NotifySummary.toString, or null for unset ones.
        return "NotifySummaryData{" +
                "sysNotice=" + sysNotice +
                ", commentNotice=" + commentNotice +
                ", likeNotice=" + likeNotice +
                ", totalNotice=" + totalNotice +
                '}';
    }
}
