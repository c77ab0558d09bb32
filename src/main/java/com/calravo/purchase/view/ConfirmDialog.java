/*
 * Builds the whole dialog in code, top to bottom: a close mark, title, message and sub message, a
 * hidden checkbox, then a row of two equal-width buttons. Text views stay hidden until they get
 * non-empty text, so only the parts a caller fills in appear. Setters return this for chaining and
 * rely on the views the constructor creates. show does nothing for a finishing Activity.
 */
package com.calravo.purchase.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 确认对话框：标题、消息、补充消息、可选的勾选框与关闭按钮，以及一个或两个按钮(左为取消，右为确认)。
 * 对话框本身在 {@link #build()} 时创建(构造时即创建)，放在 {@link #dialog} 中。
 * 按钮点击先关闭对话框，再回调监听。
 */
public class ConfirmDialog {

    /**
     * Public, and never null after construction, so every method below uses it without a check.
     * Callers can also reach the Dialog directly.
     */
    public Dialog dialog;

    private final Context context;
    private TextView titleView;
    private TextView messageView;
    private TextView subMessageView;
    private CheckBox checkBox;
    private TextView closeView;
    private Button negativeButton;
    private Button positiveButton;
    /**
     * Only setConfirmed changes this; the class's own clicks never set it.
     */
    private boolean confirmed;

    public ConfirmDialog(Context context) {
        this.context = context;
        build();
    }

    /**
     * 创建对话框(已创建时不再创建)
     */
    public void build() {
        if (dialog == null) {
            initViews();
            applyDefaults();
        }
    }

    /**
     * The early return means a second call keeps the existing dialog and views, so references
     * already handed out stay valid.
     */
    public void initViews() {
        if (dialog != null) {
            return;
        }
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // For example, 16 dp at density 1.5 gives 24 px.
        int padding = dp(16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        // The close mark sits at the end of its line and stays hidden until setCloseListener.
        closeView = addText(root, 15, Color.GRAY);
        closeView.setText("×");
        closeView.setGravity(Gravity.END);
        titleView = addText(root, 17, Color.BLACK);
        messageView = addText(root, 15, Color.DKGRAY);
        subMessageView = addText(root, 13, Color.GRAY);
        checkBox = new CheckBox(context);
        checkBox.setVisibility(View.GONE);
        root.addView(checkBox);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        buttons.setPadding(0, padding, 0, 0);
        // Added in this order, so the negative button sits on the left and the positive one on the
        // right.
        negativeButton = addButton(buttons, Color.DKGRAY);
        positiveButton = addButton(buttons, Color.RED);
        root.addView(buttons);
        dialog.setContentView(root);
        // The transparent window background leaves only the root's white area visible.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * 默认：两个按钮“取消”“确定”，只关闭对话框
     */
    public void applyDefaults() {
        // Calling this again later resets both texts, shows both buttons and swaps any custom
        // listeners back to dismiss-only.
        negativeButton.setText("取消");
        positiveButton.setText("确定");
        showDoubleButtons();
        clearButtons();
    }

    /**
     * The cast truncates; 10 dp at density 1.5 is exactly 15, while 0.7 dp at density 1 becomes 0.
     */
    private int dp(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Each text view spans the full width, is centred, and starts GONE.
     */
    private TextView addText(LinearLayout root, int sp, int color) {
        TextView view = new TextView(context);
        view.setTextSize(sp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        view.setVisibility(View.GONE);
        root.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private Button addButton(LinearLayout buttons, int color) {
        Button button = new Button(context);
        button.setTextColor(color);
        // Weight 1 on width 0 shares the row equally; when one button is GONE, the other takes the
        // whole row.
        buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    /**
     * Null or empty text hides the view, so setTitle("") removes the title line instead of leaving
     * a blank one.
     */
    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces any earlier listener on that view. The dialog is dismissed before the caller's
     * listener runs, and a null listener just dismisses.
     */
    private void setClickListener(View button, final View.OnClickListener listener) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }

    public ConfirmDialog setTitle(String title) {
        setText(titleView, title);
        return this;
    }

    public ConfirmDialog setTitle(int titleId) {
        return setTitle(context.getString(titleId));
    }

    public void hideTitle() {
        // Only hides the title and keeps its text; a later setTitle with non-empty text shows it
        // again.
        titleView.setVisibility(View.GONE);
    }

    public ConfirmDialog setMessage(String message) {
        setText(messageView, message);
        return this;
    }

    public ConfirmDialog setSubMessage(String subMessage) {
        setText(subMessageView, subMessage);
        return this;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getMessageView() {
        // Forces the message visible even when empty, so a caller can set its text directly on the
        // returned view.
        messageView.setVisibility(View.VISIBLE);
        return messageView;
    }

    /**
     * 右侧确认按钮；text为空时保留原文字
     */
    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        // Empty text keeps the current label, by default "确定".
        if (!TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
        }
        positiveButton.setVisibility(View.VISIBLE);
        setClickListener(positiveButton, listener);
        return this;
    }

    /**
     * 左侧取消按钮；text为空时保留原文字
     */
    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(text)) {
            negativeButton.setText(text);
        }
        // Makes the negative button visible even after showSingleButton or hideNegativeButton, so
        // call order decides what shows.
        negativeButton.setVisibility(View.VISIBLE);
        setClickListener(negativeButton, listener);
        return this;
    }

    /**
     * 只有一个确认按钮
     */
    public ConfirmDialog setConfirmButton(String text, View.OnClickListener listener) {
        // Hides the negative button but leaves its listener; a later setNegativeButton shows it
        // again.
        showSingleButton();
        return setPositiveButton(text, listener);
    }

    public Button getNegativeButton() {
        return negativeButton;
    }

    public void showSingleButton() {
        negativeButton.setVisibility(View.GONE);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void showDoubleButtons() {
        negativeButton.setVisibility(View.VISIBLE);
        positiveButton.setVisibility(View.VISIBLE);
    }

    public void showNegativeButton() {
        negativeButton.setVisibility(View.VISIBLE);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    /**
     * 去掉两个按钮的回调(按钮仍只关闭对话框)
     */
    public void clearButtons() {
        // Both buttons keep working as close buttons with no callback.
        setClickListener(negativeButton, null);
        setClickListener(positiveButton, null);
    }

    /**
     * 显示右上角的关闭按钮；点击关闭对话框后回调
     */
    public void setCloseListener(View.OnClickListener listener) {
        // Once shown, the close mark stays visible; each call replaces its listener.
        closeView.setVisibility(View.VISIBLE);
        setClickListener(closeView, listener);
    }

    public void setCheckBoxVisible(Activity activity, boolean visible) {
        checkBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public void setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void show() {
        // Returns without showing when the context is an Activity that is finishing. With any
        // other context, the dialog is shown.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        // Does nothing when already hidden, so the click wrappers can call it after the dialog has
        // closed by other means.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /**
     * Adds nothing to View.OnClickListener, so any such listener can be passed to the button
     * setters.
     */
    public interface DialogClickListener extends View.OnClickListener {
    }
}
