/*
 * Binds a list of orders to an expandable list. Each order is a group shown as a shop header, and
 * its children are rows in this order: products, an optional "more" toggle, an optional gift row,
 * an optional discount row, the totals and the action buttons. getChildrenCount and getChildType
 * must derive the same row layout from the product count, the order's showAll flag, hasDiscount
 * and whether a gift was selected. getChildView builds or reuses a row view by that type and hands
 * it to one bind method. Header selection, detail clicks and button actions go to the
 * OrderListPresenter, while tapping the more row flips showAll and refreshes, which reshapes that
 * order's rows.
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

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.DensityUtils;
import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.microshop.view.MoneyInfoView;
import com.calravo.purchase.microshop.view.OrderButtonGroupView;
import com.calravo.purchase.microshop.view.ProductInOrderView;
import com.calravo.purchase.microshop.view.ProductInfoView;
import com.calravo.purchase.microshop.view.ProductMoreView;
import com.calravo.purchase.microshop.view.SalesPromotionMoneyView;
import com.calravo.purchase.microshop.view.ShopHeaderView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单列表适配器.
 */
@Deprecated
public class OrderListAdapter extends BaseExpandableListAdapter {

    /**
     * Indexed by order_current_status, so status 2 shows awaiting shipment. Index 0 is empty and
     * is also what getStatusText shows for any status at or past the end. Statuses 6 and 7 both
     * read as closed.
     */
    private final String[] statusTexts = { "", "待付款", "待发货", "卖家已发货", "交易成功-待评价", "交易成功-已评价", "交易关闭", "交易关闭" };

    // 按钮文字
    private final String[] buttonTexts = { "删除订单", "取消订单", "确认收货", "付款", "查看物流", "提醒发货", "评价订单" };

    // view type:
    // 商品简略信息
    private final int TYPE_PRODUCT_INFO = 0;
    // 几个商品，添加更多
    private final int TYPE_PRODUCT_MORE = 1;
    // 运费、合计价格
    private final int TYPE_MONEY_INFO = 2;
    // 按钮
    private final int TYPE_BUTTON_GROUP = 3;
    // 优惠信息
    private final int TYPE_PROMOTION = 4;
    // 订单内赠送产品
    private final int TYPE_PRODUCT_IN_ORDER = 5;

    /**
     * Used to build every row view, resolve button text colors and start the login and shop
     * activities.
     */
    private Context context;

    /**
     * Never null, because the constructor and setOrders both substitute an empty list. Group
     * positions map one-to-one to its entries.
     */
    private List<OrderModel> orders;

    /**
     * Fixed for the adapter's life. Mode 1 shows selection checkboxes in group headers, and mode 5
     * sends every action except pay (3) to a login dialog.
     */
    private final int mode;

    /**
     * Receives selection changes, order detail requests and button actions.
     */
    private OrderListPresenter view;

    public OrderListAdapter(Context context, int mode, OrderListPresenter view) {
        super();
        this.context = context;
        this.mode = mode;
        orders = new ArrayList<OrderModel>();
        this.view = view;
    }

    /**
     * Keeps the caller's list itself rather than a copy, so a later addOrders appends into that
     * same list.
     */
    public void setOrders(List<OrderModel> orders) {
        this.orders = orders == null ? new ArrayList<OrderModel>() : orders;
        notifyDataSetChanged();
    }

    public List<OrderModel> getOrders() {
        return orders;
    }

