/*
 * Maps order-related status codes to feedback. Code -1 goes straight to login, 1 and 2 open the
 * login prompt, and 4 to 11 are ignored. Codes 3 and 12 to 22 pass a fixed Chinese message to
 * showError and the same text and code to the callback. Whether that message appears as a dialog,
 * a toast or not at all comes from showError and the constructor used. With the callback
 * constructors the dialog is null, so only the callback reports. Code 83 only notifies the
 * callback, and any other code reaches the callback only when errorMessage is non-empty.
 */
package com.calravo.purchase.microshop.action;

import android.app.Activity;
import android.text.TextUtils;

import com.calravo.purchase.account.LoginNavigator;

/**
 * 根据状态码提示错误或引导登录
 *
 */
public class OrderStatusHandler extends BaseActionHandler {

    /**
     * With no callback and no message, the fixed-message codes show a ConfirmDialog and the
     * default branch does nothing.
     */
    public OrderStatusHandler(Activity activity, int statusCode, boolean finishOnError, boolean cancelable) {
        super(activity, statusCode, finishOnError, cancelable);
    }

    public OrderStatusHandler(Activity activity, int statusCode, boolean finishOnError, boolean cancelable, StatusCallback callback) {
        super(activity, statusCode, finishOnError, cancelable, callback);
    }

    /**
     * Only this constructor sets errorMessage, which the default branch needs in order to report
     * codes not listed.
     */
    public OrderStatusHandler(Activity activity, int statusCode, String errorMessage, boolean finishOnError, boolean cancelable, StatusCallback callback) {
        super(activity, statusCode, errorMessage, finishOnError, cancelable, callback);
    }

    @Override
    protected void handleStatus() {
        switch (statusCode) {
            case -1:
                // No prompt comes first here, and request code -1 differs from the 10 used by
                // requireLogin, so the result needs its own branch.
                LoginNavigator.startLoginForResult(activity, -1);
                break;
            case 1:
            case 2:
                requireLogin();
                break;
            case 3:
                showError("参数错误");
                if (callback != null) {
                    callback.onError("参数错误", 3);
                }
                break;
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
                // These codes produce no message and no callback, so callers get no signal for
                // them.
                break;
            case 12:
                showError("请求页数不合法");
                if (callback != null) {
                    callback.onError("请求页数不合法", 12);
                }
                break;
            case 13:
                showError("没有更多商品了");
                if (callback != null) {
                    callback.onError("没有更多商品了", 13);
                }
                break;
            case 14:
                showError("已经到了最后一页了");
                if (callback != null) {
                    callback.onError("已经到了最后一页了", 14);
                }
                break;
            case 15://还没有付款
                showError("还没有付款");
                if(callback != null){
                    callback.onError("还没有付款", 15);
                }
                break;
            case 16://已经确认收货了
                showError("已经确认收货了");
                if (callback != null) {
                    callback.onError("已经确认收货了", 16);
                }
                break;
            case 17://此订单已经评价
                showError("已经评价过了");
                if (callback != null) {
                    callback.onError("已经评价过了", 17);
                }
                break;
            case 18://操作失败
                showError("操作失败");
                if (callback != null) {
                    callback.onError("操作失败", 18);
                }
                break;
            case 19://不是未付款订单，不能取消
                showError("不是未付款订单，不能取消");
                if (callback != null) {
                    callback.onError("不是未付款订单，不能取消", 19);
                }
                break;
            case 20://不是订单所有者
                showError("不是订单所有者");
                if (callback != null) {
                    callback.onError("不是订单所有者", 20);
                }
                break;
            case 21://此订单已经被删除
                showError("此订单已经删除");
                if (callback != null) {
                    callback.onError("此订单已经删除", 21);
                }
                break;
            case 22://此订单不满足删除条件，不能删除
                showError("此订单不满足删除条件，不能删除");
                if (callback != null) {
                    callback.onError("此订单不满足删除条件，不能删除", 22);
                }
                break;
            case 83:
                // Only the callback is told; neither a dialog nor a toast is shown.
                if (callback != null) {
                    callback.onError("超过限购数", 83);
                }
                break;
            default:
                // Example: status 99 with errorMessage "x" calls onError("x", 99); with a null or
                // empty message nothing happens.
                if(callback != null && !TextUtils.isEmpty(errorMessage)){
                    callback.onError(errorMessage, statusCode);
                }
                break;
        }
    }


}
