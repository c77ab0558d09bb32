/*
 * Makes the two coupon network calls and passes every result to the attached CouponView.
 * requestCouponList shows loading and posts the shop ID. On success it hands the response to
 * showCoupons and then hides loading; on failure it closes the screen and then hides loading.
 * acceptCoupon posts the coupon ID without a loading indicator. It reports either the unchecked
 * response together with the coupon, or the error.
 */
package com.calravo.purchase.microshop.goodscart.coupon;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.coupon.AccptedShopCoupon;
import com.calravo.purchase.microshop.coupon.ReceiveCoupon;

public class CouponModelImpl implements CouponModel {

    /**
     * Must be set through setView before any request, because the callbacks use it without a null
     * check.
     */
    private CouponView view;

    @Override
    public void setView(CouponView couponView) {
        view = couponView;
    }

    @Override
    public void requestCouponList(String shopId) {
        view.showLoading();
        HttpHelper.getInstance().postForm(
                ApiUrls.translateUrl("get_shop_couponlist"),
                MicroshopRequestBuilder.getShopCouponList(shopId),
                ReceiveCoupon.class,
                new HttpCallback<ReceiveCoupon>() {
                    @Override
                    public void onResponse(ReceiveCoupon couponListResponse) {
                        handleResponse(couponListResponse);
                    }
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        view.closeOnError();
                        view.hideLoading();
                    }
                });


    }

    private void handleResponse(ReceiveCoupon couponListResponse){
        // Rows are built before hideLoading runs, so the progress indicator stays up while they
        // are inflated.
        view.showCoupons(couponListResponse);
        view.hideLoading();
    }

    @Override
    public void acceptCoupon(final Coupon coupon) {
        HttpHelper.getInstance().postForm(
                ApiUrls.translateUrl("accpt_coupon"), MicroshopRequestBuilder.acceptCouponWithVersion(coupon.getId()),
                AccptedShopCoupon.class, new HttpCallback<AccptedShopCoupon>() {
                    @Override
                    public void onResponse(AccptedShopCoupon response) {
                        handleResponse(response, coupon);
                    }

                    /**
                     * 领取优惠券发生错误
                     */
                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        view.onAcceptError(error);
                    }
                });

    }

    private void handleResponse(AccptedShopCoupon response, Coupon coupon){
        view.onCouponAccepted(response,coupon);
    }
}
