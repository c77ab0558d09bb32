/*
 * Order-list row that pairs one buy-give product with its order, tagged with the BUY_GIVE entity;
 * buildRows adds it only when BuyGiveActivity.hasSelectedProductFromServer accepts the order's
 * activity.
 */
package com.calravo.purchase.microshop.orderlist.viewbean;

import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

public class BuyGiveRow extends OrderListRow {
    private ProductModel product;
    private OrderModel order;

    public BuyGiveRow(ProductModel product, OrderModel order) {
        this.product = product;
        this.order = order;
        // Only the first selected product of the activity is passed in here.
        getInfo().setEntity(ViewBeanType.Entity.BUY_GIVE);
    }

    public ProductModel getProduct() {
        return product;
    }

    public OrderModel getOrder() {
        return order;
    }
}
