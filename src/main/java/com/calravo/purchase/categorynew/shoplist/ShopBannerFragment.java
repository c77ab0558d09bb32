/*
 * MVP fragment that hosts the shop banner pager. It serves as its own page view and creates a
 * ShopBannerPresenter. On first content creation it finds the pager and hands itself and its shop
 * list to the presenter, which installs the adapter.
 */
package com.calravo.purchase.categorynew.shoplist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Shop;
import com.calravo.purchase.app.view.MessureViewPager;

import java.util.ArrayList;

public class ShopBannerFragment extends BaseCoreMVPFragment implements ShopBannerView {
	private MessureViewPager viewPager;
	private ArrayList<Shop> shops;

	@Override
	protected RefreshablePage getPageView() {
		return getBannerView();
	}
	@Override
	protected Presenter createPresenter() {
		return createShopBannerPresenter();
	}

	/**
	 * Subclasses can supply a different presenter here, but initViews casts the presenter to
	 * ShopBannerPresenter, so the return value must be one.
	 */
	protected ShopBannerPresenter createShopBannerPresenter() {
		return new ShopBannerPresenter();
	}

	protected ShopBannerView getBannerView() {
		return this;
	}
	@Override
	protected View createContentView(LayoutInflater inflater, ViewGroup currentContainer, Bundle savedInstanceState) {
		// The root view is inflated once and kept, so later calls return the same view without
		// binding the shops again.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.shoplist_banner, currentContainer, false);
			initViews();
		}
		return rootView;
	}

	private void initViews() {
		viewPager = (MessureViewPager) rootView.findViewById(R.id.bannerViewPager);
		((ShopBannerPresenter) getPresenter()).setView(this);
		((ShopBannerPresenter) getPresenter()).bindShops(shops);
	}

	@Override
	public MessureViewPager getViewPager() {
		return viewPager;
	}
	@Override
	public ViewContainer getRefreshableView() {
		return null;
	}

	@Override
	public int onCreateContentView() {
		return 0;
	}

	@Override
	public void onInitViews() {

	}

	@Override
	public void onSetViewListeners() {

	}

}
