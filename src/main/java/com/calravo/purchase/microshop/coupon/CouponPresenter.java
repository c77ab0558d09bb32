/*
 * Loads the coupon list for an order, keeps it as the single list the adapter shows, and tracks at
 * most one selected coupon. loadCoupons sends get_order_coupon_list with the shop id and the
 * view's order list. onRequestSuccess preselects the coupon whose sn the view passed in, moves it
 * to the top, and builds the adapter once or refreshes it. Row taps arrive through onCouponClick
 * with header-free positions.
 */
package com.calravo.purchase.microshop.coupon;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.base.FooterLoadingPage;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.model.CouponResponse;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

import java.util.ArrayList;
import java.util.List;

public class CouponPresenter extends FooterLoadingPage<CouponView, CouponResponse> {

	private Coupon selectedCoupon;
	
	private CouponListAdapter adapter;
	
	private List<Coupon> coupons = new ArrayList<Coupon>();
	
	public CouponPresenter() {
		super(true);
	}

	public void loadCoupons(String shopId) {
		showProgress();
		String _method = "get_order_coupon_list"; 
		String _url = ApiUrls.translateUrl(_method);
		requestData(_url, MicroshopRequestBuilder.buildShopOrderRequest(_method, shopId, null, getUi().getOrderList()), CouponResponse.class);
	}

	@Override
	protected void onLoadStart() {

	}

	@Override
	public void onRequestSuccess(CouponResponse couponResponse) {
		dismissLoading();
		// A null or incomplete response only dismisses loading, and the old list stays.
		if (couponResponse == null || couponResponse.getData() == null || couponResponse.getData().getCoupon_list() == null) {
			return;
		}
		final ArrayList<Coupon> lst = couponResponse.getData().getCoupon_list();
		if (getUi() == null) {
			return;
		}
		// Cleared before reselecting, so an earlier pick does not survive a reload. Example: list
		// A, B, C, where C matches the sn and has no message, becomes C, A, B with C checked.
		selectedCoupon = null;
		selectCouponBySn(lst);
		coupons.clear();
		coupons.addAll(lst);
		if (coupons.size() == 0) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			getUi().showEmpty();
		} else {
			if (selectedCoupon != null) {
				coupons.remove(selectedCoupon);
				coupons.add(0, selectedCoupon);
			}
			if (adapter == null) {
				adapter = new CouponListAdapter(this.getActivity(), coupons, getUi().getShopId());
				getUi().setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	}

	private void selectCouponBySn(ArrayList<Coupon> lst) {
		String couponSn = getUi().getCouponSn();
		for (Coupon coupon : lst) {
			// Only the first coupon with a matching sn counts. If it carries a message, it stays
			// unselected and the search still stops.
			if (!TextUtils.isEmpty(couponSn) && couponSn.equals(coupon.getCoupon_sn())) {
				if (TextUtils.isEmpty(coupon.getMessage())) {
					coupon.setSeleted(true);
					selectedCoupon = coupon;
				}
				break;
			}
		}
	}

	@Override
	public void onRequestError(NetWorkError exception) {
		dismissLoading();
		// Showing empty only when nothing was ever loaded keeps an earlier list visible after a
		// failed reload.
		if (coupons.size() == 0) {
			if (getUi() != null) {
				getUi().showEmpty();
			}
		}
	}
	
	public Coupon getSelectedCoupon() {
		return selectedCoupon;
	}
	
	public void onCouponClick(AdapterView<?> parent, View view, int position, long id) {
		Coupon coupon = coupons.get(position);
		// A coupon with a message cannot be chosen, and the message is toasted instead.
		if (!TextUtils.isEmpty(coupon.getMessage())) {
			if (getActivity() != null && !getActivity().isFinishing()) {
				Toast.makeText(getActivity(), coupon.getMessage(), Toast.LENGTH_SHORT).show();
			}
			return ;
		}
		int size = coupons.size();
		// Tapping the selected coupon clears it, and tapping another moves the check.
		for (int i = 0; i < size; i++) {
			Coupon cp = coupons.get(i);
			if (i == position) {
				cp.setSeleted(!cp.isSeleted());
			} else {
				cp.setSeleted(false);
			}
		}
		if (coupon.isSeleted()) {
			selectedCoupon = coupon;
		} else {
			selectedCoupon = null;
		}
		adapter.notifyDataSetChanged();
	}
}
