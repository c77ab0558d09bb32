/*
 * Holds the coupon list of a live room as LiveRoomCoupon items.
 */
package com.calravo.purchase.social.bean;

import java.io.Serializable;
import java.util.List;

public class LiveRoomCouponListData implements Serializable {

    private static final long serialVersionUID = 7014278887345030851L;

    /**
     * couponList  - 优惠券列表
     */
    private List<LiveRoomCoupon> couponList;

    public List<LiveRoomCoupon> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<LiveRoomCoupon> couponList) {
        this.couponList = couponList;
    }

    /**
     * Prints each coupon through LiveRoomCoupon.toString, which shows that coupon's raw content
     * text.
     */
    @Override
    public String toString() {
        return "LiveRoomCouponListData{" +
                "couponList=" + couponList +
                '}';
    }
}
