/*
 * One product row of the cart, holding the product, its shop header and either the activity's
 * FullCutViewBean or the shop's TotalPriceViewBean; buildOrderList passes one of the two and null
 * for the other.
 */
package com.calravo.purchase.microshop.goodscart.viewbean;

import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

public class ProductViewBean extends GoodsCartViewBean {
	private ProductModel product;
	private ShopHeadViewBean shopBean;
	private FullCutViewBean discountBean;
	private TotalPriceViewBean totalBean;

	public ProductViewBean(ProductModel product, ShopHeadViewBean shop,
			FullCutViewBean moneyModel, TotalPriceViewBean priceModel) {
		this.product = product;
		this.shopBean = shop;
		this.discountBean = moneyModel;
		this.totalBean = priceModel;
		getViewBeanType().setEntity(ViewBeanType.Entity.PRODUCT);
	}

	public ProductModel getProduct() {
		return product;
	}

	public ShopHeadViewBean getShopBean() {
		return shopBean;
	}

}
