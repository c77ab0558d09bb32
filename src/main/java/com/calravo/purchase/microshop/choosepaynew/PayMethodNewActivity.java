/*
 * Payment method screen: it reads offered payment types and order pay parameters from the
 * launching Intent, lists them in a PayMethodListView, and on confirm asks ChoosePayPresenter to
 * create a pay serial with the selected type. The presenter answers through showPayOrder, which
 * saves orders locally for signed-out users and routes friend pay or regular pay to PayManager, or
 * sends failure statuses to OrderStatusHandler or an error dialog. Payment results return through
 * onPaySuccess, onPayFial and onPayCancel. The QQ wallet OpenApi created in onCreate handles the
 * first Intent and any later one.
 */
package com.calravo.purchase.microshop.choosepaynew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calravo.core.presenter.Presenter;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.activity.BaseMVPActivity;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.model.ReqPayParam;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.Order;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.view.topbarview.TopBarStyle;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.Balance;
import com.calravo.purchase.microshop.bean.OrderResponseForPayBean;
import com.calravo.purchase.microshop.bean.OrderResponseFriendPayInfosBean;
import com.calravo.purchase.microshop.bean.OrderResponseOrderInfoBean;
import com.calravo.purchase.microshop.bean.OrderResponsePayInfoBean;
import com.calravo.purchase.microshop.bean.OrderResponsePayInfosBean;
import com.calravo.purchase.microshop.bean.PaymentType;
import com.calravo.purchase.microshop.confirmsuccess.ConfirmSuccessActivity;
import com.calravo.purchase.microshop.firstpay.FirstPayFailureHandler;
import com.calravo.purchase.microshop.view.PayMethodListView;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;
import com.calravo.purchase.thirdpay.IPayResultCallBack;
import com.calravo.purchase.thirdpay.PayManager;
import com.calravo.purchase.thirdpay.bean.PayInfo;
import com.calravo.purchase.thirdpay.qqpay.QQWallePay;
import com.calravo.purchase.thirdpay.union.UnionPay;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.webview.MyWebViewActivity;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付方式选择页
 */
