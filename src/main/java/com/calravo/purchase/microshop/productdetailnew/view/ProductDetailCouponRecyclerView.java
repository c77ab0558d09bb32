/*
 * Shows a horizontal strip of coupons and claims one when it is tapped. setData stores the list,
 * hides the whole view when it is null or empty, and gives the adapter the same list. A tap posts
 * the coupon id to the "accpt_coupon" endpoint. Status 32 shows a ban message, status 0 only
 * toasts the info text, and any other status toasts the info and passes the status to
 * OrderStatusHandler when the context is an Activity. A network error shows a fixed failure toast.
 */
package com.calravo.purchase.microshop.productdetailnew.view;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.coupon.AccptedShopCoupon;
import com.calravo.purchase.microshop.productdetailnew.adapter.CouponAdapter;
import com.calravo.purchase.microshop.util.BanUtils;

import java.util.ArrayList;

/**
 * 详情界面中横向展示优惠券的RecyclerView，点击领取优惠券
 */
public class ProductDetailCouponRecyclerView extends LinearLayout implements CouponAdapter.CouponClickListener {

    private CouponAdapter adapter;
    private RecyclerView recyclerView;
    private ArrayList<Coupon> coupons;
    private RelativeLayout titleLayout;

    public ProductDetailCouponRecyclerView(Context context) {
        super(context);
        initView();
    }

    public ProductDetailCouponRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.HONEYCOMB)
    public ProductDetailCouponRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        ViewGroup v = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.product_detail_coupon_recyclerview, this, true);
        recyclerView = (RecyclerView) v.findViewById(R.id.product_detail_coupons_in_viewpager);
        titleLayout = (RelativeLayout) v.findViewById(R.id.coupon_title_rl);
        // A horizontal LinearLayoutManager makes the coupons scroll sideways.
        LinearLayoutManager layoutManagerSecondSection = new LinearLayoutManager(getContext());
        layoutManagerSecondSection.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManagerSecondSection);
        adapter = new CouponAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // The adapter reports coupon taps back to onCouponClick on this view.
        adapter.setOnCouponClickListener(this);
    }

    @Override
    public void onCouponClick(View couponView, final int position) {
        // position indexes the list stored by setData; that list is also the one given to the
        // adapter, so both stay in step.
        if (coupons != null && coupons.size() > 0) {
            String couponId = coupons.get(position).getId();
            // The form body comes from MicroshopRequestBuilder.acceptCouponWithVersion with the
            // coupon id, and the reply is parsed as AccptedShopCoupon.
            HttpHelper.getInstance().postForm(ApiUrls.translateUrl("accpt_coupon"), MicroshopRequestBuilder.acceptCouponWithVersion(couponId), AccptedShopCoupon.class, new HttpCallback() {
                @Override
                public void onResponse(Object response) {
                    onCouponAccepted((AccptedShopCoupon) response);
                }
                @Override
                public void onErrorResponse(NetWorkError error) {
                    Toast.makeText(CalravoApplication.getAppContext(), "领取失败", Toast.LENGTH_SHORT)
                            .show();
                }

                // Helper inside the anonymous callback that turns the status code into a message.
                // A null response does nothing.
                public void onCouponAccepted(AccptedShopCoupon response) {
                    if (response != null) {
                        int status = response.getStatus();
                        // Status 32 shows the COUPON ban message through BanUtils instead of the
                        // server info text.
                        if (status == 32) {
                            BanUtils.showBanMessage(ProductDetailCouponRecyclerView.this.getContext(), BanUtils.BanType.COUPON);
                        } else if (response.getStatus() == 0) {
                            if (response.getInfo() != null) {
                                Toast.makeText(CalravoApplication.getAppContext(), response.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (response.getInfo() != null) {
                                Toast.makeText(CalravoApplication.getAppContext(), response.getInfo(), Toast.LENGTH_SHORT).show();
                            }
                            // OrderStatusHandler needs an Activity, so it is skipped when the
                            // context is not an Activity, for example a wrapping ContextWrapper.
                            if (ProductDetailCouponRecyclerView.this.getContext() instanceof Activity) {
                                new OrderStatusHandler((Activity) ProductDetailCouponRecyclerView.this.getContext(), status, false, true);
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * 设置数据
     * 
     * @param coupons
     */
    public void setData(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
        if (this.coupons != null && this.coupons.size() > 0) {
            WidgetUtils.setGone(this, false);
        } else {
            WidgetUtils.setGone(this, true);
        }
        // A null list is replaced by an empty one so the adapter never gets null;
        // notifyDataSetChanged then rebinds every item.
        adapter.setItems(this.coupons != null ? this.coupons : new ArrayList<Coupon>());
        adapter.notifyDataSetChanged();
    }

}
