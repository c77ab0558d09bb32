/*
 * Builds in code a dialog with no window title, a heading, a hidden coupon notice, a radio group
 * of four cancel reasons and two equal-width buttons. Each radio button takes its reason's
 * resource id, so a selection reaches the listener as that id: once when checked, and again on
 * confirm. Cancelling only dismisses; confirming hands off to the listener without dismissing.
 */
package com.calravo.purchase.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calravo.purchase.R;

/**
 * 取消订单的原因选择：四个原因(按钮id即原因id)，确认时把选中的原因id交给监听者；
 * 订单用过优惠券时可显示优惠券提示
 */
public class CancelReasonDialog extends Dialog {

    /**
     * Parallel to REASONS: index i pairs an id with its text, so both arrays must keep the same
     * length and order.
     */
    private static final int[] REASON_IDS = {R.id.reason_cancel_1, R.id.reason_cancel_2, R.id.reason_cancel_4,
            R.id.reason_cancel_8};
    private static final String[] REASONS = {"不想买了", "信息填写错误，重新拍", "卖家缺货", "其他原因"};

    private final TextView couponNotice;
    private final RadioGroup reasons;
    private OnReasonListener listener;
    /**
     * Set and read only through setConfirmed and isConfirmed; the dialog's own buttons never
     * change it.
     */
    private boolean confirmed;

    public CancelReasonDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, truncated; at density 2.0 this is 32 px on every side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText("请选择取消订单的原因");
        title.setTextSize(16);
        root.addView(title);

        couponNotice = new TextView(context);
        couponNotice.setText("取消订单后，使用的优惠券将退回");
        couponNotice.setTextColor(Color.RED);
        // Stays hidden until showCouponNotice is called.
        couponNotice.setVisibility(View.GONE);
        root.addView(couponNotice);

        reasons = new RadioGroup(context);
        for (int i = 0; i < REASON_IDS.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(REASON_IDS[i]);
            button.setText(REASONS[i]);
            reasons.addView(button);
        }
        reasons.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The listener is read when the event fires, so setting it after construction
                // still takes effect. With no listener set, selections are ignored.
                if (listener != null) {
                    listener.onReasonClick(checkedId);
                }
            }
        });
        root.addView(reasons);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("暂不取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Passes -1 when no reason is checked. The dialog stays open, so the listener
                    // decides whether to dismiss it.
                    listener.onConfirmClick(reasons.getCheckedRadioButtonId());
                }
            }
        });
        // Width 0 with weight 1 splits the row equally between the two buttons.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void showCouponNotice() {
        couponNotice.setVisibility(View.VISIBLE);
    }

    public void setOnReasonListener(OnReasonListener listener) {
        this.listener = listener;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public interface OnReasonListener {
        /** 选中了一个原因 */
        void onReasonClick(int reasonId);

        /** 点击确定；未选原因时reasonId为-1 */
        void onConfirmClick(int reasonId);
    }
}