public class PayMethodNewActivity extends BaseMVPActivity implements
        ChoosePayView, IPayResultCallBack {
    // 支付
    private ArrayList<ReqPayParam> payParams;
    /**
     * Written by the list selection listener, but every pay decision below reads the selection
     * from payMethodListView instead.
     */
    private PaymentType selectedPayType;
    private ArrayList<PaymentType> payList;
    /**
     * Local order store, written only when the user is not logged in, with each created order
     * number and its verify key.
     */
    private DbManager payDb;
    /**
     * Read from the Intent extra choosePayMethod, which defaults to false.
     */
    private boolean choosePayMethod;// 为true时不需要确定按钮
    private PayMethodListView payMethodListView;
    private TextView selectedText;
    // 订单支付
    private int payStatus;
    private String totalFee;
    /**
     * Set from a successful create-pay response; onPaySuccess opens the web result page only when
     * this is non-empty, and openPayResultPage rewrites it in place.
     */
    private String payUrl;
    private ConfirmDialog dialog;
    private RelativeLayout bottomLayout;
    private TextView okButton;
    /**
     * Balance of the selected type; its instalment_time goes into the pay request as an int, or 0
     * when this is null.
     */
    private Balance balance;
    // QQ钱包支付
    IOpenApi openApi;

    private List<String> friendPayNames = null;

    /**
     * 朋友代付的支付方式名称
     */
    public List<String> getFriendPayNames() {
        // Built on first use and then reused; it holds only the friend-pay type name, which is
        // compared against each type's payname.
        if (friendPayNames == null) {
            friendPayNames = new ArrayList<String>();
            friendPayNames.add(getString(R.string.order_friendpay_wap));
        }
        return friendPayNames;
    }

    @Override
    protected Presenter createPresenter() {
        // Goes through the protected newPresenter, so a subclass can swap in its own presenter.
        return newPresenter();
    }

    @Override
    protected RefreshablePage getUi() {
        return getView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //获取QQ钱包OpenApi实例
        openApi = OpenApiFactory.getInstance(this,
                ThirdPartyUtils.getQQPayAppId());
        // Passes the launching Intent to the QQ wallet SDK with a QQWallePay handler; onNewIntent
        // repeats this for Intents delivered later.
        openApi.handleIntent(getIntent(), new QQWallePay());
    }

    @Override
    protected int setContentView() {
        return R.layout.activity_pay_method_choose_new;
    }

    @Override
    protected void initViews() {
        super.initViews();
        payMethodListView = (PayMethodListView) mViewFinder.findView(R.id.payMethod);
        bottomLayout = (RelativeLayout) mViewFinder.findView(R.id.rl_pay_bottom);
        okButton = (TextView) mViewFinder.findView(R.id.tv_ok);
        selectedText = (TextView) mViewFinder.findView(R.id.tv_selected);
    }

    @Override
    protected void process() {
        super.process();
        topBarView.setTopBarStyle(TopBarStyle.DEFAULT_STYLE);
        topBarView.getLeftView().setOnLeftTextViewClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topBarView.getMiddleView().setTopBarTitle("支付方式");
        payDb = DbManager.getInstance(getApplicationContext());
        choosePayMethod = getIntent()
                .getBooleanExtra("choosePayMethod", false);
        // Unchecked casts of the Serializable extras payList and payParams supplied by the caller.
        payList = (ArrayList<PaymentType>) getIntent().getSerializableExtra(
                "payList");
        payParams = (ArrayList<ReqPayParam>) getIntent().getSerializableExtra(
                "payParams");
        // In choose-only mode the bottom bar holding the confirm button is hidden.
        if (choosePayMethod) {
            hide(bottomLayout);
        } else {

            show(bottomLayout);
        }
        // Must run after payParams is read, because removeFriendPayTypes checks its size.
        initPaymentState();
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty string from getSelectedPayType means nothing is selected, so the
                // request is sent only when a type is chosen.
                if (!"".equals(getSelectedPayType())) {
                    submitOrderPay();
                } else {
                    ToastUtils.show(PayMethodNewActivity.this,
                            "请选择支付方式");
                }
            }
        });

    }

    /**
     * 多个订单时去除朋友代付的支付方式
     */
    private void removeFriendPayTypes(ArrayList<PaymentType> paymentList) {

        // Every entry is flagged with setExtend(true). Friend-pay entries are dropped only when
        // payParams is non-null and holds a number of orders other than one. Example: 3 pay params
        // and types [alipay, friendpay] leave [alipay], while 1 pay param keeps both. Removal runs
        // in a second loop because removing inside the for-each would throw
        // ConcurrentModificationException.
        if (!CommonUtils.isListEmpty(paymentList)) {
            List<PaymentType> removeList = new ArrayList<PaymentType>();
            for (PaymentType paymentType : paymentList) {
                paymentType.setExtend(true);
                if (getFriendPayNames().contains(paymentType.getPayname())) {
                    if (null != payParams && payParams.size() != 1) {
                        removeList.add(paymentType);
                    }

                }

            }

            for (PaymentType paymentType : removeList) {
                paymentList.remove(paymentType);
            }

        }

    }

    protected ChoosePayPresenter newPresenter() {
        // Creates the presenter with false and this activity as its view.
        return new ChoosePayPresenter(false, getView());
    }

    protected ChoosePayView getView() {
        return this;
    }

    @Override
    public void showLoading() {
        ((ChoosePayPresenter) getPresenter()).showLoadingView();

    }

    @Override
    public void hideLoading() {
        ((ChoosePayPresenter) getPresenter()).hideLoadingView();
    }

    @Override
    public void showPayOrder(OrderResponseForPayBean payOrderResponse) {
        // 支付单号分支处理
        payStatus = payOrderResponse.getStatus();
        // The success branch needs both status 0 and a data block; status 0 with null data falls
        // to the else branch and, being neither 1 nor 2, shows the error dialog.
        OrderResponsePayInfoBean data = payOrderResponse.getData();
        if (payStatus == 0 && data != null) {
            // Kept for openPayResultPage after a successful payment.
            payUrl = data.getPay_url();
            totalFee = data.getTotal_fee();
            ArrayList<OrderResponseOrderInfoBean> sns = data.getOrder_sn_array();
            // A response with no order numbers shows a toast and starts no payment.
            if (sns == null || sns.size() == 0) {
                //支付单为0
                ToastUtils.show(this, "下单失败");
            } else {
                List<Order> orderList = new ArrayList<Order>();
                // Only signed-out users get each order number and verify key saved to the local DB
                // before paying.
                if (!AccountHelper.isLoggedIn(getApplicationContext())) {// 如果未登录，生成的订单信息存入数据库
                    for (int i = 0; i < sns.size(); i++) {
                        Order orderBean = new Order();
                        orderBean.setOrder_sn(sns.get(i).getOrder_sn());
                        orderBean.setVerify_key(sns.get(i).getVerify_key());
                        orderList.add(orderBean);
                    }
                    payDb.saveOrders(orderList);// 存入数据库
                }
                // Only the first pay_info entry picks the route; a null or empty list ends here
                // without paying.
                if (data.getPay_info() != null && !data.getPay_info().isEmpty()) {
                    OrderResponsePayInfosBean infosBean = data.getPay_info().get(
                            0);
                    // 走朋友代付
                    if (infosBean.getPay_type().equals("friendpay_wap")) {
                        // Friend pay needs a non-empty friendpay_url and exactly one order. That
                        // single order is attached to the friend-pay bean before PayManager
                        // starts; every outcome of this branch hides the loading view.
                        Logger.debug("sz", "走朋友代付");
                        OrderResponseFriendPayInfosBean bean = data.getFriendpay_info();
                        if (bean != null && !TextUtils.isEmpty(bean.getFriendpay_url())) {
                            // 朋友代付只允许一个订单
                            if (sns != null && sns.size() == 1) {
                                bean.setOrder_sn_array(sns.get(0));
                                // 走支付系统
                                PayInfo payInfo = new PayInfo("friendpay_wap", null, bean, this, this);
                                PayManager.getInstance().goPay(payInfo);
                                ((ChoosePayPresenter) getPresenter()).hideLoadingView();
                            } else {
                                // 多个订单时不支持朋友代付
                                ToastUtils.show(this, "朋友代付只支持一个订单哦！请选择其他支付方式吧");
                                ((ChoosePayPresenter) getPresenter()).hideLoadingView();
                            }
                        } else {
                            ToastUtils.show(this, "该商品目前还不支付朋友代付,请稍后再试或是更换支付方式");
                            ((ChoosePayPresenter) getPresenter()).hideLoadingView();
                        }
                    } else {
                        // 走常规支付
                        Logger.debug("sz[PayMethodNewActy]", "走常规支付");
                        data.getPay_info();
                        // Regular pay starts only when the server's first pay type equals the
                        // trimmed local selection; otherwise the user is asked to choose again.
                        // This activity, which implements IPayResultCallBack, is passed to the
                        // PayInfo.
                        if (getSelectedPayType().trim()
                                .equals(infosBean.getPay_type())) {
                            PayInfo payInfo = new PayInfo(infosBean.getPay_type(), infosBean.getOrder_info(), null, this, this);
                            PayManager.getInstance().goPay(payInfo);
                            // 走支付系统
                        } else {
                            ToastUtils.show(this, "支付方式不一致，请重新选择支付方式");
                            ((ChoosePayPresenter) getPresenter()).hideLoadingView();
                        }
                    }
                }
            }
        } else {// status不等于0为下单失败处理分支
            // Statuses 1 and 2 are handed to a new OrderStatusHandler after the loading view is
            // hidden.
            if (payStatus == 2 || payStatus == 1) {// 状态码为1或2时交给订单状态处理
                getView().hideLoading();
                new OrderStatusHandler(this, payStatus, false, true);
            } else {
                getView().hideLoading();
                // Any other non-zero status shows the server's info text in a dialog.
                showErrorDialog(this, payOrderResponse.getInfo(), payStatus);
            }
        }
    }



    /**
     * Builds a non-cancelable dialog with only a confirm button; confirming passes the original
     * status on to onErrorDialogConfirm.
     */
    public void showErrorDialog(Activity activity, String info, final int status) {
        dialog = new ConfirmDialog(this);
        dialog.setMessage(info);
        dialog.setTitle("提示");
        dialog.hideNegativeButton();
        dialog.dialog.setCancelable(false);
        dialog.setConfirmButton("确定", new ConfirmDialog.DialogClickListener() {

            @Override
            public void onClick(View arg0) {

                onErrorDialogConfirm(status);

            }
        });
        dialog.show();
    }

    /**
     * Overridable hook; here every status hits the empty default branch, so confirming does
     * nothing more.
     */
    protected void onErrorDialogConfirm(int status) {
        switch (status) {
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("UnionPay", "PayMethodNewActivity  " + requestCode + "resultCode  " + resultCode);
        // Request code 10 goes to UnionPay only when the bank-card type is selected. For any other
        // type, code 10 is treated as a return from login: a logged-in user resubmits, and
        // otherwise checkLogin gets true as its first argument only when payStatus is 0.
        if (requestCode == 10 && getSelectedPayType().equals(getResources().getString(R.string.order_payCard))) {
            UnionPay.handlerPayResult(requestCode, resultCode, data);
        }
        if (!getSelectedPayType().equals(getResources().getString(R.string.order_payCard))) {
            switch (requestCode) {
                case 10:// 登录界面返回
                    if (AccountHelper.isLoggedIn(getApplicationContext())) {
                        submitOrderPay();
                    } else {
                        if (payStatus != 0) {
                            ((ChoosePayPresenter) getPresenter()).checkLogin(false, false);
                        } else {
                            ((ChoosePayPresenter) getPresenter()).checkLogin(true, false);

                        }
                    }
                    break;


            }
        }
    }
    /**
     * 支付失败后的提示对话框
     */
    private void showPayRetryDialog() {
        // Delegates the retry prompt to FirstPayFailureHandler for this activity.
        FirstPayFailureHandler falureHandler = new FirstPayFailureHandler();
        falureHandler.handleFirstPay(PayMethodNewActivity.this);
    }

    /**
     * 打开支付结果页面
     */
    private void openPayResultPage() {
        // Example: payUrl "P", type "alipay", totalFee "12.50" gives
        // "P?pay_type=alipay&currency=元&order_amt=12.50&pay_amt=12.50". payUrl is overwritten with
        // the result.
        payUrl = (TextUtils.concat(payUrl, "?pay_type=", getSelectedPayType(),
                "&currency=元&order_amt=", totalFee, "&pay_amt=", totalFee)).toString();
        // 魅族手机处理
        if (!TextUtils.isEmpty(DeviceUtils.getManufacturer()) && DeviceUtils.getManufacturer().contains("Meizu")
                && (TextUtils.equals(getSelectedPayType(), "alipay") || TextUtils.equals(getSelectedPayType(), "alipay_hb"))) {
            // 魅族手机，支付宝回调成功后，延迟一秒跳转页面
            new Handler().postDelayed(new Runnable() {

                // Runs one second later on a Handler bound to the calling thread's looper,
                // launching the result page and then calling onBackPressed.
                @Override
                public void run() {
                    MyWebViewActivity.launch(PayMethodNewActivity.this, getString(R.string.pay_success_title), payUrl);
                    onBackPressed();
                }
            }, 1000);
        } else {
            // 非魅族手机或者支付方式不是支付宝的时候，直接跳转到支付结果页面
            MyWebViewActivity.launch(this, getString(R.string.pay_success_title), payUrl);
            // Reached on any non-Meizu device, and on Meizu devices for pay types other than
            // alipay and alipay_hb.
            onBackPressed();
        }

    }

    /**
     * 跳转至成功页面
     */
    private void openConfirmSuccess() {
        // Builds the order list from payParams in their order. NO_HISTORY keeps the confirm screen
        // out of the history stack once it is left, and the finish call afterwards reports
        // RESULT_OK.
        Intent intent = new Intent(this, ConfirmSuccessActivity.class);
        ArrayList<String> orderList = new ArrayList<String>();
        for (ReqPayParam reqPayParam : payParams) {
            orderList.add(reqPayParam.getOrder_sn());
        }
        intent.putStringArrayListExtra("orderList", orderList);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.putExtra("confirmTag", 1);
        startActivity(intent);
        finish();
    }

    @Override
    public void finish() {
        // Every exit, including the top-bar back arrow without paying, returns RESULT_OK to the
        // caller.
        setResult(RESULT_OK);// 当支付回调到该界面后，finish掉返回值为RESULT_OK
        super.finish();
    }

    /**
     * 提交订单支付
     */
    private void submitOrderPay() {
        // Sends the create-pay URL and its built parameters. The instalment count is
        // balance.getInstalment_time() converted by StringUtils.toInt, or 0 with no balance. The
        // type is cached after the request is issued, and only for signed-out users.
        String payType = getSelectedPayType();
        trackPaymentClick(payType);
        ((ChoosePayPresenter) getPresenter()).payOrder(
                new String[]{ApiUrls.translateUrl("get_ordersn_list_create_paysn_to_pay"),
                        MicroshopRequestBuilder
                                .getOrderSnListCreatePaySnToPay(
                                        payType,
                                        (null != balance) ? StringUtils
                                                .toInt(balance
                                                        .getInstalment_time()) : 0,
                                        payParams)});
        cachePayType(payType);
    }

    /**
     * 统计所选支付方式的点击事件
     */
    private void trackPaymentClick(String payType) {
        // Maps each known pay type to one analytics event; alipay and alipay_hb are separate
        // events, and an unmatched type records nothing.
        if (payType.equals("alipay")) {
            UmengStat.trackEvent(this, "pc_order_buy_alipay"); // 支付宝支付
        } else if (payType.equals(getResources().getString(R.string.order_payWechat))) {
            UmengStat.trackEvent(this, "pc_order_buy_wechat"); // 微信支付
        } else if (payType.equals(getResources().getString(R.string.order_friendpay_wap))) {
            UmengStat.trackEvent(this, "pc_order_buy_daifu"); // 朋友代付支付
        } else if (payType.equals(getResources().getString(R.string.order_payCard)) || payType.equals(getResources().getString(R.string.order_payCard_wap))) {
            UmengStat.trackEvent(this, "pc_order_buy_unionpay"); // 银联支付
        } else if (TextUtils.equals(payType, "alipay_hb")) {
            UmengStat.trackEvent(this, "pc_order_buy_huabei"); // 花呗支付
        } else if (TextUtils.equals(payType, "qqpay")) {
            UmengStat.trackEvent(this, "pc_order_buy_qq"); // qq钱包
        }
    }

    /**
     * 返回当前选择的支付类型
     *
     * @return 当前选择的支付类型
     */
    private String getSelectedPayType() {
        // Returns the selected type's payname rather than its display name, or "" when the view or
        // the selection is missing; callers treat "" as no selection.
        if (payMethodListView != null && payMethodListView.getSetectedPayMethod() != null) {
            return payMethodListView.getSetectedPayMethod().getPayname();
        }
        return "";
    }

    /**
     * 返回当前选择的支付方式名称
     *
     * @return 当前选择的支付方式名称
     */
    private String getSelectedPayName() {
        // Display name shown in the selected-label text, with "" when nothing is selected.
        if (payMethodListView != null && payMethodListView.getSetectedPayMethod() != null) {
            return payMethodListView.getSetectedPayMethod().getName();
        }
        return "";
    }

    /**
     * 未登录时缓存支付方式
     */
    private void cachePayType(String type) {

        // Stores the type under the key pay_method only when the user is not logged in.
        if (!AccountHelper.isLoggedIn(this)) {
            PreferenceUtils.putString(PayMethodNewActivity.this, "pay_method", type);
        }
    }

    @Override
    protected void onResume() {

        // Each resume hides the presenter's loading view.
        super.onResume();
        ((ChoosePayPresenter) getPresenter()).hideLoadingView();

    }

    @Override
    protected void setViewListener() {
        super.setViewListener();
        // Stores the chosen type and its balance, so the next submitOrderPay sends that balance's
        // instalment time, and updates the selected-label text.
        payMethodListView.setOnItemSelectedListener(new PayMethodListView.PaymentSelectedListener() {

            @Override
            public void onItemSelected(View view, int position, PaymentType paymentType,
                                       Balance balance) {
                selectedPayType = paymentType;
                PayMethodNewActivity.this.balance = balance;
                Logger.info("sz[PayMethodNewActy]", "PayMehod selected, position-->"
                        + position + "; paymentType-->" + payMethodListView.getSetectedPayMethod());

                selectedText.setText("已选择：" + paymentType.getName());
            }
        });
    }

    public void showPayTypes(ArrayList<PaymentType> paymentList) {
        if (!CommonUtils.isListEmpty(paymentList)) {
            // The default selection's balance is read right after the list is filled, so an
            // unchanged default still sends its instalment time.
            payMethodListView.setPaymentTypeLists(paymentList, 19);
            // 默认选中项的余额信息
            balance = payMethodListView.getmSelectBalance();
            Logger.debug("sz[PayMethodNewActy]", "defaultActive --> "
                    + payMethodListView.getSetectedPayMethod());
        }
    }

    /**
     * The order matters: filtering comes before display, and the label reads the selection that
     * showPayTypes sets.
     */
    private void initPaymentState() {
        //去除多余的支付方式
        removeFriendPayTypes(payList);
        showPayTypes(payList);
        selectedText.setText("已选择：" + getSelectedPayName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so later getIntent calls see this one, then hands it to the
        // QQ wallet SDK.
        setIntent(intent);
        openApi.handleIntent(intent, new QQWallePay());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls onDestroy on the shared PayManager each time this screen is destroyed.
        PayManager.getInstance().onDestroy();
    }

    @Override
    public void onPaySuccess(String payType, String payData) {
        // Clears the first-pay record before leaving. A non-empty payUrl opens the web result
        // page, otherwise the confirm-success screen opens.
        AppPreferences prefs = AppPreferences.getInstance();
        prefs.clearFirstPay(PayMethodNewActivity.this);
        //有支付结果地址时打开网页结果页，否则打开确认成功页
        if (TextUtils.isEmpty(payUrl)) {
            openConfirmSuccess();
        } else {
            openPayResultPage();
        }

    }

    @Override
    public void onPayFial(String payType, String payData) {
        // Shows the failure text from payData, then starts the first-pay failure flow.
        ToastUtils.show(this, payData);
        showPayRetryDialog();
    }

    @Override
    public void onPayCancel(String payData) {
        // Cancelling is handled like a failure: the text is shown and the first-pay failure flow
        // runs.
        ToastUtils.show(this, payData);
        showPayRetryDialog();
    }
}
