/*
 * Holds one coupon message of a live room and gives CouponItemDelegate's class name as its view
 * type. The plain fields are set through setters, while setContent keeps the raw JSON text and
 * parses it into a CouponContent, leaving content null if parsing fails. toString prints the raw
 * text rather than the parsed object.
 */
package com.calravo.purchase.social.bean;

import com.alibaba.fastjson.JSON;
import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.purchase.social.live.adapter.CouponItemDelegate;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 类功能说明： 优惠券消息
 */
public class LiveRoomCoupon implements ViewTypeProvider, Serializable {
    private static final long serialVersionUID = -3167694387659580299L;


    public LiveRoomCoupon() {
    }

    /**
     * id  - 用于分页
     */
    private long id;
    /**
     * couponId  - 优惠券id
     */
    private String couponId;
    /**
     * roomId  - 房间id
     */
    private String roomId;
    /**
     * createTime  - 创建时间
     */
    private long createTime;
    /**
     * status  - 用户状态，1：未领取 2：已领取 3：被抢光
     */
    private int status;
    /**
     * content  - 优惠券内容，包含 type，data 两个字段
     */
    private CouponContent content;
    /**
     * 原始content 数据
     */
    private String rawContent;

    /**
     * 视图类型
     */
    private String viewType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public CouponContent getContent() {
        return content;
    }

    /**
     * rawContent is stored before parsing, so it keeps the given text even when the parse below
     * fails and content ends up null.
     */
    public void setContent(String content) {
        this.rawContent = content;
        try {
            // Values are read as JSON, so each one must be a JSON object or array; a string or
            // number value met in the loop makes the assignment throw ClassCastException, which
            // the catch turns into a null content.
            HashMap<String, JSON> data = JSON.parseObject(content, new HashMap<String, JSON>().getClass());
            JSON json = null;
            // the first non-null value holds the coupon content
            for (Map.Entry<String, JSON> entry : data.entrySet()) {
                // For {"x":null,"y":{...}} the value under y is converted. When several values are
                // non-null, the pick follows HashMap iteration order, not their order in the text.
                json = entry.getValue();
                if (json != null) {
                    break;
                }
            }
            this.content = JSON.toJavaObject(json, CouponContent.class);

        } catch (Exception e) {
            // Any exception from parsing, from the loop or from the conversion leaves content null
            // instead of reaching the caller.
            this.content = null;
        }
    }

    @Override
    public String getViewType() {
        return CouponItemDelegate.class.getName();
    }

    /**
     * The stored value is only printed by toString; getViewType ignores it and returns
     * CouponItemDelegate's class name.
     */
    public void setViewType(String s) {
        this.viewType = s;
    }

    @Override
    public String toString() {
        return "LiveRoomCoupon{" +
                "viewType='" + viewType + '\'' +
                ", id=" + id +
                ", couponId='" + couponId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", createTime=" + createTime +
                ", status=" + status +
                ", content='" + rawContent + '\'' +
                '}';
    }
}
