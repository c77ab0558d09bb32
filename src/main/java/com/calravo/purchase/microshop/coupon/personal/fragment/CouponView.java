package com.calravo.purchase.microshop.coupon.personal.fragment;

import com.calravo.purchase.qa.base.view.QaListView;

/**
 * 优惠券列表的View
 */
public interface CouponView extends QaListView {
    /**
     * 优惠券列表为空
     */
    void showEmptyView();
}
