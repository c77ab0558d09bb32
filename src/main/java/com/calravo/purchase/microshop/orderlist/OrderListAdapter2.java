/*
 * Adapts a list of orders to an expandable list in which each order is one group. Each group is a
 * list of row beans: element 0 is the shop head row shown as the group, and the remaining beans
 * are its children. `setOrders` and `addOrders` keep the raw orders and the built row groups in
 * step, and `removeOrder` drops both the order and its group. Child views are chosen by mapping
 * each bean's entity to an integer view type, then reused and bound by type. Clicks on headers,
 * products and buttons go to the presenter, or open the shop or login screens directly.
 */
package com.calravo.purchase.microshop.orderlist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.orderlist.viewbean.BuyGiveRow;
import com.calravo.purchase.microshop.orderlist.viewbean.MoneyRow;
import com.calravo.purchase.microshop.orderlist.viewbean.MoreProductsRow;
import com.calravo.purchase.microshop.orderlist.viewbean.OperationButtonsRow;
import com.calravo.purchase.microshop.orderlist.viewbean.OrderListRow;
import com.calravo.purchase.microshop.orderlist.viewbean.ProductRow;
import com.calravo.purchase.microshop.orderlist.viewbean.SalesPromotionRow;
import com.calravo.purchase.microshop.orderlist.viewbean.ShopHeadRow;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.microshop.view.DividerView;
import com.calravo.purchase.microshop.view.MoneyInfoView;
import com.calravo.purchase.microshop.view.OrderButtonGroupView;
import com.calravo.purchase.microshop.view.ProductInOrderView;
import com.calravo.purchase.microshop.view.ProductMoreView;
import com.calravo.purchase.microshop.view.SalesPromotionMoneyView;
import com.calravo.purchase.microshop.view.ShopHeaderView;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.microshop.viewbean.base.ViewBeanType;
import com.calravo.purchase.microshop.viewbean.common.DividerViewBean;
import com.calravo.purchase.microshop.viewbean.common.PromotionTagViewBean;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.view.SalesPromotionTipView;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds two parallel lists: `orderModels` in arrival order, and `orderGroups` as built by
 * `OrderListRow.buildRows`. Group positions index `orderGroups`, and every child position is
 * shifted by one to skip the head row.
 */
public class OrderListAdapter2 extends BaseExpandableListAdapter {
    public static boolean enabled = true;
    private Context context;
    private List<OrderModel> orderModels;
    // Group -> List<Child>
    private List<List<BaseViewBean>> orderGroups;
    /**
     * Receives selection changes, order-detail requests and button actions. It is never
     * null-checked, so it must be set before any click happens.
     */
    private OrderListPresenter actionListener;
    /**
     * Changes behaviour in two places only. Mode 1 shows a selection control on each header. Mode
     * 5 allows only action 3 and asks for a login for every other action.
     */
    private final int mode;

    /**
     * View-type ids returned by getChildType and switched on in getChildView. They must stay
     * distinct so a recycled view is only reused for a bean of the same kind.
     */
    private final int typeProduct = 0;
    private final int typeMoreProducts = 1;
    private final int typeMoney = 2;
    private final int typeOperationButtons = 3;
    private final int typeSalesPromotionMoney = 4;
    private final int typeBuyGive = 5;
    private final int typeSalesPromotionTip = 6;
    private final int typeDivider = 7;

    public OrderListAdapter2(Context context, int mode, OrderListPresenter actionListener) {
        this.context = context;
        this.mode = mode;
        orderModels = new ArrayList<>();
        orderGroups = new ArrayList<>();
        this.actionListener = actionListener;
    }

    /**
     * Clears both lists before appending, so `buildRows` starts from an empty group list and the
     * result holds only the new orders.
     */
    public void setOrders(List<OrderModel> orderModels) {
        this.orderModels.clear();
        orderGroups.clear();
        addOrders(orderModels);
    }

    public List<OrderModel> getOrders() {
        return orderModels;
    }

