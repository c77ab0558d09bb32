package com.calravo.purchase.microshop.coupon;

import com.calravo.core.page.RefreshablePage;

// 优惠券列表 View
public interface CouponView2 extends RefreshablePage {
	/**
	 * 把返回的数据交给adapter
	 */
	public void setAdapter(CouponListAdapter2 adapter);

	/**
	 * 隐藏loading 状态
	 * */
	public void hideLoading();
}
