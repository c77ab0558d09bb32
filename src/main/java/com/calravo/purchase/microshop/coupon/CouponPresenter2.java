/*
 * Loads one shop's coupons over HTTP and hands them to the list page. handleIntent reads the shop
 * id and starts the first load. loadShopCoupons posts the request, and its callback dismisses
 * loading, drops the result if the UI is gone, and passes it to handleCouponResponse. That method
 * either installs a new CouponListAdapter2 or clears the list and shows the empty view. The
 * refresh button and a RESULT_OK result for request code 10 each start another load.
 */
package com.calravo.purchase.microshop.coupon;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

import java.util.ArrayList;

/**
 * 优惠券列表presenter
 * 
 */
public class CouponPresenter2 extends MicroShopBaseActivity<CouponView2> {

    public Activity activity;

    /**
     * Set by handleIntent and sent with every coupon-list request, so handleIntent must run before
     * any load.
     */
    private String            shopId;
    /**
     * Becomes true on the first load, so later loads skip showProgress.
     */
    private boolean       loaded;
    public CouponPresenter2(boolean baseFlag, Activity act) {
        super(baseFlag);
        activity = act;
    }

    public void handleIntent(Intent intent) {
        shopId = intent.getStringExtra("shopId");
        // A missing or empty shopId closes the page with a toast and sends no request.
        if (TextUtils.isEmpty(shopId)) {
            ToastUtils.showToast(activity, "参数错误");
            activity.finish();
            return;
        }
        loadShopCoupons();
    }

    // 加载店铺优惠券列表
    public void loadShopCoupons() {
    	if (!loaded) {
    		showProgress();
    		loaded = true;
		}
    	
    	// Resets the empty view before every request, reloads included.
    	getEmptyView().reset();
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("get_shop_couponlist"), MicroshopRequestBuilder.getShopCouponList(shopId),
        		ReceiveCoupon.class, new HttpCallback() {

                    @Override
                    public void onResponse(Object response) {
                        onCouponReceived((ReceiveCoupon) response);
                    }

                    public void onCouponReceived(ReceiveCoupon coupon) {

                        CouponPresenter2.this.dismissLoading();
                        // The view may be gone when the response arrives. Loading is still
                        // dismissed, but nothing else touches the UI.
                        if (getUi() == null) {
                            return;
                        }
                        getUi().hideLoading();
                        handleCouponResponse(coupon);
                    }

                    @Override
                    public void onErrorResponse(NetWorkError exception) {
                        CouponPresenter2.this.dismissLoading();
                        if (getUi() == null) {
                            return;
                        }
                        getUi().hideLoading();
                        // Network errors are dispatched to an ErrorViewHandler built on this
                        // page's empty view.
                        ErrorDispatcher.dispatch(new ErrorViewHandler(getContext(), emptyView), exception);
                    }
                });

    }

    protected void handleCouponResponse(ReceiveCoupon response) {

        // Only status 0 with at least one coupon fills the list. Status 0 with null or empty data,
        // and every other status, clear the adapter and show the same empty message.
        if (response.getStatus() == 0) {
        	ArrayList<Coupon> coupons = response.getData();
            if (coupons != null && coupons.size() > 0) {
                getUi().setAdapter(
                        new CouponListAdapter2(coupons, activity, CouponPresenter2.this));
            } else {
                getUi().setAdapter(null);
                getEmptyView().showEmpty();
                try {
                    // If finding or casting the text view fails, the error is only logged, and the
                    // empty view stays shown.
                    TextView tvEmpty = (TextView)getEmptyView().getEmptyView().findViewById(R.id.emptyNetworkText);
                    if (tvEmpty != null) {
                        tvEmpty.setText("优惠券领光");
                    }
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                }
            }
        } else {
            getUi().setAdapter(null);
            getEmptyView().showEmpty();
            try {
                TextView tvEmpty = (TextView) getEmptyView().getEmptyView().findViewById(R.id.emptyNetworkText);
                if (tvEmpty != null) {
                    tvEmpty.setText("优惠券领光");
                }
            } catch (Exception e) {
                Logger.log(e.getMessage());
            }

        }

    }

    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        // Loading is shown here because loadShopCoupons shows it only on its first call.
        showProgress();
        loadShopCoupons();
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Only request code 10 reloads the list; other codes are ignored.
        switch (requestCode) {
            case 10:
                loadShopCoupons();
                break;
            default:
                break;
        }
    }
}
