/*
 * Presenter for the coupon list that also receives the list model's callbacks. It reads the page
 * type back from CouponListModel and uses it to pick the tip image and the footer behaviour. It
 * also keeps a flag, cleared when a load returns no coupons, that lets onLastPage hide the footer
 * text on the invalid-coupon pages.
 */
package com.calravo.purchase.microshop.coupon.personal.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.coupon.a.CouponErrorHandler;
import com.calravo.purchase.microshop.coupon.personal.domain.CouponResponse;
import com.calravo.purchase.qa.api.ErrorCallback;
import com.calravo.purchase.qa.base.data.DataProvider;
import com.calravo.purchase.qa.base.presenter.BasePresenter;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.HashMap;
import java.util.Map;

/**
 * 优惠券列表的 presenter 层
 */
public class CouponPresenter extends BasePresenter<CouponView, DataProvider, CouponResponse> implements CouponListCallback {

    // 该标志位是为了在第一次加载接口时候，如果返回的数据为空，则不出现footView
    private boolean allowFooterHint = true;

    // 优惠券使用说明
    private Dialog tipDialog;

    @Override
    protected DataProvider createDataProvider() {
        // The provider comes from createModel, and getPageType casts it to CouponListModel, so an
        // override must still return that type.
        return createModel();
    }

    public CouponPresenter(boolean autoLoadData) {
        super(autoLoadData);
    }

    protected CouponListModel createModel() {
        return new CouponListModel();
    }

    @Override
    public Map<String, String> createQueryParams() {
        return new HashMap<>();
    }

    @Override
    public String getDefaultTemplate() {
        return null;
    }

    @Override
    protected ErrorCallback createHelper() {
        return new CouponErrorHandler(getActivity());
    }

    /**
     * 获取优惠券的类别
     *
     * @return 优惠券的类别
     */
    public int getPageType() {
        // Meaningful only after the model's checkParams has run; before that it returns 0.
        return ((CouponListModel) getDataProvider()).getPageType();
    }

    /**
     * 显示使用说明的弹框
     */
    public void showTipDialog() {
        // A new dialog is built on each call and replaces the field, and the tap listener
        // dismisses whatever the field holds at that moment.
        tipDialog = new Dialog(getContext(), R.style.dialog);
        View view = View.inflate(getContext().getApplicationContext(), R.layout.activity_coupon_tip_info, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.image);
        // Types 17 and 19 are the platform lists and show the red packet image; all other types
        // use the coupon image.
        if (getPageType() == 17 || getPageType() == 19) {
            imageView.setImageResource(R.drawable.redpacket_tips);
        } else {
            imageView.setImageResource(R.drawable.coupon_tips);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
        tipDialog.setContentView(view);
        tipDialog.show();
        // 统计使用说明的点击次数
        UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_mycoupon_activate");
    }

    @Override
    public void onNoCouponData() {
        // Clearing the flag here is what later makes onLastPage hide the footer hint on the
        // invalid lists.
        allowFooterHint = false;
        getView().showEmptyView();
    }

    @Override
    public void onLastPage() {
        if (getView() != null && getView().getStatusView() != null) {
            // Only types 19 and 20 suppress the footer after an empty load. On 17 and 18 the
            // last-page text, which links to the invalid list, stays visible even when there are
            // no coupons.
            if ((getPageType() == 20 || getPageType() == 19) && !allowFooterHint) {
                getView().getStatusView().setLoadingState(false, false);
            } else {
                getView().getStatusView().setLoadingState(false, true);
            }
        }
    }
}
