/*
 * Page contract that also hands the banner pager to the presenter.
 */
package com.calravo.purchase.galleryviewpager;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.view.MessureViewPager;

public interface BannerView extends RefreshablePage {

	public MessureViewPager getViewPager();
	
}
