/*
 * Holds the pay information returned for a pay request: pay number, total fee, a list of per-type
 * pay entries and a list of order-number and verify-key pairs. It also carries optional friend-pay
 * details, a nopay flag, a pay URL, the bought data and the items that failed. It is the payload
 * of OrderResponseForPayBean. Fields are stored as given, and the getters return the stored lists
 * themselves.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 请求支付的返回支付信息
 * 
 * 
 */
public class OrderResponsePayInfoBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = -4999996584052190870L;

    private String paySn;
    /**
     * totalFee is a String here, while OrderOpData keeps total_fee as a double, so moving a value
     * between them needs parsing or formatting.
     */
    private String totalFee;
    private ArrayList<OrderResponsePayInfosBean> payInfo;
    private ArrayList<OrderResponseOrderInfoBean> orderSnArray;
    private OrderResponseFriendPayInfosBean friendpayInfo;
    /**
     * nopay reads false until set; nothing here ties it to payUrl or payInfo.
     */
    private boolean nopay;
    private String payUrl;
    private ArrayList<OrderDetailsBuyData> buyData;

    /**
     * Reuses OrderDetailsItem, whose status and message fields carry each failed item's error.
     */
    private ArrayList<OrderDetailsItem> errorProductDatas;

    public OrderResponseFriendPayInfosBean getFriendpay_info() {
        return friendpayInfo;
    }

    public void setFriendpay_info(OrderResponseFriendPayInfosBean friendpayInfo) {
        this.friendpayInfo = friendpayInfo;
    }

    public boolean isNopay() {
        return nopay;
    }

    public void setNopay(boolean nopay) {
        this.nopay = nopay;
    }

    public ArrayList<OrderDetailsBuyData> getBuy_data() {
        return buyData;
    }

    public void setBuy_data(ArrayList<OrderDetailsBuyData> buyData) {
        this.buyData = buyData;
    }

    public ArrayList<OrderDetailsItem> getError_product_datas() {
        return errorProductDatas;
    }

    public void setError_product_datas(ArrayList<OrderDetailsItem> errorProductDatas) {
        this.errorProductDatas = errorProductDatas;
    }

    public ArrayList<OrderResponseOrderInfoBean> getOrder_sn_array() {
        return orderSnArray;
    }

    public void setOrder_sn_array(ArrayList<OrderResponseOrderInfoBean> orderSnArray) {
        this.orderSnArray = orderSnArray;
    }

    public ArrayList<OrderResponsePayInfosBean> getPay_info() {
        return payInfo;
    }

    public void setPay_info(ArrayList<OrderResponsePayInfosBean> payInfo) {
        this.payInfo = payInfo;
    }

    public String getPay_sn() {
        return paySn;
    }

    public void setPay_sn(String paySn) {
        this.paySn = paySn;
    }

    public String getTotal_fee() {
        return totalFee;
    }

    public void setTotal_fee(String totalFee) {
        this.totalFee = totalFee;
    }

    public String getPay_url() {
        return payUrl;
    }

    public void setPay_url(String payUrl) {
        this.payUrl = payUrl;
    }

    @Override
    public String toString() {
        // Prints pay number, total fee, pay info and order-number pairs only. Friend-pay data,
        // nopay, payUrl, buyData and error items are left out.
        return "OrderResponsePayInfoBean [pay_sn=" + paySn + ", total_fee=" + totalFee + ", pay_info=" + payInfo + ", order_sn_array=" + orderSnArray + "]";
    }

}
