/*
 * Pager adapter that fakes an endless carousel. It reports a thousand pages per banner and maps
 * each page back to a banner and an image view by remainder. Tapping a page opens the banner's
 * template and records an analytics event named after its one-based banner index.
 */
package com.calravo.purchase.banner;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.widget.CustomImageView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.statistic.analytics.UmengStat;

import java.util.ArrayList;

public class BannerPagerAdapter extends PagerAdapter {
	ArrayList<Banner> banners;
	ArrayList<CustomImageView> images;
	int initialPosition;
	
	public BannerPagerAdapter(ArrayList<Banner> banners, ArrayList<CustomImageView> images, int initialPosition) {
		this.banners = banners;
		this.images = images;
		this.initialPosition = initialPosition;
	}
	
	@Override
	public int getCount() {
		// With no banners the count is zero, so instantiateItem, which takes a remainder by the
		// list size, is never reached.
		return this.banners.size() * 1000;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
	
	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		// Example with 3 banners: page 7 uses banner and image 7 % 3 = 1, and its tap event ends
		// in _2.
		final Banner banner = this.banners.get(position % this.banners.size());
		CustomImageView imageView = this.images.get(position % images.size());
		Logger.logDebug("imageView" + imageView.hashCode());
		ImageLoader.getInstance().display(imageView, banner.getImgUrl(), R.drawable.loading_product);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TemplateUtils.startTemplate(banner);
				UmengStat.trackEvent(container.getContext(), "fashion_banner_" + (position % banners.size() + 1));
			}
		});
		((ViewPager)container).addView(imageView, 0);
		return imageView;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// A null object has no view to remove; any other object must be an ImageView.
		if (object == null) {
			return;
		}
		Logger.logDebug("object" + object.hashCode());
		ViewPager pager = (ViewPager) container;
		ImageView oldView = (ImageView) object;
		pager.removeView(oldView);
	}
}
