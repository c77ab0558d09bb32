/*
 * Turns a status code into user feedback. Each constructor stores the activity, code and flags,
 * then calls the subclass's handleStatus at once. Any field a subclass reads must therefore be set
 * before that call, and the subclass's own field initializers have not run yet. Subclasses report
 * through showError or send the user to login through requireLogin. How an error appears depends
 * on which constructor ran. The constructors without a callback create a ConfirmDialog. The
 * callback ones leave dialog null, so showError then shows a toast only when the callback is also
 * null.
 */
package com.calravo.purchase.microshop.action;

import android.app.Activity;
import android.view.View;

import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.LoginNavigator;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.view.ConfirmDialog;

public abstract class	BaseActionHandler {

    protected int statusCode;

    protected String errorMessage;

    protected Activity activity;

    /**
     * When true, an error dialog's confirm button or a skipped login leaves the page through
     * activity.onBackPressed().
     */
    protected boolean finishOnError;

    /**
     * Applies to both the error dialog and the login prompt.
     */
    protected boolean cancelable;

    /**
     * Non-null only after the two constructors that take no callback; showError branches on it.
     */
    protected ConfirmDialog dialog = null;

    protected StatusCallback callback = null;

    public BaseActionHandler(Activity activity, int statusCode, String errorDialog, boolean finishOnError, boolean cancelable, StatusCallback callback) {
        this.activity = activity;
        this.statusCode = statusCode;
        this.errorMessage = errorDialog;
        this.finishOnError = finishOnError;
        this.cancelable = cancelable;
        this.callback = callback;
        handleStatus();
    }

    public BaseActionHandler(Activity activity, int statusCode, boolean finishOnError, boolean cancelable, String errorDialog) {
        this.activity = activity;
        this.statusCode = statusCode;
        this.errorMessage = errorDialog;
        this.finishOnError = finishOnError;
        this.cancelable = cancelable;
        dialog = new ConfirmDialog(activity);
        handleStatus();
    }

    /**
     * errorMessage stays null with this constructor.
     */
    public BaseActionHandler(Activity activity, int statusCode, boolean finishOnError, boolean cancelable) {
        this.activity = activity;
        this.statusCode = statusCode;
        this.finishOnError = finishOnError;
        this.cancelable = cancelable;
        dialog = new ConfirmDialog(activity);
        handleStatus();
    }

    public BaseActionHandler(Activity activity, int statusCode, boolean finishOnError, boolean cancelable, StatusCallback callback) {
        this.activity = activity;
        this.statusCode = statusCode;
        this.finishOnError = finishOnError;
        this.cancelable = cancelable;
        this.callback = callback;
        handleStatus();
    }

    protected abstract void handleStatus();

    public void showError(String errorMessage) {
        if (dialog == null) {
            if (callback == null) {
                ToastUtils.show(activity, errorMessage);
            }

        } else {
            dialog.setTitle("提示");
            dialog.setMessage(errorMessage);
            dialog.build();
            dialog.dialog.setCancelable(cancelable);
            dialog.setConfirmButton("确定", new ConfirmDialog.DialogClickListener() {

                @Override
                public void onClick(View view) {
                    // With finishOnError the page is left through onBackPressed, so the activity's
                    // own back handling runs; the dialog is dismissed afterwards.
                    if (finishOnError) {
                        activity.onBackPressed();
                    }
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

    }

    protected void requireLogin() {
        CommonUtils.applyActivityTransition(activity, false);
        LoginNavigator.showLoginPromptWithOptions(activity, cancelable, finishOnError, new LoginNavigator.LoginPromptCallback() {

            @Override
            public void onSkip() {
                // Skipping login logs the account out first, so the session is cleared whether the
                // page then closes or stays.
                AccountHelper.logout(activity);
                if (finishOnError) {
                    activity.onBackPressed();
                } else {
                    // The callback hears about the skip only when the page stays open; with
                    // finishOnError it is not called.
                    if (callback != null) {
                        callback.onError("登录失效", statusCode);
                    }
                }
            }

            @Override
            public void onLogin() {
                // Request code 10 matches the one MicroShopBaseActivity.checkLogin uses.
                LoginNavigator.startLoginForResult(activity, 10);
            }
        });
    }
}
