/*
 * Wraps an Android Dialog built from the dialog_activity_open layout, with a title, message, tip,
 * one action button and a close icon. The setters only store text in fields, and show() copies it
 * into the views, so the setters must be called before show(). Clicks on the button or the close
 * icon reach onClick, which dismisses the dialog and then calls the matching DialogClickListener
 * if one was set. Showing and dismissing both work only when the constructor's Context is an
 * Activity that is not finishing.
 */
package com.calravo.purchase.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.R;

/**
 * 弹窗
 *
 */
public class ActivityOpenDialog implements View.OnClickListener {

    /**
     * 标题
     */
    private TextView titleView;

    /**
     * 内容
     */
    private TextView messageView;

    /**
     * 按钮
     */
    private TextView buttonView;

    /**
     * 叉掉
     */
    private ImageView cancelView;

    /**
     * 温馨提示
     */
    private TextView tipView;

    /**
     * 上下文
     */
    private Context context;

    /**
     * 窗口
     */
    public Dialog dialog;
    /**
     * Pending texts that show() copies into the views. A null or blank value leaves the layout's
     * own text in place.
     */
    String titleText;
    String messageText;
    String buttonText;
    String tipText;
    /**
     * Set only when the constructor's Context is an Activity. Otherwise it stays null, and show(),
     * dismissDialog(), setTitle, setButtonText and setTip then do nothing.
     */
    private Activity activity;

    /**
     * 点击事件接口定义
     */
    public interface DialogClickListener {
        void onClick(View v);
    }

    /**
     * 点击按钮的事件实现
     */
    public DialogClickListener buttonListener;

    /**
     * 点击取消的事件实现
     */
    public DialogClickListener cancelListener;

    public ActivityOpenDialog(Context context) {
        this.context = context;

        dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context.getApplicationContext(), R.layout.dialog_activity_open, null);

        titleView = (TextView) view.findViewById(R.id.tv_dialog_title2);

        messageView = (TextView) view.findViewById(R.id.tv_dialog_msg);

        buttonView = (TextView) view.findViewById(R.id.tv_dialog_btn);

        cancelView = (ImageView) view.findViewById(R.id.iv_dialog_cancel);

        tipView = (TextView) view.findViewById(R.id.tv_dialog_tip);
        dialog.setContentView(view);
        // Touching outside does not close the dialog by default; setCanceledOnTouchOutside can
        // change this later.
        dialog.setCanceledOnTouchOutside(false);

        // This object handles both clicks, and onClick tells them apart by view id.
        buttonView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // If the Context is not an Activity, the cast throws; the exception is logged and activity
        // stays null.
        try {
            activity = (Activity) this.context;
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Replaces any key listener on the dialog. The back key dismisses the dialog, finishes the
     * given Activity when finishOnBack is true, and is consumed by returning true. Other keys
     * return false, so default handling still runs.
     */
    public void bindBackKeyListener(final Activity activity, final boolean finishOnBack) {
        if (dialog == null) {
            return;
        }
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    if (finishOnBack) {
                        activity.finish();
                    }
                    return true;
                } else {
                    return false;
                }

            }
        });
    }

    public void setCancelable(boolean cancellable) {
        if (dialog == null) {
            return;
        }
        dialog.setCancelable(cancellable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (dialog == null) {
            return;
        }
        dialog.setCanceledOnTouchOutside(cancel);
    }


    // 显示
    public void show() {
        // Nothing is shown, and no text is applied, when no Activity is attached or it is already
        // finishing.
        if (activity != null && !activity.isFinishing()) {
            if (!StringUtils.isBlank(titleText)) {
                titleView.setText(titleText);
            }

            if (!StringUtils.isBlank(messageText)) {
                messageView.setText(messageText);
            }

            if (!StringUtils.isBlank(buttonText)) {
                buttonView.setText(buttonText);
            }

            if (!StringUtils.isBlank(tipText)) {
                tipView.setText(tipText);
            }
            dialog.show();

        }

    }

    // 点击监听
    @Override
    public void onClick(View v) {

        // The dialog is dismissed before the listener runs, so a listener that shows the dialog
        // again is not undone by this dismiss.
        switch (v.getId()) {
        case R.id.tv_dialog_btn:
            dismissDialog();

            if (buttonListener != null) {
                buttonListener.onClick(v);

            }
            break;

        case R.id.iv_dialog_cancel:
            dismissDialog();

            if (cancelListener != null) {
                cancelListener.onClick(v);

            }
            break;
        default:
            break;

        }
    }

    // 取消dialog
    private void dismissDialog() {
        if (activity != null && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }

    // 按钮设置监听
    public void setOnConfirmListener(final DialogClickListener listener) {
        buttonListener = listener;
    }

    // 取消按钮设置监听
    public void setOnCancelListener(final DialogClickListener listener) {
        cancelListener = listener;
    }

    /**
     * 设置标题
     *
     * @param id int
     */
    public void setTitle(final int id) {
        // Resolves the string resource right away through the Activity's resources; the text
        // appears only on the next show().
        if (null != activity) {
            titleText = activity.getResources().getString(id);
        }
    }

    /**
     * 设置按钮文字
     *
     * @param id int
     */
    public void setButtonText(final int id) {
        if (null != activity) {
            buttonText = activity.getResources().getString(id);
        }

    }


    /**
     * 设置提示
     *
     * @param id int
     */
    public void setTip(final int id) {
        if (null != activity) {
            tipText = activity.getResources().getString(id);
        }

    }

    /**
     * 获取内容控件
     *
     * @return TextView
     */
    public TextView getMessageView() {
        // Gives callers the message view directly; show() overwrites its text only when
        // messageText is non-blank.
        return messageView;
    }
}
