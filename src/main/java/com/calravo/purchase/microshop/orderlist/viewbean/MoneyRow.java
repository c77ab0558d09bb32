/*
 * Order-list row for an order's total amount, tagged MONEY; buildRows adds one per order, just
 * before the operation buttons row.
 */
package com.calravo.purchase.microshop.orderlist.viewbean;

import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

public class MoneyRow extends OrderListRow {
    private OrderModel order;

    public MoneyRow(OrderModel order) {
        this.order = order;
        getInfo().setEntity(ViewBeanType.Entity.MONEY);
    }

    public OrderModel getOrder() {
        return order;
    }
}
