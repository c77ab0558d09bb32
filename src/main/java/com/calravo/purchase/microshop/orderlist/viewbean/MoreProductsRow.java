/*
 * Expand and collapse toggle row for an order with more than three products. It holds the same row
 * list that buildRows fills and, while collapsed, cuts the saved slice of rows at foldStart out of
 * that list. Toggling puts the slice back or cuts it again. The fold state is stored on the order,
 * so a freshly built toggle row applies the order's current state in its constructor.
 */
package com.calravo.purchase.microshop.orderlist.viewbean;

import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;

import java.util.List;

public class MoreProductsRow extends OrderListRow {

    /** 属于那个子订单 */
    private OrderModel order;

    /** 一个订单中的商品列表, 收起之后要从中删掉 */
    private List<BaseViewBean> productRows;

    /** 收起的位置 */
    private final int foldStart;

    /** 收起的商品行和提示行, 展开的时候要重新添加到列表中 */
    private List<BaseViewBean> hiddenRows;

    public MoreProductsRow(OrderModel order, List<BaseViewBean> productRows, int foldStart, List<BaseViewBean> hiddenRows) {
        this.order = order;
        this.productRows = productRows;
        this.foldStart = foldStart;
        this.hiddenRows = hiddenRows;
        getInfo().setEntity(ViewBeanType.Entity.MORE_PRODUCTS);
        applyFoldState();
    }

    /** 根据折叠状态初始化视图 */
    private void applyFoldState() {
        if (!isShowAll()) {
            removeHiddenRows();
        }
    }

    /** 从产品列表中删除hidden的产品行, 收起时调用 */
    private void removeHiddenRows() {
        if (productRows != null && hiddenRows != null) {
            // Removes hiddenRows.size() entries starting at foldStart; the slice is present only
            // while expanded, so toggle checks the state before calling this.
            productRows.subList(foldStart, foldStart + hiddenRows.size()).clear();
        }
    }

    /** 从产品列表中添加hidden的产品行, 展开时调用 */
    private void restoreHiddenRows() {
        if (productRows != null && hiddenRows != null) {
            // Re-inserts the saved rows at the same index, so the product rows come back in their
            // original order ahead of the toggle row.
            productRows.addAll(foldStart, hiddenRows);
        }
    }

    /** 在展开收起状态之间切换 */
    public void toggle() {
        if (isShowAll()) {
            removeHiddenRows();
        } else {
            restoreHiddenRows();
        }
        // The flag flips only after the list edit, because the branch above chose the edit from
        // the old state.
        setShowAll(!isShowAll());
    }

    public int getFoldedCount() {
        // Counts products past the first three, matching the fold at product index 3 in buildRows;
        // for example 5 products give 2, and a missing order or product list gives 0.
        return (order != null && order.getProduct_list() != null ? order.getProduct_list().size() - 3 : 0);
    }

    public boolean isShowAll() {
        // Delegates to the order, so every row built for that order sees the same state; a null
        // order throws here.
        return order.isShowAll();
    }

    public void setShowAll(boolean showAll) {
        order.setShowAll(showAll);
    }
}
