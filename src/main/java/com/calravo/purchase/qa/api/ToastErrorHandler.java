/*
 * Error handler that, after the base class's code-specific handling, shows every error's message
 * as a toast on the activity, including codes the base ignores.
 */
package com.calravo.purchase.qa.api;

import android.app.Activity;

import com.calravo.core.utils.toast.ToastUtils;

public class ToastErrorHandler extends BaseErrorHandler {

    public ToastErrorHandler(Activity activity) {
        super(activity);
    }

    @Override
    protected void onHandleError(int bid, int errorCode, String message) {
        ToastUtils.showToast(activity, message);
    }

}
