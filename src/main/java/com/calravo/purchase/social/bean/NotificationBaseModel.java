/*
 * Shared base for the system, comment and like notice models, holding a long dbId, a notice id, a
 * description, an int status and an int save value. It does not implement Cloneable itself; the
 * subclasses do, and their clone methods copy these fields along with their own.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**新消息,点赞,评论的基类
 */
public class NotificationBaseModel implements Serializable {
	private static final long serialVersionUID = -1733349548120280913L;

    private long dbId;    
    private String  noticeId;    
    private String  description;    
    private int status;    
    private int save;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(String noticeId) {
        this.noticeId = noticeId;
    }

    public int getSave() {
        return save;
    }
    public void setSave(int save) {
        this.save = save;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    @Override
    public String toString() {
        // Lists only these five fields; the subclass toString methods do not call it, so their
        // output omits them.
        return "NotificationBaseModel{" +
                "dbId=" + dbId +
                ", noticeId='" + noticeId + '\'' +
                ", description='" + description + '\'' +
                ", status=" + status +
                ", save=" + save +
                '}';
    }
}
