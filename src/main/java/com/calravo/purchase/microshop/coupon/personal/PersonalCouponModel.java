/*
 * Data provider for the personal coupon pages, typed on BlankResponse and tied to the CouponApi
 * Retrofit interface through getServiceClass; PersonalCouponPresenter creates it.
 */
package com.calravo.purchase.microshop.coupon.personal;

import com.calravo.purchase.microshop.coupon.a.CouponApi;
import com.calravo.purchase.qa.base.data.DataView;
import com.calravo.purchase.qa.base.data.SingleDataProvider;
import com.calravo.purchase.qa.domain.common.BlankResponse;

import java.util.Map;

import rx.Observable;

/**
 * desc：我的优惠券页 Model
 */
public class PersonalCouponModel extends SingleDataProvider<BlankResponse, DataView<BlankResponse>, CouponApi> {
    @Override
    public Class<CouponApi> getServiceClass() {
        return CouponApi.class;
    }

    @Override
    protected Observable createObservable(Map params) {
        return null;
    }

    @Override
    protected void storeData(BlankResponse blankResponse) {

    }
}
