/*
 * Coupon block of a brand page that stays hidden until setCoupons receives a non-empty list. Fewer
 * than three coupons are shown as colored title chips in a grid with a count heading. Three or
 * more switch to a fixed layout showing the tag and subtitle of the first three coupons. A click
 * on the block or on any chip either asks the user to log in or opens the shop coupon list,
 * passing the shopId parsed from the first coupon's query JSON, and records an analytics event.
 */
package com.calravo.purchase.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.app.view.LineGridView;
import com.calravo.purchase.microshop.coupon.ShopCouponListActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 品牌信息--优惠券模块<br>
 */
public class BrandCouponView extends LinearLayout implements View.OnClickListener, LineGridView.OnItemClickListener {

    /** 大小优惠券的总数 **/
    private TextView couponTextView;

    private View smallCouponLayout;

    private View bigCouponLayout;

    /** 如果优惠券个数小于3个，则以GridView 方式显示 **/
	private LineGridView lineGridView;

    /** 三个优惠券时折扣所示标题 **/
    private TextView discountAmount1View;

    /** 三个优惠券时折扣所示价格 **/
    private TextView price1View;

    /** 三个优惠券时折扣所示标题 **/
    private TextView discountAmount2View;

    /** 三个优惠券时折扣所示价格 **/
    private TextView price2View;

    /** 三个优惠券时折扣所示标题 **/
    private TextView discountAmount3View;

    /** 三个优惠券时折扣所示价格 **/
    private TextView price3View;

    /**
     * Last non-empty list passed to setCoupons. Both the adapter and getShopId read it, so they
     * depend on setCoupons having run with coupons.
     */
    private ArrayList<Banner> coupons;

    public BrandCouponView(Context context) {
        super(context);
        initViews();
    }

