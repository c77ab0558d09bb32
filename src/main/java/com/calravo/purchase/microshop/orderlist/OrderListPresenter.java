/*
 * Runs an order list screen. Orders are loaded through OrderListLoader and shown in one of two
 * expandable list adapters, picked by OrderListAdapter2.enabled, and per-order actions (delete,
 * cancel, confirm, pay, logistics, remind, comment) are dispatched from here. reloadOrders,
 * refreshOrders and loadMore call requester.loadOrders with load type 2, 0 or 1. Results come back
 * through onOrdersLoaded, which replaces or appends rows. The loading flag blocks overlapping
 * requests and is cleared only in onOrdersLoaded. Selection state is kept in step with row
 * checkboxes by onOrderSelectionChanged and reset by every replacing load. onUiReady must run
 * before any reload, because it creates the adapter and sets registered.
 */
package com.calravo.purchase.microshop.orderlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.android.volley.ServerError;
import com.calravo.core.activity.BaseCoreActivity;
import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.page.RefreshablePage;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.base.BaseLoadingPage;
import com.calravo.purchase.app.http.error.ErrorViewHandler;
import com.calravo.purchase.app.model.ReqPayParam;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.bean.NoticeBean;
import com.calravo.purchase.microshop.bean.PaymentType;
import com.calravo.purchase.microshop.bean.response.PayActivities;
import com.calravo.purchase.microshop.choosepaynew.PayMethodNewActivity;
import com.calravo.purchase.microshop.logistics.LogisticsActivity;
import com.calravo.purchase.microshop.model.H5OrderModel;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.ordercomment.OrderCommentActivity;
import com.calravo.purchase.microshop.orderdetails.OrderDetailsActivity;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.webview.MyWebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as both the loader's listener and the order-action callback, so results of network loads
 * and of order operations both arrive back on this object.
 */
