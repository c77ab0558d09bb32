/*
 * Coupon data source; setView has to be called before either request method.
 */
package com.calravo.purchase.microshop.goodscart.coupon;

import com.calravo.purchase.app.model.Coupon;

public interface CouponModel {
    void requestCouponList(String shopId);

    void acceptCoupon(Coupon item);

    void setView(CouponView view);
}
