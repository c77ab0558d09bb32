/*
 * Page contract the presenter uses to reach the fragment's banner pager.
 */
package com.calravo.purchase.categorynew.shoplist;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.view.MessureViewPager;

public interface ShopBannerView extends RefreshablePage {

	MessureViewPager getViewPager();

}
