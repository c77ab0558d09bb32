/*
 * Shows the order confirmation screen and acts as the OrderConfirmView for an
 * OrderConfirmPresenter, which it creates through newPresenter. process hides the content and
 * bottom bar, gives the presenter the empty view, and lets it load from the launching Intent. The
 * presenter then fills the screen by calling the show and set methods. Taps on address, coupon,
 * points, payment method and submit are forwarded back to the presenter. The bonusInitialized flag
 * is shared between showBonusPointStatus and the points toggle listener, so the first,
 * programmatic state can be told apart from later user toggles. The activity also passes its
 * launch and new intents to the payment OpenApi.
 */
package com.calravo.purchase.microshop.orderconfirm;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calravo.core.fonts.CustomTextView;
import com.calravo.core.imageloader.ImageLoader;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.presenter.Presenter;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.core.utils.view.WidgetUtils;
import com.calravo.core.widget.CustomImageView;
import com.calravo.core.widget.EmptyView;
import com.calravo.purchase.R;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.model.Banner;
import com.calravo.purchase.app.model.Coupon;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.MyExpandableListView;
import com.calravo.purchase.app.view.MyListView;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.app.view.widget.CustomLinearLayout;
import com.calravo.purchase.mask.OrderConfirmDialog;
import com.calravo.purchase.microshop.bean.Balance;
import com.calravo.purchase.microshop.bean.PaymentType;
import com.calravo.purchase.microshop.bean.response.OrderPrompt;
import com.calravo.purchase.microshop.orderconfirm.adapter.ProductListAdapter;
import com.calravo.purchase.microshop.view.PayMethodListView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.thirdpay.qqpay.QQWallePay;
import com.calravo.purchase.view.SettingsItem;
import com.calravo.purchase.webview.MyWebViewActivity;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单确认界面
 */
public class OrderConfirmActivity extends BaseMVPActivity implements View.OnClickListener, OrderConfirmView {

	/**
	 * Passed to the presenter in process; this class never changes its visibility itself.
	 */
	private EmptyView emptyView;
	private ScrollView scrollView;
    
    private RelativeLayout couponLayout;
    private TextView couponText;
    private RelativeLayout addressLabelLayout;
    private TextView userNameView;
    private TextView userPhoneView;
    private TextView addressDetailView;
    private RelativeLayout addressModifyLayout;
    private TextView addressModifyLabel;

    private TextView goPayButton;

    private PayMethodListView payMethodList;//支付方式列表
    private CustomTextView hbPayTipView;

    private MyListView invalidProductList;
    private MyExpandableListView validProductList;
    private CustomLinearLayout invalidLabelLayout;
    private TextView overseasShopHint;

    private TextView totalMoneyView;
    private SettingsItem bonusPointItem;
    private CustomLinearLayout couponPointContainer;
    private TextView couponTitleView;

    private TextView serviceAgreementView;
    private TextView tradeGuaranteeView;

    private CustomImageView bannerView;

    private LinearLayout noSendTipLayout;
    private CustomTextView noSendTipText;
    private CustomImageView noSendTipIcon;



    /**
     * 是否经过了初始化。
     */
    private boolean bonusInitialized;

    /**
     * Delegates to newPresenter so a subclass can supply its own presenter by overriding that
     * method.
     */
    @Override
    protected Presenter createPresenter() {
        return newPresenter();
    }


    /**
     * Returns the activity itself; getConfirmView must therefore return an object that also serves
     * as the RefreshablePage.
     */
    @Override
    protected RefreshablePage getUi() {
        return getConfirmView();
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_order_commit;
    }

    @Override
    protected int setBottomView() {
        return R.layout.view_order_confirm_bottom;
    }

