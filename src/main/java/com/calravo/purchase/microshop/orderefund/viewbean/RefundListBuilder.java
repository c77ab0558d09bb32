/*
 * Turns server orders into grouped row beans for the refund list. Each order becomes one group: a
 * shop header, product rows, an optional "more products" row, an optional buy-give row and a
 * closing button row, with a shared divider bean between the rows. As a side effect it sets the
 * refund label on each product model. The class is also the base of the refund row beans and tags
 * them with the ORDER_REFUND scene.
 */
package com.calravo.purchase.microshop.orderefund.viewbean;

import android.text.TextUtils;

import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.orderlist.viewbean.BuyGiveRow;
import com.calravo.purchase.microshop.orderlist.viewbean.MoreProductsRow;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;
import com.calravo.purchase.microshop.viewbean.common.DividerViewBean;

import java.util.ArrayList;
import java.util.List;

public class RefundListBuilder extends BaseViewBean {

    public RefundListBuilder() {
        // Every subclass gets the ORDER_REFUND scene tag through this constructor.
        this.getViewType().setScene(ViewBeanType.Scene.ORDER_REFUND);
    }

    /**
     * Appends to groupItems, creating it when null, and returns it; with a null orderList the
     * passed list, possibly null, comes back unchanged.
     */
    public static List<List<BaseViewBean>> buildRefundItems(ArrayList<OrderModel> orderList, List<List<BaseViewBean>> groupItems) {
        if (orderList != null) {
            if (groupItems == null) {
                groupItems = new ArrayList<List<BaseViewBean>>();
            }
            // One divider instance is reused for every separator in all groups.
            DividerViewBean divider = DividerViewBean.Factory.create(DividerViewBean.Factory.Option.PLAIN_LINE);
            for (OrderModel order : orderList) {
                List<BaseViewBean> childItems = new ArrayList<BaseViewBean>();
                childItems.add(new RefundShopViewBean(order.getShop_info(), order));
                childItems.add(divider);

                // -1 means at most three products; otherwise it holds the childItems index of the
                // fourth product row. Example: the header and divider sit at 0 and 1 and products
                // 1 to 3 fill 2 to 7, so the fourth product starts at 8.
                int moreProductStartPosition = -1;
                for (int i = 0, len = order.getProduct_list().size(); i < len; i++) {
                    if (i == 3) {
                        moreProductStartPosition = childItems.size();
                    }
                    ProductModel product = order.getProduct_list().get(i);
                    RefundProductViewBean productViewBean = new RefundProductViewBean(order.getShop_info(), product);

                    //设置退款商品状态
                    setRefundStatus(order, product);

                    childItems.add(productViewBean);
                    childItems.add(divider);
                }
                // 产品列表收齐, 当产品大于3时, 显示“更多产品”.
                if (moreProductStartPosition != -1) {
                    List<BaseViewBean> moreProducts = new ArrayList<BaseViewBean>();
                    // The rows from the fourth product on, with their dividers, are copied into
                    // moreProducts but also stay in childItems. MoreProductsRow receives both
                    // lists and the start index.
                    moreProducts.addAll(childItems.subList(moreProductStartPosition, childItems.size()));
                    childItems.add(new MoreProductsRow(order, childItems, moreProductStartPosition, moreProducts));
                    childItems.add(divider);
                }
                // if Buy Give activity going on
                if (BuyGiveActivity.hasSelectedProductFromServer(order.getBuy_give_activity())) {
                    // Only the first selected gift product is shown.
                    childItems.add(new BuyGiveRow(order.getBuy_give_activity().getSelect_product_list().get(0), order));
                    // 商品分割线
                    childItems.add(divider);
                }

                String buttonText = CalravoApplication.getAppContext().getString(R.string.click_to_watch);
                String refundText = CalravoApplication.getAppContext().getString(R.string.refund_text);
                // The button row pairs the view text and refund text with the order's refund
                // number and refund URL.
                OrderButtonItem buttonItem = new OrderButtonItem(buttonText, order.getRefund_sn(), refundText, order.getRefund_url());
                childItems.add(buttonItem);

                groupItems.add(childItems);
            }
        }
        return groupItems;
    }

    private static void setRefundStatus(OrderModel order, ProductModel product) {
        // A product gets the "退款" label when its order has no refund URL, and the label is cleared
        // when the order has one.
        if (TextUtils.isEmpty(order.getRefund_url())) {
            product.setRefund_status_cn("退款");
        } else {
            product.setRefund_status_cn(null);
        }
    }

}
