/*
 * Binds a banner list to the view's pager. It builds the adapter for the type, creates one view
 * per item and keeps every page alive offscreen. setView must be called before bindBanners.
 */
package com.calravo.purchase.galleryviewpager;

import android.view.View;

import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.view.MessureViewPager;

import java.util.ArrayList;

public class BannerPresenter extends BaseLoadingPage<BannerView> {

	private MessureViewPager viewPager;
	private BannerView view;
	private BannerPagerAdapter adapter;
	private ArrayList<View> views = new ArrayList<View>();

	public BannerPresenter() {
		super(true);
	}

	public void setView(BannerView view) {
		this.view = view;
	}

	public void bindBanners(ArrayList<Object> bannerList, int bannerType) {
		if(bannerList == null || bannerList.size() == 0){
			return;
		}
		
		viewPager = view.getViewPager();
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setOnPageChangeListener(new BannerPageChangeListener(viewPager));
		
		// 根据不同的广告类型提供不同的Adapter显示
		adapter = BannerAdapterFactory.create(bannerType);
		// The activity is set before setData because setData inflates the item views through
		// createItemView.
		adapter.setActivity(getActivity());
		adapter.setData(bannerList, views);
		viewPager.setAdapter(adapter);

		if (bannerList.size() >= 1) {

		    // For example, 5 items give 5 views and an offscreen limit of 5.
		    viewPager.setOffscreenPageLimit(views.size());
			viewPager.setCurrentItem(0,false);
		}
	}

}
