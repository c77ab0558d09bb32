/*
 * Plain serializable holder for a response envelope made of a numeric status, message text, a Data
 * payload and an info string. The status code alone decides whether the request counts as
 * successful.
 */
package com.calravo.purchase.app.model;

import java.io.Serializable;

public class Model implements Serializable {

    private static final long serialVersionUID = 9216676333071064101L;

    /**
     * Starts at -1, so a new instance reports failure until status is set to 0.
     */
    private int status = -1;

    private String msg;

    private Data data;

    private String info;

    /**
     * True only for status 0; every other code, including the default -1, gives false.
     */
    public boolean isRequestSuccess() {
        return status == 0;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }
}
