/*
 * View contract for the category screen: the presenter hands a successful category response to
 * renderCategories.
 */
package com.calravo.purchase.microshop.shop.category;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.microshop.bean.response.ShopCategoryActivityResponse;

public interface ShopCategoryDataView extends RefreshablePage{
	void renderCategories(ShopCategoryActivityResponse.ShopCategoryActivityData data);
}
