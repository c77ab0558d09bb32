/*
 * Shows a one-time "payment failed" dialog to users whose stored first-pay flag is set.
 * handleFirstPay checks the flag and, if it is set, builds a non-cancelable dialog with two
 * buttons. The confirm button opens a payment tutorial web page, and both buttons log an analytics
 * event. The single dialog field is shared by showFailedDialog and dismissDialog, so a newer
 * dialog replaces an older one.
 */
package com.calravo.purchase.microshop.firstpay;

import android.app.Activity;
import android.view.View;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.statistic.analytics.UmengStat;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.webview.MyWebViewActivity;

/**
 * 首单支付失败提示
 *
 */
public class FirstPayFailureHandler {

    /**
     * The dialog currently on screen, or null; dismissDialog clears it only when it was still
     * showing.
     */
    private ConfirmDialog dialog;

    /**
     * 显示新用户支付失败的提示
     */
    public void handleFirstPay(final Activity activity) {
        Logger.log("devtag[handleFirstPay]", "isFirstPay-->" + AppPreferences.getInstance().isFirstPay(activity));
        // When the flag is false nothing is shown.
        if (AppPreferences.getInstance().isFirstPay(activity)) {
            // 显示支付失败提示
            showFailedDialog(activity);
        }
    }
    /**
     * 显示这件遗憾对话框
     */
    private void showFailedDialog(final Activity activity) {
        try {
            // Closes any dialog left from an earlier call, so repeated failures never stack two
            // dialogs.
            dismissDialog();
            dialog = new ConfirmDialog(activity);
            dialog.setTitle(AppManager.getInstance().getString(R.string.dialog_exit_title));
            dialog.setMessage(AppManager.getInstance()
                    .getString(R.string.first_pay_failed_message));
            dialog.setSubMessage(AppManager.getInstance().getString(
                    R.string.first_pay_failed_submessage));
            // Back and outside touches are both disabled, so the dialog closes only through one of
            // the two buttons below.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(
                    AppManager.getInstance().getString(R.string.dialog_exit_button_commit),
                    new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes the dialog before launching the tutorial, so it is not left
                            // open behind the web page.
                            dismissDialog();
                            openPayCourse(activity);
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_firstorder_failedalert_yes");
                        }
                    }
            );
            dialog.setNegativeButton(
                    AppManager.getInstance().getString(R.string.dialog_exit_button_cancel),
                    new ConfirmDialog.DialogClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismissDialog();
                            UmengStat.trackEvent(CalravoApplication.getAppContext(), "pc_firstorder_failedalert_no");
                        }
                    }
            );
            dialog.show();
        } catch (Throwable e) {
            // Any failure while building or showing the dialog is only logged and is not passed to
            // the caller.
            Logger.logMessage(String.valueOf(e.getMessage()));
        }
    }
    /**
     * 打开支付教程页面
     */
    private void openPayCourse(Activity activity) {
        String payCourseUrl = "http://huodong.mall.example/notice/pay.html";
        MyWebViewActivity.launch(activity,activity.getResources().getString(R.string.order_pay_course), payCourseUrl);
    }
    /**
     * 关闭提醒框
     */
    private void dismissDialog() {
        try {
            // A dialog that exists but is not showing keeps its reference until the next
            // successful dismiss.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Throwable e) {
            Logger.logMessage(String.valueOf(e.getMessage()));
        }
    }

}
