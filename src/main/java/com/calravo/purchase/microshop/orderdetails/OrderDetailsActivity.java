/*
 * Shows one order's details and lets the user act on it. The scrolling content is a header view
 * inside a pull-to-refresh list, and a bottom bar holds three action buttons. process wires the
 * listeners, the product adapter and the intent arguments into OrderDetailsPresenter, then asks it
 * to fetch the order. The presenter answers through showOrder, showEmpty or updateOrder.
 * bindOrderModel fills the shared allProducts and displayedProducts lists, and bindOrderDetails
 * fills every other field, ending with updateOrderStateView, which switches on the presenter's
 * status code. Clicks other than copying the order number are passed back to the presenter, and
 * the FrontListView methods mostly manage the outer list, its footer and a forwarded scroll
 * listener.
 */
package com.calravo.purchase.microshop.orderdetails;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.adapter.base.AdapterWrapper;
import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.pulltorefresh.library.PullToRefreshBase;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.view.ViewFinder;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.MyListView;
import com.calravo.purchase.app.view.mhvp.InnerListView;
import com.calravo.purchase.app.view.mhvp.PullToRefreshInnerListView;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.microshop.adapter.ProductListAdapter;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarView;
import com.calravo.purchase.microshop.model.BuyGiveActivity;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.view.LimitBuyCountDowmView;
import com.calravo.purchase.microshop.view.MoneyInfoView;
import com.calravo.purchase.microshop.view.ProductInOrderView;
import com.calravo.purchase.microshop.view.SalesPromotionMoneyView;
import com.calravo.purchase.microshop.view.ShopHeaderView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ContactDialog;

import java.util.ArrayList;

/**
 * Acts as the view for both the order-detail presenter and the front-list presenter contract, and
 * as the scroll and backward-position listener of its own list.
 */
