/*
 * Supplies up to three new-product cells for a favorite shop entry through the ItemSource
 * interface. createItemView inflates a fresh view on every call and binds image, title and sales
 * price from the product at that index. Each square image is a third of the screen width less
 * 40dp. With fewer than three cells, the cells keep that fixed width instead of sharing the row by
 * weight.
 */
package com.calravo.purchase.favorite;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.view.ItemSource;
import com.calravo.purchase.microshop.bean.response.Product;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * 最新上架的商品
 * 
 */
public class ProductGridAdapter implements ItemSource {

	private Activity activity;
	private ArrayList<Product> products;

	public ProductGridAdapter(ArrayList<Product> products, Activity activity) {
		this.products = products;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		// Caps the count at three, so 5 products give 3 and 2 give 2.
		return this.products.size() <= 3 ? products.size() : 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View createItemView(int position, ViewGroup parent) {
		View view = View.inflate(CalravoApplication.getAppContext(),
				R.layout.fav_shop_newproduct, null);
		CustomImageView imgHeaderHomeProductGridGridViewItem = (CustomImageView) view
				.findViewById(R.id.iv_product);
		TextView titleNewProductTextView = (TextView) view
				.findViewById(R.id.tv_title);
		TextView newPriceHeaderHomeProductGridGridViewItemTextView = (TextView) view
				.findViewById(R.id.tv_price);
		TextView oldPriceHeaderHomeProductGridGridViewItemTextView = (TextView) view
				.findViewById(R.id.tv_activity);
		Product product = products.get(position);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgHeaderHomeProductGridGridViewItem
				.getLayoutParams();
		// Square image side: on a 1080px screen at density 3, 40dp is 120px, so (1080 - 120) / 3 =
		// 320px.
		params.width = params.height = (DensityUtils.getScreenWidth(activity) - DensityUtils
				.dip2px(activity, 40)) / 3;
		imgHeaderHomeProductGridGridViewItem.setLayoutParams(params);
		// A null product leaves the inflated defaults, but the cell still gets the layout params
		// below.
		if (product != null) {
			ImageLoader.getInstance().displayImage(imgHeaderHomeProductGridGridViewItem,
					product.getImage_urls_head(), R.drawable.loading_product);
			CharSequence charSequence;
			// 红包角标，如果有红包则该字符串不为空
			String coupon = product.getCoupon_grant_title();
			String cnTitle = product.getCn_title();
			// A non-empty coupon title is put before the cn title and only its own characters are
			// colored; a 4-character coupon colors indices 0 to 4.
			if (!TextUtils.isEmpty(coupon)) {
				SpannableString spanText = new SpannableString(coupon + cnTitle);
				spanText.setSpan(new ForegroundColorSpan(activity.getResources()
						.getColor(R.color.color_red)), 0, coupon.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				charSequence = spanText;

				// The coupon impression is tracked each time a cell with a coupon is created.
				UmengStat.trackEvent(CalravoApplication.getAppContext(),
						"pc_collect_store_returncoupon_pv");
			} else {
				charSequence = cnTitle;
			}

			titleNewProductTextView.setText(charSequence);
			// Only the sales price is shown; the second price view is hidden.
			oldPriceHeaderHomeProductGridGridViewItemTextView
					.setVisibility(View.GONE);
			newPriceHeaderHomeProductGridGridViewItemTextView
					.setVisibility(View.VISIBLE);
			newPriceHeaderHomeProductGridGridViewItemTextView
					.setText(String.format(
							CalravoApplication.getAppContext().getResources()
									.getString(R.string.price_mode),
							product.getSales_price()));

		}
		LinearLayout.LayoutParams paramss = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// With fewer than three items, a fixed third-width keeps the cells from stretching across
		// the row. With a full row, or no activity to measure, equal weights share the width.
		if (getCount() < 3 && activity != null) {
			paramss.width = (DensityUtils.getScreenWidth(activity) - DensityUtils.dip2px(
					activity, 40)) / 3;
		} else {
			paramss.weight = 1;
		}
		view.setLayoutParams(paramss);
		return view;
	}
}
