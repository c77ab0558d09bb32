/*
 * Installs the shop banner adapter on the pager that the bound view supplies and starts in the
 * middle of the virtual page range.
 */
package com.calravo.purchase.categorynew.shoplist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.purchase.app.model.Shop;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.MessureViewPager;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ShopBannerPresenter extends BaseLoadingPage<ShopBannerView> {
	private ConcurrentHashMap<Integer, TextView> titleViews = new ConcurrentHashMap<Integer, TextView>();
	private ConcurrentHashMap<Integer, ImageView> imageViews = new ConcurrentHashMap<Integer, ImageView>();
	private MessureViewPager viewPager;
	private ArrayList<View> views = new ArrayList<View>();
	ShopBannerAdapter adapter;
	private ShopBannerView view;

	public ShopBannerPresenter() {
		super(true);
	}

	/**
	 * Must be called before bindShops, which reads the pager from this view.
	 */
	public void setView(ShopBannerView view) {
		this.view = view;
	}
	/**
	 * Returns early on an empty list and leaves the pager as it is. The start page is shops.size()
	 * * 50; e.g. 4 shops give 200, which maps to shop 0 and leaves 200 pages to swipe back
	 * through.
	 */
	public void bindShops(ArrayList<Shop> shops) {
		if (CommonUtils.isListEmpty(shops)) {
			return;
		}
		viewPager = view.getViewPager();
		viewPager.setVisibility(View.VISIBLE);

		adapter = new ShopBannerAdapter(getActivity());
		adapter.setShops(shops);
		viewPager.setAdapter(adapter);
		// 从中间开始，便于左右循环滑动
		viewPager.setCurrentItem(shops.size() * 50);
	}
}
