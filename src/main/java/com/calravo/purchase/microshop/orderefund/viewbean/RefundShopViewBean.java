/*
 * Shop header row for a refund group; it reuses the order-list shop header, switches its scene to
 * ORDER_REFUND and exposes the shop through getShop.
 */
package com.calravo.purchase.microshop.orderefund.viewbean;

import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.orderlist.viewbean.ShopHeadRow;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

/**
 * @Description : 退款店铺信息
 */
public class RefundShopViewBean extends ShopHeadRow {

    public RefundShopViewBean(ShopDetail shop, OrderModel order) {
        super(shop, order);
        this.getViewType().setScene(ViewBeanType.Scene.ORDER_REFUND);
    }

    public ShopDetail getShop() {
        return getShopDetail();
    }
}
