/*
 * Holds friend-pay details for an order: a friend-pay URL, and an OrderResponseOrderInfoBean with
 * the order number and verify key. It also holds the head image, title and message shown with
 * them. Accessors are snake_case over camelCase fields, like the other beans here.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 好友代付信息
 * 
 * 
 */
public class OrderResponseFriendPayInfosBean implements Serializable {

    private static final long serialVersionUID = -9098649532868434446L;

    private String friendpayUrl;

    private OrderResponseOrderInfoBean orderSnArray;

    public OrderResponseOrderInfoBean getOrder_sn_array() {
        return orderSnArray;
    }

    public void setOrder_sn_array(OrderResponseOrderInfoBean orderSnArray) {
        this.orderSnArray = orderSnArray;
    }

    public String getFriendpay_url() {
        return friendpayUrl;
    }

    public void setFriendpay_url(String friendpayUrl) {
        this.friendpayUrl = friendpayUrl;
    }

    public String getImage_urls_head() {
        return imageUrlsHead;
    }

    public void setImage_urls_head(String imageUrlsHead) {
        this.imageUrlsHead = imageUrlsHead;
    }

    public String getCn_title() {
        return cnTitle;
    }

    public void setCn_title(String cnTitle) {
        this.cnTitle = cnTitle;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    private String imageUrlsHead;
    private String cnTitle;
    private String message;

    @Override
    public String toString() {
        // Leaves orderSnArray out, so the order number and verify key do not appear when this bean
        // is printed.
        return "OrderResponseFriendPayInfosBean [friendpay_url=" + friendpayUrl + ", image_urls_head=" + imageUrlsHead + ", cn_title=" + cnTitle
                + ", message=" + message + "]";
    }

}
