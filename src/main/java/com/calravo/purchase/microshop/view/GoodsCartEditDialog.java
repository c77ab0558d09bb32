/*
 * Shows a quantity editor dialog with minus and plus buttons, a number field, a message line and
 * commit/cancel buttons. Every click goes through one onClick, which forwards it to listeners the
 * caller supplies. Callers seed the quantity and ceiling with setNumberAndLimit or
 * setNumberLimits, then report later changes through setNumber so the button icons and the ceiling
 * check stay current. Showing and dismissing only happen when the context was an Activity that is
 * not finishing.
 */
package com.calravo.purchase.microshop.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calravo.core.fonts.CustomEditText;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.util.CommonUtils;

/**
 * 加入购物车/编辑商品的对话框
 */

public class GoodsCartEditDialog implements View.OnClickListener {
    private Context context;
    private Activity activity;
    public Dialog dialog;
    private String message = "";
    private TextView commitView;
    private TextView cancelView;
    private TextView messageView;
    private ImageView delButton;
    private ImageView addButton;
    private CustomEditText numberText;
    private int limit;
    private int number;

    private View.OnClickListener commitListener;
    private View.OnClickListener cancelListener;
    private View.OnClickListener numberListener;
    private View.OnClickListener delListener;
    private View.OnClickListener addListener;

    public GoodsCartEditDialog(Context context) {
        this.context = context;
        dialog = new Dialog(context, R.style.dialog);
        View localView = View.inflate(context.getApplicationContext(),
                R.layout.dialog_goodscart_edit, null);
        messageView = (TextView) localView.findViewById(R.id.tv_dialog_msg);
        commitView = (TextView) localView.findViewById(R.id.tv_dialog_commit);
        cancelView = (TextView) localView.findViewById(R.id.tv_dialog_cancel);
        delButton = (ImageView) localView.findViewById(R.id.productDelButton);
        addButton = (ImageView) localView.findViewById(R.id.productAddButton);
        numberText = (CustomEditText) localView.findViewById(R.id.productBuyNumText);

        dialog.setContentView(localView);
        commitView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        delButton.setOnClickListener(this);
        messageView.setOnClickListener(this);
        // If the context is not an Activity, the cast throws and the error is logged. The activity
        // field then stays null, so show() and dismiss() both become no-ops.
        try {
            activity = (Activity) this.context;
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    /**
     * Both strings go through CommonUtils.parseIntSafe before delegating, so what a malformed
     * string turns into depends on that helper.
     */
    public void setNumberLimits(String num, String limit) {
        setNumberAndLimit(CommonUtils.parseIntSafe(num), CommonUtils.parseIntSafe(limit));
    }

    /**
     * Grays plus when num reaches the ceiling and grays minus at 1 or below. For example, num 5
     * with limit 5 grays plus; num 1 with limit 9 grays only minus. It also writes num into the
     * field and stores both values for the plus-click guard.
     */
    public void setNumberAndLimit(int num, int limit) {
        if (num >= limit) {
            addButton.setImageResource(R.drawable.dialog_goodscart_add_gray);
        } else {
            addButton.setImageResource(R.drawable.dialog_goodscart_add);
        }
        if (num <= 1) {
            delButton.setImageResource(R.drawable.dialog_goodscart_del_gray);
        } else {
            delButton.setImageResource(R.drawable.dialog_goodscart_del);
        }
        numberText.setText(num + "");
        this.number = num;
        this.limit = limit;
    }

    /**
     * Unlike setNumberAndLimit, this leaves the text field and the stored limit untouched. If no
     * limit was ever set, limit is 0, so any non-negative num grays plus.
     */
    public void setNumber(int num) {
        this.number = num;
        if (num >= limit) {
            addButton.setImageResource(R.drawable.dialog_goodscart_add_gray);
        } else {
            addButton.setImageResource(R.drawable.dialog_goodscart_add);
        }
        if (number <= 1) {
            delButton.setImageResource(R.drawable.dialog_goodscart_del_gray);
        } else {
            delButton.setImageResource(R.drawable.dialog_goodscart_del);
        }
    }

    /**
     * 返回数量输入框
     */
    public CustomEditText getNumberEditText() {
        return numberText;
    }

    /**
     * 设置是否可取消
     */
    public void setCancelable(boolean cancelable) {
        if (dialog != null)
            dialog.setCancelable(cancelable);
    }

    /**
     * 显示窗口
     */
    public void show() {
        // The message is copied into its view only here, so a setMessage call after show() appears
        // only on the next show().
        messageView.setText(message);
        if (activity != null && !activity.isFinishing())
            dialog.show();
    }

    /**
     * 设置提示文字
     */
    public GoodsCartEditDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Commit dismisses before calling its listener, while cancel calls its listener before
            // dismissing.
            case R.id.tv_dialog_commit:
                dismiss();
                if (commitListener != null) {
                    commitListener.onClick(v);
                }
                break;
            case R.id.tv_dialog_cancel:
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                }
                dismiss();
                break;
            // The guard reads the stored number. onClick never changes it, so the add listener
            // must call setNumber, or the guard keeps comparing the old value.
            case R.id.productAddButton:
                // 加到上限，不响应监听事件
                if (number >= limit)
                    return;
                if (addListener != null) {
                    addListener.onClick(v);
                }
                break;
            case R.id.productBuyNumText:
                if (numberListener != null) {
                    numberListener.onClick(v);
                }
                break;
            // Delete has no lower-bound check here, so its listener gets clicks even when the
            // number is 1.
            case R.id.productDelButton:
                if (delListener != null) {
                    delListener.onClick(v);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 使对话框消失
     */
    private void dismiss() {
        if (activity != null && !activity.isFinishing())
            dialog.dismiss();
    }

    /**
     * 确定按钮监听事件
     */
    public void setCommitButton(String string, View.OnClickListener listener) {
        // Replaces the commit label text as well as the listener.
        commitView.setText(string);
        commitListener = listener;
    }

    /**
     * 添加按钮监听事件
     */
    public void setAddListener(View.OnClickListener listener) {
        addListener = listener;
    }

    /**
     * 删除按钮监听事件
     */
    public void setDelListener(View.OnClickListener listener) {
        delListener = listener;
    }
}
