/*
 * Declares what the order-confirmation screen must provide: adapters for the valid and invalid
 * product lists, and display of the banner, coupon, address, prompt, messages, payment choices,
 * bonus-point status and total money. It also hands back the selected payment type and two of its
 * views.
 */
package com.calravo.purchase.microshop.orderconfirm;

import android.view.View;
import android.widget.ExpandableListAdapter;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.microshop.bean.PaymentType;
import com.calravo.purchase.microshop.bean.response.OrderPrompt;
import com.calravo.purchase.microshop.orderconfirm.adapter.ProductListAdapter;

import java.util.ArrayList;

/**
 * Screen contract for order confirmation: show methods display data.
 */
public interface OrderConfirmView extends RefreshablePage {

    /**
     * Takes an expandable adapter, so products can be shown in groups under a parent row.
     */
    void setAdapter(ExpandableListAdapter adapter);

    void showBanner(Banner banner);

    void showCoupon(Coupon coupon);

    void showAddress(CustomerAddress address);

    void showPrompt(OrderPrompt prompt);

    void setInvalidProductAdapter(ProductListAdapter listAdapter);

    void showMessage(String message);

    /**
     * Shows the status text and whether bonus points are currently selected.
     */
    void showBonusPointStatus(String status, boolean selected);

    void showPaymentTypes(ArrayList<PaymentType> payments);

    void setSubmitEnabled(boolean isChecked);

    void showTotalMoney(String totalMoney);

    /**
     * Returns the payment type the user has chosen on the screen.
     */
    PaymentType getSelectedPaymentType();

    void showCouponUsageDialog();

    void updateCouponPointContainer();

    /**
     * These two return the screen's own views for the caller to use directly.
     */
    View getBottomBarView();

    View getScrollView();

}
