/*
 * Holds a shop's payable and original totals and its item counts, rebuilt by recalculate from the
 * product list and the registered FullCutViewBeans. Payable starts at minus the sum of their
 * discounts, then each selected product's price times quantity is added in BigDecimal and rounded
 * half up to two decimals after every product.
 */
package com.calravo.purchase.microshop.goodscart.viewbean;

import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.goodscart.GoodsCartListNewAdapter;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class TotalPriceViewBean extends GoodsCartViewBean {
	private List<ProductModel> products;
	private double payableTotal;
	private int selectedCount;
	private int totalCount;

	private List<FullCutViewBean> discountBeans;
	private double originalTotal;

	public TotalPriceViewBean() {
		getViewBeanType().setEntity(ViewBeanType.Entity.MONEY);
	}

	@SuppressWarnings("deprecation")
	public void recalculate(GoodsCartListNewAdapter.ViewState state) {
		// Example: a discount of 20 and one selected product at "59.90" × 2 give original 119.80
		// and payable 99.80.
		selectedCount = 0;
		totalCount = 0;
		payableTotal = 0;
		originalTotal = 0;
		if (discountBeans != null) {
			for (FullCutViewBean bean : discountBeans) {
				payableTotal -= bean.getDiscountAmount();
			}
		}
		if (products != null) {
			for (ProductModel product : products) {
				// Products with an empty price are skipped entirely and not counted in totalCount;
				// a price BigDecimal cannot parse throws NumberFormatException.
				if (!StringUtils.isEmpty(product.getSales_price())) {
					// The running doubles go through Double.toString so BigDecimal starts from
					// their decimal form rather than the binary fraction.
					BigDecimal price = new BigDecimal(Double.toString(payableTotal));
					BigDecimal original = new BigDecimal(Double.toString(originalTotal));
					BigDecimal count = new BigDecimal(CommonUtils.parseIntSafe(product.getBuy_num()));
					BigDecimal thisPrice = new BigDecimal(product.getSales_price()).multiply(count);
					// Counts every product's quantity, selected or not.
					totalCount += CommonUtils.parseIntSafe(product.getBuy_num());
					switch (state) {
					case DISPLAY:
						if (product.isShowModelSelected()) {
							selectedCount += CommonUtils.parseIntSafe(product.getBuy_num());
							price = price.add(thisPrice);
							original = original.add(thisPrice);
						}
						break;
					case EDIT:
						if (product.isEditModelSelected()) {
							selectedCount += CommonUtils.parseIntSafe(product.getBuy_num());
							price = price.add(thisPrice);
							original = original.add(thisPrice);
						}
						break;
					}
					payableTotal = price.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
					originalTotal = original.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				}
			}
		}
	}

	/**
	 * The list is created on first use; adding the same bean twice subtracts its discount twice.
	 */
	public void addDiscount(FullCutViewBean bean) {
		if (discountBeans == null) {
			discountBeans = new ArrayList<FullCutViewBean>();
		}
		discountBeans.add(bean);
	}

	public double getPayableTotal() {
		return payableTotal;
	}

	public void setProducts(List<ProductModel> list) {
		products = list;
	}

	/**
	 * Selected goods before any discount; BuyGiveViewBean uses it to choose the gift tier.
	 */
	public double getOriginalTotal() {
		return originalTotal;
	}

}
