/*
 * Runs the order-list operations (cancel, confirm receipt, delete, remind seller) for single
 * orders and reports each outcome through ActionCallback as a result code, a message, an operation
 * type and the order. Each public operation first claims the order number in processingOrderSns,
 * so a second request for the same order is refused while one is in flight. Dialog-driven flows
 * release that claim in their dismiss listener unless the dialog was confirmed; confirmed flows
 * release it when the HTTP response or error arrives. Cancel may take two requests: it first
 * fetches orders bound to the same coupon, then batch-cancels. The static tables map an order
 * status index to the action buttons and their styling.
 */
package com.calravo.purchase.microshop.orderlist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.calravo.core.exception.ErrorDispatcher;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.error.ErrorToastHandler;
import com.calravo.purchase.app.storage.sp.OrderCache;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.OrderOperationBean;
import com.calravo.purchase.microshop.bean.OrdersCancelResponse;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.ordercancel.OrderCouponBindResponse;
import com.calravo.purchase.microshop.ordercomment.OrderCommentActivity;
import com.calravo.purchase.view.CancelReasonDialog;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.view.CouponBindOrdersDialog;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds one shared instance, so processingOrderSns is shared across every screen that uses
 * getInstance().
 */
public class OrderListActions {

    /**
     * Class-holder idiom: INSTANCE is created when getInstance() first touches this nested class,
     * and JVM class initialization makes that happen once.
     */
    private static class SingletonHolder {
        private static OrderListActions INSTANCE = new OrderListActions();
    }

    /**
     * Rows are indexed by order status and list action ids for that status in display order; row 0
     * is empty, so that status shows no buttons.
     */
    public static final int[][] actionsByStatus = {
            {},
            {3, 1},
            {5},
            {2, 4},
            {6, 4, 0},
            {4, 0},
            {0},
            {0}
    };

    /**
     * Parallel to actionsByStatus: every row has the same length as the matching action row, so
     * entry i styles the button for action i.
     */
    public static final int[][] buttonBackgroundsByStatus = {
            {},
            {R.drawable.shape_red_btn, R.drawable.shape_plain_btn},
            {R.drawable.shape_plain_btn},
            {R.drawable.shape_red_btn, R.drawable.shape_plain_btn},
            {R.drawable.shape_yellow_btn, R.drawable.shape_plain_btn, R.drawable.shape_plain_btn},
            {R.drawable.shape_plain_btn, R.drawable.shape_plain_btn},
            {R.drawable.shape_plain_btn},
            {R.drawable.shape_plain_btn}
    };

    /**
     * Text colours, parallel to both tables above and indexed the same way, e.g. status 4 has
     * three actions, three backgrounds and three colours.
     */
    public static final int[][] buttonTextColorsByStatus = {
            {},
            {R.color.color_red, R.color.default_text},
            {R.color.default_text},
            {R.color.color_red, R.color.default_text},
            {R.color.color_ff962f, R.color.default_text, R.color.default_text},
            {R.color.default_text, R.color.default_text},
            {R.color.default_text},
            {R.color.default_text}
    };

    private OrderListActions() {

    }

    /**
     * Returns the holder's instance; the private constructor leaves this as the only way to obtain
     * one.
     */
    public static OrderListActions getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * operationType is 1 for cancel, 2 for confirm receipt, 0 for delete and 5 for remind. result
     * is 0 on success, 2 on statuses 1 or 2 with a login-timeout message, and 1 (or -1 in
     * confirmReceipt) otherwise.
     */
    public interface ActionCallback {
        void onActionResult(int result, String msg, int operationType, OrderModel orderBean);
    }

    // Order numbers with an operation currently in progress
    private Set<String> processingOrderSns = new HashSet<String>();

