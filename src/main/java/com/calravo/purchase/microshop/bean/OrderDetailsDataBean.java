/*
 * Payload of an order detail response: the OrderModel for the order, the list of PaymentType
 * choices and a PayActivities object for payment activities. OrderDetailsBean carries it as its
 * data, and each reference is stored as given and null until set.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.microshop.bean.response.PayActivities;
import com.calravo.purchase.microshop.model.OrderModel;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderDetailsDataBean implements Serializable {


    private static final long serialVersionUID = 1278071263762913260L;
    /**
     * 订单详情
     */
    private OrderModel order_detail;

    /**
     * 支付方式
     */
    private ArrayList<PaymentType> pay_list;
    /**
     * 交易活动
     */
    private PayActivities payActivity;

    public PayActivities getPayActivity() {
        return payActivity;
    }

    public void setPayActivity(PayActivities payActivity) {
        this.payActivity = payActivity;
    }

    public OrderModel getOrder_detail() {
        return order_detail;
    }

    public void setOrder_detail(OrderModel order_detail) {
        this.order_detail = order_detail;
    }

    public ArrayList<PaymentType> getPay_list() {
        return pay_list;
    }

    public void setPay_list(ArrayList<PaymentType> pay_list) {
        this.pay_list = pay_list;
    }

    @Override
    public String toString() {
        // payActivity is left out, so a logged order detail shows only the order and the payment
        // list.
        return "OrderDetailsDataBean [order_detail=" + order_detail + ", pay_list=" + pay_list + "]";
    }

}