public class OrderListPresenter extends BaseLoadingPage<OrderListPresenter.OrderListView>
        implements OrderListLoader.OrderLoadListener, OrderListActions.ActionCallback {

    /**
     * Set by the constructor or restoreState, then passed both to the adapter and to every
     * loadOrders call.
     */
    private int orderType = 5;

    /**
     * Turns true after the first empty append page, so the "no more orders" toast shows only once;
     * any replacing load resets it.
     */
    private boolean noMoreData;

    /**
     * Keeps the last non-null list from the loader and is passed on as the "payList" extra; it
     * stays null until a load delivers one.
     */
    private ArrayList<PaymentType> paymentTypes;

    /**
     * Keeps the last non-null value delivered by the loader.
     */
    private PayActivities payActivities;

    /**
     * Holds either OrderListAdapter2 or OrderListAdapter; every cast below checks the same flag so
     * it matches the instance created in bindAdapter.
     */
    private BaseExpandableListAdapter adapter;

    // 多选的订单列表选中项的订单号
    private List<String> selectedOrderSns;

    // 已选中商品的总价格
    private double selectedTotal = 0;

    /**
     * Set before each loader request and cleared in onOrdersLoaded; while true, further reloads,
     * refreshes and page loads are ignored.
     */
    private boolean loading;

    private OrderListLoader requester = new OrderListLoader(this);

    /**
     * True from bindAdapter until onViewDetached; reloadOrders does nothing outside that window,
     * including when an EventBus event arrives.
     */
    private boolean registered = false;

    /**
     * view_state becomes orderType, which restoreState may still override before onUiReady builds
     * the adapter.
     */
    public OrderListPresenter(int view_state) {
        super(true);
        requester.setListener(this);
        selectedOrderSns = new ArrayList<String>();
        orderType = view_state;
    }

    @Override
    public void onUiReady(OrderListView view, BaseCoreActivity activity) {
        super.onUiReady(view, activity);
        // Runs after the base call, since bindAdapter reads getActivity() and getView().
        bindAdapter();
    }

    @Override
    public void restoreState(Bundle savedState) {
        // A saved "type" replaces orderType only when present; a null bundle leaves the
        // constructor's value.
        if (savedState != null) {
            orderType = savedState.getInt("type", orderType);
        }
    }

    /**
     * Needs the host activity, so it runs from onUiReady. orderType must already be final here,
     * because the adapter receives it.
     */
    private void bindAdapter() {
        // The flag chosen here fixes the adapter class for this presenter's lifetime, and all
        // later casts rely on it.
        if (OrderListAdapter2.enabled) {
            adapter = new OrderListAdapter2(getActivity(), orderType, this);
        } else {
            adapter = new OrderListAdapter(getActivity(), orderType, this);
        }
        getView().setAdapter(adapter);
        // Set together with EventBus registration, so reload requests only go through while events
        // can be received.
        registered = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewDetached(OrderListView view) {
        super.onViewDetached(view);
        // Cleared on detach, so later reloadOrders calls are ignored.
        registered = false;
        EventBus.getDefault().unregister(this);
    }

    public interface OrderListView extends RefreshablePage {
        void setAdapter(BaseExpandableListAdapter adapter);

        void setH5Orders(List<H5OrderModel> orders);

        void showSelectedTotal(boolean show, double total);

        void showValidityNotice(boolean show, boolean isValid, String content);

        void showRefreshFailed();

        void showNoData();

        void showLoadFailed();

        void showLoading();

        void showContent();

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OrderListRefreshEvent event) {
        // Only REFRESH_ORDER_LIST triggers a reload; delivery is on the main thread, as declared
        // in the annotation.
        if (event == OrderListRefreshEvent.REFRESH_ORDER_LIST) {
            reloadOrders();
        }
    }

    public void handleLoginCallback() {
        // Starts the account binding flow only when the host is an OrderListActivity and it
        // reports no pending result.
        if (getActivity() instanceof OrderListActivity && !((OrderListActivity) getActivity()).isResultPending()) {
            Logger.logDebug("callback", getHostActivity().getClass().getSimpleName());
            LoginNavigator.startBindAccount(getHostActivity(), 1);
        }
    }

    @Override
    public void onRefreshButtonClick(View v) {// 刷新订单列表
        Logger.logInfo("AAA", "abc");
        reloadOrders();
    }

    @Override
    public void onLoadError(NetWorkError error) {
        // Load errors are shown through an ErrorViewHandler built on the inherited emptyView.
        ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), error);
    }

    @Override
    public void onTokenInvalid() {
        // An invalid token is routed through the same handler as a plain ServerError.
        ErrorDispatcher.dispatch(new ErrorViewHandler(getActivity(), emptyView), new ServerError());
    }

    /**
     * 加载订单
     */
    public void reloadOrders() {
        if (registered && !loading) {
            Context context = CalravoApplication.getAppContext();
            // Offline: shows the load-failed view and a toast, without touching the loading flag.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                getView().showLoadFailed();
                ToastUtils.showToastRes(getActivity(), R.string.toast_no_network);
            } else {
                loading = true;
                getView().showLoading();
                // Load type 2 is a full reload behind the loading view; onOrdersLoaded handles it
                // the same way as type 0.
                requester.loadOrders(orderType, 2);
            }
        }
    }

    public void onOrdersLoaded(ArrayList<PaymentType> paymentTypes, List<OrderModel> data,
            List<H5OrderModel> h5Orders, int loadType, PayActivities payActivities, NoticeBean noticeBean,
            boolean showNotice) {
        // The whole body, including clearing loading, runs only while a view is attached.
        if (getView() != null) {
            // A null page is treated as empty, so size checks below cannot fail.
            if (data == null) {
                data = new ArrayList<OrderModel>();
            }
            if (paymentTypes != null) {
                this.paymentTypes = paymentTypes;
            }
            if (payActivities != null) {
                this.payActivities = payActivities;
            }
            dismissLoading();
            loading = false;
            // With showNotice, non-empty text is shown as valid; missing text is passed as invalid
            // with empty content. Without showNotice the notice is left as it is.
            if (showNotice && noticeBean != null && !TextUtils.isEmpty(noticeBean.getOrder_validity_notice())) {
                getView().showValidityNotice(false, true, noticeBean.getOrder_validity_notice());
            } else if (showNotice) {
                getView().showValidityNotice(false, false, "");
            }

            // Types 0 and 2 replace the list; type 1 appends a page.
            switch (loadType) {
                case 0:
                case 2:
                    noMoreData = false;
                    getView().setH5Orders(h5Orders);
                    if (OrderListAdapter2.enabled) {
                        ((OrderListAdapter2) adapter).setOrders(data);
                    } else {
                        ((OrderListAdapter) adapter).setOrders(data);
                    }
                    if (data.size() > 0) {
                        getView().showContent();
                    } else {
                        getView().showNoData();
                    }

                    // Rows are replaced, so earlier selections no longer apply; the selection and
                    // the total bar are reset.
                    clearSelection();
                    getView().showSelectedTotal(false, 0);
                    getView().showRefreshFailed();
                    break;
                case 1:
                    if (data.size() > 0) {
                        if (OrderListAdapter2.enabled) {
                            ((OrderListAdapter2) adapter).addOrders(data);
                        } else {
                            ((OrderListAdapter) adapter).addOrders(data);
                        }

                        getView().showContent();
                    } else {
                        // An empty append page only toasts the first time; the rows stay as they
                        // were.
                        if (!noMoreData) {
                            ToastUtils.showToast(getActivity(), "没有更多订单");
                            noMoreData = true;
                        }
                    }
                    default:
                        break;
            }

        }

    }

    /**
     * 对订单进行操作
     *
     * @param order    要操作的订单
     * @param operate  要进行的操作
     */
    public void onOrderAction(OrderModel order, int operate) {
        // Codes 0 to 6 map to delete, cancel, confirm receipt, pay, logistics, remind and comment.
        // Each case also sends its own analytics event.
        switch (operate) {
            case 0:
                OrderListActions.getInstance().deleteOrder(getActivity(), order, this);
                UmengStat.trackEvent(getActivity(), "pc_order_cancel");
                break;
            case 1:
                OrderListActions.getInstance().cancelOrder(getActivity(), order, this);
                UmengStat.trackEvent(getActivity(), "pc_order_quxiao");
                break;
            case 2:
                OrderListActions.getInstance().confirmReceipt(getActivity(), order, this);
                UmengStat.trackEvent(getActivity(), "pc_order_confirm");
                break;
            case 3:
                payOrder(order);
                UmengStat.trackEvent(getActivity(), "pc_order_buy");
                break;
            case 4:
                openLogistics(order.getOrder_sn());
                UmengStat.trackEvent(getActivity(), "pc_order_wuliu");
                break;
            case 5:
                OrderListActions.getInstance().remindSeller(getActivity(), order, this);
                UmengStat.trackEvent(getActivity(), "pc_order_remind");
                break;
            case 6:
                //防抖动
                if (!CommonUtils.isThrottled(1500L)) {
                    openComment(order);
                    UmengStat.trackEvent(getActivity(), "pc_order_say");
                }
                break;
            default:

                break;
        }
    }

    /**
     * 支付已选中的订单
     */
    public void payCheckedOrders() {
        // Payment uses the rows marked selected in the adapter.
        startPayment(getSelectedOrders());
    }

    /**
     * 获取当前勾选中的订单
     *
     * @return List
     */
    private List<OrderModel> getSelectedOrders() {
        // Scans every adapter row's isSelected flag rather than selectedOrderSns.
        List<OrderModel> selectedOrders = new ArrayList<>();
        List<OrderModel> orders;
        if (OrderListAdapter2.enabled) {
            orders = ((OrderListAdapter2) adapter).getOrders();
        } else {
            orders = ((OrderListAdapter) adapter).getOrders();
        }

        for (OrderModel order : orders) {
            if (order.isSelected()) {
                selectedOrders.add(order);
            }
        }
        return selectedOrders;
    }

    /**
     * 开始支付
     *
     * @param orders    要支付的订单
     */
    private void startPayment(List<OrderModel> orders) {
        // Only when dispatchPayment returns true does the native pay screen open, with one
        // ReqPayParam per order and request code 101. Orders routed to the web page skip it.
        if (dispatchPayment(orders)) {
            Intent intent = new Intent(getActivity(), PayMethodNewActivity.class);
            ArrayList<ReqPayParam> payParams = new ArrayList<>();

            for (OrderModel order : orders) {
                ReqPayParam selectedParam = new ReqPayParam();
                selectedParam.setOrder_sn(order.getOrder_sn());
                payParams.add(selectedParam);
            }

            intent.putExtra("payParams", payParams);
            intent.putExtra("payList", paymentTypes);
            intent.putExtra("static_id", 5);
            getActivity().startActivityForResult(intent, 101);
        }
    }

    /**
     * 分发要支付的订单
     *
     * @param orders    要支付的订单
     * @return  true 可以直接发起支付请求
     *          false 跳转到webview界面支付，不用发起支付请求了
     */
    private boolean dispatchPayment(List<OrderModel> orders) {
        // Null or empty input opens nothing and returns false.
        if (orders == null || orders.size() < 1) {
            return false;
        }

        ArrayList<ReqPayParam> payParams = new ArrayList<>();
        boolean hasOversea = false;
        boolean hasDomestic = false;

        // A single overseas order opens its own wap_pay_url with no order_sn appended, whether or
        // not it is selected.
        if (orders.size() == 1 && orders.get(0).isOversea()) {// 单个海外订单
            OrderModel order = orders.get(0);
            openPayWebPage(order.getWap_pay_url(), null);
            hasOversea = true;
        } else {                                              // 批量支付
            // Batch path: unselected orders are skipped. A single domestic order from payOrder
            // skips this loop but still returns true, so startPayment pays it from the full list.
            for (OrderModel order : orders) {
                if (!order.isSelected()) {
                    continue;
                }

                if (order.isOversea()) {
                    if (!hasOversea) {
                        hasOversea = true;
                    }
                } else {
                    if (!hasDomestic) {
                        hasDomestic = true;
                    }
                }

                // This list collects every selected order, overseas and
                // domestic. Once any overseas order is present, the whole batch goes to the web
                // page.
                ReqPayParam payParam = new ReqPayParam();
                payParam.setOrder_sn(order.getOrder_sn());
                payParams.add(payParam);
            }

            // Example: selected A (domestic) and B (overseas) open the loader's overseas URL with
            // "&order_sn=A,B", and the method returns false.
            if (hasOversea) {// 批量支付，并且包含有海外单，目前走wap支付
                openPayWebPage(requester.getOverseaPayUrl(), payParams);
            }
        }

        // True means every order handled is domestic and the caller should open the native payment
        // screen.
        return !hasOversea;
    }

    /**
     * 打开支付webview界面
     */
    private void openPayWebPage(String rawUrl, ArrayList<ReqPayParam> payParams) {
        // A missing URL only shows a toast asking the user to refresh.
        if (rawUrl == null) {
            ToastUtils.showToast(getActivity(), "支付参数错误，请刷新页面重试：）");
        } else {
            String url = new String(rawUrl);

            if (!CommonUtils.isListEmpty(payParams)) {
                String orderSn = joinOrderSns(payParams);

                // Order numbers are appended with '&', so rawUrl must already carry a query
                // string.
                url += "&order_sn=" + orderSn;
            }
            MyWebViewActivity.launch(getActivity(), "", url);
        }
    }

    @NonNull
    private String joinOrderSns(ArrayList<ReqPayParam> payParams) {
        // A null or empty list gives an empty string.
        if (CommonUtils.isListEmpty(payParams)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();

        for (ReqPayParam reqPayParam : payParams) {
            sb.append(reqPayParam.getOrder_sn()).append(',');
        }

        // Drops the trailing separator: A, B becomes "A,B," and then "A,B".
        if (sb.length() > 0 && (sb.charAt(sb.length() - 1) == ',')) {
            sb.deleteCharAt(sb.length() - 1);
        }

        return sb.toString();
    }

    /**
     * 跳转到物流详情界面
     *
     * @param orderSn  订单号
     */
    private void openLogistics(String orderSn) {
        // Opens logistics for one order number, tagged with static_id 5.
        Intent intent = new Intent(getActivity(), LogisticsActivity.class);
        intent.putExtra("order_sn", orderSn);
        intent.putExtra("static_id", 5);
        getActivity().startActivity(intent);
    }

    /**
     * 支付指定的订单
     * @param order     要支付的订单
     */
    private void payOrder(OrderModel order) {
        // Wraps one order so it takes the same dispatch path as a batch payment.
        List<OrderModel> singleOrderList = new ArrayList<OrderModel>();
        singleOrderList.add(order);

        startPayment(singleOrderList);
    }

    /**
     * 跳转到订单评价界面
     *
     * @param order     要评价的订单
     */
    private void openComment(OrderModel order) {
        Intent intent = new Intent(getActivity(), OrderCommentActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("static_id", 5);
        // Started for a result with request code 102.
        getActivity().startActivityForResult(intent, 102);
    }

    /**
     * 跳转到订单详情界面
     *
     * @param orderSn  订单号
     */
    public void openOrderDetails(String orderSn) {
        Bundle bundle = new Bundle();
        bundle.putString("order_sn", orderSn);
        Intent i = new Intent(getActivity(), OrderDetailsActivity.class);
        // The verify key is read from the local database by order number and sent with the order
        // number to the details screen, with request code 103.
        String verifyKey = DbManager.getInstance(getActivity()).getOrderVerifyKey(orderSn);
        i.putExtra("order_sn", orderSn);
        i.putExtra("verify_key", verifyKey);
        i.putExtra("static_id", 15);
        getActivity().startActivityForResult(i, 103);
    }

    /**
     * 当某一项操作完成后回调
     *
     * @param errorCode     错误码
     * @param msg           提示信息
     * @param action        操作
     * @param order         本次操作的订单
     */
    @Override
    public void onActionResult(int errorCode, String msg, int action, OrderModel order) {
        // Error code 2 shows the login prompt and returns early: no list change and no toast.
        if (errorCode == 2) {
            requireLogin();
            return;
        }

        switch (action) {
            case 0:
                // Deletion is applied to the list only on error code 0.
                if (errorCode == 0) {// 删除成功
                    List<OrderModel> orders;
                    if (OrderListAdapter2.enabled) {
                        orders = ((OrderListAdapter2) adapter).removeOrder(order);
                    } else {
                        orders = ((OrderListAdapter) adapter).getOrders();
                    }
                    orders.remove(order);
                    // An empty list after the removal switches to the no-data view; the adapter is
                    // then redrawn.
                    if (orders.size() == 0 && getView() != null) {
                        getView().showNoData();
                    }
                    adapter.notifyDataSetChanged();
                }
                break;

            case 1:
                // A successful cancel removes the row only on list type 1 with OrderListAdapter2.
                // A selected row is deselected and run through onOrderSelectionChanged so its fee
                // leaves the total.
                if (orderType == 1 && errorCode == 0 && OrderListAdapter2.enabled) {// 取消成功
                    ((OrderListAdapter2) adapter).removeOrder(order);

                    if (order.isSelected()) {
                        order.setSelected(!order.isSelected());
                        onOrderSelectionChanged(order);
                    }
                }
                break;
            case 2:
                // Confirmed orders leave the list only on success, and an empty result shows the
                // no-data view.
                if (errorCode == 0) {// 确认成功
                    List<OrderModel> orders = null;
                    if (OrderListAdapter2.enabled) {
                        orders = ((OrderListAdapter2) adapter).removeOrder(order);
                    } else {
                        orders = ((OrderListAdapter) adapter).getOrders();
                    }

                    if (CommonUtils.isListEmpty(orders) && getView() != null) {
                        getView().showNoData();
                    }
                }
                break;
            default:
                break;
        }
        // Every result except error code 2 ends with the server message as a toast.
        ToastUtils.showToast(getActivity(), msg);
    }

    /**
     * 当某一项被选中或者取消选中时回调
     *
     * @param order    要操作的订单
     */
    public void onOrderSelectionChanged(OrderModel order) {
        // Adds or subtracts the order's total_fee as a double. Selecting "12.50" and "7.50" gives
        // 20.0; deselecting the first leaves 7.5.
        try {
            if (order.isSelected()) {
                selectedOrderSns.add(order.getOrder_sn());
                selectedTotal += Double.parseDouble(order.getTotal_fee());
            } else {
                selectedOrderSns.remove(order.getOrder_sn());
                selectedTotal -= Double.parseDouble(order.getTotal_fee());
            }
        } catch (NumberFormatException e) {
            clearSelection();
        } finally {
            // When no order numbers remain, the total is reset to exactly 0, dropping any leftover
            // floating-point remainder, and the bar is hidden.
            if (selectedOrderSns.size() <= 0) {
                selectedTotal = 0;

                if (getView() != null) {
                    getView().showSelectedTotal(false, 0);
                }
            } else if (getView() != null) {
                getView().showSelectedTotal(true, selectedTotal);
            }

            // Always redraws the rows so the checkboxes match the new state.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 清空被选中的订单列表
     */
    private void clearSelection(){
        selectedOrderSns.clear();
        selectedTotal = 0;
    }

    /**
     * 加载下一页数据
     */
    public void loadMore() {
        Context context = CalravoApplication.getAppContext();
        // Offline only toasts; no page is requested and the rows are kept.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), "没有网络连接");
        } else {
            if (!loading) {
                loading = true;
                // Load type 1 asks for the next page; it is skipped while another load is running.
                requester.loadOrders(orderType, 1);
            }
        }
    }

    /**
     * 加载第一页数据
     */
    public void refreshOrders() {
        Context context = CalravoApplication.getAppContext();
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showToast(getActivity(), "没有网络连接");
            // Offline also calls showRefreshFailed on the view, in addition to the toast.
            getView().showRefreshFailed();
        } else {

            if (!loading) {
                loading = true;
                // Load type 0 asks again for the first page; it is skipped while another load is
                // running.
                requester.loadOrders(orderType, 0);
            }
        }
    }

    /**
     * 请求登录
     */
    public void requireLogin() {

        // Nothing is shown without a host activity. Either choice calls onResume on an
        // OrderListActivity host after logging in or logging out.
        if (getActivity() != null) {
            LoginNavigator.showLoginPrompt(getActivity(), new LoginNavigator.LoginPromptCallback() {
                @Override
                public void onLogin() {
                    LoginNavigator.startLogin(getActivity());
                    if (getActivity() instanceof OrderListActivity) {
                        ((OrderListActivity) getActivity()).onResume();
                    }
                }

                @Override
                public void onSkip() {
                    AccountHelper.logout(getActivity());
                    if (getActivity() instanceof OrderListActivity) {
                        ((OrderListActivity) getActivity()).onResume();
                    }
                }
            });
        }
    }
}
