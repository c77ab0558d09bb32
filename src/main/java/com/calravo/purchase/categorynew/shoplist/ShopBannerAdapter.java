/*
 * Pager adapter that turns a list of shops into swipeable pages, each with the shop's icon, name,
 * position counter, first coupon text and up to three product images. With two or more shops it
 * reports a huge page count and maps each position back with a modulo, so swiping does not end.
 * Pages are inflated fresh in instantiateItem and removed in destroyItem. Shop and product views
 * get click listeners that log an analytics event and start a template from the item's query and
 * template.
 */
package com.calravo.purchase.categorynew.shoplist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.view.DisplayUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.model.Shop;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

/**
 * ViewPager adaptor
 * 
 */
public class ShopBannerAdapter extends PagerAdapter {
	/**
	 * Held by reference from setShops; getCount and instantiateItem read it directly.
	 */
	private ArrayList<Shop> shops;
	private Activity activity;

	public ShopBannerAdapter(Activity activity) {
		super();
		this.activity = activity;
	}

	public void setShops(ArrayList<Shop> shops) {
		this.shops = shops;
	}

	/**
	 * A single shop gets exactly one page, so it cannot scroll to copies of itself.
	 */
	@Override
	public int getCount() {
		if (CommonUtils.isListEmpty(shops)) {
			return 0;
		} else if (shops.size() == 1) {
			return 1;
		} else {
			// Return a fake number of views to support infinite scroll.
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * The page view itself is the key returned by instantiateItem, so comparing identity is
	 * enough.
	 */
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Example: with 5 shops, position 1003 maps to index 3 and the counter reads "4/5". Views are
	 * not reused; each call inflates a new layout and adds it to the pager.
	 */
	@Override
	public Object instantiateItem(ViewGroup pager, int position) {
		// Take the position modulo shops.size() to map the fake positions
		// onto the finite array of shops.
		int newPosition = position % shops.size();
		View shopView = View.inflate(activity, R.layout.shop_new_banner, null);
		Log.i("ShopBannerAdapter", "ShopBannerAdapter --> instantiateItem,position-->" + position + ",newPosition--->" + newPosition);
		final Shop shop = shops.get(newPosition);
		if (null != shop) {

			CustomTextView enterShop = (CustomTextView) shopView.findViewById(R.id.enterShop);
			CustomTextView shopName = (CustomTextView) shopView.findViewById(R.id.shopName);
			CustomImageView shopIcon = (CustomImageView) shopView.findViewById(R.id.shopIcon);
			CustomTextView numIndicator = (CustomTextView) shopView.findViewById(R.id.numIndicator);
			ImageLoader.getInstance().display(shopIcon, shop.getImgUrl(), R.drawable.loading_product);
			shopName.setText(shop.getName());
			numIndicator.setText(String.valueOf(newPosition + 1) + "/" + String.valueOf(shops.size()));

			// Only the first coupon is shown; with none, the coupon text keeps its layout value.
			final ArrayList<String> couponList = shop.getCouponList();
			// 设置优惠券描述
			if (!CommonUtils.isListEmpty(couponList)) {
				CustomTextView tv_coupon = (CustomTextView) shopView.findViewById(R.id.Coupons);
				tv_coupon.setText(couponList.get(0));
			}

			enterShop.setOnClickListener(new ShopClickListener(shop));

			// 添加3个产品View
			LinearLayout layout = (LinearLayout) shopView.findViewById(R.id.container);
			final ArrayList<Product> productList = shop.getProductList();
			if (!CommonUtils.isListEmpty(productList)) {
				// At most products 0 to 2.
				addProductViews(layout, productList, 0, 3);
			}
		}
		pager.addView(shopView);

		return shopView;
	}

	/**
	 * count works as an exclusive end index compared against i, not as a number of items after
	 * start. Null products are skipped but still use up their index.
	 */
	private void addProductViews(LinearLayout layout, ArrayList<Product> productList, int start, int count) {
		layout.removeAllViews();
		int i = start;
		while (i < productList.size() && i < count) {
			Product product = productList.get(i);
			if (null != product) {
				layout.addView(createProductView(product, i));
			}
			i++;
		}
	}

	/**
	 * 创建单个商品View
	 * 
	 * @param product
	 * @param index
	 * @return
	 */
	private View createProductView(Product product, int index) {
		CustomImageView imageView = (CustomImageView) LayoutInflater.from(activity).inflate(R.layout.imageview_fitxy, null);
		imageView.setOnClickListener(new ProductClickListener(product));
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The square side is a third of the screen width less 40 dp. Example at 3x density on a
		// 1080 px screen: (1080 - 120) / 3 = 320 px, and the middle product (index 1) adds 12 dp,
		// or 36 px, on each side.
		layoutParams.height = layoutParams.width = (DisplayUtils.getScreenWidth((Context) activity) - DisplayUtils.dip2px(activity, 40.0F)) / 3;
		if (index == 1) {
			layoutParams.leftMargin = DensityUtils.dip2px(12.0F);
			layoutParams.rightMargin = DensityUtils.dip2px(12.0F);
		}
		imageView.setLayoutParams(layoutParams);
		ImageLoader.getInstance().display(imageView, product.getImgUrl(), R.drawable.loading_product);
		return imageView;
	}

	/**
	 * Removes the page added by instantiateItem; nothing is cached, so a revisited position is
	 * rebuilt.
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		Log.i("ShopBannerAdapter", "ShopBannerAdapter --> destroyItem,position-->" + position);
		if (null != object) {
			container.removeView((View) object);
		}
	}

	/**
	 * ShopClickListener
	 * 
	 */
	class ShopClickListener implements View.OnClickListener {
		private Shop shop;

		public ShopClickListener(Shop shop) {
			super();
			this.shop = shop;
		}

		@Override
		public void onClick(View view) {
			// The event is logged even when no shop is attached.
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_click_store");

			if (null != shop) {
				Bundle args = new Bundle();
				args.putString("query", shop.getQuery());
				args.putString("template", shop.getTemplate());
				TemplateUtils.startTemplate(activity, -1, args);
			}
		}
	}

	/**
	 * ProductClickListener
	 * 
	 */
	class ProductClickListener implements View.OnClickListener {
		private Product product;

		public ProductClickListener(Product product) {
			super();
			this.product = product;
		}

		@Override
		public void onClick(View view) {
			UmengStat.trackEvent(CalravoApplication.getAppContext(), "category_click_store_allgoods");
			if (null != product) {
				// Unlike the shop listener, this one also forwards statUrl.
				Bundle args = new Bundle();
				args.putString("query", product.getQuery());
				args.putString("template", product.getTemplate());
				args.putString("statUrl", product.getStatUrl());
				TemplateUtils.startTemplate(activity, -1, args);
			}
		}
	}

}
