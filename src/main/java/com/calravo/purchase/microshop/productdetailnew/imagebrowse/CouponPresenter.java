/*
 * Handles the response to a coupon-claim request. It shows a loading dialog when loading starts
 * and dismisses it on any outcome. Status 0 with a coupon toasts success and calls the view back
 * with the stored position. Other statuses are routed to a message, a ban notice or
 * OrderStatusHandler. attachActivity must run first, because the dialog and every user message use
 * the activity it stores.
 */
package com.calravo.purchase.microshop.productdetailnew.imagebrowse;

import android.app.Activity;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.coupon.AccptedShopCoupon;
import com.calravo.purchase.microshop.util.BanUtils;

/**
 * 优惠券领取的Presenter类
 * 
 */
public class CouponPresenter extends FooterLoadingPage<CouponPresenter.CouponView, AccptedShopCoupon> {

    private CouponView view;

    private Activity activity;

    private AnimatedLoadingDialog loadingDialog;

    private int position;

    public CouponPresenter(boolean refreshEnable) {
        super(refreshEnable);
    }

    @Override
    protected void onLoadStart() {
        // Without attachActivity there is no dialog, so loading starts with no visible indicator.
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    @Override
    public void onRequestSuccess(AccptedShopCoupon result) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (null != result) {
            // A null result, or a status 0 response without data, produces no message.
            if (result.getStatus() == 0) {
                Coupon coupon = result.getData();
                if (null != coupon) {

                    ToastUtils.show(activity, CalravoApplication.getAppContext().getResources()
                            .getString(R.string.get_success));
                    if (view != null) {
                        view.onCouponReceived(coupon,position);
                    }
                }

            } else {
                if (null != activity) {
                    // Status 27 shows the server's info text and 32 shows a coupon ban message.
                    // Any other non-zero status goes to an OrderStatusHandler built with the
                    // activity and that status.
                    if (result.getStatus() == 27) {
                        ToastUtils.show(activity, result.getInfo());
                    } else if (result.getStatus() == 32) {
                        BanUtils.showBanMessage(activity, BanUtils.BanType.COUPON);
                    } else {
                        new OrderStatusHandler(activity, result.getStatus(),
                                false, true);
                    }
                }
            }
        }
    }

    @Override
    public void onRequestError(NetWorkError error) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // A failure is only logged; apart from the dialog closing, the user sees nothing.
        Logger.e("qx", "领取优惠券失败..error" + error.getMessage());
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        loadingDialog = new AnimatedLoadingDialog(activity);
    }

    public interface CouponView extends RefreshablePage {
        /**
         * 领取成功后的回调
         * 
         * @param coupon
         * @param position
         */
        public void onCouponReceived(Coupon coupon, int position);
    }
}
