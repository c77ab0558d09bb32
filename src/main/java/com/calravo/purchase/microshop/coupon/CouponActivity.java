/*
 * Hosts the coupon list. It reads the launching intent's extras, titles the top bar for shop
 * coupons or red packets, and places CouponFragment in the container with those same extras. When
 * couponType is "2", both the top-bar back text and the hardware back key leave through
 * returnSelectedCoupon, which hands the fragment's chosen coupon and shop id back as a RESULT_OK
 * intent. Other couponType values get an error toast and leave at once.
 */
package com.calravo.purchase.microshop.coupon;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.activity.BaseCoreFragmentActivity;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.view.AnimatedLoadingDialog;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.webview.MyWebViewActivity;

/**
 * 优惠券页面入口Activity
 * 如果传couponType=2就表示只能针对美店优惠券的可用
 */
public class CouponActivity extends BaseCoreFragmentActivity {
    TopBarView topBar;
    private AnimatedLoadingDialog loadingDialog;
    /**
     * Only "2" opens the list. It comes from the "couponType" extra unless parseQuery, which runs
     * first, has set it to "1".
     */
    private String couponType;

    private boolean redPacket;//是否是红包

    /**
     * The left top-bar tap mirrors onKeyDown: in mode "2" the selection is sent back as a result,
     * otherwise it is a plain back.
     */
    private void initTopBar() {
        topBar = (TopBarView) mViewFinder.find(R.id.top_bar);
        topBar.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBar.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("2".equals(couponType)) {
                    returnSelectedCoupon();
                } else {
                    onBackPressed();
                }
            }
        });
    }

    /**
     * When the intent carries no extras, nothing happens: no title is set and no fragment is
     * shown.
     */
    private void loadExtras() {
        Bundle params = this.getIntent().getExtras();
        if (params != null) {
            // parseQuery returns true only after writing couponType itself, so the plain extra is
            // read only when there is no usable query JSON.
            if (!parseQuery(params)) {
                couponType = params.getString("couponType");
            }
            if (!TextUtils.isEmpty(couponType)
                    && "2".equals(couponType)) {
                String title;
                String shopId = params.getString("shopId");
                // A real shop id such as "12" gives the shop coupon title. An empty id or "0"
                // counts as red packets and adds a right-hand exchange-code button.
                if (!TextUtils.isEmpty(shopId) && !"0".equals(shopId)) {
                    title = getResources().getString(R.string.my_shop_coupon);
                } else {
                    title = getResources().getString(R.string.my_redpacket);
                    topBar.getRightView().setRightTextViewVisible(true);
                    topBar.getRightView().setRightTextViewTextColor(R.color.color_333333);
                    topBar.getRightView().setRightTextViewTextSize(13);
                    topBar.getRightView().setRightTextViewText("兑换码");
                    topBar.getRightView().setOnRightTextViewClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The exchange page URL comes from preferences under
                            // key_coupon_exchange_url, with a built-in fallback, and opens in the
                            // app's web view.
                            MyWebViewActivity.launch(CouponActivity.this, null,
                                    PreferenceUtils.getString(CouponActivity.this, "key_coupon_exchange_url",
                                            "http://events.example/newAccount/index_fcode.html"));
                        }
                    });
                }
                topBar.getMiddleView().setTopBarTitle(title);
                // The extras bundle is passed on unchanged, so CouponFragment.onEnter reads
                // orderListData, coupon_sn and shopId from it.
                replaceFragment(CouponFragment.class, params);
            } else {
                ToastUtils.show(this, getResources().getString(R.string.toaster_param_error));
                this.onBackPressed();
            }
        }
    }

    /**
     * Reads the "query" extra as JSON, and a parse failure is logged and treated like a missing
     * query. A non-empty "type" sets couponType to "1" and writes currentPage into the same
     * extras: "1" for type "shop", "0" for any other type. Returns whether that happened.
     */
    private boolean parseQuery(Bundle extras) {
        String queryStr = extras.getString("query");
        if (!TextUtils.isEmpty(queryStr)) {
            JSONObject queryObject = null;
            try {
                queryObject = JSON.parseObject(queryStr);
            } catch (Exception e) {
                Logger.log("优惠券页面,解析query失败.exception:" + e.getMessage());
            }
            if (queryObject != null) {
                String couponType = queryObject.getString("type");
                if (!TextUtils.isEmpty(couponType)) {
                    this.couponType = "1";
                    if (couponType.equals("shop")) {
                        extras.putString("currentPage", "1");
                    } else {
                        extras.putString("currentPage", "0");
                    }
                    return true;
                }
            }
        }
        return false;

    }

    @Override
    public int onCreateContentView() {
        getWindow().setBackgroundDrawable(null);
        return R.layout.activity_order_list;
    }

    @Override
    public void onInitViews() {
        initTopBar();
    }

    @Override
    public void onSetViewListeners() {

    }

    @Override
    public void onUiReady(Bundle savedInstanceState) {
        // loadExtras writes to topBar, so it depends on onInitViews having built it first.
        loadExtras();
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.order_list_container;
    }

    /**
     * Assumes currentFragment is the CouponFragment placed by loadExtras. The coupon is null when
     * nothing is selected, and callers must read it under the key spelled "seletedCoupon".
     */
    private void returnSelectedCoupon() {
        CouponFragment couponFragment = (CouponFragment) currentFragment;
        Coupon coupon = couponFragment.getSelectedCoupon();
        Intent intent = new Intent();
        intent.putExtra("seletedCoupon", coupon);
        intent.putExtra("shopId", couponFragment.getShopId());
        setResult(Activity.RESULT_OK, intent);
        onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default handling does not run in place of
        // sending the result.
        if (keyCode == KeyEvent.KEYCODE_BACK && "2".equals(couponType)) {
            returnSelectedCoupon();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 设置红包的标志
     */
    public void setRedPacket(boolean redPacket) {
        this.redPacket = redPacket;
    }

    @Override
    public void showLoadingDialog() {
        // One dialog is reused while it exists. dismissLoadingDialog nulls it, so the next call
        // builds a fresh one.
        if (loadingDialog == null) {
            loadingDialog = new AnimatedLoadingDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

    }


}
