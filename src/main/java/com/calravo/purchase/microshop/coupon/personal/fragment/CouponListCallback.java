package com.calravo.purchase.microshop.coupon.personal.fragment;

import com.calravo.purchase.microshop.coupon.personal.domain.CouponResponse;
import com.calravo.purchase.qa.base.data.DataView;

/**
 * 优惠券列表回调
 */
public interface CouponListCallback extends DataView<CouponResponse> {
    /**
     * 优惠券数据为空
     */
    void onNoCouponData();
}
