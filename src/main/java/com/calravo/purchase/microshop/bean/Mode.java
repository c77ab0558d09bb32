/*
 * Response wrapper for a product detail request: a Data object with the product and its
 * recommendations, an int status and an info message; status reads 0 and data null until set.
 */
package com.calravo.purchase.microshop.bean;

import java.io.Serializable;

public class Mode implements Serializable {

    private static final long serialVersionUID = 4307244190517550758L;

    private Data data;
    private int status;
    private String info;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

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

}
