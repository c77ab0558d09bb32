/*
 * Process-wide singleton that shows one exit-confirmation dialog at a time and routes its two
 * buttons to caller callbacks. showExitDialog closes any dialog still showing, builds a
 * ConfirmDialog from the exit strings and shows it. Each button dismisses first and then calls its
 * listener. release() dismisses and drops the instance, so the next getInstance builds a new one.
 */
package com.calravo.purchase.main;

import android.app.Activity;
import android.view.View;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.view.ConfirmDialog;
import com.calravo.purchase.view.ConfirmDialog.DialogClickListener;

/**
 * Description: 退出客户端对话框管理器
 */
public class ExitDialogManager {

    private static ExitDialogManager instance = null;

    private ConfirmDialog dialog;// 退出对话框

    private ExitDialogManager() {
    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static ExitDialogManager getInstance() {
        if (instance == null) {
            instance = new ExitDialogManager();
        }
        return instance;
    }

    /**
     * 显示退出对话框
     *
     * @param context          上下文
     * @param confirmListener  确定响应逻辑
     * @param cancelListener 取消响应逻辑
     */
    public void showExitDialog(Activity context, final DialogClickListener confirmListener,
                               final DialogClickListener cancelListener) {
        try {
            // Closes a dialog still showing from an earlier call before the field is replaced.
            dismissDialog();
            dialog = new ConfirmDialog(context);
            dialog.setTitle(AppManager.getInstance().getString(R.string.dialog_exit_title));
            dialog.setMessage(AppManager.getInstance().getString(R.string.dialog_exit_message));
            dialog.setSubMessage(AppManager.getInstance().getString(R.string.dialog_exit_submessage));
            // Neither the back key nor an outside touch can close it, so the user must pick one of
            // the two buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setPositiveButton(AppManager.getInstance().getString(R.string.dialog_exit_button_commit), new DialogClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is gone before the callback runs; a null listener means the
                    // button just closes the dialog.
                    dismissOnConfirm();
                    if (confirmListener != null) {
                        confirmListener.onClick(v);
                    }
                }
            });
            dialog.setNegativeButton(AppManager.getInstance().getString(R.string.dialog_exit_button_cancel), new DialogClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialog();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
            dialog.show();
        } catch (Throwable e) {
            // Any failure while building or showing is logged and not rethrown; the log reads
            // "null" when the throwable has no message.
            Logger.log(String.valueOf(e.getMessage()));
        }
    }


    /**
     * 确定退出回调：dismiss dialog
     */
    private void dismissOnConfirm() {
        dismissDialog();
    }

    /**
     * dismiss dialog
     */
    public void dismissDialog() {
        try {
            // A dialog that is no longer showing stays in the field until the next show replaces
            // it.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Throwable e) {
            Logger.log(String.valueOf(e.getMessage()));
        }
    }

    /**
     * release the dialog manager
     */
    public void release() {
        dismissOnConfirm();
        instance = null;
    }
}
