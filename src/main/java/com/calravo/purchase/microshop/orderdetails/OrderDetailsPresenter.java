/*
 * Drives the order-detail screen. It reads the order serial number and verify key from the
 * launching intent or saved state, fetches the order through OrderDetailsLoader, caches the order,
 * shop and payment data from the response, and pushes them to OrderDetailView. The primary,
 * secondary and buy actions branch on the cached order status and gate most steps on login. Their
 * outcomes return through onActionResult or handleActivityResult, which update the view or
 * refetch. Recommended items are fed into a PersonalRecommendAdapter through the RecommendCallback
 * methods at the end.
 */
package com.calravo.purchase.microshop.orderdetails;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.model.ApiResponse;
import com.calravo.purchase.app.model.Group;
import com.calravo.purchase.app.model.ReqPayParam;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.frontpage.FrontListPresenter;
import com.calravo.purchase.frontpage.GroupListEvent;
import com.calravo.purchase.im.CustomerData;
import com.calravo.purchase.im.ImServiceHelper;
import com.calravo.purchase.microshop.MicroShopBaseActivity;
import com.calravo.purchase.microshop.action.OrderStatusHandler;
import com.calravo.purchase.microshop.advertisebar.AdvertiseBarResponse;
import com.calravo.purchase.microshop.bean.OrderDetailsBean;
import com.calravo.purchase.microshop.bean.OrderDetailsDataBean;
import com.calravo.purchase.microshop.bean.PaymentType;
import com.calravo.purchase.microshop.bean.ShopDetail;
import com.calravo.purchase.microshop.bean.response.PayActivities;
import com.calravo.purchase.microshop.choosepaynew.PayMethodNewActivity;
import com.calravo.purchase.microshop.firstpay.FirstPayFailureHandler;
import com.calravo.purchase.microshop.logistics.LogisticsActivity;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.model.ProductModel;
import com.calravo.purchase.microshop.ordercomment.OrderCommentActivity;
import com.calravo.purchase.microshop.orderlist.OrderListActions;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.personal.recommend.PersonalRecommendAdapter;
import com.calravo.purchase.personal.recommend.RecommendDataSource;
import com.calravo.purchase.personal.recommend.RecommendEventForwarder;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.MyWebViewActivity;
import com.calravo.purchase.webview.component.WebViewParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderDetailsPresenter extends MicroShopBaseActivity<OrderDetailView> implements
        OrderDetailsLoader.LoadCallback, OrderListActions.ActionCallback, RecommendEventForwarder.RecommendCallback {

    /**
     * Given this presenter as its callback in the constructor, so every load result arrives in the
     * LoadCallback methods below.
     */
    private OrderDetailsLoader loader = new OrderDetailsLoader();

    private String orderSn;
    private String verifyKey;
    /**
     * Copied from the last loaded or acted-on order, and all three action switches branch on it.
     * Before any load it is 0, which matches no case in any of them.
     */
    private int orderStatus;
    private String shopId;
    private OrderModel order;

    private ShopDetail shopDetail;
    private ArrayList<PaymentType> payList;
    private PayActivities payActivity;
    /**
     * After each load that carries an order, this list holds exactly one entry for that order,
     * because it is cleared before the add.
     */
    private ArrayList<ReqPayParam> payParams = new ArrayList<ReqPayParam>();
    private OrderModel.Contact customerService;

    private RecommendDataSource recommendDataSource = new RecommendDataSource();
    private RecommendEventForwarder recommendEventForwarder;
    private PersonalRecommendAdapter recommendAdapter;

    /**
     * Set by onStatusError. For request code 10, handleActivityResult uses whether it is non-zero
     * to decide between refetching and which login flags to pass.
     */
    private int pendingActionId;
    /**
     * Defaults to 15 when the intent has no static_id. It is forwarded to product detail and to
     * the customer-service bundle.
     */
    private int staticId;

    private OrderDetailView view;
    private FrontListPresenter.FrontListView navigator;

    /**
     * These contact fields are filled from the shop info of each loaded order and read only by
     * buildCustomerData.
     */
    private ArrayList<String> qqNumbers;
    private String userId;
    private String wapCustomerUrl;
    private int useCustomerType;
    private String imTargetId;

    public int getStaticId() {
        return staticId;
    }

    /**
     * Hooks the loader's callback to this presenter and tags the recommend source with the scene
     * order_detail; the view and navigator are kept for the presenter's lifetime.
     */
    public OrderDetailsPresenter(boolean recordable, OrderDetailView view, FrontListPresenter.FrontListView navigator) {
        super(recordable);
        recommendDataSource.setScene("order_detail");
        loader.setCallback(this);
        this.view = view;
        this.navigator = navigator;
    }

    public void parseArguments(Bundle savedInstanceState) {
        // A fresh start takes orderSn, verifyKey and staticId from the intent extras.
        if (savedInstanceState == null) {
            if (getActivity().getIntent() != null) {
                orderSn = getActivity().getIntent().getStringExtra("order_sn");
                verifyKey = getActivity().getIntent().getStringExtra("verify_key");
                staticId = getActivity().getIntent().getIntExtra("static_id", 15);
            }
        } else {
            String query = savedInstanceState.getString("query");
            String template = savedInstanceState.getString("template");
            // Saved state is used only when it has a query and the template ORDERDETAIL; otherwise
            // the intent extras are used as on a fresh start.
            if (TextUtils.isEmpty(query) || !TextUtils.equals(template, "ORDERDETAIL")) {
                if (getActivity().getIntent() != null) {
                    orderSn = getActivity().getIntent().getStringExtra("order_sn");
                    verifyKey = getActivity().getIntent().getStringExtra("verify_key");
                    staticId = getActivity().getIntent().getIntExtra("static_id", 15);
                }
            } else {
                // On this path only orderSn is restored, so verifyKey and staticId keep whatever
                // values they already had. An empty serial only produces a toast, and parsing
                // continues.
                orderSn = JsonUtils.parseObject(query).getString("orderSn");
                if (TextUtils.isEmpty(orderSn)) {
                    ToastUtils.show(getActivity(), getActivity().getResources().getString(R.string.toaster_param_error));
                }
            }
        }
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    /**
     * Caches the parts of a response that later actions need. When data is null, the empty view is
     * shown and the cache is left untouched. When data exists but has no order, order, payList and
     * payActivity are overwritten (order becomes null) while the other order-derived fields keep
     * earlier values.
     */
    public void handleOrderDetail(OrderDetailsBean response) {
        OrderDetailsDataBean data = response.getData();
        if (data != null) {
            order = data.getOrder_detail();
            payList = data.getPay_list();
            payActivity = data.getPayActivity();
            if (order != null) {
                ReqPayParam param = new ReqPayParam();
                param.setOrder_sn(order.getOrder_sn());
                payParams.clear();
                payParams.add(param);
                shopDetail = order.getShop_info();
                orderStatus = order.getOrder_current_status();
                customerService = order.getCustomer_service();
                // The serial number from the response replaces the one from the arguments, so
                // later logistics, chat and recommend requests use the server's value.
                orderSn = order.getOrder_sn();
                // Without shop info, shopId and the contact fields keep their previous values.
                if (shopDetail != null) {
                    shopId = shopDetail.getId();
                    qqNumbers = shopDetail.getService_qq();
                    userId = shopDetail.getService_im_id();
                    wapCustomerUrl = shopDetail.getChat_url();
                    imTargetId = shopDetail.getChat_native();
                    useCustomerType = shopDetail.getService_type();
                }
            }
        } else {
            view.showEmpty();
        }
    }

    /**
     * Every fetch also reloads the recommend list. requestRecommendList needs the adapter created in
     * onCreate, so this must not run before onCreate.
     */
    public void fetchOrder() {
        loader.loadOrderDetail(orderSn, verifyKey);
        requestRecommendList();
    }

    @Override
    public void onRefreshButtonClick(View v) {
        super.onRefreshButtonClick(v);
        getView().reload();
    }

    // ---------- load callback ------------------------

    @Override
    public void showLoading() {
        // Any earlier error view is hidden before progress shows, so a retry after a failure does
        // not leave the old error visible.
        if (emptyView != null)
            emptyView.hide();
        showProgress();
    }

    @Override
    public void hideLoading() {
        dismissLoading();
    }

    @Override
    public void onDataLoaded(OrderDetailsBean bean) {
        handleOrderDetail(bean);
        // The view is updated only when the response carried an order. A null data block has
        // already triggered showEmpty in handleOrderDetail, and data without an order changes
        // nothing on screen.
        if (order != null) {
            view.showOrder(order);
            view.showCustomerService(customerService);
        }
    }

    @Override
    public void onNetworkError(NetWorkError e) {
        // ErrorViewHandler renders the error into emptyView; without an emptyView the error is
        // dropped.
        if (emptyView != null)
            ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), e);
    }

    @Override
    public void onStatusError(int status) {
        // The status is kept so that a return from login (request 10) knows a refetch is needed.
        // The handler is constructed here and not stored.
        pendingActionId = status;
        new OrderStatusHandler(getActivity(), status, true, false);
    }

    public void requestAdvertise() {
        loader.loadAdvertise();
    }

    @Override
    public void onAdvertiseLoaded(AdvertiseBarResponse response) {
        view.showAdvertise(response);
    }

    @Override
    public void onAdvertiseError(NetWorkError e) {
        view.hideAdvertise();
    }

    public void showPrompt(boolean reset) {
        // Only reset=true has an effect.
        if (reset)
            new FirstPayFailureHandler().handleFirstPay(getActivity());
    }

    // ---------- customer service------------------------------------------------------------------------------------

    public boolean isServiceOpen() {
        // Service counts as open only when getIsService() is 0 and the current local hour falls in
        // the half-open range [startTime, endTime). customerService must already be loaded.
        boolean isOpen = false;
        if (customerService.getIsService() == 0) {
            SimpleDateFormat sdf = new SimpleDateFormat("HH");
            String hourOfDay = sdf.format(new Date());
            int curHour = CommonUtils.parseIntSafe(hourOfDay);
            // For example, with start 9 and end 18: at 17:59 the hour is 17, so it is open; at
            // 18:00 the hour is 18, so it is closed.
            if (curHour >= customerService.getStartTime() && curHour < customerService.getEndTime()) {
                isOpen = true;
            }
        }
        return isOpen;
    }

    public void dialPhone(String number) {
        String phoneNumber = number;
        try {
            // This digits-only parse serves only as a check. A number with no digits, a null, or
            // one too long for a long shows a toast and returns. The dial intent still uses the
            // number as passed, separators included.
            Long.parseLong(String.valueOf(number).replaceAll("[^0-9]", ""));
        } catch (NumberFormatException e) {
            Logger.e("OrderDetailsPresenter", e.toString());
            ToastUtils.show(getActivity(), "获取号码失败");
            return;
        }
        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // startActivity throws when no app handles ACTION_DIAL; that case is shown as a toast.
        try {
            getActivity().startActivity(call);
        } catch (Exception e) {
            ToastUtils.show(getActivity(), "打开拨号失败");
        }
    }

    // ------------------- order actions ----------------------------------------------------------------------------

    @Override
    public void onActionResult(int code, String msg, int actionType, OrderModel order) {
        // The message is shown as a string resource for every code. Code 1 stops after the toast.
        ToastUtils.showResource(getActivity(), msg);
        if (code != 1) {
            // For any other code, code 2 first prompts login; then the returned order replaces the
            // cached one and its status becomes the new orderStatus.
            if (code == 2)
                checkLogin(true, false);
            // RESULT_OK tells the launching screen that the order changed; it is skipped when the
            // activity is gone or finishing.
            if (getActivity() != null && !getActivity().isFinishing())
                getActivity().setResult(Activity.RESULT_OK);
            this.order = order;
            orderStatus = this.order.getOrder_current_status();
            // actionType 0 closes the screen, and 1, 2, 3 and 5 refresh the view with the returned
            // order. Any other type changes only the cached state.
            switch (actionType) {
                case 0:
                    getActivity().finish();
                    break;
                case 1:
                    view.updateOrder(order);
                    break;
                case 2:
                    view.updateOrder(order);
                    break;
                case 3:
                    view.updateOrder(order);
                    break;
                case 5:
                    view.updateOrder(order);
                    break;
            }
        }
    }
    public void onPrimaryAction() {
        // Status 1 cancels, 3 opens logistics, and 4 and 5 delete. Each requires login and
        // otherwise calls checkLogin(true, false); other statuses do nothing. The events for
        // statuses 1 and 3 are tracked whether or not the user is logged in.
        switch (orderStatus) {
            case 1:
                if (AccountHelper.isLoggedIn(getActivity())) {
                    // Passing this presenter as the ActionCallback makes the outcome come back
                    // through onActionResult.
                    OrderListActions.getInstance().cancelOrder(getActivity(), order, OrderDetailsPresenter.this);
                } else {
                    checkLogin(true, false);
                }
                UmengStat.trackEvent(getActivity(), "pc_order_quxiao");
                break;
            case 3:
                if (AccountHelper.isLoggedIn(getActivity())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_sn", orderSn);
                    bundle.putString("verify_key", verifyKey);
                    startActivityAndMaybeFinish(LogisticsActivity.class, false, bundle);
                } else {
                    checkLogin(true, false);
                }
                UmengStat.trackEvent(getActivity(), "pc_order_orderdetail_logistics");// 查看物流
                break;
            case 4:
                if (AccountHelper.isLoggedIn(getActivity())) {
                    OrderListActions.getInstance().deleteOrder(getActivity(), order, OrderDetailsPresenter.this);
                    UmengStat.trackEvent(getActivity(), "pc_order_cancel");// 删除
                } else {
                    checkLogin(true, false);
                }
                break;
            case 5:
                if (AccountHelper.isLoggedIn(getActivity())) {
                    OrderListActions.getInstance().deleteOrder(getActivity(), order, OrderDetailsPresenter.this);
                    UmengStat.trackEvent(getActivity(), "pc_order_cancel");// 删除
                } else {
                    checkLogin(true, false);
                }
                break;
        }
    }

    public void onSecondaryAction() {
        // Status 2 reminds the seller, 4 opens logistics, and 6 and 7 delete. Login is checked
        // against the application context; any other status does nothing.
        switch (orderStatus) {
            case 2:
                if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                    OrderListActions.getInstance().remindSeller(getActivity(), order, OrderDetailsPresenter.this);
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_remind");// 提醒卖家
                } else {
                    checkLogin(true, false);
                }
                break;
            case 4:
                if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_sn", orderSn);
                    bundle.putString("verify_key", verifyKey);
                    startActivityAndMaybeFinish(LogisticsActivity.class, false, bundle);
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_orderdetail_logistics");// 查看物流
                } else {
                    checkLogin(true, false);
                }
                break;
            case 6:
                if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                    OrderListActions.getInstance().deleteOrder(getActivity(), order, OrderDetailsPresenter.this);
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_cancel");// 删除
                } else {
                    checkLogin(true, false);
                }
                break;
            case 7:
                if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                    OrderListActions.getInstance().deleteOrder(getActivity(), order, OrderDetailsPresenter.this);
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_cancel");// 删除
                } else {
                    checkLogin(true, false);
                }
                break;
        }
    }

    public void onBuyAction() {
        // Status 1 pays with no login check. Oversea orders open the web pay URL, and the others
        // open the pay-method screen with payList and the single-entry payParams. Status 3
        // confirms receipt, 4 opens the comment screen, and 5 opens logistics.
        switch (orderStatus) {
            case 1:
                if (order.isOversea()) {
                    openPaymentWeb(order.getWap_pay_url());
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("payList", payList);
                    bundle.putSerializable("payParams", payParams);
                    startActivityAndMaybeFinish(PayMethodNewActivity.class, false, bundle);
                }
                UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_buy");// 去付款
                break;
            case 3:
                if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                    OrderListActions.getInstance().confirmReceipt(getActivity(), order, OrderDetailsPresenter.this);
                    UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_confirm");// 确认收货
                } else {
                    checkLogin(true, false);
                }
                break;
            case 4:
                // The comment screen is the only branch that also requires
                // CommonUtils.isThrottled(1500L) to return false.
                if (!CommonUtils.isThrottled(1500L)) {
                    if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                        Intent intent = new Intent(getActivity(), OrderCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("order", order);
                        intent.putExtras(bundle);
                        // Request code 0 matches no case in handleActivityResult's switch, so only
                        // a RESULT_OK return has an effect, setting the status to 5.
                        getActivity().startActivityForResult(intent, 0);
                        CommonUtils.applyActivityTransition(getActivity(), false);
                        UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_order_say");// 评论
                    } else {
                        checkLogin(true, false);
                    }
                }
                break;
            case 5:
                if (AccountHelper.isLoggedIn(CalravoApplication.getAppContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("order_sn", orderSn);
                    bundle.putString("verify_key", verifyKey);
                    startActivityAndMaybeFinish(LogisticsActivity.class, false, bundle);
                    UmengStat.trackEvent(getActivity(), "pc_order_orderdetail_logistics");// 查看物流
                } else {
                    checkLogin(true, false);
                }
                break;
        }
    }
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // With no loaded order the screen simply closes, whatever the request was.
        if (order == null) {
            getActivity().finish();
        } else {
            // A RESULT_OK from any request marks the order status 5 locally and updates the view
            // before the request code is checked. For example, an OK return from refund (11) first
            // sets 5, then clears products and refetches, and the server's status then replaces
            // the 5.
            if (resultCode == Activity.RESULT_OK) {
                getActivity().setResult(Activity.RESULT_OK);
                orderStatus = 5;
                order.setOrder_current_status(5);
                view.updateOrder(order);
            }
            // Request 10 is the login return started in applyProductRefund, and 11 is the refund
            // web view from applyRefund and applyProductRefund. Request 3 always refetches.
            switch (requestCode) {
                case 3:
                    fetchOrder();
                    break;
                case 10:
                    if (AccountHelper.isLoggedIn(getActivity())) {
                        // After login, a refetch happens only if an earlier load ended in a status
                        // error.
                        if (pendingActionId != 0) {
                            view.clearProducts();
                            fetchOrder();
                        }
                    } else {
                        if (pendingActionId != 0) {
                            checkLogin(false, true);
                        } else {
                            checkLogin(true, false);
                        }
                    }
                    break;
                case 11:
                    view.clearProducts();
                    fetchOrder();
                    break;
            }
        }
    }

    public void contactOfficialService() {
        // Nothing happens until an order carrying customer-service contact has been loaded.
        if (customerService != null) {
            view.showContact(customerService);
            UmengStat.trackEvent(getActivity(), "pc_order_officialcs");// 联系官方客服
        }
    }

    public void callSeller() {
        UmengStat.trackEvent(getActivity(), "pc_order_callseller");// 联系卖家
        // When building fails, buildCustomerData returns null, and that null is passed on as it
        // is.
        ImServiceHelper.openCustomerService(getActivity(),buildCustomerData());
    }

    /**
     * 构建客服数据
     */
    private CustomerData buildCustomerData() {
        CustomerData data = new CustomerData();
        // Any exception while reading the order, such as a null order or a product list with no
        // first element, shows a call-failed toast and makes the method return null. Only the
        // first product's title and image are sent.
        try {
            data.setQqNumbers(qqNumbers);
            data.setShopId(shopId);
            data.setDescription("");
            Bundle bundle = new Bundle();
            // userId goes into the bundle and also becomes the target id, and orderSn is sent
            // under both order_number and order_sn.
            bundle.putString("userId", userId);
            bundle.putString("message_type", "order");
            bundle.putInt("good_count", order.getOrder_product_total_num());
            bundle.putString("good_link", order.getOrder_info_url());
            bundle.putString("good_name", order.getProduct_list().get(0).getProduct_title());
            bundle.putString("good_prices", order.getTotal_fee() + "");
            bundle.putString("image_url", order.getProduct_list().get(0).getProduct_img_url());
            bundle.putString("order_number", orderSn);
            bundle.putString("shopId", shopId);//添加shopId
            bundle.putString("order_sn", orderSn);
            bundle.putString("verify_key", verifyKey);
            bundle.putInt("static_id", staticId);
            // 自动发送聊天消息
            bundle.putBoolean("auto_send_transfer_msg", true);
            bundle.putString("orderTime", order.getAdd_time());
            data.setWapCustomerUrl(wapCustomerUrl);
            data.setTargetId(userId);
            data.setImTargetId(imTargetId);
            data.setUseCustomerType(useCustomerType);
            data.setBundle(bundle);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showResource(getActivity(), R.string.call_failed);
            data = null;
        }
        return data;
    }

    public OrderModel getOrder() {
        return order;
    }

    public boolean isOverseaShop() {
        // Requires shop info from a loaded order; shopDetail stays null until then.
        return shopDetail.isOverSeaShop();
    }

    public void openShop() {
        Intent intent = new Intent(getActivity(), ShopActivity.class);
        intent.putExtra("shopId", shopId);
        getActivity().startActivity(intent);
    }

    public void openProductDetail(ProductModel product) {
        Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
        // The product id and version are sent with isNeedVersion=true, together with this order's
        // shop and staticId.
        intent.putExtra("productId", product.getProduct_id());
        intent.putExtra("version", product.getProduct_version());
        intent.putExtra("isNeedVersion", true);
        intent.putExtra("shopId", shopId);
        intent.putExtra("static_id", staticId);
        getActivity().startActivity(intent);
        UmengStat.trackEvent(CalravoApplication.getAppContext(),
                "pc_order_wuliu_productdetail");// 产品详情
    }

    public void openPaymentWeb(String url) {
        // A null URL shows a toast instead of opening the web view; an empty URL is still passed
        // to the web view.
        if (url == null) {
            ToastUtils.show(getActivity(), "支付参数错误，请刷新页面重试：）");
        } else {
            MyWebViewActivity.launch(getActivity(), "", url);
        }
    }

    public void requestLogistics() {
        if (AccountHelper.isLoggedIn(getActivity())) {
            Bundle bundle = new Bundle();
            bundle.putString("order_sn", orderSn);
            bundle.putString("verify_key", verifyKey);
            startActivityAndMaybeFinish(LogisticsActivity.class, false, bundle);
            UmengStat.trackEvent(getActivity(), "pc_order_orderdetail_logistics");// 查看物流
        } else {
            checkLogin(true, false);
        }
    }

    public void applyRefund() {
        // Uses the order-level refund URL with request code 11, so returning from it refetches the
        // order.
        if (AccountHelper.isLoggedIn(getActivity())) {
            Bundle bundle = new Bundle();
            WebViewParams params = new WebViewParams();
            params.setTitle("示例商城退款");
            params.setUrl(order.getRefund_url());
            bundle.putSerializable("params", params);
            startActivityWithResult(MyWebViewActivity.class, bundle, 11);
            UmengStat.trackEvent(getActivity(), "pc_order_refund");// 申请退款
        } else {
            checkLogin(true, false);
        }
    }

    public void applyProductRefund(final ProductModel product) {
        // Per-product refund does nothing when that product has no refund URL.
        if (!TextUtils.isEmpty(product.getRefund_url())) {
            if (AccountHelper.isLoggedIn(getActivity())) {
                Intent intent = new Intent(getActivity(), MyWebViewActivity.class);
                WebViewParams params = new WebViewParams();
                params.setTitle("示例商城退款");
                params.setUrl(product.getRefund_url());
                intent.putExtra("params", params);
                getActivity().startActivityForResult(intent, 11);
                UmengStat.trackEvent(getActivity(), "pc_order_refund");// 申请退款
            } else {
                // When logged out, choosing login starts the login screen with request 10, while
                // skipping closes this screen.
                LoginNavigator.showLoginPrompt(getActivity(), new LoginNavigator.LoginPromptCallback() {

                    @Override
                    public void onLogin() {
                        LoginNavigator.startLoginForResult(getActivity(), 10);
                    }

                    @Override
                    public void onSkip() {
                        getActivity().finish();
                    }

                });
            }
        }
    }

    public String getShopId() {
        return shopId;
    }

    // ------------------ personal account module ---------------------------------------------------------------------------------------------

    public void requestRecommendList() {
        // The forwarder is created on the first call only, and orderSn is handed to the data
        // source only at that point.
        if (recommendEventForwarder == null) {
            recommendEventForwarder = new RecommendEventForwarder();
            recommendEventForwarder.setCallback(this);
            recommendDataSource.setOrderSn(orderSn);
            recommendDataSource.setView(recommendEventForwarder);
        }
        // Each call asks for another page. Results arrive through the RecommendCallback methods
        // below, and refreshed groups are added to the adapter in onGroupRefreshed.
        recommendDataSource.requestList(recommendAdapter.getResponseClass());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Creates the adapter that requestRecommendList reads, so it has to exist before the first
        // fetchOrder.
        initRecommendAdapter();
    }

    private void initRecommendAdapter() {
        // The adapter is created once, bound to the current activity and to the navigator given to
        // the constructor.
        if (recommendAdapter == null) {
            recommendAdapter = new PersonalRecommendAdapter("order_detail");
            recommendAdapter.bindContext(getActivity(), navigator);
        }
    }

    /**
     * RecommendCallback methods with empty bodies ignore their events; only group events,
     * refreshed groups and load-more have effects here.
     */
    @Override
    public void onBeanLoaded(ApiResponse resp) {
    }

    @Override
    public void onGroupLoaded(Group group) {
    }

    @Override
    public void onGroupEvent(Group group, GroupListEvent event) {
        // A null group or event is ignored; the adapter from onCreate must exist.
        if (group != null && event != null)
            recommendAdapter.onGroupEvent(group, event);
    }

    @Override
    public void onGroupRefreshed(Group group) {
        if (recommendAdapter != null)
            recommendAdapter.addGroup(group);
    }

    @Override
    public void onNetworkError(NetWorkError e, boolean fromCache) {
    }

    @Override
    public void onLoadMore() {
        // Page state is set to (false, false); reloadIfNeeded sets (true, false) before it
        // requests more.
        setPageState(false, false);
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onTabSwitched(String logTabName, String tabName, boolean recommended) {
    }

    @Override
    public void onBeanRefreshed(ApiResponse response) {
    }

    /**
     * The only check here is whether recommendDataSource reports more recommend pages; login state is
     * not checked.
     */
    public void reloadIfNeeded() {
        if (recommendDataSource.hasMore()) {
            // Page state is switched before the request so it is in place when results or
            // load-more callbacks arrive.
            setPageState(true, false);
            requestRecommendList();
        }
    }
}
