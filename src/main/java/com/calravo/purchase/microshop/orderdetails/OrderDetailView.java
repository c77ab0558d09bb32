/*
 * Declares the screen operations that the order-detail presenter calls. They cover showing or
 * updating an order, the empty state, the advertise bar, clearing products, reloading and the two
 * contact displays, on top of RefreshablePage.
 */
package com.calravo.purchase.microshop.orderdetails;

import com.calravo.core.page.RefreshablePage;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.microshop.model.OrderModel;

public interface OrderDetailView extends RefreshablePage {

    void hideAdvertise();

    void showOrder(OrderModel order);

    void showEmpty();

    void showAdvertise(AdvertiseBarResponse response);

    void updateOrder(OrderModel order);

    void reload();

    void clearProducts();

    void showContact(OrderModel.Contact customerService);

    void showCustomerService(OrderModel.Contact customerService);
}