    public BrandCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BrandCouponView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /** 初始化View **/
    public void initViews() {
        // Starts hidden; setCoupons is the only method here that makes it visible.
        setVisibility(View.GONE);
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.brandinfo_coupon, this);
		lineGridView = (LineGridView) findViewById(R.id.lg_container);
        couponTextView = (TextView) findViewById(R.id.tv_coupon_text);
        smallCouponLayout = findViewById(R.id.rl_coupon_small);
        bigCouponLayout = findViewById(R.id.ll_big_coupon);
        discountAmount1View = (TextView) findViewById(R.id.tv_coupon_discount_amount1);
        price1View = (TextView) findViewById(R.id.tv_description_price1);
        discountAmount2View = (TextView) findViewById(R.id.tv_coupon_discount_amount2);
        price2View = (TextView) findViewById(R.id.tv_description_price2);
        discountAmount3View = (TextView) findViewById(R.id.tv_coupon_discount_amount3);
        price3View = (TextView) findViewById(R.id.tv_description_price3);
        lineGridView.setClickable(true);
        lineGridView.setOnItemClickListener(this);
        // The whole block is clickable as well, so a tap outside the chips takes the same path as
        // a chip tap.
        setOnClickListener(this);
    }

    /** 设置各个优惠券 **/
    public void setCoupons(ArrayList<Banner> coupons) {
        // When isListEmpty reports the list empty, the block is hidden but the coupons field keeps
        // the previous list.
        if (CommonUtils.isListEmpty(coupons)) {
            setVisibility(View.GONE);
        } else {
            this.coupons = coupons;
            setVisibility(View.VISIBLE);

            /** 优惠券少于3个时以小券方式显示 **/
            if (coupons.size() < 3) {
                smallCouponLayout.setVisibility(View.VISIBLE);
                bigCouponLayout.setVisibility(View.GONE);
                // The heading is the string resource followed by the count in full-width
                // parentheses; for example, two coupons give the resource text plus （2）.
                couponTextView.setText(getResources().getString(R.string.shop_coupon_str) + "（" + coupons.size() + "）");
				// A new adapter is set on each call, so the grid reflects the new list.
				lineGridView.setAdapter(new CouponAdapter());
            } else {
                // 设置各个优惠券的标题、折扣信息
                smallCouponLayout.setVisibility(View.GONE);
                bigCouponLayout.setVisibility(View.VISIBLE);
                // Only the first three coupons appear; each slot gets the coupon's tag as its
                // price text and its subtitle as its discount text, and any further coupons are
                // not shown.
                price1View.setText(coupons.get(0).getTag());
                discountAmount1View.setText(coupons.get(0).getSubTitle());
                price2View.setText(coupons.get(1).getTag());
                discountAmount2View.setText(coupons.get(1).getSubTitle());
                price3View.setText(coupons.get(2).getTag());
                discountAmount3View.setText(coupons.get(2).getSubTitle());
            }
        }
    }

    /** {@inheritDoc} **/
    @Override
    public void onItemClick(android.view.View parent, View view, int position, long id) {
        // 判断是否登陆
        if (!AccountHelper.isLoggedIn(getContext())) {
            // position is not used, so every chip leads to the same login prompt or to the same
            // coupon list for the first coupon's shop.
            checkLogin(false, false);
        } else {
            openCouponList();
            // 友盟统计 点击优惠券入口
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "brand_coupon");
        }
    }

    /**
     * @param cancelable
     * @param finishActivity
     */
    public void checkLogin(boolean cancelable, final boolean finishActivity) {
        // getContext() is cast to Activity, so this view must sit in an Activity context. Both
        // callers here pass false for both flags: the prompt is not cancelable, and skipping
        // leaves the Activity open.
        LoginNavigator.showCancelableLoginPrompt((Activity) getContext(), cancelable,
                new LoginNavigator.LoginPromptCallback() {

                    @Override
                    public void onLogin() {
                        LoginNavigator.startLoginForResult((Activity) getContext(),
                                10);
                    }

                    @Override
                    public void onSkip() {
                        if (finishActivity) {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
    }

    /**
     * 返回本店的shopId
     * 
     * @param position 优惠券位置
     * @return 该位置优惠券query中的shopId，优惠券为空时返回null
     */
    protected String getShopId(int position) {
        // Reads the coupon at position, so position must be within the list. A null entry, a query
        // that fails to parse or parses to null, or a missing shopId key all yield null.
        Banner couponTip = coupons.get(position);
        if (couponTip != null) {
            JSONObject jo;
            try {
                jo = JSON.parseObject(couponTip.getQuery());
            } catch (JSONException e) {
                return null;
            }
            return jo == null ? null : jo.getString("shopId");
        }
        return null;
    }

    /** {@inheritDoc} **/
    @Override
    public void onClick(View v) {
        if (!AccountHelper.isLoggedIn(getContext())) {
            checkLogin(false, false);
        } else { // 已登陆则打开领券页面
            openCouponList();
            // 友盟统计 点击优惠券入口
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "brand_coupon");
        }
    }

    /**
     * 打开领券大厅
     */
    private void openCouponList() {
        //带着shopId打开领券大厅
        Intent shopCouponIntent = new Intent(getContext(), ShopCouponListActivity.class);
        // shopId always comes from the first coupon, so it is null when that coupon's query holds
        // none.
        Bundle bundle = new Bundle();
        bundle.putString("shopId", getShopId(0));
        shopCouponIntent.putExtras(bundle);
        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even from a context that is not an
        // Activity.
        shopCouponIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(shopCouponIntent);
    }

    /**
     * 优惠券列表适配器
     */
    private class CouponAdapter implements ItemSource {

        /** {@inheritDoc} **/
        @Override
        public int getCount() {
            // Caps the chip count at three; for example, 5 coupons give 3. Since this adapter is
            // set only for fewer than three coupons, the count equals the list size.
            return coupons.size()<3 ? coupons.size() : 3;
        }

        public Object getItem(int position) {
            return coupons.get(position);
        }

        /** {@inheritDoc} **/
        @Override
        public long getItemId(int position) {
            return position;
        }

        /** {@inheritDoc} **/
        @Override
        public View createItemView(int position, ViewGroup parent) {
            TextView couponText = new CustomTextView(getContext());
            // Chip color follows position: orange, blue and yellow for 0 to 2, with orange as the
            // fallback for any other index.
            switch (position) {
                case 0:
                    couponText.setBackgroundResource(R.drawable.coupon_orange_bg);
                    break;
                case 1:
                    couponText.setBackgroundResource(R.drawable.coupon_blue_bg);
                    break;
                case 2:
                    couponText.setBackgroundResource(R.drawable.coupon_yellow_bg);
                    break;
                default:
                    couponText.setBackgroundResource(R.drawable.coupon_orange_bg);
                    break;
            }
            couponText.setTextColor(Color.WHITE);
            couponText.setTextSize(10);
            couponText.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(5),
                    DensityUtils.dip2px(10), DensityUtils.dip2px(5));
            couponText.setGravity(Gravity.CENTER);
            Banner coupon = (Banner)getItem(position);
            // A null coupon leaves the chip colored but without text.
            if (coupon != null) {
                couponText.setText(coupon.getTitle());
            }
            return couponText;
        }

    }
}
