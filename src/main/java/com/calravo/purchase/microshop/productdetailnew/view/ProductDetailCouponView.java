/*
 * Shows the "more offers" banner on the product detail page. bindData keeps the presenter and shop
 * id and hides the view when the coupon list is null or empty; otherwise it shows up to three
 * coupon descriptions as chips in a FlowLayout. Tapping a chip, the more icon or the container
 * opens GoodsCartCouponActivity with the shop id. couponPresenter is created at init and gets an
 * activity only through setActivity.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.app.view.widget.FlowLayout;
import com.calravo.purchase.microshop.bean.TempleCoupon;
import com.calravo.purchase.microshop.bean.response.MsProduct;
import com.calravo.purchase.microshop.goodscart.coupon.GoodsCartCouponActivity;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.CouponPresenter;
import com.calravo.purchase.microshop.productdetailnew.imagebrowse.ProductDetailPresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * Description : 更多优惠 banner
 */
public class ProductDetailCouponView extends RelativeLayout implements View.OnClickListener {
    private FlowLayout couponContainer;
    private ImageView watchMoreIcon;
    private String shopId;
    private ProductDetailPresenter presenter;
    private CouponPresenter couponPresenter;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ProductDetailCouponView(Context context, AttributeSet attrs,
        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ProductDetailCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProductDetailCouponView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Created in every constructor; setActivity later attaches an Activity to it.
        couponPresenter = new CouponPresenter(false);
        inflate(getContext(), R.layout.product_detail_additional_view, this);
        couponContainer = (FlowLayout) findViewById(R.id.coupon_container);
        GradientDrawable myGrad = new GradientDrawable();
        myGrad.setShape(GradientDrawable.RECTANGLE);
        myGrad.setCornerRadius(DensityUtils.dip2px(1.0f));
        myGrad.setColor(getResources().getColor(R.color.color_fa2b5c));
        watchMoreIcon = (ImageView) findViewById(R.id.iv_watch_more);
        setClickListeners();
    }

    private void setClickListeners() {
        watchMoreIcon.setOnClickListener(this);
        couponContainer.setOnClickListener(this);
    }

    /**
     * product and templeCoupon are dereferenced without checks, so both must be non-null.
     */
    public void bindData(ProductDetailPresenter presenter, MsProduct product, TempleCoupon templeCoupon){
        this.presenter = presenter;
        // shopId is stored before the empty check, so it is set even when the banner is hidden.
        shopId = product.getShop_id();
        ArrayList<Coupon> list = templeCoupon.getList();
        if (list == null || list.size() == 0) {
            WidgetUtils.setGone(this, true);
            return;
        }
        addCoupons(list);
        WidgetUtils.setGone(this, false);
    }

    /**
     * 添加优惠券 最多3个
     * 
     * @param coupons
     *            优惠券列表
     */
    private void addCoupons(ArrayList<Coupon> coupons) {
        // Old chips are removed first, so binding again replaces the chips instead of adding to
        // them.
        couponContainer.removeAllViews();
        for (Coupon coupon : coupons) {
            // Null coupons are skipped and do not count toward the limit.
            if (coupon == null) {
                continue;
            }
            // Stops at three chips; e.g. five valid coupons show only the first three.
            if (couponContainer.getChildCount() >= 3) {
                return;
            }
            couponContainer.addView(createCouponView(coupon));
        }
    }

    private TextView createCouponView(Coupon coupon) {
        CustomTextView couponItem = new CustomTextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each chip gets a 10dp right margin, 11sp text and 10dp by 2dp padding, with
        // bg_shop_coupon behind it.
        lp.setMargins(0, 0, DensityUtils.dip2px(10), 0);
        couponItem.setLayoutParams(lp);
        couponItem.setTextColor(getResources().getColor(R.color.color_fa2b5c));
        couponItem.setTextSize(11f);
        couponItem.setBackgroundResource(R.drawable.bg_shop_coupon);
        couponItem.setPadding(DensityUtils.dip2px(10), DensityUtils.dip2px(2), DensityUtils.dip2px(10), DensityUtils.dip2px(2));
        couponItem.setGravity(Gravity.CENTER);
        couponItem.setText(coupon.getCoupon_description());
        // A chip tap opens the list but, unlike a container tap, tracks no event.
        couponItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openCouponList();
            }
        });
        return couponItem;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_watch_more:
        	openCouponList();
            break;
        case R.id.coupon_container:
        	openCouponList();
            // Only a container tap records the "shop_coupon" event.
            UmengStat.trackEvent(CalravoApplication.getAppContext(), "shop_coupon");
            break;
        default:
            break;
        }
    }

    // 打开优惠券列表
    private void openCouponList() {
        Intent intent_coupon = new Intent(getContext(), GoodsCartCouponActivity.class);
        Bundle bundle = new Bundle();
        // shopId is null until bindData has run, and is passed through as it is.
        bundle.putString("shopId", shopId);
        // The target activity receives this fixed value under its own key.
        bundle.putInt("from_product_detail_get_coupon", 272);
        intent_coupon.putExtras(bundle);
        ActivityUtils.startActivity(getContext(), intent_coupon);
    }

    public void setActivity(Activity context) {
        // Passes the host activity to couponPresenter; this view does not use couponPresenter in
        // any other place.
        couponPresenter.attachActivity(context);
    }

}
