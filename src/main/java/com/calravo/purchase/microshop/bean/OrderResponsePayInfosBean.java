/*
 * Holds one payment entry as a pay type and an order info string, both kept as plain text;
 * OrderOpData and OrderResponsePayInfoBean keep lists of these.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

public class OrderResponsePayInfosBean implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 8487515323913036473L;

    private String payType;
    private String orderInfo;

    public String getPay_type() {
        return payType;
    }

    public void setPay_type(String payType) {
        this.payType = payType;
    }

    public String getOrder_info() {
        return orderInfo;
    }

    public void setOrder_info(String orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public String toString() {
        return "OrderResponsePayInfosBean [pay_type=" + payType + ", order_info=" + orderInfo + "]";
    }

}
