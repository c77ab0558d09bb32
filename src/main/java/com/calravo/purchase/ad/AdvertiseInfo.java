/*
 * Describes one ad as a serializable bean of plain fields with getters and setters, and no logic
 * beyond toString. FullScreenAdActivity reads it to decide on and drive a display. keepTime
 * becomes the countdown, and frequency and intervalTime gate repeat shows. The id is part of the
 * per-day display key, and template together with query decide what a tap opens.
 */
package com.calravo.purchase.ad;

import java.io.Serializable;
import java.util.List;

/**
 * @描述: 广告
 */
public class AdvertiseInfo implements Serializable {

    private static final long serialVersionUID = 8677986126006036322L;
    /**
     * 广告ID
     */
    int id;
    /**
     * 图片的URL
     */
    String picUrl;
    /**
     * 图片宽度
     */
    int imgWidth;
    /**
     * 图片高度
     */
    int imgHeight;
    /**
     * 有效时间起始
     */
    long beginTime;
    /**
     * 有效时间结束
     */
    long endTime;
    /**
     * 投放起始时间
     */
    int beginInterval;
    /**
     * 投放结束时间
     */
    int endInterval;
    /**
     * 展示时间
     */
    int keepTime;
    /**
     * 优先级
     */
    int sort;
    /**
     * 展示间隔（秒）
     */
    int intervalTime;
    /**
     * 每日展示次数
     */
    int frequency;
    /**
     * 模板跳转
     */
    private String template;
    /**
     * 模板跳转
     */
    private String query;
    /**
     * 只在WIFI进行展示
     */
    private boolean onlyWifi;
    /**
     * 展示 URL 列表
     */
    private List<String> showUrlList;
    /**
     * 点击 URL 列表
     */
    private List<String> clickUrlList;
    /**
     * 点击后的跳转地址
     */
    private String clickUrl;
    /**
     * Kept beside showUrlList, clickUrlList and clickUrl; within this class only toString reads
     * it.
     */
    private String pvcUrl;

    /**
     * FullScreenAdActivity appends the id to the formatted date, so a different id on the same day
     * counts as a new ad and its show count starts over.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getBeginInterval() {
        return beginInterval;
    }

    public void setBeginInterval(int beginInterval) {
        this.beginInterval = beginInterval;
    }

    public int getEndInterval() {
        return endInterval;
    }

    public void setEndInterval(int endInterval) {
        this.endInterval = endInterval;
    }

    /**
     * Read as whole seconds by FullScreenAdActivity. A value of 3 gives ticks labelled 3, 2 and 1
     * before the ad closes, while 0 or less closes it at once.
     */
    public int getKeepTime() {
        return keepTime;
    }

    public void setKeepTime(int keepTime) {
        this.keepTime = keepTime;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    /**
     * @param onlyWifi 只在WIFI进行展示
     */
    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    /**
     * FullScreenAdActivity opens a template only when both this and the template are non-empty; if
     * either is empty, a tap does nothing.
     */
    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * A template equal to NULL_TEMPLATE_JUMP_NOWHERE is still started on tap, but the full-screen
     * ad then stays open instead of closing.
     */
    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public List<String> getShowUrlList() {
        return showUrlList;
    }

    public void setShowUrlList(List<String> showUrlList) {
        this.showUrlList = showUrlList;
    }

    public List<String> getClickUrlList() {
        return clickUrlList;
    }

    public void setClickUrlList(List<String> clickUrlList) {
        this.clickUrlList = clickUrlList;
    }

    /**
     * Compared in seconds with the time since the stored home-key timestamp; the ad shows only
     * when that gap is at least this value.
     */
    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    /**
     * Upper bound for the same-day show count that FullScreenAdActivity keeps in preferences. Once
     * the stored count reaches it, the same ad is refused for the rest of the day.
     */
    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public String getPvcUrl() {
        return pvcUrl;
    }

    public void setPvcUrl(String pvcUrl) {
        this.pvcUrl = pvcUrl;
    }

    /**
     * Prints every field, including the URL lists through their own toString, so a null list
     * prints as null.
     */
    @Override
    public String toString() {
        return "AdvertiseInfo{" +
                "id=" + id +
                ", picUrl='" + picUrl + '\'' +
                ", imgWidth=" + imgWidth +
                ", imgHeight=" + imgHeight +
                ", beginTime=" + beginTime +
                ", endTime=" + endTime +
                ", beginInterval=" + beginInterval +
                ", endInterval=" + endInterval +
                ", keepTime=" + keepTime +
                ", sort=" + sort +
                ", intervalTime=" + intervalTime +
                ", frequency=" + frequency +
                ", template='" + template + '\'' +
                ", query='" + query + '\'' +
                ", onlyWifi=" + onlyWifi +
                ", showUrlList=" + showUrlList +
                ", clickUrlList=" + clickUrlList +
                ", clickUrl='" + clickUrl + '\'' +
                ", pvcUrl='" + pvcUrl + '\'' +
                '}';
    }
}
