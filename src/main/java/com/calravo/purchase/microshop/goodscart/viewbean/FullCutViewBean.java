/*
 * Works out, for one money-off activity in a shop, how much of its matching products is selected,
 * what discount that earns and the summary text shown on the activity's tag row. refreshPromotion
 * sums price times quantity of the products selected in the current list mode, then branches on
 * the discount type: type 1 uses the first threshold once, type 2 repeats the cut for each whole
 * multiple of the threshold, and type 3 walks an ascending ladder of thresholds.
 * TotalPriceViewBean subtracts getDiscountAmount from the shop total, so it reads whatever the
 * last refresh left here.
 */
package com.calravo.purchase.microshop.goodscart.viewbean;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.purchase.app.model.FullCutSalesPromotion;
import com.calravo.purchase.app.model.FullCutSalesPromotion.FullAndCut;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.goodscart.GoodsCartListNewAdapter;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;
import com.calravo.purchase.microshop.viewbean.common.PromotionTagViewBean;

import java.util.List;

public class FullCutViewBean extends GoodsCartViewBean {

	/**
	 * When null, only the selected total is recomputed and neither the discount nor the tag text
	 * changes.
	 */
	private FullCutSalesPromotion promotion;
	private float selectedTotal = 0;
	/**
	 * Discount earned by the last refresh, taken from the cut's whole-number value; 0 until a
	 * threshold is reached.
	 */
	private float discountAmount = 0;

	/**
	 * Tag row above this activity's products: set active while a threshold is still open, inactive
	 * once the top threshold is met, and given the summary text.
	 */
	final private PromotionTagViewBean summaryBean;
	@SuppressWarnings("unused")
	private List<BaseViewBean> rowItems;
	/**
	 * Only the products matched to this activity, as collected by buildOrderList.
	 */
	private List<ProductModel> products;

	public FullCutViewBean(FullCutSalesPromotion promotion,
			List<ProductModel> products, PromotionTagViewBean bean,
			List<BaseViewBean> list) {
		this.promotion = promotion;
		this.products = products;
		this.summaryBean = bean;
		this.rowItems = list;
		getViewBeanType().setEntity(ViewBeanType.Entity.FULL_CUT_MONEY);
	}

