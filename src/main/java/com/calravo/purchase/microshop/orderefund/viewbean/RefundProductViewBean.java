/*
 * Row bean for one product in a refund group. It holds the product and its shop and adds the
 * PRODUCT entity tag on top of the ORDER_REFUND scene set by RefundListBuilder.
 */
package com.calravo.purchase.microshop.orderefund.viewbean;

import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

public class RefundProductViewBean extends RefundListBuilder {

    private ShopDetail shop;
    private ProductModel product;

    public RefundProductViewBean(ShopDetail shop, ProductModel p) {
        super();
        this.shop = shop;
        this.product = p;
        this.getViewType().setEntity(ViewBeanType.Entity.PRODUCT);
    }

    public ShopDetail getShop() {
        return shop;
    }

    public ProductModel getProduct() {
        return product;
    }

}
