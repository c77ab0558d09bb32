/*
 * Contract for a logistics screen: receive a LogisticsBean to display, show or hide loading, and
 * reload.
 */
package com.calravo.purchase.microshop.logistics;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.microshop.bean.LogisticsBean;

public interface LogisticsView extends RefreshablePage {

    void showLogistics(LogisticsBean logistics);

    void showLoading();

    void hideLoading();

    void reload();

}
