/*
 * Holds one notification record as a serializable bean. Its fields are a Long id, an ad type, a
 * notification id string, three Long times, display texts, two template and query pairs, an
 * Integer notificationSwitch, and URL and extra fields. All fields are boxed types, so any of them
 * can be null. The one-argument constructor leaves every field but id null, and the full
 * constructor sets all seventeen at once. Methods only assign or return fields.
 */
package com.calravo.purchase.app.storage.db.autogen;

import java.io.Serializable;

public class NotificationDBInfo implements Serializable {

    /**
     * Keeps Java serialization of instances compatible across builds of this class as long as this
     * value stays unchanged.
     */
    private static final long serialVersionUID = 1885869241150845132L;
    private Long id;
    private Integer adType;
    private String notificationId;
    /**
     * startTime, endTime and notificationTime are boxed Longs, so an unset time is null rather
     * than 0; this class fixes no unit for them.
     */
    private Long startTime;
    private Long endTime;
    private Long notificationTime;
    private String ticker;
    private String title;
    private String text;
    private String template;
    private String query;
    private String backTemplate;
    private String backQuery;
    /**
     * An Integer rather than a boolean, so it can hold null or more than two values.
     */
    private Integer notificationSwitch;
    private String statUrl;
    private String extraInfo;
    private String msgImgUrl;

    public NotificationDBInfo() {
    }

    /**
     * Sets id alone; every other field stays null until its setter is called.
     */
    public NotificationDBInfo(Long id) {
        this.id = id;
    }

    /**
     * Parameters are positional, and seven consecutive ones are Strings (ticker through
     * backQuery), so swapping two of them compiles without error and stores the values in the
     * wrong fields.
     */
    public NotificationDBInfo(Long id, Integer adType, String notificationId, Long startTime, Long endTime, Long notificationTime, String ticker, String title, String text, String template, String query, String backTemplate, String backQuery, Integer notificationSwitch, String statUrl, String extraInfo,String msgImgUrl) {
        this.id = id;
        this.adType = adType;
        this.notificationId = notificationId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.notificationTime = notificationTime;
        this.ticker = ticker;
        this.title = title;
        this.text = text;
        this.template = template;
        this.query = query;
        this.backTemplate = backTemplate;
        this.backQuery = backQuery;
        this.notificationSwitch = notificationSwitch;
        this.statUrl = statUrl;
        this.extraInfo = extraInfo;
        this.msgImgUrl=msgImgUrl;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public String getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getNotificationTime() {
        return notificationTime;
    }

    public void setNotificationTime(Long notificationTime) {
        this.notificationTime = notificationTime;
    }

    public String getTicker() {
        return ticker;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public String getBackTemplate() {
        return backTemplate;
    }

    public void setBackTemplate(String backTemplate) {
        this.backTemplate = backTemplate;
    }

    public String getBackQuery() {
        return backQuery;
    }

    public void setBackQuery(String backQuery) {
        this.backQuery = backQuery;
    }

    public Integer getNotificationSwitch() {
        return notificationSwitch;
    }

    public void setNotificationSwitch(Integer notificationSwitch) {
        this.notificationSwitch = notificationSwitch;
    }

    public String getStatUrl() {
        return statUrl;
    }

    public void setStatUrl(String statUrl) {
        this.statUrl = statUrl;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public String getMsgImgUrl() {
        return msgImgUrl;
    }

    public void setMsgImgUrl(String msgImgUrl) {
        this.msgImgUrl = msgImgUrl;
    }
}
