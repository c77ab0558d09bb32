/*
 * Loads coupon pages for the personal centre list and turns them into adapter rows. checkParams
 * must run first because it reads the page type from the arguments. That type then picks both the
 * base URL and the API call: 17 and 18 are the platform and shop valid lists, and 19 and 20 are
 * the invalid ones. Each response is flattened into dataList behind a single instructions header
 * row.
 */
package com.calravo.purchase.microshop.coupon.personal.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.calravo.core.recycler.ViewTypeProvider;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.coupon.a.CouponApi;
import com.calravo.purchase.microshop.coupon.personal.domain.CouponData;
import com.calravo.purchase.microshop.coupon.personal.domain.CouponResponse;
import com.calravo.purchase.microshop.coupon.personal.domain.NoSenseModel;
import com.calravo.purchase.qa.api.SignedParamsBuilder;
import com.calravo.purchase.qa.base.data.ListDataProvider;

import java.util.Map;

import rx.Observable;

/**
 * 个人中心- 优惠券列表数据获取model
 */
public class CouponListModel extends ListDataProvider<CouponResponse, CouponListCallback, ViewTypeProvider, CouponApi> {

    /**
     * Stays 0 until checkParams reads the argument, and 0 matches no case in either switch.
     */
    private int pageType;

    public int getPageType() {
        return pageType;
    }

    @Override
    public boolean checkParams(Bundle args) {
        super.checkParams(args);
        // Bundle.getInt returns 0 when the key is absent.
        pageType = args.getInt("key_couponpage_type");
        return TextUtils.isEmpty(StringUtils.intToString(pageType));
    }

    @Override
    protected void storeData(CouponResponse response) {
        CouponData couponData = response.getData();
        // The header row is added only while the list is still empty, so it appears once, at the
        // top of the first page, and later pages just append coupons.
        if (CommonUtils.isListEmpty(dataList)) {
            NoSenseModel model = new NoSenseModel();
            model.setViewType(CouponExplainHolder.class.getName());
            dataList.add(model);
        }
        // A null or empty coupon list on any page reports no data to the callback, and by then the
        // header row has already been added.
        if (!CommonUtils.isListEmpty(couponData.getCoupon_list())) {
            for (Coupon coupon : couponData.getCoupon_list()) {
                // Null entries are skipped. Each kept coupon is tagged with CouponItemHolder's
                // class name so the adapter routes it to that delegate.
                if (coupon != null) {
                    coupon.setViewType(CouponItemHolder.class.getName());
                    dataList.add(coupon);
                }
            }
        } else {
            // 显示为空的文案
            getView().onNoCouponData();
        }
    }

    @Override
    protected Observable<CouponResponse> createObservable(Map<String, String> params) {
        Observable<CouponResponse> observable = null;
        // This switch and the one in getBaseUrl must stay in step, since both choose from the same
        // page type; an unmatched type returns null from both.
        switch (pageType) {
            case 17:
                observable = getData().getPlatformValidCoupons(SignedParamsBuilder.buildParams(params), params);
                break;
            case 18:
                observable = getData().getShopValidCoupons(SignedParamsBuilder.buildParams(params), params);
                break;
            case 19:
                observable = getData().getPlatformInvalidCoupons(SignedParamsBuilder.buildParams(params), params);
                break;
            case 20:
                observable = getData().getShopInvalidCoupons(SignedParamsBuilder.buildParams(params), params);
                break;
            default:
                break;
        }
        return observable;
    }

    @Override
    public Class<CouponApi> getServiceClass() {
        return CouponApi.class;
    }

    @Override
    protected String getBaseUrl() {
        String baseUrl = null;
        switch (pageType) {
            case 17:
                baseUrl = ApiUrls.translateUrl("api_coupon_platform_get_valid_list");
                break;
            case 18:
                baseUrl = ApiUrls.translateUrl("api_coupon_shop_get_valid_list");
                break;
            case 19:
                baseUrl = ApiUrls.translateUrl("api_coupon_platform_get_invalid_list");
                break;
            case 20:
                baseUrl = ApiUrls.translateUrl("api_coupon_shop_get_invalid_list");
                break;
            default:
                break;
        }
        return baseUrl;
    }
}
