/*
 * One page of system notices as PageData: systemNoticeList holds the items and getNextQuery
 * returns the stored nextQuery.
 */
package com.calravo.purchase.social.bean;

import com.calravo.purchase.app.loader.PageData;

import java.io.Serializable;
import java.util.List;

/**
 * Description:通知列表(各种通知的list)
 */
public class NotificationData implements PageData, Serializable {
	private static final long serialVersionUID = -6607891585245295969L;
    /**
     * May be null or empty; NotificationResponse.hasData does not look at it.
     */
    private List<NotificationListModel> systemNoticeList;
    private String nextQuery;

    public List<NotificationListModel> getSystemNoticeList() {
        return systemNoticeList;
    }

    public void setSystemNoticeList(List<NotificationListModel> systemNoticeList) {
        this.systemNoticeList = systemNoticeList;
    }

    /**
     * Empty; systemNoticeList keeps exactly what was set.
     */
    @Override
    public void parse() {
    }

    @Override
    public String getNextQuery() {
        return nextQuery;
    }

    public void setNextQuery(String nextQuery) {
        this.nextQuery = nextQuery;
    }

    @Override
    public String toString() {
        return "NotificationData{" +
                "systemNoticeList=" + systemNoticeList +
                ", nextQuery='" + nextQuery + '\'' +
                '}';
    }
}
