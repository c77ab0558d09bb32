/*
 * Base class for order-list rows plus the builder that turns orders into one section of view beans
 * per order. Each subclass constructor runs this constructor first, which marks the bean with the
 * ORDER_LIST scene, then sets its own entity. A section holds the shop header, the product rows
 * with optional coupon and red-packet tags, a fold toggle after the third product, optional
 * buy-give and promotion rows, the total and the buttons. One static divider stays at the end of
 * the last section and moves when a later call appends more orders.
 */
package com.calravo.purchase.microshop.orderlist.viewbean;

import android.text.TextUtils;

import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.MessageTag;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;
import com.calravo.purchase.microshop.viewbean.common.DividerViewBean;
import com.calravo.purchase.microshop.viewbean.common.PromotionTagViewBean;

import java.util.ArrayList;
import java.util.List;

public abstract class OrderListRow extends BaseViewBean {
    /** 默认间距, 10dp */
    public static final int defaultGap = DensityUtils.dip2px(10);

    public OrderListRow() {
        // Runs before each subclass sets its entity, so every row carries both a scene and an
        // entity.
        getInfo().setScene(ViewBeanType.Scene.ORDER_LIST);
    }

    /**
     * Shared across calls, so a call that appends to an existing container can find it in the
     * previous last section, remove it and add it again at the new end.
     */
    private static DividerViewBean trailingDivider = new DividerViewBean(DensityUtils.dip2px(20));

    public static List<List<BaseViewBean>> buildRows(List<OrderModel> datas) {
        return buildRows(datas, null);
    }

    /**
     * Appends to container when one is given, so later pages extend earlier sections; null starts
     * a new list. Each order must have a non-null product list. With empty datas the only change
     * is that the trailing divider is removed and added back at the end of the last section.
     */
    public static List<List<BaseViewBean>> buildRows(List<OrderModel> datas, List<List<BaseViewBean>> container) {
        int lineHeight = DensityUtils.dip2px(0.5f);
        int gapDefault = DensityUtils.dip2px(10);

        // Each divider bean is created once per call and the same instance is added many times, so
        // a section can hold repeated references to one object.
        DividerViewBean
            plainLineDivider = DividerViewBean.Factory.create(DividerViewBean.Factory.Option.PLAIN_LINE),
            lineWithPaddingDivider = DividerViewBean.Factory.create(DividerViewBean.Factory.Option.LINE_WITH_PADDING_TOP_10_DP),
            gapDefaultDivider = DividerViewBean.Factory.create(DividerViewBean.Factory.Option.GAP_10_DP),
            gap7Divider = DividerViewBean.Factory.create(DividerViewBean.Factory.Option.GAP_7_DP),
            gap2Divider = DividerViewBean.Factory.create(DividerViewBean.Factory.Option.GAP_HEIGHT_2_DP),
            planLineWithNoPaddingDivider = DividerViewBean.Factory.create(DividerViewBean.Factory.Option.PLAN_LINE_WITH_NO_PADDING);

        if (container == null) {
            container = new ArrayList<List<BaseViewBean>>();
        } else if (container.size() > 0) {
            List<BaseViewBean> section = container.get(container.size() - 1);
            // Drops the trailing divider from the previous last section so that only the newest
            // last section ends with it.
            section.remove(trailingDivider);
        }

        for (OrderModel order : datas) {
            List<BaseViewBean> rows = new ArrayList<BaseViewBean>();

            rows.add(new ShopHeadRow(order.getShop_info(), order));

            // 商品部分
            int productRowsCount = order.getProduct_list().size();
            // Stays -1 unless there is a fourth product; then it records where that product's rows
            // start, counting the shop header at index 0. For example three untagged products take
            // 2 rows each, so foldStart is 1 + 3 * 2 = 7.
            int foldStart = -1;
            int index = 0;
            for (; index < productRowsCount; index++) {
                if (index == 3) {
                    foldStart = rows.size();
                }
                ProductModel product = order.getProduct_list().get(index);
                ProductRow productRow = new ProductRow(order, product);
                // Tag rows go before their product row, each between two 7dp gaps: tag 1 gives a
                // coupon tag, tag 2 a red-packet tag, and a tag with an empty description is
                // skipped. Since foldStart is set before this, a folded product's tags are folded
                // with it.
                if (product.getMessageTag() != null) {
                    MessageTag messageTag = product.getMessageTag();
                    MessageTag.ActivityTag couponTagInfo = messageTag.getTagInfo(1);
                    if (couponTagInfo != null && !TextUtils.isEmpty(couponTagInfo.getDescription())) {
                        rows.add(gap7Divider);
                        rows.add(new PromotionTagViewBean(ViewBeanType.Scene.ORDER_LIST, ViewBeanType.Entity.COUPON, couponTagInfo.getDescription(), null, null, true));
                        rows.add(gap7Divider);
                    }
                    MessageTag.ActivityTag redBagTagInfo = messageTag.getTagInfo(2);
                    if (redBagTagInfo != null && !TextUtils.isEmpty(redBagTagInfo.getDescription())) {
                        rows.add(gap7Divider);
                        rows.add(new PromotionTagViewBean(ViewBeanType.Scene.ORDER_LIST, ViewBeanType.Entity.RED_PACKET, redBagTagInfo.getDescription(), null, null, true));
                        rows.add(gap7Divider);
                    }
                }

                rows.add(productRow);
                rows.add(gap2Divider);
            }
            // 最后一个商品底部使用分割线
            rows.add(plainLineDivider);

            if (foldStart != -1) {
                List<BaseViewBean> folded = new ArrayList<BaseViewBean>();

                // Copies everything from the fold point to the end, including the closing plain
                // line, before the toggle row exists, so collapsing hides the later products and
                // that line but never the toggle itself.
                folded.addAll(rows.subList(foldStart, rows.size()));

                // 更多商品开关
                rows.add(new MoreProductsRow(order, rows, foldStart, folded));
                // more products 没有分割线，需要加一条手动加
                rows.add(plainLineDivider);
            }

            // 买赠商品
            if (BuyGiveActivity.hasSelectedProductFromServer(order.getBuy_give_activity())) {
                rows.add(new BuyGiveRow(order.getBuy_give_activity().getSelect_product_list().get(0), order));
            }

            // 优惠方式
            if (order.getTagList() != null && order.getTagList().size() > 0) {
                // Added only when the order has at least one tag, followed by its own plain line.
                rows.add(new SalesPromotionRow(order));
                rows.add(plainLineDivider);
            }

            // 合计金额
            rows.add(new MoneyRow(order));

            // 操作按钮
            rows.add(new OperationButtonsRow(order));

            container.add(rows);
        }

        // The container is never null at this point; with no sections at all nothing is added.
        if (container != null && container.size() > 0) {
            List<BaseViewBean> section = container.get(container.size() - 1);

            // The shared 20dp divider becomes the last bean of the final section.
            section.add(trailingDivider);
        }

        return container;
    }
}
