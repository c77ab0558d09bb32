/*
 * Order-list row for an order's action buttons, tagged OPERATION_BUTTONS; buildRows appends it
 * last in each order's section.
 */
package com.calravo.purchase.microshop.orderlist.viewbean;

import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

public class OperationButtonsRow extends OrderListRow {
    private OrderModel order;

    public OperationButtonsRow(OrderModel order) {
        this.order = order;
        getInfo().setEntity(ViewBeanType.Entity.OPERATION_BUTTONS);
    }

    public OrderModel getOrder() {
        return order;
    }
}
