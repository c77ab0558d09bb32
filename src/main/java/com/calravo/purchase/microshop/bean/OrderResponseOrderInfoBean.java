/*
 * Pairs an order number with a verify key. OrderResponsePayInfoBean keeps a list of these, and
 * OrderResponseFriendPayInfosBean keeps a single one under order_sn_array.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 订单支付的辅助信息
 * 
 * 
 */
public class OrderResponseOrderInfoBean implements Serializable {
    private static final long serialVersionUID = 6598533145597483511L;
    private String orderSn;
    private String verifyKey;

    public String getOrder_sn() {
        return orderSn;
    }

    public void setOrder_sn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getVerify_key() {
        return verifyKey;
    }

    public void setVerify_key(String verifyKey) {
        this.verifyKey = verifyKey;
    }

    @Override
    public String toString() {
        return "OrderResponseOrderInfoBean [order_sn=" + orderSn + ", verify_key=" + verifyKey + "]";
    }

}
