/*
 * Builds the data behind the buy-and-get-gift row of one shop: which spending tier the selected
 * goods reach and which gifts that tier offers. computeViewState reads the original (pre-discount)
 * total from the shop's shared TotalPriceViewBean, so that bean must be recalculated first or the
 * tier is judged on a stale total. The tier found is stored on the activity as its current block,
 * and a change of tier clears the chosen gift, so selection state lives on the activity between
 * calls rather than in this bean.
 */
package com.calravo.purchase.microshop.goodscart.viewbean;

import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.BuyGiveActivity.BuyGiveBlock;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

import java.util.ArrayList;
import java.util.List;

/**
 * 买赠数据处理类
 */
public class BuyGiveViewBean extends GoodsCartViewBean {

    /**
     * Results of computeViewState; the last one is cached in currentState.
     */
    public enum ViewState {
        NOT_SELECTABLE, // 不可选
        SELECTABLE, // 可选择
        SELECTED, // 已选择赠品
        LEVEL_INVALID // 当前级别没有赠品列表
    }

    private final TotalPriceViewBean priceBean;
    private final BuyGiveActivity activity;
    private final String shopHeader;
    /**
     * Gift candidates of the reached tier, rebuilt on each computeViewState call that finds a tier
     * list; empty when no tier is reached.
     */
    private List<ProductModel> products = new ArrayList<ProductModel>();

    /**
     * Null until computeViewState has run once.
     */
    private ViewState currentState;

    public BuyGiveViewBean(TotalPriceViewBean bean, BuyGiveActivity activity, String shopHeader) {
        this.priceBean = bean;
        this.activity = activity;
        this.shopHeader = shopHeader;
        getViewBeanType().setEntity(ViewBeanType.Entity.BUY_GIVE);
    }

    public ViewState computeViewState() {
        double totalPrice = getPriceBean().getOriginalTotal();
        BuyGiveActivity activity = getActivity();
        List<BuyGiveBlock> list = activity.getBuy_give_list();
        if (list != null) {
            BuyGiveBlock block = null;
            // Keeps the last tier whose threshold is not above the total and stops at the first
            // one above it, so tiers must come in ascending order; e.g. thresholds 100 and 200
            // with a total of 150 select the 100 tier, and a total of exactly 100 also reaches it.
            for (BuyGiveBlock buyGiveBlock : list) {
                if (totalPrice < buyGiveBlock.getDiscount_value()) {
                    break;
                } else {
                    block = buyGiveBlock;
                }
            }
            products.clear();
            if (block != null && block.getActivity_product_list() != null) {
                products.addAll(block.getActivity_product_list());
            }
            // Compared by reference: reaching another tier object, or no tier at all, drops the
            // gift chosen under the old tier before the new tier is stored.
            if (block != activity.getCurrentBuyGiveBlock()) {
                getActivity().setSelectedProduct(null);
                products.clear();
                if (block != null && block.getActivity_product_list() != null) {
                    products.addAll(block.getActivity_product_list());
                }
                activity.setCurrentBuyGiveBlock(block);
            }
            // Checks run in this order: no tier reached, tier without gift list, gift already
            // chosen, otherwise the user may pick one.
            if (block == null) {
                currentState = ViewState.NOT_SELECTABLE;
                return currentState;
            } else if (block.getActivity_product_list() == null) {
                currentState = ViewState.LEVEL_INVALID;
                return currentState;
            } else if (getActivity().getSelectedProduct() != null) {
                currentState = ViewState.SELECTED;
                return currentState;
            } else {
                currentState = ViewState.SELECTABLE;
                return currentState;
            }
        } else {
            // Without any tier list the row is not selectable, and products and the activity's
            // current block are left as they were.
            currentState = ViewState.NOT_SELECTABLE;
            return currentState;
        }
    }

    public TotalPriceViewBean getPriceBean() {
        return this.priceBean;
    }

    public BuyGiveActivity getActivity() {
        return activity;
    }

    public String getShopHeader() {
        return shopHeader;
    }

    public ViewState getCurrentState() {
        return currentState;
    }
}
