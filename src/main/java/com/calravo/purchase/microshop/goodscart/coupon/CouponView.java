/*
 * Callbacks the coupon model uses to drive the screen: list results, accept results and accept
 * errors, closing after a list failure, and toggling a loading indicator.
 */
package com.calravo.purchase.microshop.goodscart.coupon;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.microshop.coupon.AccptedShopCoupon;
import com.calravo.purchase.microshop.coupon.ReceiveCoupon;

public interface CouponView {
    void showCoupons(ReceiveCoupon response);
    void onAcceptError(NetWorkError error);
    void closeOnError();
    void onCouponAccepted(AccptedShopCoupon mAcceptCouponResult, Coupon coupon);
    void showLoading();
    void hideLoading();
}
