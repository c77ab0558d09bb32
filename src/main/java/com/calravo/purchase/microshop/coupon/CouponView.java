/*
 * Contract CouponPresenter uses to give its screen the adapter and empty state, and to read the
 * order list, coupon sn and shop id.
 */
package com.calravo.purchase.microshop.coupon;

import com.calravo.core.page.RefreshablePage;

import java.util.ArrayList;

public interface CouponView extends RefreshablePage{
	
	public void setAdapter(CouponListAdapter adapter);

	public void showEmpty();

	public ArrayList<Object> getOrderList();

	public String getCouponSn();

    public String getShopId();
}
