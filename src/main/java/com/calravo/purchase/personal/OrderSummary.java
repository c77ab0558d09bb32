/*
 * Serializable holder for the points and per-state order counts shown in the personal center, read
 * and written only through its getters and setters. Each field is a plain int, so a count that is
 * never set stays 0 rather than null.
 */
package com.calravo.purchase.personal;

import java.io.Serializable;

/**
 * 个人中心用户订单信息
 */

public class OrderSummary implements Serializable {
    /**
     * A fixed version id keeps serialized copies readable across builds as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 6157275334418184711L;

    private int current_points;// 当前粒子数

    private int count_non_payment;// 待支付订单个数

    private int count_payment;//待发货

    private int count_shiped;// 待收货订单个数

    private int count_no_comment;// 待评论

    private int count_refunding;// 待退款个数

    private int count_ys_no_payment;

    public int getCurrent_points() {
        return current_points;
    }

    public void setCurrent_points(int current_points) {
        this.current_points = current_points;
    }

    public int getCount_no_comment() {
        return count_no_comment;
    }

    public void setCount_no_comment(int count_no_comment) {
        this.count_no_comment = count_no_comment;
    }

    public int getCount_refunding() {
        return count_refunding;
    }

    public void setCount_refunding(int count_refunding) {
        this.count_refunding = count_refunding;
    }

    public int getCount_shiped() {
        return count_shiped;
    }

    public void setCount_shiped(int count_shiped) {
        this.count_shiped = count_shiped;
    }

    public int getCount_non_payment() {
        return count_non_payment;
    }

    public void setCount_non_payment(int count_non_payment) {
        this.count_non_payment = count_non_payment;
    }

    public int getCount_payment() {
        return count_payment;
    }

    public void setCount_payment(int count_payment) {
        this.count_payment = count_payment;
    }

    public int getCount_ys_no_payment() {
        return this.count_ys_no_payment;
    }

    public void setCount_ys_no_payment(int count_ys_no_payment) {
        this.count_ys_no_payment = count_ys_no_payment;
    }

}