	/**
	 * @param state 当前条目的ViewState
	 */
	@SuppressWarnings("deprecation")
	public void refreshPromotion(GoodsCartListNewAdapter.ViewState state) {
		// 重新计算已选金额
		selectedTotal = 0;
		// Both figures restart from zero so repeated refreshes never accumulate.
		discountAmount = 0;
		if (products != null) {
			int selectedCount = 0;
			// Line subtotal, e.g. price "12.5" and quantity "2" give 25.0.
			for (ProductModel product : products) {
				double price = CommonUtils.parseDoubleSafe(product
						.getSales_price())
						* CommonUtils.parseIntSafe(product.getBuy_num());
				// 根据编辑状态计算已选金额
				switch (state) {
				case EDIT:
					if (product.isEditModelSelected()) {
						selectedCount += CommonUtils.parseIntSafe(product
								.getBuy_num());
						selectedTotal += price;
					}
					break;
				case DISPLAY:
					if (product.isShowModelSelected()) {
						selectedCount += CommonUtils.parseIntSafe(product
								.getBuy_num());
						selectedTotal += price;
					}
					break;
				}
			}
			if (promotion != null) {
				// Starts active on every refresh; branches that reach the full threshold switch it
				// off again.
				if (summaryBean != null) {
					summaryBean.setActive(true);
				}
				// 获取满减摘要文案
				String promotionContent = "";
				// 满减的摘要文案
				// XXX：一定要注意区分已选小于满减值和已选等于满减值的关系
				// 浮点数的比较一定要使用特定的方法
				if ("1".equals(promotion.getDiscount_type())) {
					FullCutSalesPromotion.FullAndCut fullAndCut = promotion
							.getDiscount_value_list().get(0);
					// The threshold is compared as an int and isDoubleEqual catches a float total
					// that should equal it; e.g. threshold 100 and selected 100.00 earn the cut.
					if (selectedTotal > fullAndCut.getFull().intValue()
							|| CommonUtils.isDoubleEqual(selectedTotal, fullAndCut.getFull()
									.intValue())) {
						discountAmount = fullAndCut.getCut().intValue();
						promotionContent = String.format(
								"\u5df2\u4eab\u53d7\u6ee1%d\u5143\u51cf%d\u5143\uff0c\u5feb\u53bb\u4e0b\u5355\u5427\uff01",
								fullAndCut.getFull(), fullAndCut.getCut());
						if (summaryBean != null) {
							summaryBean.setActive(false);
						}
					} else if (selectedTotal == 0) {
						promotionContent = String.format(
								"", fullAndCut.getFull(),
								fullAndCut.getCut());
					} else {
						// Amount still to buy, e.g. threshold 100 and selected 60.5 show 39.50
						// along with the cut.
						promotionContent = String.format(
								"\u518d\u8d2d\u4e70%.2f\u5143\u5373\u53ef\u51cf%d\u5143", fullAndCut.getFull()
										.intValue() - selectedTotal, fullAndCut.getCut());
					}
				}
				// 每满减的摘要文案
				else if ("2".equals(promotion.getDiscount_type())) {
					FullCutSalesPromotion.FullAndCut fullAndCut = promotion
							.getDiscount_value_list().get(0);
					// Whole multiples of the threshold reached, e.g. selected 250 and threshold
					// 100 give 2, so the discount is twice the cut.
					int foldCount = (int) (selectedTotal / fullAndCut.getFull()
							.intValue());
					discountAmount = fullAndCut.getCut().intValue() * foldCount;
					if (selectedTotal == 0) {
						promotionContent = String.format(
								"",
								fullAndCut.getFull(), fullAndCut.getCut());
					} else if (foldCount == 0) {
						promotionContent = String.format(
								"\u518d\u8d2d\u4e70%.2f\u5143\u5373\u53ef\u51cf%d\u5143", fullAndCut.getFull()
										.intValue() - selectedTotal, fullAndCut.getCut());
					} else {
						// Shows the cut already earned and how far the next multiple is: 3 × 100 −
						// 250 = 50 more for three cuts.
						promotionContent = String.format(
								"\u5df2\u51cf%d\u5143,\u518d\u8d2d\u4e70%.2f\u5143\u5373\u53ef\u51cf%d\u5143",
								fullAndCut.getCut().intValue()
										* foldCount,
								(foldCount + 1)
										* fullAndCut.getFull().intValue()
										- selectedTotal, fullAndCut
										.getCut().intValue()
										* (foldCount + 1));
					}
				}
				// 阶梯满减的摘要文案
				else if ("3".equals(promotion.getDiscount_type())) {
					// 找到最后一项不大于已选总额的满减
					// 如果已选总额大于最后一项，则选择最后一项
					// 找到选中项
					FullCutSalesPromotion.FullAndCut selectedFullAndCut = null;
					// Keeps the highest tier not above the selected total and stops at the first
					// one above it, so the list must be ascending; e.g. tiers 100/200/300 and
					// selected 250 pick the 200 tier.
					for (FullAndCut fullAndCut : promotion
							.getDiscount_value_list()) {
						if (selectedTotal >= fullAndCut.getFull().intValue()
								|| CommonUtils.isDoubleEqual(selectedTotal, fullAndCut.getFull().intValue())) {
							selectedFullAndCut = fullAndCut;
						} else {
							break;
						}
					}
					// 放置折扣金额
					if (selectedFullAndCut != null) {
						discountAmount = selectedFullAndCut.getCut().intValue();
					}
					// With no tiers the method returns before any text is set, so the tag keeps
					// the text from an earlier refresh.
					if (promotion.getDiscount_value_list() == null || promotion.getDiscount_value_list().size() < 1) {
						return;
					}
					// 构建摘要文案
					if (selectedTotal == 0) {
						// 最多取前3项
						int size = Math.min(2, promotion.getDiscount_value_list().size() - 1);
						List<FullAndCut> previewList = promotion.getDiscount_value_list().subList(0, size + 1);
						for (int i = 0; i < previewList.size(); i++) {
							promotionContent += String.format(
									"",
									previewList.get(i).getFull(),
									previewList.get(i).getCut());
							if (i != previewList.size() - 1) {
								promotionContent += "";
							}
						}
					} else if (selectedFullAndCut == null) {
						promotionContent = String.format(
								"\u518d\u8d2d\u4e70%.2f\u5143\u5373\u53ef\u51cf%d\u5143", promotion
										.getDiscount_value_list().get(0).getFull()
										.intValue() - selectedTotal,
								promotion.getDiscount_value_list().get(0).getCut());
					} else if (selectedTotal < promotion
							.getDiscount_value_list()
							.get(promotion.getDiscount_value_list().size() - 1)
							.getFull().intValue()) {
						int index = promotion.getDiscount_value_list().indexOf(
								selectedFullAndCut);
						// 容错处理
						if (promotion.getDiscount_value_list().size() <= index) {
							promotionContent = String
									.format("\u5df2\u51cf%d\u5143,\u518d\u8d2d\u4e70%.2f\u5143\u5373\u53ef\u51cf%d\u5143",
											selectedFullAndCut.getCut(),
											promotion.getDiscount_value_list()
													.get(promotion
															.getDiscount_value_list()
															.size() - 1)
													.getFull().intValue()
													- selectedTotal, promotion
													.getDiscount_value_list()
													.get(promotion
															.getDiscount_value_list()
															.size() - 1)
													.getCut());
						} else {

							// No tier above the reached one leaves the method without updating the
							// text.
							if (promotion == null || CollectionUtils.isEmpty(promotion.getDiscount_value_list()) ||
									index + 1 >= promotion.getDiscount_value_list().size())
								return;
							promotionContent = String
									.format("\u5df2\u51cf%d\u5143,\u518d\u8d2d\u4e70%.2f\u5143\u5373\u53ef\u51cf%d\u5143",
											// XXX: index+1不会导致数组越界
											selectedFullAndCut.getCut(),
											promotion.getDiscount_value_list()
													.get(index + 1).getFull()
													.intValue()
													- selectedTotal, promotion
													.getDiscount_value_list()
													.get(index + 1).getCut());
						}
					} else {
						// At or above the top tier: shows the top tier as earned and turns the tag
						// off.
						promotionContent = String.format(
								"\u5df2\u4eab\u53d7\u6ee1%d\u5143\u51cf%d\u5143\uff0c\u5feb\u53bb\u4e0b\u5355\u5427\uff01",
								promotion
										.getDiscount_value_list()
										.get(promotion
												.getDiscount_value_list().size() - 1)
										.getFull(),
								promotion
										.getDiscount_value_list()
										.get(promotion
												.getDiscount_value_list().size() - 1)
										.getCut());
						if (summaryBean != null) {
							summaryBean.setActive(false);
						}
					}
					if (summaryBean != null) {
						summaryBean.setText(promotionContent);
					}
				} else {
					// Unknown discount type: an error is logged, the discount stays 0 and the tag
					// gets the initial content.
					Logger.e("", "\u4e0d\u652f\u6301\u7684\u6ee1\u51cf\u7c7b\u578b\uff0c\u5e94\u7528\u8be5\u5347\u7ea7\u4e86\uff01");
				}
				if (summaryBean != null) {
					summaryBean.setText(promotionContent);
				}
			}
		}
	}

	/**
	 * Value from the most recent refreshPromotion call; read by TotalPriceViewBean.recalculate.
	 */
	public float getDiscountAmount() {
		return discountAmount;
	}

}
