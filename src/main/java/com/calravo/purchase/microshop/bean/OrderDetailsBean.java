/*
 * Top-level order detail response: an int status code, an info message and an OrderDetailsDataBean
 * holding the order and its payment options. Status reads 0 and data null until set.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * Http请求返回的实体类
 */
public class OrderDetailsBean implements Serializable {


    private static final long serialVersionUID = 5486750318064258958L;
    /**
     * 状态码
     */
    private int status;

    /**
     * 信息说明
     */
    private String info;

    /**
     * 详细数据
     */
    private OrderDetailsDataBean data;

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

    public OrderDetailsDataBean getData() {
        return data;
    }

    public void setData(OrderDetailsDataBean data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through OrderDetailsDataBean's own toString, whose output covers the order
        // and payment list but not payActivity.
        return "OrderDetailsBean [status=" + status + ", info=" + info + ", data=" + data + "]";
    }

}
