/*
 * Carries one live room's listing data as serializable fields: ids and query string, title and
 * cover, template and class type, a status code with separate status text, sort index, three int
 * time values, online count and a nested LiveStreamModel. Each getter and setter reads or replaces
 * a single field with no checks, so unset fields keep Java defaults (null, 0).
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;

/**
 * 直播间信息
 *
 */
public class LiveRoomModel implements Serializable {
    /**
     * Fixed serialization version id; changing it makes instances serialized earlier fail to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = -2737008759646413752L;

    private String query;
    private String roomId;
    private String roomTitle;
    private String roomCover;
    private String template;
    /**
     * Stored apart from statusText; neither setter updates the other, so code that changes the
     * status must set the matching text itself.
     */
    private int status;
    private int sortIndex;
    /**
     * The three time fields are int, unlike the long createTime of LiveRoomProduct, so no value
     * above 2147483647 fits here.
     */
    private int startTime;
    private int endTime;
    private int createTime;
    private String classType;
    private int onlineCount;
    private String statusText;

    /**
     * LiveStreamModel is Serializable as well, so it is written along with the room; it stays null
     * until setStreamModel is called.
     */
    private LiveStreamModel streamModel;

    public String getStatusText() {
        return statusText;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getCreateTime() {
        return createTime;
    }

    public void setCreateTime(int createTime) {
        this.createTime = createTime;
    }

    public String getClassType() {
        return classType;
    }

    public void setClassType(String classType) {
        this.classType = classType;
    }

    public int getOnlineCount() {
        return onlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        this.onlineCount = onlineCount;
    }

    public LiveStreamModel getStreamModel() {
        return streamModel;
    }

    public void setStreamModel(LiveStreamModel streamModel) {
        this.streamModel = streamModel;
    }
}
