/*
 * Holds free coupons: a list of Coupon entries and a count stored as a string. The count is set on
 * its own and is not derived from the list size, so the two can differ.
 */
package com.calravo.purchase.microshop.bean;

import com.calravo.purchase.app.model.Coupon;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 免费赠券
 */
public class TempleCoupon implements Serializable {

    private static final long serialVersionUID = -7061875487167868630L;
    private String count;
    private ArrayList<Coupon> list;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public ArrayList<Coupon> getList() {
        return list;
    }

    public void setList(ArrayList<Coupon> list) {
        this.list = list;
    }
}