    /**
     * A null argument is ignored and no refresh happens. Otherwise the new orders become groups
     * after the existing ones.
     */
    public void addOrders(List<OrderModel> orders) {
        if (orders != null) {
            this.orders.addAll(orders);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getGroupCount() {
        return orders.size();
    }

    /**
     * Two fixed rows (money and buttons) are added to the products shown. Above 3 products a more
     * row is added too, and while collapsed only 3 products count, which gives 6. Each of the
     * discount and gift flags adds one row. Example: 5 products collapsed with both flags give
     * 6+1+1 = 8; expanded they give 5+3+1+1 = 10; 2 products with neither flag give 4.
     */
    @Override
    public int getChildrenCount(int groupPosition) {

        int addCount = 0;

        int buyGiveCount = 0;

        // An out-of-range group reports no children instead of throwing.
        if (groupPosition < orders.size()) {
            // 处理优惠条目
            if (hasDiscount(groupPosition)) {
                addCount = 1;
            }
            // 处理赠品统计条目
            BuyGiveActivity buyGive = orders.get(groupPosition).getBuy_give_activity();
            if (BuyGiveActivity.hasSelectedProductFromServer(buyGive)) {
                buyGiveCount = 1;
            }

            // 商品数量大于3且未显示全部
            if (orders.get(groupPosition).getProduct_list().size() > 3 && !orders.get(groupPosition).isShowAll()) {
                return 6 + addCount + buyGiveCount;
            }// 如果商品数量大于3，且已经选择显示全部
            else if (orders.get(groupPosition).getProduct_list().size() > 3 && orders.get(groupPosition).isShowAll()) {
                return orders.get(groupPosition).getProduct_list().size() + 3 + addCount + buyGiveCount;
            } else {
                return orders.get(groupPosition).getProduct_list().size() + 2 + addCount + buyGiveCount;
            }
        }

        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return orders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildTypeCount() {
        return 6;
    }

    /**
     * The row order is products, more, gift, promotion, money, buttons, and each optional row that
     * is present pushes the later ones down one index. Example with 5 products collapsed and both
     * flags: 0-2 products, 3 more, 4 gift, 5 promotion, 6 money, 7 buttons. With neither flag, 4
     * is money and 5 is buttons. Any index not matched below falls through to a product row.
     */
    @Override
    public int getChildType(int groupPosition, int childPosition) {

        // Positions here mirror getChildrenCount. A selected gift row follows the products, with or
        // without a discount. Without a discount, the rows after the gift go straight to money and
        // buttons.
        boolean hasDiscount = hasDiscount(groupPosition);
        boolean isGiftExsits = BuyGiveActivity.hasSelectedProductFromServer(orders.get(groupPosition)
                .getBuy_give_activity());

        if (orders.get(groupPosition).getProduct_list().size() > 3 && !orders.get(groupPosition).isShowAll()) {

            if (childPosition == 3) {
                // 前三个商品之后是查看更多的条目
                return TYPE_PRODUCT_MORE;
            }
            if (childPosition == 4) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_PRODUCT_IN_ORDER;
                    }
                    return TYPE_PROMOTION;
                }
                if (isGiftExsits) {
                    return TYPE_PRODUCT_IN_ORDER;
                }
                // 运费、 合计条目
                return TYPE_MONEY_INFO;

            }// '倒数第二'个是金额计算
            if (childPosition == 5) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_PROMOTION;
                    }
                    return TYPE_MONEY_INFO;
                }
                if (isGiftExsits) {
                    return TYPE_MONEY_INFO;
                }
                // 倒数第一个是操作按钮
                return TYPE_BUTTON_GROUP;
            }

            if (childPosition == 6) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_MONEY_INFO;
                    }
                }
                // 倒数第一个是操作按钮
                return TYPE_BUTTON_GROUP;
            }

            // Only reachable when both discount and gift are present, the one case where the
            // collapsed count reaches 8.
            if (childPosition == 7) {
                return TYPE_BUTTON_GROUP;
            }

            // 其余的都是商品简略信息
            return TYPE_PRODUCT_INFO;
        }// 如果商品数量大于3，且已经选择显示全部
        else if (orders.get(groupPosition).getProduct_list().size() > 3 && orders.get(groupPosition).isShowAll()) {

            // When expanded, all products come first, so the more row sits at the index equal to
            // the product count. Example: 5 products put it at 5.
            if (orders.get(groupPosition).getProduct_list().size() == childPosition) {
                return TYPE_PRODUCT_MORE;
            }

            if (orders.get(groupPosition).getProduct_list().size() + 1 == childPosition) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_PRODUCT_IN_ORDER;
                    }
                    return TYPE_PROMOTION;
                }
                if (isGiftExsits) {
                    return TYPE_PRODUCT_IN_ORDER;
                }
                // 运费、 合计条目
                return TYPE_MONEY_INFO;

            }// '倒数第二'个是金额计算
            if (orders.get(groupPosition).getProduct_list().size() + 2 == childPosition) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_PROMOTION;
                    }
                    return TYPE_MONEY_INFO;
                }
                if (isGiftExsits) {
                    return TYPE_MONEY_INFO;
                }
                // 倒数第一个是操作按钮
                return TYPE_BUTTON_GROUP;
            }

            if (orders.get(groupPosition).getProduct_list().size() + 3 == childPosition) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_MONEY_INFO;
                    }
                }
                // 倒数第一个是操作按钮
                return TYPE_BUTTON_GROUP;
            }

            // As in the collapsed case, this index exists only when both the discount and gift
            // rows are present.
            if (orders.get(groupPosition).getProduct_list().size() + 4 == childPosition) {
                return TYPE_BUTTON_GROUP;
            }

            return TYPE_PRODUCT_INFO;
        } else {

            // With 3 or fewer products there is no more row, so the first optional row starts
            // right at the product count. Example: 2 products with a gift put the gift at 2, money
            // at 3 and buttons at 4.
            if (orders.get(groupPosition).getProduct_list().size() == childPosition) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_PRODUCT_IN_ORDER;
                    }
                    return TYPE_PROMOTION;
                }
                if (isGiftExsits) {
                    return TYPE_PRODUCT_IN_ORDER;
                }
                // 运费、 合计条目
                return TYPE_MONEY_INFO;
            }// '倒数第二'个是金额计算
            if (orders.get(groupPosition).getProduct_list().size() + 1 == childPosition) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_PROMOTION;
                    }
                    return TYPE_MONEY_INFO;
                }
                if (isGiftExsits) {
                    return TYPE_MONEY_INFO;
                }
                // 倒数第一个是操作按钮
                return TYPE_BUTTON_GROUP;
            }

            if (orders.get(groupPosition).getProduct_list().size() + 2 == childPosition) {
                if (hasDiscount) {
                    if (isGiftExsits) {
                        return TYPE_MONEY_INFO;
                    }
                }
                // 倒数第一个是操作按钮
                return TYPE_BUTTON_GROUP;
            }

            // The last index, present only when both the discount and gift rows shift the buttons
            // down.
            if (orders.get(groupPosition).getProduct_list().size() + 3 == childPosition) {
                return TYPE_BUTTON_GROUP;
            }

            // 其余的都是商品简略信息
            return TYPE_PRODUCT_INFO;
        }

    }

    /**
     * 订单是否有优惠券或积分抵扣.
     * 
     * @param groupPosition 订单的position
     * @return 订单是否有优惠券或积分抵扣
     */
    private boolean hasDiscount(int groupPosition) {
        // A coupon or bonus points alone is enough, and either one adds exactly one promotion row.
        OrderModel order = orders.get(groupPosition);
        return order.hasCouponFee() || order.hasBonusPointFee();
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions, which change whenever orders are set, added or expanded.
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled header is reused. Padding is applied only when a header is created, but every
        // other property below is set again on each bind.
        ShopHeaderView shopHeaderView = (ShopHeaderView) convertView;

        if (shopHeaderView == null) {
            shopHeaderView = new ShopHeaderView(context);
            setPaddingDp(shopHeaderView, 10);
        }

        final OrderModel order = orders.get(groupPosition);

        // 商家信息
        final ShopDetail shopInfo = order.getShop_info();

        shopHeaderView.setShopSelectedViewLeftMargin(8);
        shopHeaderView.setShopName(shopInfo.getCn_name());
        shopHeaderView.setRightViewVisible(true);
        // Hidden first and shown again only in mode 1, so a reused header never keeps a checkbox
        // it should not show.
        shopHeaderView.setSelectedViewVisible(false);

        // 如果是编辑模式
        if (mode == 1) {
            // 显示是否被选中按钮/
            shopHeaderView.setSelectedViewVisible(true);
            // 设置选择背景.
            shopHeaderView.setSelected(order.isSelected());
            // 绑定是否被选中的点击事件.
            shopHeaderView.setSelectedClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Only the model flag flips and the presenter is told; the adapter itself does
                    // not refresh here.
                    order.setSelected(!order.isSelected());
                    view.onOrderSelectionChanged(order);
                }
            });
        }

        // 设置商家名称的点击事件
        shopHeaderView.setShopTitleClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openShop(shopInfo.getId());
            }
        });

        // 设置订单状态.
        shopHeaderView.setOrderState(getStatusText(order));
        shopHeaderView
                .setOrderDetailLable(CalravoApplication.getAppContext().getString(R.string.order_goto_detail),
                        R.color.text_light_gray);
        shopHeaderView.setRightViewClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengStat.onEvent(CalravoApplication.getAppContext(), "pc_order_gotodetail_text");
                view.openOrderDetails(order.getOrder_sn());
            }
        });

        return shopHeaderView;
    }

    private String getStatusText(OrderModel order) {
        // Example: status 9 is past the table of 8 entries and shows the empty first entry.
        return order.getOrder_current_status() >= statusTexts.length ? statusTexts[0] : statusTexts[order
                .getOrder_current_status()];
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {

        // 如果该条目是不同的VIEW，则实例化一个对应的新VIEW；否则复用。
        if (convertView == null) {
            // 根据类型，展示不同的按钮
            switch (getChildType(groupPosition, childPosition)) {
                case TYPE_PRODUCT_MORE:
                    convertView = new ProductMoreView(context);
                    break;
                case TYPE_PRODUCT_IN_ORDER:
                    convertView = new ProductInOrderView(context);
                    break;
                case TYPE_MONEY_INFO:
                    convertView = new MoneyInfoView(context);
                    break;
                case TYPE_BUTTON_GROUP:
                    convertView = new OrderButtonGroupView(context);
                    break;
                case TYPE_PRODUCT_INFO:
                    convertView = new ProductInfoView(context);
                    break;
                case TYPE_PROMOTION:
                    convertView = new SalesPromotionMoneyView(context);
                    break;
                // getChildType returns only the six handled types. If this were ever reached,
                // convertView would stay null and setPaddingDp skips null.
                default:
                    break;
            }

            // Horizontal padding is set once at creation, so a recycled view keeps what it had.
            setPaddingDp(convertView, 10);
        }

        if (convertView instanceof ProductInfoView) {
            // 商品信息条目
            ProductInfoView productInfoView = (ProductInfoView) convertView;
            bindProductInfo(productInfoView, groupPosition, childPosition);
        } else if (convertView instanceof ProductMoreView) {
            // 查看更多按钮
            ProductMoreView productMoreView = (ProductMoreView) convertView;
            bindProductMore(productMoreView, groupPosition, childPosition);
        } else if (convertView instanceof MoneyInfoView) {
            // 金额合计
            MoneyInfoView moneyInfoView = (MoneyInfoView) convertView;
            bindMoneyInfo(moneyInfoView, groupPosition, childPosition);
        } else if (convertView instanceof OrderButtonGroupView) {
            // 操作按钮
            OrderButtonGroupView buttonGroup = (OrderButtonGroupView) convertView;
            bindButtonGroup(buttonGroup, groupPosition, childPosition);
        } else if (convertView instanceof SalesPromotionMoneyView) {
            // 优惠信息
            SalesPromotionMoneyView salesPromotionInfoView = (SalesPromotionMoneyView) convertView;
            bindPromotion(salesPromotionInfoView, groupPosition, childPosition);
        } else if (convertView instanceof ProductInOrderView) {
            // 订单内赠品
            ProductInOrderView productInOrderView = (ProductInOrderView) convertView;
            // Only the first entry of the selected gift list is shown, whatever its length.
            ProductModel productModel = orders.get(groupPosition).getBuy_give_activity()
                    .getSelect_product_list().get(0);
            bindProductInOrder(productInOrderView, productModel, orders.get(groupPosition));
        }

        return convertView;
    }

    private void bindProductInOrder(ProductInOrderView productInOrderView, final ProductModel productModel,
            final OrderModel order) {
        productInOrderView.bindProduct(productModel);
        // A tap on the gift row opens the same order detail as a tap on a product row.
        productInOrderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UmengStat.onEvent(context, "pc_order_gotodetail");
                view.openOrderDetails(order.getOrder_sn());
            }
        });
    }

    private void bindProductInfo(ProductInfoView convertView, int groupPosition, int childPosition) {
        final OrderModel order = orders.get(groupPosition);
        // childPosition doubles as the product index. This holds because product rows always take
        // indexes 0 to n-1, or 0-2 when collapsed.
        ProductModel product = order.getProduct_list().get(childPosition);

        convertView.setProductBuyNum(product.getProduct_count());
        convertView.setProductPrice(product.getProduct_price());
        convertView.setProductSku(product.getSku_values());
        convertView.setProductName(product.getProduct_title());
        ImageLoader.getInstance().displayImage(convertView.getProductImg(), product.getProduct_img_url(),
                R.drawable.store_default);

        convertView.setOnProductInfoClick(new ProductInfoView.ProductInfoClickListener() {

            @Override
            public void onTriggered() {
                UmengStat.onEvent(context, "pc_order_gotodetail");
                view.openOrderDetails(order.getOrder_sn());

            }
        });

        // Extra bottom padding goes only to the order's final product. In a collapsed order with
        // more than 3 products, index 2 is not final, so it gets 0.
        if (childPosition == order.getProduct_list().size() - 1) {
            convertView.setBottomPadding(10);
        } else {
            convertView.setBottomPadding(0);
        }

        convertView.setRightPartPadding(10);
        convertView.setPositiveImgVisible(false); // 不显示正品商城基本信息栏
        convertView.setSelectedVisible(false); // 不显示选中按钮
    }

    private void bindProductMore(final ProductMoreView convertView, int groupPosition, int childPosition) {
        final OrderModel order = orders.get(groupPosition);
        Log.i("OrderListAdapter", "order----->" + order.toString());
        Log.i("OrderListAdapter", "view----->" + convertView);
        Log.i("OrderListAdapter", "view.getArrow()---->" + convertView.getArrow());
        // Reapplied on every bind, in addition to the padding set when the view was created.
        setPaddingDp(convertView, 10);

        bindMoreText(convertView, order);

        // Flipping showAll and refreshing makes getChildrenCount and getChildType rebuild this
        // order's rows. Example: 5 products go from 6 rows to 8 and back.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (order.isShowAll()) {
                    order.setShowAll(false);
                } else {
                    order.setShowAll(true);
                }
                notifyDataSetChanged();
            }
        });

    }

    private void setPaddingDp(View convertView, int padding) {
        // Left and right padding come from the dp value via dip2px, and the current top and bottom
        // are kept. A null view is ignored.
        if (convertView != null) {
            convertView.setPadding(DensityUtils.dip2px(padding), convertView.getPaddingTop(),
                    DensityUtils.dip2px(padding), convertView.getPaddingBottom());
        }
    }

    private void bindMoreText(ProductMoreView convertView, OrderModel order) {
        // Expanded shows the back label with the collapse arrow. Collapsed shows the hidden count
        // from getMoreCount with the add arrow.
        if (order.isShowAll()) {
            convertView.getMoreText().setText(R.string.back_item);
            convertView.getArrow().setImageResource(R.drawable.collect_more_icon);
        } else {
            convertView.setProductMore(getMoreCount(order.getProduct_list()));
            convertView.getArrow().setImageResource(R.drawable.add_more_icon);
        }
    }

    private void bindMoneyInfo(MoneyInfoView convertView, int groupPosition, int childPosition) {
        OrderModel order = orders.get(groupPosition);
        convertView.setTopLineVisible(true);
        // 计数
        convertView.setProductCount(countProducts(order.getProduct_list()));
        // 运费
        convertView.setShipFee(order.getShipping_fee());
        // 总计
        convertView.setTotalPrice(order.getTotal_fee());
    }

    private void bindButtonGroup(OrderButtonGroupView convertView, int groupPosition, int childPosition) {
        // 操作按钮
        bindButtons(orders.get(groupPosition), convertView);
        // 提示
        bindNotice(convertView, orders.get(groupPosition));
    }

    private void bindPromotion(SalesPromotionMoneyView convertView, int groupPosition, int childPosition) {
        final OrderModel order = orders.get(groupPosition);
        // A null order leaves the tags as they were on a recycled view.
        if (order != null) {
            convertView.setTags(order.getTagList());
        }
    }

    private void bindNotice(OrderButtonGroupView convertView, OrderModel order) {
        // 提示
        convertView.setNotice(order.getPay_notice());
    }

    /**
     * 计算商品总计数量
     */
    private int countProducts(List<ProductModel> productList) {
        int count = 0;

        // Sums each product's quantity after parsing it with parseIntSafe. Example: counts "2" and
        // "3" give 5.
        for (ProductModel product : productList) {
            count += CommonUtils.parseIntSafe(product.getProduct_count());
        }

        return count;
    }

    /**
     * 获取更多按钮上显示的数量. 如果商品数量不大于3，直接返回商品个数。
     * 
     * @param productList 商品列表.
     * @return 更多按钮上显示的数量.
     */
    private int getMoreCount(List<ProductModel> productList) {
        // Example: 5 products give 2 hidden, and 3 or fewer return the size itself. The more row
        // that shows this number exists only above 3 products.
        if (productList == null) {
            return 0;
        }

        if (productList.size() <= 3) {
            return productList.size();
        }

        return productList.size() - 3;
    }

    private void bindButtons(OrderModel order, OrderButtonGroupView orderButtonGroupView) {
        // setupButtons runs inside this try as well, so an exception it throws also leads to all
        // three buttons being hidden.
        try {
            int status = order.getOrder_current_status();
            // The status indexes all three OrderListActions tables, so they must be parallel. A
            // status outside them throws and is caught below, and all three buttons are then
            // hidden.
            int[] bgs = OrderListActions.buttonBackgroundsByStatus[status];
            int[] actions = OrderListActions.actionsByStatus[status];
            int[] textColors = OrderListActions.buttonTextColorsByStatus[status];
            setupButtons(orderButtonGroupView, bgs, textColors, actions, order);
        } catch (Exception e) {
            Log.d("jdoe[OrderListAdapter]", "订单操作button初始化失败！ current_order_state : " + order.getOrder_current_status());
            WidgetUtils.setGone(orderButtonGroupView.getRightButtonView(), true);
            WidgetUtils.setGone(orderButtonGroupView.getCenterButtonView(), true);
            WidgetUtils.setGone(orderButtonGroupView.getLeftButtonView(), true);
        }
    }

    /**
     * 设置按钮
     * 
     * @param buttonGroupView 按钮组.
     * @param bgIds 背景ID(资源中的).
     * @param textColors 文字颜色ID(资源中的).
     * @param actions 动作ID.
     * @param order 订单实体.
     */
    @SuppressLint("ResourceAsColor")
    private void setupButtons(OrderButtonGroupView buttonGroupView, int[] bgIds, int[] textColors, int[] actions,
            final OrderModel order) {
        // 按钮从右往左依次是0、1、2.
        TextView[] buttons = new TextView[] { buttonGroupView.getRightButtonView(),
                buttonGroupView.getCenterButtonView(), buttonGroupView.getLeftButtonView() };

        // Shared by both loops, so the hiding loop resumes at the first button the action loop did
        // not reach.
        int idx = 0;
        // Only as many buttons as both actions and backgrounds cover are filled; textColors is
        // read at the same index.
        int actionCount = Math.min(actions.length, bgIds.length);
        Logger.log("jdoe[OrderListAdapter]", "Buttons count-->" + actionCount + "; order.deletable-->" + order.isDeletable());
        Boolean f = order.isDeletable();
        if (!f) {

        }
        for (; idx < actionCount; ++idx) {
            // 订单不可删除时隐藏删除按钮.
            if (!order.isDeletable() && (actions[idx] == 0)) {
                // Action 0 is delete, which is hidden when the order is not deletable.
                WidgetUtils.setGone(buttons[idx], true);
            }// 充值订单隐藏查看物流按钮
            else if (order.isChargeOrder() && 4 == actions[idx]) {
                // Action 4 is view logistics, which is hidden for charge orders.
                WidgetUtils.setGone(buttons[idx], true);
            } else {
                // 否则就显示按钮同时背景设为对应的背景图.
                WidgetUtils.setGone(buttons[idx], false);
                // Captured per button so that each listener sends its own action id. The id also
                // indexes buttonTexts, so 3 shows pay.
                final int action = actions[idx];
                buttons[idx].setText(buttonTexts[action]);

                buttons[idx].setBackgroundResource(bgIds[idx]);
                buttons[idx].setTextColor(context.getResources().getColor(textColors[idx]));
                buttons[idx].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        handleOperation(order, action);
                    }
                });
            }
        }

        // 剩余的直接设置为不可见，不响应点击事件.
        for (; idx < 3; ++idx) {
            // Example: two actions fill the right and center buttons, and this loop hides the left
            // one.
            WidgetUtils.setGone(buttons[idx], true);
        }
    }

    private void handleOperation(OrderModel order, int action) {
        // 模式5下除付款外的操作需要先登录.
        if (5 == mode && action != 3) {
            // In mode 5, any action other than pay (3) shows a login prompt and never reaches the
            // presenter.
            ConfirmDialog dialog = new ConfirmDialog(context);
            dialog.setTitle("提示");
            dialog.setMessage("登录状态下才可以操作订单:)");
            dialog.show();
            dialog.setPositiveButton("登录", new ConfirmDialog.DialogClickListener() {

                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            });
            dialog.setNegativeButton("取消", null);
            return;
        }
        // In every other mode, and for pay in mode 5, the action id goes straight to the
        // presenter.
        view.onOrderAction(order, action);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are selectable only while their order is marked selected.
        return orders.get(groupPosition).isSelected();
    }

    /**
     * 打开店铺.
     * 
     * @param shopId 店铺ID.
     */
    private void openShop(String shopId) {
        Bundle bundle = new Bundle();
        // The shop id and a fixed static_id of 15 are the only extras ShopActivity receives.
        bundle.putString("shopId", shopId);
        bundle.putInt("static_id", 15);
        Intent intentShop = new Intent(context, ShopActivity.class);
        intentShop.putExtras(bundle);
        context.startActivity(intentShop);
    }

}
