/*
 * Serializable bean that fastjson fills from a push message's JSON content. Of its fields,
 * XMMessageReceiver reads only template, query, backTemplate, backQuery and pushSystem; the others
 * are simply carried along as parsed. Boxed fields stay null when the JSON omits them. Primitive
 * fields keep their defaults instead: silent -1, onlyWifi false, delayMax 0.
 */
package com.calravo.xiaomilib.bean;

import java.io.Serializable;

public class PushContent implements Serializable{


    /**
     * A fixed serialVersionUID ties Java serialization compatibility to this value; changing it
     * makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 9210160229723923262L;

    private Long id;

    private Integer adType;

    private String notificationId;

    private String adImgUrl;


    // 消息展示起始时间
    private Long startTime;

    // 消息展示结束时间
    private Long endTime;

    private Long notificationTime;

    private String ticker;

    // 消息标题
    private String title;

    // 消息内容
    private String text;

    /**
     * The click handler broadcasts nothing when template is null or blank.
     */
    private String template;

    /**
     * The click handler forwards this as "query" next to template.
     */
    private String query;

    /**
     * backTemplate and backQuery are forwarded as back_template and back_query.
     */
    private String backTemplate;

    private String backQuery;

    // 推送开关
    private Integer notificationSwitch;

    private String statUrl;


    // 静音消息
    private int silent = -1;



    /**
     * The click handler forwards this under the key push_info.
     */
    private String pushSystem;

    private boolean onlyWifi;

    //最大timeout
    private int delayMax;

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
    public int getSilent(){
        return silent;
    }

    public void setSilent(int silent){
        this.silent = silent;
    }

    public String getAdImgUrl() {
        return adImgUrl;
    }

    public void setAdImgUrl(String adImgUrl) {
        this.adImgUrl = adImgUrl;
    }

    /**
     * The accessors are named getDelay_max and setDelay_max rather than after the field, so the
     * bean property name that fastjson derives from them is delay_max.
     */
    public int getDelay_max() {
        return delayMax;
    }

    public void setDelay_max(int delayMax) {
        this.delayMax = delayMax;
    }

    /**
     * The is-prefixed getter is the boolean bean form, so the property name is still onlyWifi.
     */
    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }
    public String getPushSystem(){
        return pushSystem;
    }
    public void setPushSystem(String pushSystem){
        this.pushSystem = pushSystem;
    }
}