    /**
     * A null list is ignored without notifying. Otherwise `buildRows` receives the new orders
     * together with the existing groups, and its return value replaces `orderGroups`.
     */
    public void addOrders(List<OrderModel> orders) {
        if (orders != null) {
            orderModels.addAll(orders);
            orderGroups = OrderListRow.buildRows(orders, orderGroups);
            notifyDataSetChanged();
        }
    }

    /**
     * Matches the group by reference (`==`) against the order held in its head row, not by
     * equality. If no group matches, only the model list changes, but the adapter is still
     * notified and the model list is returned.
     */
    public List<OrderModel> removeOrder(OrderModel model) {
        if (orderModels != null) {
            orderModels.remove(model);
        }
        if (orderGroups != null) {
            List<BaseViewBean> item = null;
            for (List<BaseViewBean> g : orderGroups) {
                for (BaseViewBean b : g) {
                    if (b.getViewType().getEntity() == ViewBeanType.Entity.ORDER_HEAD) {
                        ShopHeadRow row = (ShopHeadRow) b;
                        if (row.getOrder() == model) {
                            item = g;
                        }
                        // only the first head row of a group is checked
                        break;
                    }
                }
                if (item != null) {
                    break;
                }
            }

            if (item != null) {
                orderGroups.remove(item);
            }
        }

        notifyDataSetChanged();

        return orderModels;
    }


    @Override
    public int getGroupCount() {
        return orderGroups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group of four beans has one head plus three children, so this returns 3. A position
        // beyond the list returns 0 instead of throwing.
        return groupPosition >= orderGroups.size() ? 0 : orderGroups.get(groupPosition).size() - 1; // exclude group item
    }

