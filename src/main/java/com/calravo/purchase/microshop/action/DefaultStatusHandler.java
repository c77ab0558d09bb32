/*
 * Minimal status handler: codes 2 and 8 open the login prompt, and any other code shows
 * errorMessage as a toast. It never uses a callback. With the four-argument constructor
 * errorMessage is null, and that null is what the toast is given.
 */
package com.calravo.purchase.microshop.action;

import android.app.Activity;

import com.calravo.core.utils.toast.ToastUtils;

public class DefaultStatusHandler extends BaseActionHandler {

    public DefaultStatusHandler(Activity activity, int statusCode, boolean finishOnError, boolean cancelable) {
        super(activity, statusCode, finishOnError, cancelable);
    }

    public DefaultStatusHandler(Activity activity, int statusCode, boolean finishOnError, boolean cancelable, String errorDialog) {
        super(activity, statusCode, finishOnError, cancelable, errorDialog);
    }

    @Override
    protected void handleStatus() {
        switch (statusCode) {
            case 2:
            case 8:
                requireLogin();
                break;
            default:
                showToast();
                break;
        }
    }

    protected void showToast() {
        ToastUtils.show(activity, errorMessage);
    }


}
