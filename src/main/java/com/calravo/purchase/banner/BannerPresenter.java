/*
 * Builds the banner carousel inside a BannerView and drives its auto scroll. showBanners pads the
 * list for looping and creates one image view per entry plus one dot per real banner. It then
 * sizes the pager from the screen width and a banner's aspect scale, and installs an
 * ImagePagerAdapter and a BannerPageChangeListener over the same lists. The pause, resume and
 * visibility callbacks start or stop auto scroll, but only once there is more than one image.
 */
package com.calravo.purchase.banner;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;

import java.util.ArrayList;

public class BannerPresenter extends BaseLoadingPage<BannerView> {
	private BannerView view;
	private ArrayList<Banner> banners;
	private BannerViewPager viewPager;
	private LinearLayout indicatorContainer;
	private Banner banner;
	
	// 图片适配器
	private ImagePagerAdapter adapter;
	private int position;
	private ArrayList<CustomImageView> imageViews = new ArrayList<CustomImageView>();
	
	public BannerPresenter() {
		super(true);
	}
	
	public void setView(BannerView view) {
		this.view = view;
	}
	
	/**
	 * Needs setView first, because it reads the banners from the view and builds the carousel at
	 * once.
	 */
	public void setBanner(Banner banner) {
		this.banner = banner;
		showBanners(view.getBanners());
	}

	/**
	 * 显示Banner列表
	 */
	public void showBanners(ArrayList<Banner> banners) {
		this.banners = banners;
		// 1. 判断banner图片数量
		if (banners == null) {
			view.hideBanners();
			return;
		} else if (banners.size() == 0){
			view.hideBanners();
			return;
		}
		// 2. 初始化集合容器
		viewPager = view.getViewPager();
		viewPager.setVisibility(View.VISIBLE);
		indicatorContainer = view.getIndicatorContainer();
		addEdgeBanners();
		LinearLayout.LayoutParams lp = createItemParams();
		int len = banners.size();
		int maxHeight = 0;
		// This is read after padding, so with two or more banners index 0 is the copy of the last
		// banner, and that copy's scale sets the pager's ratio.
		float ratio = banners.get(0).getImgScale();
		for (int i = 0; i < len; i++) {
			Banner banner = this.banners.get(i);
			if (banner == null) {
				continue;
			}
			maxHeight = maxImageHeight(maxHeight, banner);
			// 添加界面
			addImageView(banner);
			// Dots skip the first and last entries, which are the copies, giving one dot per real
			// banner. A single banner gets no dot.
			if (len > 1 && i != 0 && i!= len - 1) {
				addIndicatorDot(lp);
			}
		}
		resizeViewPager(ratio);
		setupViewPager();
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	/**
	 * 获得最大图片高度
	 */
	private int maxImageHeight(int maxHeight, Banner banner) {
		return banner.getImgHeight() > maxHeight ? banner.getImgHeight() : maxHeight;
	}

	/**
	 * 条幅>1时，便于循环滚动，需要在前后添加一张图片
	 */
	private void addEdgeBanners() {
		// Changes the shared list in place: [A, B, C] becomes [C, A, B, C, A]. Both ends are read
		// before anything is inserted, so the copies are the original first and last banners.
		if (this.banners != null && this.banners.size() > 1) {
			Banner firstBanner = this.banners.get(0);
			Banner lastBanner = this.banners.get(this.banners.size() - 1);
			banners.add(0, lastBanner);
			banners.add(firstBanner);
		}
	}

	/**
	 * 添加一个ImageView
	 */
	private void addImageView(Banner banner) {
		CustomImageView imageView = (CustomImageView) LayoutInflater.from(getActivity()).inflate(
				R.layout.imageview_fitxy, null);
		imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		imageView.setOnClickListener(new BannerClickListener(this.getActivity(), banner, this.view));
		this.imageViews.add(imageView);
	}

	/**
	 * 创建小圆点布局
	 */
	private LinearLayout.LayoutParams createItemParams() {
		// One params object is shared by every dot: wrap content, centred, with a 5 dp left
		// margin.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		lp.leftMargin = DensityUtils.dip2px(5.0F);
		return lp;
	}

	/**
	 * 添加一个圆点
	 */
	private void addIndicatorDot(LinearLayout.LayoutParams lp) {
		CustomImageView tipImageView = (CustomImageView) LayoutInflater.from(getActivity()).inflate(R.layout.imageview_fitxy, null);
		tipImageView.setLayoutParams(lp);
		this.indicatorContainer.addView(tipImageView);
	}
	
	@Override
	public void onPause() {
		// With one image there is no auto scroll to pause or resume.
		if(this.viewPager != null
				&& this.imageViews != null && this.imageViews.size() > 1) {
			this.viewPager.stopAutoScroll();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		if(this.viewPager != null
				&& this.imageViews != null && this.imageViews.size() > 1) {
			this.viewPager.startAutoScroll();
		}
		super.onResume();
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		if(this.viewPager != null
				&& this.imageViews != null && this.imageViews.size() > 1) {
			if(isVisible) {
				this.viewPager.startAutoScroll();
			} else {
				this.viewPager.stopAutoScroll();
			}
		}
		super.onVisibilityChanged(isVisible);
	}

	public void setVisibleToUser(boolean isVisible) {
		if(this.viewPager != null
				&& this.imageViews != null && this.imageViews.size() > 1) {
			if(isVisible) {
				this.viewPager.startAutoScroll();
			} else {
				this.viewPager.stopAutoScroll();
			}
		}
	}
	
	/**
	 * 调整ViewPager的尺寸
	 */
	private void resizeViewPager(float ratio) {
		ViewGroup.LayoutParams params = viewPager.getLayoutParams();
		if (params == null) {
			return;
		}
		try {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
			// Example: a screen width of 1080 px, position 0 and ratio 2.0 give a pager of 1080 by
			// 540 px. The cast needs FrameLayout params; any other type throws, is only logged,
			// and leaves the size unchanged.
			lp.width = CommonUtils.getScreenWidth() - DensityUtils.dip2px(position);
			lp.height = (int) (lp.width / ratio);
			viewPager.setLayoutParams(lp);
		} catch (Exception e) {
			Logger.logWarning(e.getMessage());
		}
	}

	/**
	 * 设置ViewPager的属性
	 */
	private void setupViewPager() {
		viewPager.setOnPageChangeListener(new BannerPageChangeListener(viewPager, indicatorContainer, imageViews, banners));
		// 设置适配器
		this.adapter = new ImagePagerAdapter(imageViews, banners);
		viewPager.setAdapter(this.adapter);
		
		// The size here includes the two copies, so this branch runs for two or more real banners.
		// Starting at index 1 shows the real first banner; with 3 banners there are 5 images and
		// the offscreen limit is 2.
		if (banners.size() > 1) {
			viewPager.setOffscreenPageLimit(imageViews.size() / 2);
			
			viewPager.setCurrentItem(1, false);
			viewPager.setAutoScrollInterval(5000);
			viewPager.startAutoScroll();
		} else if (banners.size() == 1) {
			viewPager.setCurrentItem(0);
			if (banners.get(0) != null) {
				ImageLoader.getInstance().display(imageViews.get(0), banners.get(0).getImgUrl());
			}
		}
	}
}
