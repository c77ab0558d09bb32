/*
 * Order-list row for one product of an order, tagged PRODUCT; it keeps the order as well as the
 * product, and buildRows creates one for each entry in the order's product list.
 */
package com.calravo.purchase.microshop.orderlist.viewbean;

import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

public class ProductRow extends OrderListRow {
    private OrderModel order;
    private ProductModel product;

    public ProductRow(OrderModel order, ProductModel product) {
        this.order = order;
        this.product = product;
        getInfo().setEntity(ViewBeanType.Entity.PRODUCT);
    }

    public OrderModel getOrder() {
        return order;
    }

    public ProductModel getProduct() {
        return product;
    }
}
