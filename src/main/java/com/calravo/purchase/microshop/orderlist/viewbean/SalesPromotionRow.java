/*
 * Order-list row for an order's promotion details, tagged SALES_PROMOTION_MONEY; buildRows adds it
 * only for orders with a non-empty tag list.
 */
package com.calravo.purchase.microshop.orderlist.viewbean;

import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

public class SalesPromotionRow extends OrderListRow {
    private OrderModel order;

    public SalesPromotionRow(OrderModel order) {
        this.order = order;
        getInfo().setEntity(ViewBeanType.Entity.SALES_PROMOTION_MONEY);
    }


    public OrderModel getOrder() {
        return order;
    }
}
