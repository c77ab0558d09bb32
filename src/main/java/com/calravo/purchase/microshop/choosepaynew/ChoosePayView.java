/*
 * Page contract for the payment choice screen: show the pay order and toggle a loading state.
 */
package com.calravo.purchase.microshop.choosepaynew;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.microshop.bean.OrderResponseForPayBean;

public interface ChoosePayView extends RefreshablePage {
	/**
	 * 显示支付信息
	 */
	void showPayOrder(OrderResponseForPayBean b);
	
	void showLoading();
    void hideLoading();
}
