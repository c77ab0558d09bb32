/*
 * Claims a coupon automatically as soon as an instance is constructed, then reports the outcome to
 * a CouponStateListener. The request is a form POST whose parameters are built from the static
 * couponDescription, and the reply is parsed as SmCoupon. For the four known coupon statuses, the
 * popup's coupon id is first recorded with an AdDialogManager and then the matching listener
 * callback fires. A missing reply or missing data posts a COUPON floating-layer event on EventBus
 * instead. Any other outcome, including a network error, ends in onCouponFailed.
 */
package com.calravo.purchase.frontpage.scrollviewoptions;

import android.content.Context;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.ad.AdDialogManager;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.BuyResponse;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

import org.greenrobot.eventbus.EventBus;

public class CouponPopupOptions {


    /**
     * Receives exactly one callback per request, except when the reply or its data is missing; in
     * that case an EventBus event is posted instead.
     */
    public interface CouponStateListener {
        void onCouponClaimed();
        void onCouponPending();
        void onCouponExpired();
        void onCouponFailed();
    }


    private CouponStateListener listener;
    /**
     * Coupon status codes used as switch labels. They are final fields with constant initializers,
     * which is what lets them be used as case labels.
     */
    private final int couponStatusOne = 1 ,couponStatusTwo = 2,couponStatusThree = 3,couponStatusFour = 4;
    private BuyResponse.Data data;
    /**
     * Shared description sent with the claim request. TodayBuyScrollViewOptions assigns it from
     * the page's coupon popup data.
     */
    public static String couponDescription;
    /**
     * Shared timestamp that TodayBuyScrollViewOptions stamps on its first data load.
     */
    public static long lastRequestTime=0;

    /**
     * The constructor starts the network request, so creating an instance is enough to trigger a
     * claim. data must carry a coupon popup for bindCoupon.
     */
    public CouponPopupOptions(CouponStateListener listener, Context context, BuyResponse.Data data) {
        this.listener = listener;
        this.data = data;
        loadCoupon(context);
    }


    private void loadCoupon(final Context context) {
        final AdDialogManager manager = new AdDialogManager(context);
        String params = MicroshopRequestBuilder.acceptCouponAuto(couponDescription);
        String url = ApiUrls.translateUrl("accept_coupon_auto");
        HttpHelper.getInstance().postForm(url,params, SmCoupon.class, new HttpCallback() {
            @Override
            public void onResponse(Object response) {
                handleCoupon((SmCoupon) response);
            }

            public void handleCoupon(SmCoupon response) {
                if (response == null) {
                    EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.COUPON,true));
                }else if (response.getStatus() == 0){
                    if (response.getData() == null){
                        EventBus.getDefault().post(new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.COUPON,true));
                    }else {
                        switch (response.getData().getStatus()){
                            // Status 1 still records the coupon id but reports a failure. Statuses
                            // 2, 3 and 4 map to claimed, pending and expired.
                            case couponStatusOne:
                                bindCoupon(manager);
                                listener.onCouponFailed();
                                break;
                            case couponStatusTwo:
                                bindCoupon(manager);
                                listener.onCouponClaimed();
                                break;
                            case couponStatusThree:
                                bindCoupon(manager);
                                listener.onCouponPending();
                                break;
                            case couponStatusFour:
                                bindCoupon(manager);
                                listener.onCouponExpired();
                                break;
                            // An unknown status records no coupon id.
                            default:
                                listener.onCouponFailed();
                                break;
                        }
                    }
                }else {
                    listener.onCouponFailed();
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                listener.onCouponFailed();
            }
        });
    }

    private void bindCoupon(AdDialogManager manager) {
        // A null popup id is recorded as an empty string.
        manager.addCouponId(data.getCouponPopup().getId() != null ? data.getCouponPopup().getId() : "");
    }
}
