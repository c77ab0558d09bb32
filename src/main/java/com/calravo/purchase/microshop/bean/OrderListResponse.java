/*
 * Wraps an order-list reply as an integer status, an info text and an OrderListData payload,
 * stored only. Unlike OrderOperationBean it has no success check, so callers read status
 * themselves.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 订单列表响应实体
 */
public class OrderListResponse implements Serializable {
    private static final long serialVersionUID = -5569187621820140416L;
    private int status;
    private String info;
    private OrderListData data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public OrderListData getData() {
        return data;
    }

    public void setData(OrderListData data) {
        this.data = data;
    }
}
