/*
 * Gives every child renderer the OrderListAdapter it draws for, kept in a field through which
 * subclasses read their row data.
 */
package com.calravo.purchase.microshop.orderconfirm.product;

import com.calravo.purchase.microshop.orderconfirm.adapter.OrderListAdapter;

public abstract class BaseChildRenderer implements ChildRenderer{

    protected OrderListAdapter orderList;

    public BaseChildRenderer(OrderListAdapter orderList) {
        this.orderList = orderList;
    }
}
