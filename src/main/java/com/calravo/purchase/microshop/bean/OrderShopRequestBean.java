/*
 * Describes one shop's part of an order request: shop id and name, its item lines as
 * OrderProductRequestBean, the coupon ids chosen for the shop, a message and buy-give entries.
 * Getters return the stored lists themselves, so adding to a returned list changes the request.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.app.model.OrderBuyGiveRequest;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 订单的，item店铺信息对象
 *
 */
public class OrderShopRequestBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4971214146053557783L;

    private String shopId;
    private String cnName;

    private ArrayList<OrderProductRequestBean> items;

    private ArrayList<String> couponList;// 优惠券id 数组

    private String message;

    public ArrayList<String> getCoupon_list() {
        return couponList;
    }

    public void setCoupon_list(ArrayList<String> couponList) {
        this.couponList = couponList;
    }

    public String getCn_name() {
        return cnName;
    }

    public void setCn_name(String cnName) {
        this.cnName = cnName;
    }

    public String getShop_id() {
        return shopId;
    }

    public void setShop_id(String shopId) {
        this.shopId = shopId;
    }

    public ArrayList<OrderProductRequestBean> getItems() {
        return items;
    }

    public void setItems(ArrayList<OrderProductRequestBean> items) {
        this.items = items;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Prints shop id, items and message, with items printed through each
        // OrderProductRequestBean's own toString. cnName, couponList and buyGive are not included.
        return "OrderShopRequestBean [shop_id=" + shopId + ", items=" + items + ", message=" + message + "]";
    }

    private ArrayList<OrderBuyGiveRequest> buyGive;

    public ArrayList<OrderBuyGiveRequest> getBuy_give() {
        return buyGive;
    }

    public void setBuy_give(ArrayList<OrderBuyGiveRequest> buyGive) {
        this.buyGive = buyGive;
    }
}
