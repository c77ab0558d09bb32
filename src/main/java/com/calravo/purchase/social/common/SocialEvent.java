/*
 * Serializable value that names a social operation by string, such as EVENT_PHOTO_PUBLISH_FINISH.
 * Only event can be set, through the constructor and the setter. type is read only by toString.
 */
package com.calravo.purchase.social.common;

import java.io.Serializable;

public class SocialEvent implements Serializable {
    private static final long serialVersionUID = 1983962298735529234L;


    public static final String EVENT_PHOTO_PUBLISH_FINISH = "PHOTO_PUBLISH_FINISH";//照片发布完毕

    private String type; //所属模块
    private String event; //所做操作


    public SocialEvent(String event) {
        this.event = event;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    @Override
    public String toString() {
        return "SocialEvent{" +
                "type='" + type + '\'' +
                ", event='" + event + '\'' +
                '}';
    }
}
