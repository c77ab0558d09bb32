/*
 * Serializable holder of a status code, an info string and a list of Coupon objects, with plain
 * accessors. The list is stored as given, so a null or empty list passes through unchanged.
 */
package com.calravo.purchase.microshop.coupon;

import com.calravo.purchase.app.model.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

public class ReceiveCoupon implements Serializable {

    private static final long serialVersionUID = -578870029294242808L;
    private int status;
    private String info;
    private ArrayList<Coupon> data;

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

    public ArrayList<Coupon> getData() {
        return data;
    }

    public void setData(ArrayList<Coupon> data) {
        this.data = data;
    }

}
