/*
 * Wraps the reply to a pay request as an info text, an integer status and an
 * OrderResponsePayInfoBean payload, all stored as given.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * 请求支付的返回结果对象
 *
 *
 */
public class OrderResponseForPayBean implements Serializable {
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 2589846056332577616L;

    private String info;

    private int status;

    private OrderResponsePayInfoBean data;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public OrderResponsePayInfoBean getData() {
        return data;
    }

    public void setData(OrderResponsePayInfoBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Embeds data through its own toString, so the printed payload shows only the fields
        // OrderResponsePayInfoBean prints.
        return "OrderResponseForPayBean [info=" + info + ", status=" + status + ", data=" + data + "]";
    }

}
