package com.calravo.purchase.microshop.coupon.personal;

import com.calravo.purchase.qa.base.view.QaListView;

/**
 * desc：我的优惠券页 View
 */
public interface PersonalCouponView extends QaListView {

}
