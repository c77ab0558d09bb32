/*
 * Contract through which the presenter gets the layout that receives the coupon rows.
 */
package com.calravo.purchase.microshop.goodscart.coupon;

import android.widget.LinearLayout;

import com.calravo.core.page.RefreshablePage;

public interface CouponListScreen extends RefreshablePage {

    LinearLayout getContainer();
}
