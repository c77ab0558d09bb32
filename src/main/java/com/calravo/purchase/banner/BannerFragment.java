/*
 * Fragment that hosts the banner carousel and serves as the BannerView that its BannerPresenter
 * draws into. The host first passes the banner list and page adapter through setData, and a width
 * inset through setPosition. On the first view creation the layout is inflated, the pager and dot
 * container are looked up, and the presenter is wired and filled. Lifecycle and visibility
 * callbacks go on to the presenter, which starts or stops the pager's auto scroll.
 */
package com.calravo.purchase.banner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calravo.core.fragment.BaseCoreMVPFragment;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.page.ViewContainer;
import com.calravo.core.presenter.Presenter;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.base.TemplatePage;

import java.util.ArrayList;

public class BannerFragment extends BaseCoreMVPFragment 
								implements BannerView {
	
	private BannerViewPager viewPager;
	private LinearLayout indicatorContainer;
	private Banner banner;
	private ArrayList<Banner> banners;
	
	private int position;
	private BannerPresenter presenter = null;
	private TemplatePage<?, ?> adapter = null;
	private boolean paused = false;
	private boolean hidden = false;
	
	@Override
	protected RefreshablePage getPageView() {
		return getBannerView();
	}

	@Override
	protected Presenter createPresenter() {
		return getPresenter();
	}

	@Override
	public TemplatePage<?, ?> getAdapter() {
		return this.adapter;
	}
	
	/**
	 * Must run before the view is created, because binding reads the list at once. The presenter
	 * pads this same list object, so with two or more banners the caller's list grows by two.
	 */
	public void setData(ArrayList<Banner> banners, TemplatePage<?, ?> adapter) {
		this.banners = banners;
		this.adapter = adapter;
	}

	@Override
	public ArrayList<Banner> getBanners() {
		return this.banners;
	}

	@Override
	protected View createContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The root view is kept when the view is recreated, so binding and presenter wiring happen
		// only on the first inflate.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_banner, container, false);
			bindViews();
		}
		return rootView;
	}

	private void bindViews() {
		viewPager = (BannerViewPager) rootView.findViewById(R.id.bannerViewPager);
		indicatorContainer = (LinearLayout) rootView.findViewById(R.id.bannerIndicatorContainer);
		// createPresenter may already have built the presenter through getPresenter; reusing it
		// keeps a single instance.
		if (presenter == null) {
			presenter = new BannerPresenter();
		}
		// Order matters here. setBanner calls showBanners, which reads the view's banners and this
		// position, so the position and the view must be set first.
		presenter.setPosition(this.position);
		presenter.setView(this);
		presenter.setBanner(banner);
	}

	@Override
	public void hideBanners() {
		viewPager.setVisibility(View.GONE);
	}
	
	@Override
	public BannerViewPager getViewPager() {
		return this.viewPager;
	}

	@Override
	public LinearLayout getIndicatorContainer() {
		return this.indicatorContainer;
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
	
	public BannerPresenter getPresenter() {
		if(presenter == null) {
			presenter = new BannerPresenter();
		}
		return presenter;
	}
	
	protected BannerView getBannerView() {
		return this;
	}

	@Override
	public ViewContainer getRefreshableView() {
		return null;
	}
	
	@Override
	public void onResume() {
		paused = false;
		if(presenter != null) {
			presenter.onResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		paused = true;
		if(presenter != null) {
			presenter.onPause();
		}
		super.onPause();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// With no presenter yet, the hint only reaches the base class.
		if (presenter != null) {
			presenter.setVisibleToUser(isVisibleToUser);
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		this.hidden = hidden;
		super.onHiddenChanged(hidden);
	}

	/**
	 * Inset in dp that is subtracted from the screen width when the pager is sized; it is read
	 * only when the view is first bound.
	 */
	public void setPosition(int position) {
		this.position = position;
	}
}
