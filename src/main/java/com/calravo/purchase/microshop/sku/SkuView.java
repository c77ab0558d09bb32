/*
 * Page contract for the sku screen: cart refresh, plus showing and hiding loading.
 */
package com.calravo.purchase.microshop.sku;

import com.calravo.core.page.RefreshablePage;

/**
 * 描述：sku页面M-V-P中的V（View）
 */
public interface SkuView extends RefreshablePage {

    void refreshCart();

    void onShowLoading();

    void onHideLoading();
}