    /**
     * Every view field used by the listeners and show methods is looked up here; the page view
     * event is reported once per call.
     */
    @Override
    protected void initViews() {
        super.initViews();
        UmengStat.trackEvent(this, "preorder_confirmation_pv");
        /**
         * 页面加载展示视图
         */
        emptyView = (EmptyView) mViewFinder.findView(R.id.emptyView);
        scrollView = (ScrollView) mViewFinder.findView(R.id.sl_order_commit);
        //跨境商品提示
        overseasShopHint = (TextView) mViewFinder.findView(R.id.overseas_shop_hint);
        //地址信息展示视图初始化
        addressLabelLayout = (RelativeLayout) mViewFinder.findView(R.id.rl_address_label);
        userNameView = (TextView) mViewFinder.findView(R.id.tv_user_name);
        userPhoneView = (TextView) mViewFinder.findView(R.id.tv_user_phone);
        addressDetailView = (TextView) mViewFinder.findView(R.id.tv_address_detail);
        addressModifyLayout = (RelativeLayout) mViewFinder.findView(R.id.rl_address_modify);
        addressModifyLabel = (TextView) mViewFinder.findView(R.id.tv_address_modify_label);

        payMethodList = (PayMethodListView) mViewFinder.findView(R.id.payMethod);
        //不能购买商品列表
        invalidProductList = (MyListView) mViewFinder.findView(R.id.list_invalid_product);
        invalidLabelLayout = (CustomLinearLayout) mViewFinder.findView(R.id.ll_invalid_label);
        //购物车商品列表初始化
        validProductList = (MyExpandableListView) mViewFinder.findView(R.id.exlist_valid_product);
        // 应付合计的View
        totalMoneyView = (TextView) mViewFinder.findView(R.id.tv_total_money);
        //提交订单button
        goPayButton = (TextView) mViewFinder.findView(R.id.tv_go_pay);
        hbPayTipView = (CustomTextView) mViewFinder.findView(R.id.hb_pay_tip);

        //红包和积分
        couponLayout = (RelativeLayout) mViewFinder.findView(R.id.rl_coupon);
        couponText = (TextView) mViewFinder.findView(R.id.tv_coupon);
        bonusPointItem = (SettingsItem)mViewFinder.findView(R.id.bonusPoint);
        // Sets a fixed text size of 15 on the points row.
        bonusPointItem.setTextSize(15);//设置字体大小
        couponPointContainer = (CustomLinearLayout)mViewFinder.findView(R.id.cll_coupon_point_container);
        //红包标题
        couponTitleView = (TextView) mViewFinder.findView(R.id.ctv_chuchu_coupon_title);
        
      //交易保障、服务协议初始化
        tradeGuaranteeView = (TextView) mViewFinder.findView(R.id.tv_trade_guarantee);
        serviceAgreementView = (TextView) mViewFinder.findView(R.id.tv_service_agreement);

        
        bannerView = (CustomImageView) mViewFinder.findView(R.id.banner_view);
        //不能下单时的提示
        noSendTipLayout = (LinearLayout) mViewFinder.findView(R.id.ll_nosend_tip);
        noSendTipText = (CustomTextView) mViewFinder.findView(R.id.tv_nosend_tip);
        noSendTipIcon = (CustomImageView) mViewFinder.findView(R.id.iv_nosend_tip);
    }


    /**
     * Both the bottom bar and the scroll view start hidden. The presenter can reach them through
     * getBottomBarView and getScrollView.
     */
    @Override
    protected void process() {
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getMiddleView().setTopBarTitle("订单确认");
        topBarView.getMiddleView().setTopBarTextColor(Color.WHITE);
        /**
         * 初始化不显示任何视图信息
         */
        hide(bottomBarView);
        hide(scrollView);
        // The agreement text is built once here, because it does not depend on the loaded order.
        setServiceAgreementText();
        ((OrderConfirmPresenter)getPresenter()).setEmptyView(emptyView);
        /**
         * 从Intent中刷新页面数据
         */
        ((OrderConfirmPresenter)getPresenter()).loadFromIntent(getIntent());
    }

