/*
 * Shop header row holding the shop details and the order's full product list; buildOrderList sets
 * the shop's display-selection flag through getShop after comparing the rows with the stored cart.
 */
package com.calravo.purchase.microshop.goodscart.viewbean;

import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

import java.util.List;

public class ShopHeadViewBean extends GoodsCartViewBean {

	private ShopDetail shop;
	private List<ProductModel> products;

	public ShopHeadViewBean(ShopDetail shop, List<ProductModel> products) {
		this.shop = shop;
		this.products = products;
		getViewBeanType().setEntity(ViewBeanType.Entity.ORDER_HEAD);
	}

	public ShopDetail getShop() {
		return shop;
	}

	public List<ProductModel> getProducts() {
		return products;
	}
}
