/*
 * A system notice: the NotificationBaseModel fields plus a long time, template and query strings
 * and the sending user model, with a shallow clone.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**通知
 */
public class NotificationListModel extends NotificationBaseModel implements Serializable,Cloneable {

    private static final long serialVersionUID = -4083091566352196375L;

    /**
     * Own time field, since the base class has none; it is a long like NewLaudListModel.time.
     */
    private long time;
    private String template;    
    private String query;
    private UserModel fromUser;



    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public UserModel getFromUser() {
        return fromUser;
    }

    public void setFromUser(UserModel fromUser) {
        this.fromUser = fromUser;
    }

    @Override
    public String toString() {
        // Prints only this class's fields; dbId, noticeId, description, status and save do not
        // appear.
        return "NotificationListModel{" +
                "time=" + time +
                ", template='" + template + '\'' +
                ", query='" + query + '\'' +
                ", fromUser=" + fromUser +
                '}';
    }
    @Override
    public NotificationListModel clone() {
        NotificationListModel o = null;
        try {
            // Object.clone copies all fields, inherited dbId, noticeId and the rest included;
            // fromUser is shared with the copy rather than duplicated.
            o = (NotificationListModel) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}
