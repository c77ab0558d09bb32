/*
 * Header row of each order section, holding the shop details and the order, tagged ORDER_HEAD;
 * buildRows puts it first, so fold positions in the section count from index 1.
 */
package com.calravo.purchase.microshop.orderlist.viewbean;

import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

public class ShopHeadRow extends OrderListRow {
    private ShopDetail shopDetail;
    private OrderModel order;

    public ShopHeadRow(ShopDetail shopDetail, OrderModel order) {
        this.shopDetail = shopDetail;
        this.order = order;
        getInfo().setEntity(ViewBeanType.Entity.ORDER_HEAD);
    }

    public ShopDetail getShopDetail() {
        return shopDetail;
    }

    public OrderModel getOrder() {
        return order;
    }
}