    @Override
    public Object getGroup(int groupPosition) {
        // Returns the shop head bean, which getGroupView casts to ShopHeadRow.
        return orderGroups.get(groupPosition).get(0);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return orderGroups.get(groupPosition).get(childPosition + 1); // skip group item
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only the position within the group, which hasStableIds below reports as not
        // stable.
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        return 9;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Child 0 is bean 1, because bean 0 is the head. Four promotion-related entities share one
        // tip view type. An entity not listed keeps the initial value 0, the product type.
        BaseViewBean vb = orderGroups.get(groupPosition).get(childPosition + 1); // skip group item
        int type = 0;
        switch (vb.getViewType().getEntity()) {
            case PRODUCT:
                type = typeProduct;
                break;
            case MORE_PRODUCTS:
                type = typeMoreProducts;
                break;
            case MONEY:
                type = typeMoney;
                break;
            case OPERATION_BUTTONS:
                type = typeOperationButtons;
                break;
            case SALES_PROMOTION_MONEY:
                type = typeSalesPromotionMoney;
                break;
            case BUY_GIVE:
                type = typeBuyGive;
                break;
            case SALES_PROMOTION_TIP:
            case FULL_CUT:
            case COUPON:
            case RED_PACKET:
                type = typeSalesPromotionTip;
                break;
            case DIVIDER:
                type = typeDivider;
                break;
        }
        return type;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ShopHeaderView v;
        if (convertView == null) {
            v = new ShopHeaderView(context);
        } else {
            v = (ShopHeaderView) convertView;
        }

        // Assumes element 0 of every group is a ShopHeadRow and that its shop detail is non-null.
        ShopHeadRow row = (ShopHeadRow) orderGroups.get(groupPosition).get(0);
        final ShopDetail detail = row.getShopDetail();
        final OrderModel order = row.getOrder();

        v.setShopSelectedViewLeftMargin(8);
        v.setShopName(detail.getCn_name());
        // The top divider is hidden only on the first group, so groups are separated without a
        // line above the list.
        v.showTopDivider(groupPosition != 0);
        // Reset before the mode check because a recycled header may come from an earlier bind.
        // Without it a hidden selector could stay visible.
        v.showSelectView(false);
        if (mode == 1) {
            v.showSelectView(true);
            v.setSelected(order.isSelected());
            v.setSelectedClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Toggles the flag on the shared order object itself, then lets the presenter
                    // react to the new state.
                    order.setSelected(!order.isSelected());
                    actionListener.onOrderSelectionChanged(order);
                }
            });
        }
        v.setOrderState(getStatusText(order));

        bindShopHeader(v, detail, order);

        return v;
    }

    /**
     * Binds the header clicks. The title opens the shop only for shops that are not overseas; for
     * overseas shops the listener is cleared so a recycled header keeps no old listener. The
     * right-hand label always opens order details by order number after logging an analytics
     * event.
     */
    private void bindShopHeader(ShopHeaderView v, final ShopDetail detail, final OrderModel order) {
        if (detail.isOverSeaShop()) {
            v.setShopTitleClick(null);
        } else {
            v.setShopTitleClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openShop(detail.getId());
                }
            });
        }
        v.setRightViewClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_gotodetail_text");
                actionListener.openOrderDetails(order.getOrder_sn());
            }
        });
        v.setOrderDetailLable(CalravoApplication.getAppContext().getString(R.string.order_goto_detail), R.color.text_light_gray);
    }

    /**
     * Indexed directly by `order_current_status`. Index 0 is the empty fallback, and indices 6 and
     * 7 share the same label.
     */
    private final String[] orderStatusNames = new String[]{
            "",
            "待付款", "待发货", "卖家已发货",
            "交易成功-待评价", "交易成功-已评价", "交易关闭", "交易关闭"
    };

    /**
     * A status of 3 returns entry 3. Any status of 8 or more falls back to entry 0, the empty
     * string.
     */
    private String getStatusText(OrderModel model) {
        int order_current_status = model.getOrder_current_status();
        return order_current_status >= orderStatusNames.length ? orderStatusNames[0]
                : orderStatusNames[order_current_status];
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Holds the whole group, head included, which is why every case below reads `childPosition
        // + 1`.
        final List<BaseViewBean> children = orderGroups.get(groupPosition);
        int type = getChildType(groupPosition, childPosition);
        View result = null;
        // Each case reuses convertView when the list supplies one and creates the view only when
        // it is null. The cast that follows relies on getChildType having picked the same type for
        // both the bean and the recycled view.
        switch (type) {
            case typeProduct:
                if (convertView == null) {
                    result = new ProductInOrderView(context);
                } else {
                    result = convertView;
                }

                ProductRow productRow = (ProductRow) children.get(childPosition + 1);
                bindProduct(productRow, (ProductInOrderView) result);
                break;
            case typeMoreProducts:
                if (convertView == null) {
                    // The more-products view is handed this adapter when it is created.
                    result = new ProductMoreView(context).setAdapter(this);
                } else {
                    result = convertView;
                }

                MoreProductsRow moreProductsRow = (MoreProductsRow) children.get(childPosition + 1);
                bindProductMore(moreProductsRow, (ProductMoreView) result);
                break;
            case typeMoney:
                if (convertView == null) {
                    result = new MoneyInfoView(context);
                } else {
                    result = convertView;
                }

                MoneyRow moneyRow = (MoneyRow) children.get(childPosition + 1);
                bindMoneyInfo(moneyRow, (MoneyInfoView) result);
                break;
            case typeOperationButtons:
                if (convertView == null) {
                    result = new OrderButtonGroupView(context); // ButtonGroup + Notice
                } else {
                    result = convertView;
                }

                OperationButtonsRow buttonsRow = (OperationButtonsRow) children.get(childPosition + 1);
                bindButtonGroup(buttonsRow, (OrderButtonGroupView) result);
                break;
            // Uses the same view class as a product row, but under its own type id. A recycled
            // buy-give view is therefore bound through bindBuyGive, never bindProduct.
            case typeBuyGive:
                if (convertView == null) {
                    result = new ProductInOrderView(context);
                } else {
                    result = convertView;
                }

                BuyGiveRow buyGiveRow = (BuyGiveRow) children.get(childPosition + 1);
                bindBuyGive(buyGiveRow, (ProductInOrderView) result);
                break;
            case typeSalesPromotionTip:
                if (convertView == null) {
                    result = new SalesPromotionTipView(context);
                } else {
                    result = convertView;
                }
                PromotionTagViewBean tagViewBean = (PromotionTagViewBean) children.get(childPosition + 1);
                ((SalesPromotionTipView) result).bindData(tagViewBean);
                break;
            case typeSalesPromotionMoney:
                if (convertView == null) {
                    result = new SalesPromotionMoneyView(context);
                } else {
                    result = convertView;
                }

                SalesPromotionRow prow = (SalesPromotionRow) children.get(childPosition + 1);
                bindSalesPromotionMoney(prow, (SalesPromotionMoneyView) result);
                break;
            case typeDivider:
                if (convertView == null) {
                    result = new DividerView(context);
                } else {
                    result = convertView;
                }

                DividerViewBean dividerViewBean = (DividerViewBean) children.get(childPosition + 1);
                ((DividerView) result).bind(dividerViewBean);
                break;
            default:
                result = convertView;
                break;
        }
        return result;
    }

    private void bindButtonGroup(OperationButtonsRow row, OrderButtonGroupView v) {
        bindButtons(row.getOrder(), v);
        bindNotice(v, row.getOrder());
    }

    /**
     * Tags are set only when the row carries an order. The view is always collapsed on bind, so a
     * recycled view never stays expanded.
     */
    private void bindSalesPromotionMoney(SalesPromotionRow serviceRow, SalesPromotionMoneyView v) {
        OrderModel orderModel = serviceRow.getOrder();
        if (orderModel != null) {
            v.setTags(orderModel.getTagList());
        }
        v.setExpanded(false);
    }

    private void bindBuyGive(BuyGiveRow buyGiveRow, ProductInOrderView v) {
        final OrderModel order = buyGiveRow.getOrder();
        v.bindOrderItem(buyGiveRow);
        v.setOnBuyGiveProductClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开订单详情
                UmengStat.trackEvent(OrderListAdapter2.this.context, "pc_order_gotodetail");
                actionListener.openOrderDetails(order.getOrder_sn());
            }
        });
    }

    /**
     * The count is the sum of item quantities rather than the number of lines. Shipping fee and
     * total are passed through unchanged.
     */
    private void bindMoneyInfo(MoneyRow moneyRow, MoneyInfoView v) {
        OrderModel m = moneyRow.getOrder();
        v.setProductCount(countProducts(m.getProduct_list()));
        v.setShipFee(m.getShipping_fee());
        v.setTotalPrice(m.getTotal_fee());
    }

    private void bindProductMore(MoreProductsRow moreProductsRow, ProductMoreView v) {
        v.setItem(moreProductsRow);
    }

    private void bindProduct(ProductRow vb, ProductInOrderView v) {
        final OrderModel order = vb.getOrder();
        v.bindProduct(vb.getProduct());
        v.setOnProductClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 打开订单详情
                UmengStat.trackEvent(OrderListAdapter2.this.context, "pc_order_gotodetail");
                actionListener.openOrderDetails(order.getOrder_sn());
            }
        });
    }

    private void bindNotice(OrderButtonGroupView v, OrderModel model) {
        v.setNotice(model.getPay_notice());
    }

    /**
     * Quantities are parsed with the safe integer parser before summing. Two products with counts
     * "2" and "3" give 5. The list must be non-null.
     */
    private int countProducts(List<ProductModel> product_list) {
        int c = 0;
        for (ProductModel p : product_list) {
            c += CommonUtils.parseIntSafe(p.getProduct_count());
        }
        return c;
    }

    private void bindButtons(OrderModel model, OrderButtonGroupView v) {
        // The three tables are indexed by order status, and any exception, such as a status
        // outside the tables, is logged and hides all three buttons.
        try {
            int order_current_status = model.getOrder_current_status();
            int[] buttonBackgrounds = OrderListActions.buttonBackgroundsByStatus[order_current_status];
            int[] buttonTextColors = OrderListActions.buttonTextColorsByStatus[order_current_status];
            int[] actionIndexes = OrderListActions.actionsByStatus[order_current_status];
            applyButtons(v, buttonBackgrounds, buttonTextColors, actionIndexes, model);
        } catch (Exception e) {
            Log.d("jdoe[OrderListAdapter]", "订单操作button初始化失败！ current_order_state : " + model.getOrder_current_status());
            WidgetUtils.setGone(v.getRightButtonView(), true);
            WidgetUtils.setGone(v.getCenterButtonView(), true);
            WidgetUtils.setGone(v.getLeftButtonView(), true);
        }
    }

    /**
     * Indexed by the action ids from `OrderListActions.actionsByStatus`. Index 0 is the delete
     * action, as the checks in applyButtons rely on.
     */
    private final String[] buttonLabels = new String[]{
            "删除订单", "取消订单", "确认收货", "付款", "查看物流", "提醒发货", "评价订单"
    };

    /**
     * Buttons fill from the right. Slot i uses action i, background i and text colour i. The count
     * is the shorter of the action and background arrays; with two actions and three backgrounds,
     * the right and center buttons are bound and the left one is hidden by the final loop.
     */
    @SuppressLint("ResourceAsColor")
    private void applyButtons(OrderButtonGroupView v, int[] buttonBackground, int[] buttonTextColor,
                              int[] actionIndex,
                              final OrderModel order) {
        TextView[] buttons = {
                v.getRightButtonView(), v.getCenterButtonView(), v.getLeftButtonView()
        };
        int buttonCount = Math.min(actionIndex.length, buttonBackground.length);

        Logger.log("jdoe[OrderListAdapter]", "Buttons count-->" + buttonCount + "; order.deletable-->" + order.isDeletable());
        if (!order.isDeletable()) {
        }
        for (int i = 0; i < buttonCount; i++) {
            // A shown button receives its label, background, colour and listener fresh, so
            // recycled state is overwritten. A hidden slot keeps its old listener but stays gone.
            if (!order.isDeletable() && actionIndex[i] == 0) { // 0: Delete
                WidgetUtils.setGone(buttons[i], true);
            } else if (order.isChargeOrder() && 4 == actionIndex[i]) {
                // 话费充值，隐藏查看物流按钮
                WidgetUtils.setGone(buttons[i], true);
            } else {
                WidgetUtils.setGone(buttons[i], false);

                // Copied into a final local so each listener keeps the action of its own slot.
                final int action = actionIndex[i];
                buttons[i].setText(buttonLabels[action]);
                buttons[i].setBackgroundResource(buttonBackground[i]);
                buttons[i].setTextColor(context.getResources().getColor(buttonTextColor[i]));
                buttons[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        handleOperation(order, action);
                    }
                });

            }
        }

        // 隐藏未使用的按钮
        for (int i = buttonCount; i < 3; i++) {
            WidgetUtils.setGone(buttons[i], true);
        }
    }

    /**
     * In mode 5 only action 3 reaches the presenter. Every other action opens a confirm dialog
     * whose positive button starts the login screen and whose negative button only closes it. The
     * buttons are set after show(), on the dialog that is already displayed.
     */
    private void handleOperation(OrderModel order, int action) {
        if (mode == 5) {
            if (action != 3) {
                ConfirmDialog confirmDialog = new ConfirmDialog(context);
                confirmDialog.setTitle("提示");
                confirmDialog.setMessage("登录状态下才可以操作订单:)");
                confirmDialog.show();
                confirmDialog.setPositiveButton("登录", new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void onClick(View paramView) {
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                });
                confirmDialog.setNegativeButton("取消", null);
            } else {
                actionListener.onOrderAction(order, action);
            }
        } else {
            actionListener.onOrderAction(order, action);
        }


    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Looked up by group position in `orderModels`, so this relies on both lists holding
        // orders in the same order.
        return orderModels.get(groupPosition).isSelected();
    }

    /**
     * Passes the shop id under "shopId" and a fixed `static_id` of 15 to the shop screen. It is
     * called only from the title click of headers that are not overseas shops.
     */
    private void openShop(String parentId) {
        Bundle mBundle = new Bundle();
        mBundle.putString("shopId", parentId);
        mBundle.putInt("static_id", 15);
        Intent mIntent = new Intent(context, ShopActivity.class);
        mIntent.putExtras(mBundle);
        context.startActivity(mIntent);
    }
}
