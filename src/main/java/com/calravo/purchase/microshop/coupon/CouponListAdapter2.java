/*
 * Binds a list of coupons to rows of the coupon_order_list_item layout for a list view. getView
 * inflates a row once, caches its child views in a ViewHolder stored as the row's tag, and on
 * reuse reads that holder back. It then fills in the shop name and a validity range built from the
 * coupon's start and end times. CouponPresenter2 builds a new adapter for each successful,
 * non-empty response.
 */
package com.calravo.purchase.microshop.coupon;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Coupon;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 优惠券列表适配器
 * 
 * */
public class CouponListAdapter2 extends BaseAdapter {
	/**
	 * Backing list that is read by every getCount and getView; the constructor holds this
	 * reference rather than a copy.
	 */
	private ArrayList<Coupon> coupons;
	private Activity activity;
	private CouponPresenter2 presenter;

	public CouponListAdapter2(ArrayList<Coupon> coupons, Activity activity,
			CouponPresenter2 presenter) {
		this.coupons = coupons;
		this.activity = activity;
		this.presenter = presenter;
	}

	@Override
	public int getCount() {
		return coupons.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		// A null convertView means no row is being recycled, so a row and its holder are built;
		// otherwise the holder saved with setTag is reused and only the data is rebound.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = View.inflate(activity,
					R.layout.coupon_order_list_item, null);

			holder.tagView = (TextView) convertView.findViewById(R.id.tv_tag);
			holder.valueView = (TextView) convertView
					.findViewById(R.id.tv_value);

			holder.shopNameView = (CustomTextView) convertView
					.findViewById(R.id.tv_shop_name);

			holder.descView = (CustomTextView) convertView
					.findViewById(R.id.ctv_coupon_desc);

			holder.dateView = (CustomTextView) convertView
					.findViewById(R.id.ctv_coupon_date);
			holder.statusView = (CustomTextView) convertView
					.findViewById(R.id.ctv_coupon_status);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Coupon coupon = coupons.get(position);
		holder.shopNameView.setText(coupon.getShop_name());
		String couponStartTime;
		String couponEndTime;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

			// Times are parsed as seconds and multiplied by 1000 to give milliseconds, so "1000"
			// becomes 1000000 ms before yyyy.MM.dd formatting. A non-numeric or null time throws
			// NumberFormatException, and the catch clears the date text so a recycled row shows no
			// old range.
			couponStartTime = sdf.format(Long.valueOf(coupon.getStart_time()) * 1000);
			couponEndTime = sdf.format(Long.valueOf(coupon.getEnd_time()) * 1000);
			// The text always contains "~", so it is never empty here.
			setTextIfNotEmpty(holder.dateView ,couponStartTime + "~"+couponEndTime);
		} catch (NumberFormatException e) {
			//数字转化异常
			holder.dateView.setText("");
		}
		return convertView;

	}

	/**
	 * Leaves the view's current text untouched when content is null or empty.
	 */
	public void setTextIfNotEmpty(TextView textView, String content) {

		if (!TextUtils.isEmpty(content)) {
			textView.setText(content);
		}
	}

	class ViewHolder {
		TextView tagView;
		TextView valueView;
		CustomTextView shopNameView;
		CustomTextView descView;
		CustomTextView dateView;
		CustomTextView statusView;
	}
}
