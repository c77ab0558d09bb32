/*
 * Base for callbacks that react to business errors returned by the API. handleBusinessError first
 * runs shared handling keyed on the error code. It then always passes the same three values to the
 * subclass hook onHandleError.
 */
package com.calravo.purchase.qa.api;

import android.app.Activity;
import android.content.Context;

import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;

public abstract class BaseErrorHandler implements ErrorCallback {

    protected Activity activity;

    protected Context context;

    public BaseErrorHandler(Activity activity) {
        this.activity = activity;
        // The application context is used for the login-state check; the activity is kept for
        // toasts and navigation.
        this.context = activity.getApplicationContext();
    }

    @Override
    public void handleBusinessError(int bid, int errorCode, String message) {
        // Codes in the first group only toast the given message, and 150001 leads to login. Any
        // other code skips this switch entirely; for example 130000 goes straight to the hook.
        switch (errorCode) {
        case 110001:
        case 110002:
        case 120001:
        case 120002:
        case 120003:
        case 120004:
        case 140001:
            ToastUtils.showToast(activity, message);
            break;
        case 150001:
            // A logged-in user gets the expired-login dialog; a logged-out user is sent directly
            // to the login screen.
            if (AccountHelper.isLoggedIn(context)) {
                LoginNavigator.showLoginExpiredDialog(activity);
            } else {
                LoginNavigator.startLogin(activity);
            }
            break;
        }

        // The hook runs for every code, including those already handled by the switch above.
        onHandleError(bid, errorCode, message);
        onErrorHandled(bid, errorCode, message);
    }

    private void onErrorHandled(int bid, int errorCode, String message) {

    }

    /**
     * 子类实现处理错误信息的具体方法
     */
    protected abstract void onHandleError(int bid, int errorCode, String message);

}
