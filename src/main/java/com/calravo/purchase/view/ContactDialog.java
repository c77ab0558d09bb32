/*
 * Builds a no-title dialog entirely in code: a white vertical panel with a fixed title, a
 * service-time line hidden by default, and a row holding a cancel and a confirm button. Callers
 * chain setConfirmText, setCancelText and setServiceTime, style each button with color resources,
 * and register one ContactDialogListener. Each button dismisses the dialog first and only then
 * calls the listener, so the listener always runs while the dialog is already closing.
 */
package com.calravo.purchase.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 联系客服对话框：服务时间提示，确认(拨打)与取消按钮；确认按钮可设为不可用
 */
public class ContactDialog extends Dialog {

    /**
     * Starts GONE; setServiceTime fills the text but only showServiceTimeTip changes whether it is
     * shown.
     */
    private final TextView serviceTimeView;
    private final Button confirmButton;
    private final Button cancelButton;
    /**
     * Null until setOnDialogClickListener is called; until then both buttons only dismiss.
     */
    private ContactDialogListener listener;

    public ContactDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16dp converted to pixels, truncated; at a density of 2.0 each side gets 32 px.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("联系客服");
        title.setTextSize(16);
        root.addView(title);
        serviceTimeView = new TextView(context);
        serviceTimeView.setVisibility(View.GONE);
        root.addView(serviceTimeView);
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        // Width 0 with weight 1 on both buttons splits the row evenly, cancel on the left and
        // confirm on the right.
        buttons.addView(cancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirmButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss comes before the callback, so a listener that opens another dialog does
                // so after this one is already going away.
                dismiss();
                if (listener != null) {
                    listener.onConfirmClick(v);
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick(v);
                }
            }
        });
    }

    public ContactDialog setConfirmText(String text) {
        confirmButton.setText(text);
        return this;
    }

    public ContactDialog setCancelText(String text) {
        cancelButton.setText(text);
        return this;
    }

    public ContactDialog setServiceTime(String serviceTime) {
        // The value is appended to a fixed prefix; a null serviceTime appears as the text "null"
        // after it.
        serviceTimeView.setText("客服服务时间：" + serviceTime);
        return this;
    }

    public void showServiceTimeTip(boolean show) {
        serviceTimeView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * With enabled false the button stays visible but takes no clicks, so onConfirmClick cannot be
     * reached from it.
     */
    public void setConfirmButtonStyle(int backgroundColorRes, int textColorRes, boolean enabled) {
        styleButton(confirmButton, backgroundColorRes, textColorRes, enabled);
    }

    public void setCancelButtonStyle(int backgroundColorRes, int textColorRes, boolean enabled) {
        styleButton(cancelButton, backgroundColorRes, textColorRes, enabled);
    }

    /**
     * Both color arguments are resource IDs, not color values; getColor resolves them, and an ID
     * that does not exist throws Resources.NotFoundException.
     */
    private void styleButton(Button button, int backgroundColorRes, int textColorRes, boolean enabled) {
        button.setBackgroundColor(getContext().getResources().getColor(backgroundColorRes));
        button.setTextColor(getContext().getResources().getColor(textColorRes));
        button.setEnabled(enabled);
    }

    /**
     * Replaces any earlier listener; only one is held at a time.
     */
    public void setOnDialogClickListener(ContactDialogListener listener) {
        this.listener = listener;
    }

    public interface ContactDialogListener {
        void onConfirmClick(View view);

        void onCancelClick(View view);
    }
}
