/*
 * Top-level response for an order logistics query: an int status code, an info message and a
 * LogisticsInfo holding the order and its package logistics. The status is a primitive, so an
 * unset one reads as 0 rather than null.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

/**
 * Http请求返回的实体类
 */
public class LogisticsBean implements Serializable {


    private static final long serialVersionUID = -8345140243071904180L;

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
    private LogisticsInfo data;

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

    public LogisticsInfo getData() {
        return data;
    }

    public void setData(LogisticsInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // Prints data through LogisticsInfo, which does not override toString, so that part shows
        // only its class name and hash code.
        return "LogisticsBean [status=" + status + ", info=" + info + ", data=" + data + "]";
    }

}