public class OrderDetailsActivity extends BaseMVPActivity implements
        AbsListView.OnScrollListener, PullToRefreshBase.OnBackWardPositionVisibleListener,
        FrontListPresenter.FrontListView, OrderDetailView {

    private ScrollView scrollView;

    private EmptyView emptyView;

    private TextView orderStateInfo;

    /**
     * Header text views for the order total, the freight line and the delivery contact and
     * address, filled by bindOrderDetails.
     */
    private TextView orderMoney, freightMoney, deliverName, deliverPhone,
            addressDetails;

    private RelativeLayout logisticsLayout;

    private TextView logisticText, payStateText, orderNumberText, autoDeliverTime;

    /**
     * Status-dependent labels and the three bottom-bar buttons; updateOrderStateView rewrites
     * their texts and visibility on every bind.
     */
    private TextView dealLabel, dealTimeText, autoDeliverLabel, leftButton, middleButton, rightButton, shopName;

    private LinearLayout callSellerLayout, complaintLayout, stateDownLayout;

    private SalesPromotionMoneyView salesPromotionView;

    private ShopHeaderView shopHeaderView;

    private ImageView stateIcon;

    // listview
    private PullToRefreshInnerListView refreshListView;

    private InnerListView listView;

    /**
     * Null until setAdapter stores one; initViews substitutes an AdapterWrapper through
     * ensureAdapter when it is still null.
     */
    private BaseAdapter listAdapter;

    // Last page view
    private View footerView;

    private View headerView;

    // gaps beside the bottom buttons
    private View leftGapLeft, leftGapRight, middleGapLeft, middleGapRight, rightGapLeft, rightGapRight;

    // displayed products
    private ArrayList<ProductModel> displayedProducts = new ArrayList<ProductModel>();

    // all products
    private ArrayList<ProductModel> allProducts = new ArrayList<ProductModel>();

    private MyListView productListView;

    private ProductInOrderView buyGiveProductView;

    private View buyGiveLine;

    private ProductListAdapter adapter;

    private RelativeLayout remainProductsLayout;

    private TextView remainText, logisticTime;

    private ImageView indicatorIcon;

    private CustomTextView callSellerView, copyOrderNumView;

    /**
     * At most one delegate, replaced by addScrollListener; both scroll callbacks are forwarded to
     * it only when it is non-null.
     */
    private AbsListView.OnScrollListener scrollListener;

    /**
     * refundClickListener is built in process and shopClickListener in initShopHeader;
     * bindOrderDetails attaches one or the other to the shop header depending on refund status.
     */
    private View.OnClickListener refundClickListener, shopClickListener;

    private LimitBuyCountDowmView limitBuyView;

    private AdvertiseBarView advertiseBar;

    /**
     * Delegates to the protected buildPresenter hook, which a subclass can override.
     */
    @Override
    protected Presenter createPresenter() {
        return buildPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return buildUi();
    }

    /**
     * Routed through hideView so that hiding a bottom button also hides its two spacers.
     */
    @Override
    public BaseCoreActivity hide(View view) {
        return this.hideView(view);
    }

    /**
     * Routed through showView so that showing a bottom button also shows its two spacers.
     */
    @Override
    public BaseCoreActivity show(View view) {
        return this.showView(view);
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected int setBottomView() {
        return R.layout.view_order_detail_bottom;
    }

    /**
     * Two finders are used: mViewFinder searches the activity's own views (empty view, bottom
     * buttons, list), while the local viewFinder searches only the inflated header.
     */
    @Override
    protected void initViews() {
        super.initViews();
        // Empty view
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        setEmptyViewErrorText();

        // refresh list view
        refreshListView = (PullToRefreshInnerListView) mViewFinder
                .findView(R.id.pull_refresh_list_view);
        // Pull gestures are turned off; the widget serves as a list that reports when position 4
        // from the end becomes visible, which triggers onBackWardPositionVisible.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        refreshListView.setBackWardPosition(4);
        refreshListView.setOnBackWardPositionVisibleListener(this);
        listView = refreshListView.getRefreshableView();
        listView.setDividerHeight(0);
        refreshListView.setOnScrollListener(this);

        // Inflated with no parent, so it is attached only when it is added to the list below.
        headerView = LayoutInflater.from(this).inflate(
                R.layout.view_order_details_head, null);

        // At this point listAdapter is null unless setAdapter has already stored one, so normally
        // an AdapterWrapper is installed.
        listView.setAdapter(ensureAdapter(listAdapter));
        listView.addHeaderView(headerView, null, true);
        listView.setHeaderDividersEnabled(false);
        ViewFinder viewFinder;
        viewFinder = new ViewFinder(headerView);

        // Advertise bar
        advertiseBar = (AdvertiseBarView) viewFinder.findView(R.id.advertise_bar_detail);

        // ScrollView
        scrollView = (ScrollView) viewFinder.findView(R.id.sl_detail);

        // 订单状态详情
        orderStateInfo = (TextView) viewFinder.findView(R.id.tv_order_state_info);
        // 订单金额
        orderMoney = (TextView) viewFinder.findView(R.id.tv_order_money);
        // 快递费
        freightMoney = (TextView) viewFinder.findView(R.id.tv_freight_money);
        // 收货人姓名
        deliverName = (TextView) viewFinder.findView(R.id.tv_deliver_name);
        // 收货人电话
        deliverPhone = (TextView) viewFinder.findView(R.id.tv_deliver_phoneNumber);
        // 收货人地址
        addressDetails = (TextView) viewFinder.findView(R.id.tv_address_details);
        // 物流信息
        logisticsLayout = (RelativeLayout) viewFinder.findView(R.id.rl_logistics_inform);
        // 物流内容
        logisticText = (TextView) viewFinder.findView(R.id.tv_logistic_text);
        // 订单状态图标
        stateIcon = (ImageView) viewFinder.findView(R.id.iv_order_state_icon);
        // 限时购动画
        limitBuyView = (LimitBuyCountDowmView) viewFinder.findView(R.id.limit_buy_text);

        // Holds the normal status layout; updateLimitBuyView hides it whenever the flash-sale
        // countdown is shown in its place.
        stateDownLayout = (LinearLayout) viewFinder.findView(R.id.order_state_down);
        // 点击复制订单号
        copyOrderNumView = (CustomTextView) viewFinder.findView(R.id.tv_copy_ordersn);

        // Long logistics updates are cut to two lines, ending in an ellipsis.
        logisticText.setMaxLines(2);
        logisticText.setEllipsize(TextUtils.TruncateAt.END);
        // 物流时间
        logisticTime = (TextView) viewFinder.findView(R.id.tv_logistic_time);
        // 金额信息
        moneyInfoView = (MoneyInfoView) viewFinder.findView(R.id.oicv_ordersum);
        // 联系卖家
        callSellerLayout = (LinearLayout) viewFinder.findView(R.id.ll_call_sellerqq);
        callSellerView = (CustomTextView) viewFinder.findView(R.id.call_seller);
        // 投诉
        complaintLayout = (LinearLayout) viewFinder.findView(R.id.ll_complaint);
        complaintText = (TextView) viewFinder.findView(R.id.tv_complaint);

        payStateText = (TextView) viewFinder.findView(R.id.tv_pay_state);
        // 订单号
        orderNumberText = (TextView) viewFinder.findView(R.id.tv_order_number);

        // 成交时间
        dealLabel = (TextView) viewFinder.findView(R.id.tv_deal_label);
        dealTimeText = (TextView) viewFinder.findView(R.id.tv_deal_time);
        // 自动确认
        autoDeliverContainer = viewFinder
                .findView(R.id.tv_atuo_deliver_time_container);
        autoDeliverLabel = (TextView) viewFinder.findView(R.id.tv_atuo_deliver_label);
        autoDeliverTime = (TextView) viewFinder.findView(R.id.tv_atuo_deliver_time);

        // 商品列表
        productListView = (MyListView) viewFinder.findView(R.id.mylist);
        // 买送关联
        buyGiveLine = viewFinder.findView(R.id.line_above_buy_give_product);
        buyGiveProductView = (ProductInOrderView) viewFinder.findView(R.id.buy_give_product);

        remainProductsLayout = (RelativeLayout) viewFinder.findView(R.id.ll_remain_products);

        // 剩余部分
        remainText = (TextView) viewFinder.findView(R.id.tv_remain_text);
        indicatorIcon = (ImageView) viewFinder.findView(R.id.iv_indictor_icon);

        // The buttons and their spacers come from mViewFinder, not the header finder, because they
        // sit outside the inflated header.
        leftButton = (TextView) mViewFinder.findView(R.id.tv_left_btn);
        middleButton = (TextView) mViewFinder.findView(R.id.tv_middle_btn);
        rightButton = (TextView) mViewFinder.findView(R.id.tv_right_btn);
        leftGapLeft = mViewFinder.findView(R.id.gap_left_of_btn_left);
        leftGapRight = mViewFinder.findView(R.id.gap_right_of_btn_left);
        middleGapLeft = mViewFinder.findView(R.id.gap_left_of_btn_middle);
        middleGapRight = mViewFinder.findView(R.id.gap_right_of_btn_middle);
        rightGapLeft = mViewFinder.findView(R.id.gap_left_of_btn_right);
        rightGapRight = mViewFinder.findView(R.id.gap_right_of_btn_right);
        // 赠券红包
        salesPromotionView = (SalesPromotionMoneyView) viewFinder
                .findView(R.id.ocv_bonus_and_coupon);

        // 店铺信息
        shopHeaderView = (ShopHeaderView) viewFinder.findView(R.id.rl_shop);
        shopName = (TextView) viewFinder.findView(R.id.shopName);
        // INVISIBLE rather than GONE, so the dashed line keeps its layout space.
        viewFinder.findView(R.id.top_dashed_line).setVisibility(View.INVISIBLE);
        initShopHeader();
    }

    /**
     * Replaces the default failure text of the empty view's abnormal state with the order-detail
     * server-error text.
     */
    private void setEmptyViewErrorText() {
        View errorView = emptyView.getAbnormalView();
        TextView error_text = (TextView) errorView
                .findViewById(R.id.tv_request_fail);
        error_text
                .setText(getResources().getString(R.string.order_detail_server_error_text));
    }

    /**
     * Sets the header's default look; bindOrderDetails later rewrites the right-hand side for
     * refund or normal orders.
     */
    private void initShopHeader() {
        shopHeaderView.setTopLineVisible(false);
        shopHeaderView.setArrowVisible(false);
        shopHeaderView.setRightText(CalravoApplication.getAppContext().getString(R.string.getCoupon),
                R.color.color_red, 0);

        shopClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((OrderDetailsPresenter) getPresenter()).openShop();
            }
        };
    }

    /**
     * The only listener set here is the copy button; every other listener is set in process.
     */
    @Override
    protected void setViewListener() {
        copyOrderNumView.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("NewApi")
            @Override
            public void onClick(View view) {

                // ClipData and the content clipboard need Honeycomb, so on older devices the click
                // does nothing and no toast appears.
                if (DeviceUtils.hasHoneycomb()) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(
                            "ordernum", orderNumberText.getText());
                    clipboard.setPrimaryClip(clip);
                    ToastUtils.show(OrderDetailsActivity.this, R.string.order_num_copy_success);
                }

            }
        });
    }

    /**
     * Order matters: the presenter gets the empty view and the intent arguments before the adapter
     * asks it for getStaticId, and the order request runs last, after every listener and the
     * adapter exist.
     */
    @Override
    protected void process() {
        super.process();
        ((OrderDetailsPresenter) getPresenter()).requestAdvertise();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle("订单详情");
        topBarView.getMiddleView().setTopBarTextColor(Color.WHITE);
        hideView(scrollView);
        ((OrderDetailsPresenter) getPresenter()).setEmptyView(emptyView);
        ((OrderDetailsPresenter) getPresenter()).parseArguments(getIntent().getExtras());
        ((OrderDetailsPresenter) getPresenter()).showPrompt(getIntent().getBooleanExtra("pay_failed", false));
        // The adapter wraps displayedProducts directly, so later list edits followed by
        // notifyDataSetChanged reach the screen.
        adapter = new ProductListAdapter(this, displayedProducts);
        productListView.setAdapter(adapter);
        // The static id is made a String by concatenating it with an empty string;
        // bindOrderDetails replaces this source with the shop id once shop info is bound.
        adapter.setSource(((OrderDetailsPresenter) getPresenter()).getStaticId() + "");
        hideView(scrollView);
        // The bottom bar stays hidden until showOrder reveals it, so no action buttons appear
        // before data arrives.
        hideView(bottomBarView);
        logisticsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderDetailsPresenter) getPresenter()).requestLogistics();
            }
        });
        topBarView.getLeftView().setOnLeftTextViewClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        OrderDetailsActivity.this.onBackPressed();
                    }
                });
        refundClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                ((OrderDetailsPresenter) getPresenter()).applyRefund();
            }
        };
        // Toggles between collapsed and expanded. With 5 products the bind shows 3; the first
        // click finds 3 != 5 and expands to all 5 with the collapse label; the next click finds 5
        // == 5 and cuts back to 3 with the label "查看剩余2件商品". bindOrderModel hides this row when
        // there are three products or fewer.
        remainProductsLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (displayedProducts.size() == allProducts.size()) {
                    displayedProducts.clear();
                    if (allProducts.size() > 3) {
                        displayedProducts.addAll(allProducts.subList(0, 3));
                    } else {
                        displayedProducts.addAll(allProducts);

                    }
                    remainText.setText("查看剩余" + (allProducts.size() - 3) + "件商品");
                    indicatorIcon.setImageResource(R.drawable.add_more_icon);
                } else {
                    displayedProducts.clear();
                    displayedProducts.addAll(allProducts);
                    remainText.setText("收起展示商品");
                    indicatorIcon.setImageResource(R.drawable.collect_more_icon);
                }
                adapter.notifyDataSetChanged();
            }
        });

        callSellerLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderDetailsPresenter) getPresenter()).callSeller();
            }
        });

        complaintLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderDetailsPresenter) getPresenter()).contactOfficialService();
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderDetailsPresenter) getPresenter()).onPrimaryAction();
            }
        });

        middleButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderDetailsPresenter) getPresenter()).onSecondaryAction();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((OrderDetailsPresenter) getPresenter()).onBuyAction();
            }
        });
        // Requested only after the adapter exists, because bindOrderModel calls
        // adapter.notifyDataSetChanged.
        requestOrderData();
    }

    @Override
    public void showAdvertise(AdvertiseBarResponse advertiseBarResponse) {
        advertiseBar.setData(advertiseBarResponse, this, 2);
    }

    @Override
    public void hideAdvertise() {
        WidgetUtils.setGone(advertiseBar, true);
    }

    /**
     * Created once and reused; the service time is applied only when the dialog is first built,
     * from the contact passed at that moment.
     */
    ContactDialog contactDialog;

    @Override
    public void showContact(final OrderModel.Contact contact) {
        if (contactDialog == null) {
            contactDialog = new ContactDialog(this);
            contactDialog.setConfirmText("拨打").setCancelText("取消").setServiceTime(contact.getServiceTime());
        }

        // While service is open, the confirm button gets the red style and the tip is hidden.
        // Otherwise the tip is shown and the confirm button takes grey colours with false as its
        // last argument.
        if (((OrderDetailsPresenter) getPresenter()).isServiceOpen()) {
            contactDialog.showServiceTimeTip(false);
            contactDialog.setConfirmButtonStyle(R.color.color_ff3355, R.color.color_white, true);
            contactDialog.setCancelButtonStyle(R.color.color_dddddd, R.color.color_333333, true);
        } else {
            contactDialog.showServiceTimeTip(true);
            contactDialog.setConfirmButtonStyle(R.color.color_eeeeee, R.color.color_aaaaaa, false);
            contactDialog.setCancelButtonStyle(R.color.color_dddddd, R.color.color_333333, true);
        }

        // The listener is set again on every call, so the confirm click dials the phone of the
        // contact passed this time.
        contactDialog.setOnDialogClickListener(new ContactDialog.ContactDialogListener() {
            @Override
            public void onConfirmClick(View view) {
                ((OrderDetailsPresenter) getPresenter()).dialPhone(contact.getPhone());
                UmengStat.trackEvent(getApplicationContext(), "pc_order_officialcs_yes");

            }

            @Override
            public void onCancelClick(View view) {
                UmengStat.trackEvent(getApplicationContext(), "pc_order_officialcs_no");
            }
        });
        contactDialog.show();
    }

    /**
     * A null contact makes the row INVISIBLE, not GONE, so its layout space is kept.
     */
    @Override
    public void showCustomerService(OrderModel.Contact contact) {
        // 拨打官方客服
        if (contact != null) {
            complaintText.setText(R.string.order_details_dial_up);
            showView(complaintLayout);
        } else {
            complaintLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Must run before an order is bound again, because bindOrderModel appends to both lists.
     */
    @Override
    public void clearProducts() {
        allProducts.clear();
        displayedProducts.clear();
    }

    private void requestOrderData() {
        ((OrderDetailsPresenter) getPresenter()).fetchOrder();
    }

    /**
     * Receives buildUi() as its view, which is this activity unless a subclass overrides it.
     */
    protected OrderDetailsPresenter buildPresenter() {
        return new OrderDetailsPresenter(false, buildUi(), this);
    }

    protected OrderDetailView buildUi() {
        return this;
    }

    /**
     * Reveals the bottom bar and content and switches the empty view to content before binding, so
     * the fields being filled are visible.
     */
    @Override
    public void showOrder(OrderModel model) {
        showView(bottomBarView);
        showView(scrollView);
        ((OrderDetailsPresenter) getPresenter()).getEmptyView().showContent();
        bindOrderModel(model);
    }

    /**
     * Only the bottom bar is hidden; the empty view's abnormal state shows the error text set in
     * setEmptyViewErrorText.
     */
    @Override
    public void showEmpty() {
        hideView(bottomBarView);
        ((OrderDetailsPresenter) getPresenter()).getEmptyView().showAbnormal();
    }


    /**
     * Products are appended, not replaced, so both lists must be cleared before a fresh bind, as
     * clearProducts and the countdown finish handler do. Otherwise a second bind would duplicate
     * every product. A null model binds nothing. An order with no products still gets its details
     * bound, but the product list and the contact text are left untouched.
     */
    private void bindOrderModel(OrderModel model) {
        if (null != model) {
            bindOrderDetails(model);
            ArrayList<ProductModel> products = model.getProduct_list();
            if (null != products && products.size() > 0) {
                allProducts.addAll(products);
                // Three or fewer products are all shown without the expand row; more are cut to
                // three and the row counts the rest. For example, 7 products show 3 and the row
                // reads "查看剩余4件商品".
                if (products.size() <= 3) {
                    hideView(remainProductsLayout);
                    displayedProducts.addAll(products);
                    hideView(remainProductsLayout);
                } else {
                    displayedProducts.addAll(allProducts.subList(0, 3));
                    showView(remainProductsLayout);
                    remainText.setText("查看剩余" + (allProducts.size() - 3) + "件商品");
                    indicatorIcon.setImageResource(R.drawable.add_more_icon);
                }
                adapter.notifyDataSetChanged();
                // Reached only when the order has products, so an order without products keeps the
                // previous contact label.
                updateContactText(model.isOversea());
            }
        }
    }

    /**
     * 更新联系按钮文本
     *
     * @param isOversea
     */
    private void updateContactText(boolean isOversea) {
        if (isOversea) {
            callSellerView.setText(R.string.cantact_seller_for_overSea);
        } else {
            callSellerView.setText(R.string.cantact_seller_qq);
        }
    }

    /**
     * Also called alone from updateOrder, which refreshes the text fields and state without
     * touching the product lists.
     */
    private void bindOrderDetails(OrderModel order) {

        if (null != order) {
            // With no refund status, the right side of the header opens the shop, except for
            // oversea shops, which get no shop clicks and no right text. With a refund status, the
            // right side shows that status in red and starts a refund.
            if (StringUtils.isEmpty(order.getRefund_status_cn())) {

                if (((OrderDetailsPresenter) getPresenter()).isOverseaShop()) {

                    shopHeaderView.setShopTitleClick(null);
                    shopHeaderView.hideRightText();
                    shopHeaderView.setRightViewVisible(false);
                } else {
                    shopHeaderView.setShopTitleClick(shopClickListener);
                    shopHeaderView.setOrderDetailLable(
                            CalravoApplication.getAppContext().getString(R.string.enter_shop),
                            R.color.text_light_gray);
                    shopHeaderView.setRightViewClick(shopClickListener);
                }
            } else {

                if (((OrderDetailsPresenter) getPresenter()).isOverseaShop()) {
                    shopHeaderView.setShopTitleClick(null);
                } else {
                    shopHeaderView.setShopTitleClick(shopClickListener);
                }

                shopHeaderView.setRightText(order.getRefund_status_cn(), R.color.color_red, 0);
                shopHeaderView.setRightViewClick(refundClickListener);
            }
            // Highlighting runs from character index 4 to the end of the formatted total, so the
            // first four characters stay in the normal colour.
            String total_tips = String.format(
                    getString(R.string.total_order_fees), order.getTotal_fee());
            orderMoney.setText(StringUtils.highlight(total_tips, this.getResources()
                            .getColor(R.color.color_fa2b5c), 4,
                    total_tips.length()));

            moneyInfoView.setTotalPrice(order.getTotal_fee());
            moneyInfoView.setProductCount(order.getOrder_product_total_num());
            moneyInfoView.setShipFee(order.getShipping_fee());
            moneyInfoView.setTopLineVisible(true);

            // Charge orders and orders with an empty shipping fee hide the freight line. Otherwise
            // the highlight stops one character before the end, leaving the final character
            // unhighlighted.
            if (order.isChargeOrder()) {
                hideView(freightMoney);
            } else if (TextUtils.isEmpty(order.getShipping_fee())) {
                hideView(freightMoney);
            } else {
                showView(freightMoney);
                String freight_tips = String.format(getString(R.string.freight_texts),
                        order.getShipping_fee());
                freightMoney.setText(StringUtils.highlight(freight_tips,
                        this.getResources().getColor(R.color.color_fa2b5c), 4,
                        freight_tips.length() - 1));
            }
            //收货人
            deliverName.setText(order.getDelivery_name());
            deliverPhone.setText(order.getDelivery_mobilephone());
            addressDetails.setText(getString(R.string.deliver_address_in_detail)
                    + order.getDelivery_address());
            // The logistics time is shown only when there is shipping context to go with it.
            if (!TextUtils.isEmpty(order.getShipping_context())) {
                logisticText.setText(order.getShipping_context());
                logisticTime.setText(order.getShipping_time());
                showView(logisticTime);
            } else {
                hideView(logisticTime);
            }
            // 订单号
            orderNumberText.setText(order.getOrder_sn());
            // 赠券红包
            salesPromotionView.setTags(order.getTagList());

            // 店铺信息
            // 店铺名
            if (order.getShop_info() != null) {
                // Replaces the product adapter's source, set in process from the static id, with
                // the shop id.
                adapter.setSource(((OrderDetailsPresenter) getPresenter()).getShopId());
                shopName.setText(order.getShop_info().getCn_name());
            }
            BuyGiveActivity buyGiveActivity = order.getBuy_give_activity();
            // Only the first selected product of a buy-give activity is shown, and both click
            // listeners capture that same product.
            if (!BuyGiveActivity.isEmpty(buyGiveActivity)
                    && !CommonUtils.isListEmpty(buyGiveActivity
                    .getSelect_product_list())) {
                buyGiveLine.setVisibility(View.VISIBLE);
                buyGiveProductView.setVisibility(View.VISIBLE);
                final ProductModel product = buyGiveActivity
                        .getSelect_product_list().get(0);
                buyGiveProductView.bindProduct(product);
                buyGiveProductView
                        .setOnBuyGiveProductClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((OrderDetailsPresenter) getPresenter()).openProductDetail(product);
                            }
                        });
                buyGiveProductView
                        .setOnRefundButtonClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                ((OrderDetailsPresenter) getPresenter()).applyProductRefund(product);
                            }
                        });
            } else {
                buyGiveLine.setVisibility(View.GONE);
                buyGiveProductView.setVisibility(View.GONE);
            }
            // Runs last, so the status switch can override visibility set earlier in this method.
            updateOrderStateView(order);
        }
    }

    /**
     * 根据不同的订单状态显示不同的订单流程
     *
     * @param order
     */
    private void updateOrderStateView(OrderModel order) {


        // Decides first whether the flash-sale countdown replaces the status layout, then the
        // switch sets the rest.
        updateLimitBuyView();

        // Switches on the presenter's status code, not on the order passed in. Each case sets the
        // visibility of the logistics row, the pay-state text, the three auto-confirm views and
        // all three buttons, so none carries over from an earlier status. An unknown code changes
        // nothing.
        switch (((OrderDetailsPresenter) getPresenter()).getOrderStatus()) {
            case 1: { //待付款
                hideView(logisticsLayout);
                hideView(payStateText);
                hideView(autoDeliverContainer);
                hideView(autoDeliverLabel);
                hideView(autoDeliverTime);
                hideView(middleButton);
                // The click handlers set in process never change; only the labels vary by status,
                // so what a button does depends on how the presenter handles the current status.
                showView(leftButton);
                showView(rightButton);
                stateIcon.setImageResource(R.drawable.icon_order_obligation);
                orderStateInfo.setText("等待买家付款");
                dealLabel.setText("下单时间:");
                dealTimeText.setText(order.getAdd_time());
                leftButton.setText("取消订单");
                rightButton.setText("付款");
                rightButton.setBackgroundResource(R.drawable.shape_red_btn);
                // The right button is styled red in statuses 1 and 3 and plain dark grey in status
                // 4; other statuses do not restyle it.
                rightButton.setTextColor(getResources().getColor(R.color.color_red));
            }
            break;
            // 等待卖家发货
            case 2: {
                hideView(logisticsLayout);
                hideView(payStateText);
                hideView(autoDeliverContainer);
                hideView(autoDeliverLabel);
                hideView(autoDeliverTime);
                showView(middleButton);
                hideView(leftButton);
                hideView(rightButton);
                stateIcon.setImageResource(R.drawable.icon_order_sipping);
                orderStateInfo.setText("已付款,等待卖家发货");
                dealLabel.setText("成交时间:");
                dealTimeText.setText(order.getPay_time());
                middleButton.setText("提醒发货");
            }
            break;
            // 卖家已发货
            case 3: {
                // Statuses 3 to 7 show the logistics row only when the order's ship status is
                // true; statuses 1 and 2 always hide it.
                if (order.isShip_status()) {
                    showView(logisticsLayout);
                } else {
                    hideView(logisticsLayout);
                }
                hideView(payStateText);
                showView(autoDeliverContainer);
                showView(autoDeliverLabel);
                showView(autoDeliverTime);
                hideView(middleButton);
                showView(leftButton);
                showView(rightButton);
                stateIcon.setImageResource(R.drawable.icon_order_sipping);
                orderStateInfo.setText("卖家已发货");
                dealLabel.setText("成交时间:");
                dealTimeText.setText(order.getPay_time());
                autoDeliverTime.setText(order.getAffirm_delivery_time());
                leftButton.setText("查看物流");
                rightButton.setText("确认收货");
                rightButton.setBackgroundResource(R.drawable.shape_red_btn);
                rightButton.setTextColor(getResources().getColor(R.color.color_red));
            }
            break;
            // 交易成功
            case 4: {
                // Status 4 offers delete (only if deletable), logistics in the middle (hidden for
                // charge orders) and review on the right.
                if (order.isShip_status()) {
                    showView(logisticsLayout);
                } else {
                    hideView(logisticsLayout);
                }
                hideView(payStateText);
                hideView(autoDeliverContainer);
                hideView(autoDeliverLabel);
                hideView(autoDeliverTime);
                if (order.isChargeOrder()) {
                    hideView(middleButton);
                } else {
                    showView(middleButton);
                }
                if (order.isDeletable()) {
                    showView(leftButton);
                } else {
                    hideView(leftButton);
                }
                showView(rightButton);
                stateIcon.setImageResource(R.drawable.icon_order_success);
                orderStateInfo.setText("交易成功");
                dealLabel.setText("成交时间:");
                dealTimeText.setText(order.getPay_time());
                leftButton.setText("删除订单");
                middleButton.setText("查看物流");
                rightButton.setText("评价订单");
                rightButton.setBackgroundResource(R.drawable.shape_plain_btn);
                rightButton.setTextColor(getResources().getColor(R.color.color_dark_gray));
            }
            break;
            // 交易成功
            case 5: {

                if (order.isShip_status()) {
                    showView(logisticsLayout);
                } else {
                    hideView(logisticsLayout);
                }
                hideView(payStateText);
                hideView(autoDeliverContainer);
                hideView(autoDeliverLabel);
                hideView(autoDeliverTime);
                hideView(middleButton);
                if (order.isDeletable()) {
                    showView(leftButton);
                } else {
                    hideView(leftButton);
                }
                if (order.isChargeOrder()) {
                    hideView(rightButton);
                } else {
                    showView(rightButton);
                }
                stateIcon.setImageResource(R.drawable.icon_order_success);
                orderStateInfo.setText("交易成功");
                dealLabel.setText("成交时间:");
                dealTimeText.setText(order.getPay_time());
                leftButton.setText("删除订单");
                rightButton.setText("查看物流");
            }
            break;
            // 已关闭
            case 6: {
                if (order.isShip_status()) {
                    showView(logisticsLayout);
                } else {
                    hideView(logisticsLayout);
                }
                showView(payStateText);
                hideView(autoDeliverContainer);
                hideView(autoDeliverLabel);
                hideView(autoDeliverTime);
                if (order.isDeletable()) {
                    showView(middleButton);
                } else {
                    hideView(middleButton);
                }
                hideView(leftButton);
                hideView(rightButton);
                stateIcon.setImageResource(R.drawable.icon_order_close);
                payStateText.setText("未支付");
                orderStateInfo.setText("交易关闭");
                dealLabel.setText("下单时间:");
                dealTimeText.setText(order.getAdd_time());
                middleButton.setText("删除订单");
            }
            break;
            case 7: {
                if (order.isShip_status()) {
                    showView(logisticsLayout);
                } else {
                    hideView(logisticsLayout);
                }
                showView(payStateText);
                hideView(autoDeliverContainer);
                hideView(autoDeliverLabel);
                hideView(autoDeliverTime);
                if (order.isDeletable()) {
                    showView(middleButton);
                } else {
                    hideView(middleButton);
                }
                hideView(leftButton);
                hideView(rightButton);
                stateIcon.setImageResource(R.drawable.icon_order_close);
                payStateText.setText("已支付");
                orderStateInfo.setText("交易关闭");
                dealLabel.setText("下单时间:");
                dealTimeText.setText(order.getAdd_time());
                middleButton.setText("删除订单");
            }
            break;
            default:
                break;
        }

    }

    /**
     * 更新限时购时间状态
     */
    private void updateLimitBuyView() {

        // The countdown runs only when getOrder returns a value, its flash-sale flag is
        // exactly "1", and the status is 1. TextUtils.equals treats a null flag as unequal instead
        // of throwing.
        if (((OrderDetailsPresenter) getPresenter()).getOrder() != null
                && TextUtils.equals("1", ((OrderDetailsPresenter) getPresenter()).getOrder().getFlash_sale())
                && 1 == ((OrderDetailsPresenter) getPresenter()).getOrderStatus()) {

            // The boolean means "gone": the status layout is removed and the countdown view is
            // shown.
            WidgetUtils.setGone(stateDownLayout, true);
            WidgetUtils.setGone(limitBuyView, false);
            // On expiry both lists are cleared before the refetch, so the next bindOrderModel does
            // not append duplicate products.
            limitBuyView.setCountDownListener(new LimitBuyCountDowmView.OnCountDownFinishListener() {
                @Override
                public void onCountDownFinish() {
                    allProducts.clear();
                    displayedProducts.clear();
                    requestOrderData();
                }
            });

            // The ttl is multiplied by 1000 for the duration, so a ttl of 900 gives 900000; the
            // countdown starts from the order's extra order time.
            limitBuyView.setPrefix("请在 ").setSuffix(" 内完成支付，超时订单自动取消")
                    .setDuration(((OrderDetailsPresenter) getPresenter()).getOrder().getExtra_limit_activity_ttl() * 1000)
                    .setStartTime(((OrderDetailsPresenter) getPresenter()).getOrder().getExtra_order_time()).start();
        } else {
            WidgetUtils.setGone(stateDownLayout, false);
            WidgetUtils.setGone(limitBuyView, true);
        }
    }

    // 官方客服
    private TextView complaintText;

    // 自动确认布局
    private View autoDeliverContainer;

    // 金额布局
    MoneyInfoView moneyInfoView;


    /**
     * The base class handles the result first, then the presenter gets the same request and result
     * codes and data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((OrderDetailsPresenter) getPresenter()).handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the order again through the same presenter path as the first load.
     */
    @Override
    public void reload() {
        requestOrderData();
    }

    /**
     * Rebinds details and status only, leaving the product lists and contact label as they are, so
     * it can run repeatedly without duplicating products.
     */
    @Override
    public void updateOrder(OrderModel model) {
        bindOrderDetails(model);
    }

    /**
     * Each bottom button is hidden with its left and right spacers; any other view is hidden
     * alone. Returns this for chaining.
     */
    public OrderDetailsActivity hideView(View view) {
        if (view == leftButton) {
            super.hide(view);
            super.hide(leftGapLeft);
            super.hide(leftGapRight);
        } else if (view == middleButton) {
            super.hide(view);
            super.hide(middleGapLeft);
            super.hide(middleGapRight);
        } else if (view == rightButton) {
            super.hide(view);
            super.hide(rightGapLeft);
            super.hide(rightGapRight);
        } else {
            super.hide(view);
        }
        return this;
    }

    /**
     * Mirror of hideView: showing a bottom button also shows both of its spacers.
     */
    public OrderDetailsActivity showView(View view) {
        if (view == leftButton) {
            super.show(view);
            super.show(leftGapLeft);
            super.show(leftGapRight);
        } else if (view == middleButton) {
            super.show(view);
            super.show(middleGapLeft);
            super.show(middleGapRight);
        } else if (view == rightButton) {
            super.show(view);
            super.show(rightGapLeft);
            super.show(rightGapRight);
        } else {
            super.show(view);
        }
        return this;
    }

    /**
     * Returns the given adapter, or a new AdapterWrapper built with 10 when it is null.
     */
    private BaseAdapter ensureAdapter(BaseAdapter adapter) {
        if (null == adapter) {
            adapter = new AdapterWrapper(10);
        }
        return adapter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisibleItem,
                    visibleItemCount, totalItemCount);
        }
    }

    /**
     * Fired when the list reaches its backward position (set to 4 in initViews); the presenter
     * decides whether to reload.
     */
    @Override
    public void onBackWardPositionVisible() {
        ((OrderDetailsPresenter) getPresenter()).reloadIfNeeded();
    }

    /**
     * Always reports the view as valid.
     */
    @Override
    public boolean isInvalid() {
        return false;
    }

    /**
     * Column count, pull refresh, header, count, statistics and error-view calls from the list
     * contract have no effect on this screen.
     */
    @Override
    public void setColumnCount(int columnCount) {
        // do nothing
    }

    @Override
    public void setPullRefreshEnabled(boolean enabled) {
        // do nothing
    }

    /**
     * Replaces the list's adapter and keeps it in listAdapter. columnCount is applied as the
     * divider height.
     */
    @Override
    public void setAdapter(BaseAdapter adapter, int columnCount) {
        this.listAdapter = adapter;
        listView.setAdapter(adapter);
        listView.setDividerHeight(columnCount);
    }

    /**
     * Always 0; this screen has no category.
     */
    @Override
    public int getCategoryId() {
        return 0;
    }

    @Override
    public void setHeaderView(View headerView) {

    }

    @Override
    public void showCount(String count) {

    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public void setEventKeyPrefix(String prefix) {

    }

    @Override
    public void setScrollStatisticsEnabled(boolean enabled) {

    }

    @Override
    public void onRefreshComplete() {

    }

    /**
     * Adds a footer only when none is attached and a view is given. On Android 4.3 and below the
     * view is wrapped in a LinearLayout first. measure(0, 0) uses an unspecified spec, so the
     * measured height is the view's natural height, and that height becomes the list's content
     * offset.
     */
    @Override
    public void addLastPageView(View view) {
        if (null == this.footerView && null != view) {
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) { // Android 4.3 and below
                LinearLayout layout = new LinearLayout(this);
                layout.addView(view);
                layout.measure(0, 0);
                listView.setContentAutoCompletionViewOffset(layout
                        .getMeasuredHeight());
                listView.addFooterView(layout);
                this.footerView = layout;
            } else {
                view.measure(0, 0);
                listView.setContentAutoCompletionViewOffset(view
                        .getMeasuredHeight());
                listView.addFooterView(view);
                this.footerView = view;
            }
        }
    }

    @Override
    public void setPrimaryBackgroundColor(int color) {}

    @Override
    public void setSecondaryBackgroundColor(int color) {

    }

    /**
     * Returns the header inflated in initViews, which holds all the order fields.
     */
    @Override
    public View getHeaderView() {
        return this.headerView;
    }

    /**
     * Undoes addLastPageView: removes the footer, clears the field so a new footer can be added,
     * and resets the content offset and the empty-view height.
     */
    @Override
    public void clearList() {
        if (null != footerView) {
            listView.removeFooterView(footerView);
            footerView = null;
            // Reset content offset
            listView.setContentAutoCompletionViewOffset(0);
            // Clean empty view offset
            listView.setCustomEmptyViewHeight(-1, 0);
        }
    }

    @Override
    public void showErrorView(View errorView, int errorHeight) {

    }

    /**
     * Replaces any earlier listener; only the latest one receives the forwarded scroll callbacks.
     */
    @Override
    public void addScrollListener(AbsListView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void showGroup(Group group) {

    }

    @Override
    public void removeScrollListener(AbsListView.OnScrollListener listener) {

    }

    /**
     * The inner list taken from the pull-to-refresh widget in initViews.
     */
    @Override
    public ListView getListView() {
        return this.listView;
    }

}