    /**
     * Html.fromHtml turns the font tags into coloured spans: grey lead text, then a pink bracketed
     * title. Each TextView is clickable as a whole, not just the title part.
     */
    private void setServiceAgreementText() {
        StringBuilder serviceSb = new StringBuilder();
        serviceSb.append("<font color=\"#666666\">*下单则代表同意</font> ");
        serviceSb.append("<font color=\"#fa2b5c\">《").append(getString(R.string.service_agreement)).append("》</font>");

        StringBuilder assuranceSb = new StringBuilder();
        assuranceSb.append("<font color=\"").append("#666666").append("\">*该商品支持担保交易，请放心购买。<br/>");
        assuranceSb.append(" &nbsp;&nbsp;详情请查询").append("</font> ");
        assuranceSb.append("<font color=\"").append("#fa2b5c").append("\">《示例商城官方购物安全保障》</font>");
        serviceAgreementView.setText(Html.fromHtml(serviceSb.toString()));
        tradeGuaranteeView.setText(Html.fromHtml(assuranceSb.toString()));
    }


    @Override
    protected void setViewListener() {
        super.setViewListener();
        // The top bar's back control takes the same path as the system back key, so it also
        // reaches setSelectedIndex in onBackPressed.
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addressModifyLayout.setOnClickListener(this);
        addressLabelLayout.setOnClickListener(this);
        goPayButton.setOnClickListener(this);
        couponLayout.setOnClickListener(this);
        serviceAgreementView.setOnClickListener(this);
        tradeGuaranteeView.setOnClickListener(this);
        bonusPointItem.setOnToggleListener(new SettingsItem.OnToggleListener() {
            @Override
            public void onOn() {
                // Until the first showBonusPointStatus has run, the second refreshOrder argument is false.
                // After that it is true, so the presenter can tell a toggle during setup from a
                // later user choice.
                if (!bonusInitialized) {
                    ((OrderConfirmPresenter)getPresenter()).refreshOrder(true, false);
                } else {
                    ((OrderConfirmPresenter)getPresenter()).refreshOrder(true, true);
                }
                UmengStat.onEvent("pc_order_confirm_usepoint");
            }

            @Override
            public void onOff() {
                // Follows the same flag rule as onOn, but records no statistics event when points
                // are turned off.
                if (!bonusInitialized) {
                    ((OrderConfirmPresenter)getPresenter()).refreshOrder(false, false);
                } else {
                    ((OrderConfirmPresenter)getPresenter()).refreshOrder(false, true);
                }
            }
        });
        
        // The balance is passed to the presenter even when null, so choosing a method without a
        // balance also replaces any earlier one there.
        payMethodList.setOnItemSelectedListener(new PayMethodListView.PaymentSelectedListener() {
            @Override
            public void onItemSelected(View view, int position,
                                       PaymentType paymentType, Balance balance) {
                // A null balance hides the fee tip. A non-null balance shows its all-fee notice
                // above the bottom bar.
                if(balance==null){//非花呗
                    WidgetUtils.setGone(hbPayTipView, true);
                }else{//花呗
                    hbPayTipView.setText(balance.getAll_fee_notice());
                    WidgetUtils.setGone(hbPayTipView, false);
                }
                ((OrderConfirmPresenter)getPresenter()).savePayMethod(paymentType.getPayname());
                ((OrderConfirmPresenter)getPresenter()).setBalance(balance);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both address rows lead to the same presenter call.
        switch (v.getId()) {
            case R.id.rl_address_label:
            // isShown is true only when the label row and all its ancestors are visible. After
            // showAddress receives an address, that means an address is present.
            case R.id.rl_address_modify:
                ((OrderConfirmPresenter)getPresenter()).openAddressPage(addressLabelLayout.isShown());
                break;
            // 点击优惠券或返利金
            case R.id.rl_coupon:
                ((OrderConfirmPresenter)getPresenter()).openCoupons();
                break;
            case R.id.tv_service_agreement:
                // Opens the fixed agreement page in the in-app web view, then applies the shared
                // activity transition.
                MyWebViewActivity.launch(this, getString(R.string.service_agreement), "http://huodong.shop.example/notice/service.html");
                CommonUtils.applyActivityTransition(this, false);
                break;
            case R.id.tv_trade_guarantee:
                showTradeGuaranteeDialog();
                break;
            case R.id.tv_go_pay:
                // submitOrder runs only when isThrottled(1000L) returns false, so a second tap
                // within the throttle window is dropped.
                if (!CommonUtils.isThrottled(1000L)) {
                    ((OrderConfirmPresenter)getPresenter()).submitOrder();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a fresh dialog on each call; tapping the tips area closes it, and any exception from
     * dismiss is only logged at debug level.
     */
    public void showTradeGuaranteeDialog() {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View view = View.inflate(this, R.layout.view_trade_guarantee, null);
        view.findViewById(R.id.rl_tips).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    dialog.dismiss();
                } catch (Exception e) {
                    Logger.debug(e.toString());
                }
            }
        });
        dialog.setContentView(view);
        dialog.show();

    }

    /**
     * Every result is handed to the presenter after the base class has processed it, with no
     * filtering by request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ((OrderConfirmPresenter)getPresenter()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The false flag and this activity as the view are the constructor arguments; subclasses may
     * override both this method and getConfirmView.
     */
    protected OrderConfirmPresenter newPresenter() {
        return new OrderConfirmPresenter(false, getConfirmView());
    }

    protected OrderConfirmView getConfirmView() {
        return this;
    }

    /**
     * 方法功能简述: 展示地址
     * 输入参数: CustomerAddress
     */
    @Override
    public void showAddress(CustomerAddress address) {
        // A null address shows the modify row with a prompt to enter one, and hides the label row.
        if(address == null){
            hide(addressLabelLayout);
            show(addressModifyLayout);
            addressModifyLabel.setText("请填写收货地址");
        }else{
            show(addressLabelLayout);
            hide(addressModifyLayout);

            // Converts the passed object in place before its fields are read, so the caller's
            // instance is changed too.
            address.transferFromNet2DBStyle();//将网络地址转换为数据库能保存的格式。
            userNameView.setText(address.getUser_name());
            userPhoneView.setText(address.getMobilephone());
            String provincePrefix = "";
            // The province is left out when it equals the city. For example, province A, city A,
            // district B and street C give "A B C", while province P and city A give "P A B C".
            if (!TextUtils.equals(address.getProvince(), address.getCity())) {
                provincePrefix = address.getProvince() + " ";
            }
            addressDetailView.setText(provincePrefix + address.getCity() + " " + address.getDistrict() + " " + address.getStreet());
        }
    }

    /**
     * 方法功能简述: 提示不可下单的信息
     * 输入参数: OrderPrompt
     */
    @Override
    public void showPrompt(OrderPrompt prompt) {
        // A null prompt hides the tip row.
        if (prompt == null) {
            noSendTipLayout.setVisibility(View.GONE);
        } else {
            noSendTipLayout.setVisibility(View.VISIBLE);
            // A blank notice hides the row again right after it was made visible. The icon is
            // still loaded into the hidden row.
            if (!StringUtils.isBlank(prompt.getNotice())) {
                noSendTipText.setText(prompt.getNotice());
            } else {
                noSendTipLayout.setVisibility(View.GONE);
            }
            ImageLoader.getInstance().displayImage(noSendTipIcon, prompt.getIcon());

        }
    }

    /**
     * 方法功能简述: 设置支付方式信息
     * 输入参数: paymentTypeLists
     */
    @Override
    public void showPaymentTypes(ArrayList<PaymentType> paymentTypeLists) {
        // An empty or null list leaves the payment list as it was and goes straight to checking
        // the current selection.
        if (!CommonUtils.isListEmpty(paymentTypeLists)) {
          payMethodList.setPaymentTypeLists(paymentTypeLists, 18);
        }
        
        // Only the alipay_hb method shows the fee tip. Any other selection, or no selection, hides
        // it.
        if(payMethodList.getSetectedPayMethod()!=null&&TextUtils.equals(payMethodList.getSetectedPayMethod().getPayname(), "alipay_hb")){
            List<Balance> balances=payMethodList.getSetectedPayMethod().getBalance();
            if(!CommonUtils.isListEmpty(balances)){
        	 // Every marked balance is applied in turn, so if several are marked the last one
        	 // wins. If none is marked, the tip keeps its earlier state.
        	 for(Balance balanceItem:balances){
                 if(balanceItem.isMark()){
                     ((OrderConfirmPresenter)getPresenter()).setBalance(balanceItem);
                     hbPayTipView.setText(balanceItem.getAll_fee_notice());
                     WidgetUtils.setGone(hbPayTipView, false);
                 }
        	 }
            }
            
        }else{
            WidgetUtils.setGone(hbPayTipView, true);   
        }
    }

    /**
     * May return null when no method is selected, as the check in showPaymentTypes allows.
     */
    @Override
    public PaymentType getSelectedPaymentType() {
        return payMethodList.getSetectedPayMethod();
    }

    /**
     * 方法功能简述: 显示红包信息
     * 输入参数: coupon
     */
    @Override
    public void showCoupon(Coupon coupon) {
        // A null coupon hides the whole coupon row.
        if (coupon != null) {
            show(couponLayout);
            // 已选择红包
            if (!TextUtils.isEmpty(coupon.getCoupon_sn())) {
            	couponTitleView.setText(coupon.getLimit_description_range());
                couponText.setText("减"+getResources().getString(
                                R.string.rmb_symbol) + coupon.getFace_value());
               
            } else {
            	couponTitleView.setText("示例商城红包");
                couponText.setText("请选择红包");
            }
        } else {
            hide(couponLayout);
        }
    }


    @Override
    public void showCouponUsageDialog() {
        // The listener removes itself on the first layout pass, so each call shows the dialog at
        // most once, after the coupon row has been measured.
        couponLayout.getViewTreeObserver().
                addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removed before anything else, so that later layout passes cannot show a
                        // second dialog.
                        couponLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        // 获取优惠券栏位置用于弹出优惠券用途框的Y轴坐标
                        final Rect mRect = new Rect();
                        boolean visible = couponLayout.getGlobalVisibleRect(mRect);
                        Rect r = new Rect();
                        couponLayout.getWindowVisibleDisplayFrame(r);
                        // Shifts the rectangle by the top of the visible window frame. For
                        // example, a row top of 900 with a frame top of 72 becomes 828, the y
                        // position passed to the dialog.
                        mRect.offset(0, -r.top);

                        // If the row is fully scrolled off or hidden, getGlobalVisibleRect returns
                        // false and no dialog is shown.
                        if (visible) {
                            new OrderConfirmDialog(OrderConfirmActivity.this, mRect).show();
                        }
                    }
                });
    }

    /**
     * 根据积分和红包栏是否显示来控制容器及分割线的显示
     */
    @Override
    public void updateCouponPointContainer() {
        // The container is hidden only when both rows are GONE; an INVISIBLE row keeps it visible.
        if(bonusPointItem.getVisibility() == View.GONE && couponLayout.getVisibility() == View.GONE){
            couponPointContainer.setVisibility(View.GONE);
        }else{
            // The divider follows couponLayout.isShown(), which also depends on parent visibility,
            // not only on the row's own state.
            if(couponLayout.isShown()) {
                mViewFinder.findView(R.id.bounds_point_dividing_line).setVisibility(View.VISIBLE);
            } else {
                mViewFinder.findView(R.id.bounds_point_dividing_line).setVisibility(View.GONE);
            }
            couponPointContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty or null message hides the hint, so a later call can clear it.
     */
    @Override
    public void showMessage(String message) {
        //跨境商品提示
        if (TextUtils.isEmpty(message)) {
            overseasShopHint.setVisibility(View.GONE);
        } else {
            overseasShopHint.setVisibility(View.VISIBLE);
            overseasShopHint.setText(message);
        }
    }

    @Override
    public void showBanner(final Banner banner) {
        // A banner with no image URL, like a null banner, hides the view.
        if (banner != null && !TextUtils.isEmpty(banner.getImgUrl())) {
            WidgetUtils.setGone(bannerView, false);
            // Height is scaled to screen width with the image's aspect ratio. For example, a
            // 750x200 image on a 1080 screen gives 200 / 750 * 1080 = 288. The 1f forces float
            // maths, so 200 / 750 does not become 0. Zero dimensions skip the resize.
            if(banner.getImgHeight() != 0 && banner.getImgWidth() != 0){
                // The cast requires the banner's parent to be a LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
                int height = (int)(banner.getImgHeight() * 1f / banner.getImgWidth() * CommonUtils.getScreenWidth());
                params.height = height;
                bannerView.setLayoutParams(params);
            }

            ImageLoader.getInstance().displayImage(bannerView, banner.getImgUrl());

            // The click handler is replaced on each call and captures this banner's template,
            // query and stat URL.
            bannerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TemplateUtils.startTemplate(OrderConfirmActivity.this,
                            banner.getTemplate(), banner.getQuery(), banner.getStatUrl(), "");
                }
            });
        } else {
            WidgetUtils.setGone(bannerView, true);
        }
    }

    /**
     * 显示状态失败的商品
     */
    @Override
    public void setInvalidProductAdapter(ProductListAdapter productListAdapter) {
        // A null adapter hides both the label and the list of products that cannot be bought.
        if (productListAdapter == null) {
            hide(invalidLabelLayout);
            hide(invalidProductList);
        } else {
            show(invalidLabelLayout);
            show(invalidProductList);
            invalidProductList.setAdapter(productListAdapter);
        }
    }

    /**
     * 显示商品预购信息
     */
    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        if (adapter == null) {
            hide(validProductList);
        } else {
            show(validProductList);
            validProductList.setAdapter(adapter);
            // Every group is expanded right after the adapter is set, so all valid items show
            // without taps; adapters with no groups skip the loop.
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                validProductList.expandGroup(i);
            }
        }
    }

    @Override
    public void showTotalMoney(String totalMoney) {
        // Empty or null text shows a failure message instead of a price. Otherwise the value gets
        // a ￥ prefix, so "59.00" shows as "￥59.00".
        if(TextUtils.isEmpty(totalMoney)){
            totalMoneyView.setText("获取价格失败");
        }else{
            totalMoneyView.setText("￥"+totalMoney);
        }
    }

    @Override
    public void setSubmitEnabled(boolean isEnable) {
        goPayButton.setEnabled(isEnable);
    }

    /**
     * Returns the bar hidden in process, so the presenter can reveal it.
     */
    @Override
    public View getBottomBarView() {
        return bottomBarView;
    }

    @Override
    public View getScrollView() {
        return scrollView;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to onBackPressed and is reported as handled. Other keys reach default
        // handling.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);


    }

    @Override
    public void showBonusPointStatus(String status, boolean selected) {
        // An empty status hides the points row but still sets the flag below. Any later call
        // therefore only updates the text.
        if (TextUtils.isEmpty(status)) {
            WidgetUtils.setGone(bonusPointItem, true);
        } else {
            // The switch state from the server is applied only on the first call; after that the
            // user's toggle is kept. Any toggle callback fired here still sees the flag as false,
            // because it is set only at the end.
            if (!bonusInitialized) {
                if (selected) {
                    bonusPointItem.turnOn();
                } else {
                    bonusPointItem.turnOff();
                }
            }
            WidgetUtils.setGone(bonusPointItem, false);
            bonusPointItem.setText(status);
        }
        bonusInitialized = true;
    }

    /**
     * Set in onCreate and reused by onNewIntent; it stays null if the factory returns null, and
     * then intent handling is skipped.
     */
    IOpenApi openApi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	// The launching intent is passed to the payment OpenApi with a new QQWallePay handler on
    	// each call.
    	openApi=OpenApiFactory.getInstance(this, ThirdPartyUtils.getQQPayAppId());
        if(openApi!=null){
           openApi.handleIntent(getIntent(), new QQWallePay());
        }
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it, then passes it to the same
        // OpenApi handler.
        setIntent(intent);
        if(openApi!=null){
            openApi.handleIntent(intent, new QQWallePay());
        }
        
    }

    /**
     * The base back handling runs first, then the presenter's selected index is set to 2, for both
     * the key and the top-bar back control.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ((OrderConfirmPresenter)getPresenter()).setSelectedIndex(2);
    }
}
