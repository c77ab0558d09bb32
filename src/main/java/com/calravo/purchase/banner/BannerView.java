/*
 * Contract the banner presenter uses to reach its host: the banner list, pager, dot container, a
 * hiding hook and the host page's adapter.
 */
package com.calravo.purchase.banner;

import android.widget.LinearLayout;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.base.TemplatePage;

import java.util.ArrayList;

public interface BannerView extends RefreshablePage {
	TemplatePage<?, ?> getAdapter();
	ArrayList<Banner> getBanners();
	void hideBanners();
	BannerViewPager getViewPager();
	LinearLayout getIndicatorContainer();
}
