/*
 * Home-page MVP view contract that adds two snow views, a snow count and a start call to a
 * refreshable page.
 */
package com.calravo.purchase.main;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.snow.SnowView;

/**
 * @description: MVP view interface-首页基类.
 */
public interface MainView extends RefreshablePage {
    SnowView getSnowView();

    void setSnowCount(int count);

    SnowView getSecondSnowView();

    void startSnow();

}