    /**
     * A null argument returns silently without calling back. Otherwise the order is claimed and a
     * reason dialog is shown; the server calls start only after the user confirms a reason.
     */
    public void cancelOrder(final Context context, final OrderModel order, final ActionCallback callback) {
        if (order == null || context == null || callback == null) {
            return;
        }

        // Reports result 1 with a "processing" message and leaves the existing claim untouched.
        if (processingOrderSns.contains(order.getOrder_sn())) {
            callback.onActionResult(1, "正在处理...", 1, order);
            return;
        }

        processingOrderSns.add(order.getOrder_sn());

        // The coupon notice is shown only when coupon_fee parses to a non-zero number; an empty
        // fee skips it.
        final CancelReasonDialog dialog = new CancelReasonDialog(context);
        try {
            if (!TextUtils.isEmpty(order.getCoupon_fee()) && !CommonUtils.isDoubleEqual(Double.parseDouble(order.getCoupon_fee()), 0.0)) {
                dialog.showCouponNotice();
            }
        } catch (NumberFormatException e) {
            // A malformed fee is only logged; the dialog still opens, without the coupon notice.
            Logger.e("sz", "订单列表的优惠券金额格式有误");
        }
        // Closing the dialog without confirming frees the order number, so the user can start
        // another operation on it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dialog.isConfirmed()) {
                    processingOrderSns.remove(order.getOrder_sn());
                }
            }
        });
        dialog.setOnReasonListener(new CancelReasonDialog.OnReasonListener() {
            @Override
            public void onReasonClick(int reasonId) {
            }

            @Override
            public void onConfirmClick(int reasonId) {
                // Maps the selected radio id to the reason code sent to the server: 1, 2, 4 or 8.
                // Any other id leaves 0.
                int reasonCode = 0;
                switch (reasonId) {
                    case R.id.reason_cancel_1:
                        reasonCode = 1;
                        break;
                    case R.id.reason_cancel_2:
                        reasonCode = 2;
                        break;
                    case R.id.reason_cancel_4:
                        reasonCode = 4;
                        break;
                    case R.id.reason_cancel_8:
                        reasonCode = 8;
                        break;
                }
                // With no reason chosen, the dialog stays open and the order stays claimed; only
                // the prompt message is reported.
                if (reasonCode == 0) {
                    callback.onActionResult(1, "请选择原因", 1, order);
                    return;
                }
                // Must precede dismiss(): the dismiss listener checks isConfirmed(), and releasing
                // the claim here would let a duplicate cancel start while the request runs.
                dialog.setConfirmed(true);
                fetchOrderCouponBind(context, reasonCode, order, callback);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks the server which orders share this order's coupon. It either cancels this order alone
     * or shows the bound orders and cancels all of them together.
     */
    private void fetchOrderCouponBind(Context context, int reason, final OrderModel order, ActionCallback callback) {
        // Only a weak reference is kept, so the callback can tell whether the context is still
        // available before building a dialog.
        final WeakReference<Context> contextRef = new WeakReference<Context>(context);
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("getorderlist_of_order"), MicroshopRequestBuilder
                .getOrderListByCancellation(order.getOrder_sn(), reason),
                OrderCouponBindResponse.class, new HttpCallback() {

                    @Override
                    public void onResponse(final Object response) {
                        handleResponse((OrderCouponBindResponse) response);
                    }

                    public void handleResponse(final OrderCouponBindResponse response) {
                        // Cancels just this order when the response is null, has no data, or
                        // reports isOrderPay; refreshList is false because only this row changes.
                        if (response == null || !response.hasData() || response.getData().isOrderPay()) {

                            ArrayList<String> l = new ArrayList<String>();
                            l.add(order.getOrder_sn());
                            // The isOrderPay flag is true only when data exists and says so, e.g.
                            // a null response sends false.
                            batchCancelOrders(reason, l, false, callback, order,
                                    response != null && response.getData() != null && response.getData().isOrderPay());
                        } else {
                            // Without an Activity, releases the order and reports result 1 without
                            // showing the dialog.
                            if (contextRef == null || !(contextRef.get() instanceof Activity)) {
                                processingOrderSns.remove(order.getOrder_sn());
                                callback.onActionResult(1, null, 1, order);
                                return;
                            }
                            // Cancelling the bound-orders dialog without confirming frees the
                            // claim through the listener below.
                            final CouponBindOrdersDialog bindDialog = new CouponBindOrdersDialog(contextRef.get());
                            bindDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    if (!bindDialog.isConfirmed()) {
                                        processingOrderSns.remove(order.getOrder_sn());
                                    }
                                }
                            });
                            bindDialog.setOrders(response.getData().getOrderList(), new CouponBindOrdersDialog.OnConfirmListener() {
                                @Override
                                public void onCancelClick() {

                                }

                                @Override
                                public void onConfirmClick() {
                                    // Set before batchCancelOrders so the dismiss listener does
                                    // not free the claim; the batch response handlers free it
                                    // instead.
                                    bindDialog.setConfirmed(true);
                                    ArrayList<String> l = new ArrayList<String>();
                                    // Sends every listed order number in one batch and refreshes
                                    // the whole list afterwards, since other rows change too.
                                    for (OrderCouponBindResponse.OrderCouponBindData data : response.getData().getOrderList()) {
                                        l.add(data.getOrder_sn());
                                    }
                                    batchCancelOrders(reason, l, true, callback, order, response.getData().isOrderPay());
                                }
                            });
                            bindDialog.show();
                        }

                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        handleCancelError(error, order, callback);
                    }
                });
    }

    /**
     * Posts the batch cancel. A null response is treated like a network error, so the claim is
     * always freed and the callback always runs.
     */
    public void batchCancelOrders(int reason, ArrayList<String> orderSns, final boolean refreshList,
                                  final ActionCallback callback, final OrderModel orderBean, boolean isOrderPay) {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("batchcancel_of_orders"),
                MicroshopRequestBuilder.batchCancelOrders(orderSns, reason, isOrderPay), OrdersCancelResponse.class, new HttpCallback() {

                    @Override
                    public void onResponse(final Object respObj) {
                        handleResponse((OrdersCancelResponse) respObj);
                    }

                    public void handleResponse(final OrdersCancelResponse response) {
                        if (response != null) {
                            handleCancelResponse(response, orderBean, callback, refreshList);
                        } else {
                            handleCancelError(null, orderBean, callback);
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        handleCancelError(error, orderBean, callback);
                    }
                });
    }

    /**
     * Only the triggering order's claim is freed, because only that order was added to
     * processingOrderSns.
     */
    private void handleCancelResponse(final OrdersCancelResponse response, final OrderModel orderBean, final
    ActionCallback callback, final boolean refreshList) {
        processingOrderSns.remove(orderBean.getOrder_sn());
        String msg = null;
        int resultCode = 1;
        switch (response.getStatus()) {
            case 0:
                // On status 0, the order's status and deletable flag are copied from the first
                // list entry, so the caller can redraw the row without reloading.
                if (response != null && response.isSuccess() && response.hasData()) {
                    orderBean.setOrder_current_status(response.getData().getList()
                            .get(0).getOrder_current_status());
                    orderBean.setDeletable(response.getData().getList().get(0).isDeletable());
                }
                // Used only for coupon-bound batches, where other rows in the list also changed.
                if (refreshList) {
                    EventBus.getDefault().post(OrderListRefreshEvent.REFRESH_ORDER_LIST);
                }
                msg = "取消成功，交易关闭";
                resultCode = 0;
                break;
            case 1:
            case 2:
                resultCode = 2;
                msg = "登录超时，请重新登录!";
                break;
            case 18:
                msg = "取消失败:(";
                break;
            case 19:
                msg = "非未付款订单，取消失败，请刷新";
                break;
            case 20:
                msg = "不具有操作权限，操作失败:";
                break;
        }
        // Statuses 18, 19 and 20 keep result 1 with their messages; any unlisted status reports
        // result 1 with a null message.
        callback.onActionResult(resultCode, msg, 1, orderBean);
    }


    /**
     * Frees the claim and reports result 1 before passing the error (null for an empty response)
     * to ErrorToastHandler.
     */
    private void handleCancelError(final NetWorkError e, final OrderModel orderBean, final ActionCallback callback) {
        processingOrderSns.remove(orderBean.getOrder_sn());
        callback.onActionResult(1, null, 1, orderBean);
        ErrorDispatcher.dispatch(new ErrorToastHandler(), e);
    }

    /**
     * Same claim-and-dialog pattern as cancelOrder, with operation type 2; the request is sent
     * from the positive button.
     */
    public void confirmReceipt(final Context context, final OrderModel order, final ActionCallback callback) {
        if (order == null || context == null || callback == null) {
            return;
        }
        if (processingOrderSns.contains(order.getOrder_sn())) {
            callback.onActionResult(1, "正在处理...", 2, order);
            return;
        }

        processingOrderSns.add(order.getOrder_sn());

        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("确定已收货?");
        // A status_refund of "1" selects the sub-message warning that the pending refund will be
        // closed.
        if ("1".equals(order.getStatus_refund())) {
            dialog.setSubMessage( "您有正在退款的商品，确认收货后退款将关闭，交易金额将支付到商家账户。");
        } else {
            dialog.setSubMessage("确认后交易金额将支付到商家账户。");
        }

        // The negative button and outside dismissal both end here, freeing the claim because
        // confirmation was never set.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dialog.isConfirmed()) {
                    processingOrderSns.remove(order.getOrder_sn());
                }
            }
        });

        dialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View btn) {
                // Marks confirmation before the request so the dismiss listener keeps the claim
                // until the response arrives.
                dialog.setConfirmed(true);

                HttpHelper.getInstance().postForm(ApiUrls.translateUrl("about_cinfirm_receipt"),
                        MicroshopRequestBuilder.confirmReceipt(order.getOrder_sn()), OrderOperationBean.class, new HttpCallback() {
                            @Override
                            public void onResponse(final Object respObj) {
                                handleResponse((OrderOperationBean) respObj);
                            }

                            public void handleResponse(final OrderOperationBean response) {
                                // The claim is freed first, so even a null response leaves the
                                // order available again.
                                processingOrderSns.remove(order.getOrder_sn());
                                String msg = null;
                                int result = 1;
                                if (response == null) {
                                    callback.onActionResult(1, null, 2, order);
                                    return;
                                }
                                switch (response.getStatus()) {
                                    case 16:
                                        msg = "您已确认收货:)";
                                        break;
                                    case 0:
                                        // On success the comment screen opens with request code
                                        // 102 only if the context is an Activity. The result and
                                        // status update still apply either way.
                                        Intent intent = new Intent(context, OrderCommentActivity.class);
                                        intent.putExtra("order", order);
                                        if (context instanceof Activity) {
                                            ((Activity) context).startActivityForResult(intent, 102);
                                        }
                                        msg = "确认收货成功！";
                                        result = 0;
                                        order.setOrder_current_status(response.getData().getOrder_current_status());
                                        break;
                                    case 17:
                                        // Status 17 and any unlisted status give -1 with no
                                        // message; 15 keeps result 1 and no message, and 16 keeps
                                        // result 1 with its message.
                                        result = -1;
                                        break;
                                    case 15:
                                        break;
                                    case 1:
                                    case 2:
                                        msg = "登录超时，请重新登录！";
                                        result = 2;
                                        break;
                                    default:
                                        result = -1;
                                        break;
                                }
                                callback.onActionResult(result, msg, 2, order);
                            }

                            @Override
                            public void onErrorResponse(NetWorkError error) {
                                processingOrderSns.remove(order.getOrder_sn());
                                callback.onActionResult(1, null, 2, order);
                                ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
                            }
                        });
            }
        });

        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Same claim-and-dialog pattern as confirmReceipt, with operation type 0 in every callback.
     */
    public void deleteOrder(final Context context, final OrderModel order, final ActionCallback
            callback) {
        if (order == null || context == null || callback == null) {
            return;
        }
        if (processingOrderSns.contains(order.getOrder_sn())) {
            callback.onActionResult(1, "正在处理...", 0, order);
            return;
        }

        processingOrderSns.add(order.getOrder_sn());

        final ConfirmDialog dialog = new ConfirmDialog(context);
        dialog.setTitle("提示");
        dialog.setMessage("确认要删除该订单？");
        dialog.setSubMessage("删除之后将无法恢复");
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dialog.isConfirmed()) {
                    processingOrderSns.remove(order.getOrder_sn());
                }
            }
        });
        dialog.setPositiveButton("确定", new ConfirmDialog.DialogClickListener() {
            @Override
            public void onClick(View btn) {
                dialog.setConfirmed(true);

                HttpHelper.getInstance().postForm(ApiUrls.translateUrl("delete_of_order"),
                        MicroshopRequestBuilder.deleteOrder(order.getOrder_sn()), OrderOperationBean.class, new HttpCallback() {
                            @Override
                            public void onResponse(final Object respObj) {
                                handleResponse((OrderOperationBean) respObj);
                            }

                            public void handleResponse(final OrderOperationBean response) {
                                processingOrderSns.remove(order.getOrder_sn());
                                String msg = null;
                                int result = 1;
                                if (response == null) {
                                    callback.onActionResult(1, null, 0, order);
                                    return;
                                }
                                switch (response.getStatus()) {
                                    // Status 22 reports result 1 with an empty, non-null message,
                                    // unlike unlisted statuses, which pass null.
                                    case 22:
                                        msg = "";
                                        break;
                                    // Both 0 and 21 count as success and copy the order status
                                    // returned by the server.
                                    case 0:
                                    case 21:
                                        msg = "删除成功!";
                                        order.setOrder_current_status(response.getData().getOrder_current_status());
                                        result = 0;
                                        break;
                                    case 1:
                                    case 2:
                                        msg = "登录超时，请重新登录!";
                                        result = 2;
                                        break;
                                    case 18:
                                        msg = "删除失败:(";
                                        break;
                                    case 20:
                                        msg = "不具有操作权限，操作失败:(";
                                        break;
                                }
                                callback.onActionResult(result, msg, 0, order);
                            }


                            @Override
                            public void onErrorResponse(NetWorkError error) {
                                processingOrderSns.remove(order.getOrder_sn());
                                callback.onActionResult(1, null, 0, order);
                                ErrorDispatcher.dispatch(new ErrorToastHandler(), error);
                            }
                        });
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Works entirely on the local OrderCache count with no request. A duplicate call returns
     * silently without calling back, unlike the other operations.
     */
    public void remindSeller(final Context context, final OrderModel order, final ActionCallback callback) {
        if (order == null || context == null || callback == null) {
            return;
        }
        if (!processingOrderSns.contains(order.getOrder_sn())) {
            processingOrderSns.add(order.getOrder_sn());
        } else {
            return;
        }
        String msg;
        int result = 1;
        // Counts 0, 1 and 2 succeed and store count+1. For example, count 2 is stored as 3 and
        // reported as success, and the next call reads 3 and gets the too-many-reminders message.
        int remindCount = OrderCache.getCount(order.getOrder_sn());
        if (remindCount <= 2) {
            OrderCache.putCount(order.getOrder_sn(), ++remindCount);
            msg = "提醒卖家成功";
            result = 0;
        } else {
            msg = "您今日提醒次数过多，明天再提醒他吧:)";
        }
        // The claim is only held during this synchronous check, so it is freed before the
        // callback.
        processingOrderSns.remove(order.getOrder_sn());
        callback.onActionResult(result, msg, 5, order);
    }

}
