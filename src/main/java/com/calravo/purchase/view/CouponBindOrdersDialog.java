/*
 * Lists, in a no-title dialog built in code, a fixed heading, one text row for each order given to
 * setOrders, and a cancel and a confirm button of equal width. setOrders also installs the
 * listener, so it has to run before the dialog is shown for either button to report anything.
 * Cancel dismisses and then calls onCancelClick, while confirm calls onConfirmClick first and
 * dismisses afterwards. The confirmed flag is only stored and read through its accessors; no click
 * changes it.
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

import com.calravo.purchase.microshop.ordercancel.OrderCouponBindResponse;

import java.util.List;

/**
 * 取消一个用了优惠券的订单时，列出同一张优惠券绑定的其他订单，确认后一起取消
 */
public class CouponBindOrdersDialog extends Dialog {

    private final LinearLayout orderList;
    /**
     * Changed only through setConfirmed; neither button touches it.
     */
    private boolean confirmed;
    private OnConfirmListener listener;

    public CouponBindOrdersDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        title.setText("以下订单使用了同一张优惠券，将一起取消");
        title.setTextSize(15);
        root.addView(title);
        orderList = new LinearLayout(context);
        orderList.setOrientation(LinearLayout.VERTICAL);
        root.addView(orderList);

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancelClick();
                }
            }
        });
        Button confirm = new Button(context);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opposite order to cancel: the listener runs while the dialog is still showing,
                // then the dialog is dismissed.
                if (listener != null) {
                    listener.onConfirmClick();
                }
                dismiss();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setOrders(List<OrderCouponBindResponse.OrderCouponBindData> orders, OnConfirmListener listener) {
        this.listener = listener;
        // Old rows are removed before the null check, so passing null leaves an empty list while
        // still setting the listener.
        orderList.removeAllViews();
        if (orders == null) {
            return;
        }
        for (OrderCouponBindResponse.OrderCouponBindData order : orders) {
            TextView row = new TextView(getContext());
            // Each row joins the store name, the product count and the total fee by string
            // concatenation, so each value appears in its toString form.
            row.setText(order.getStore_name() + "  共" + order.getProduct_num() + "件  ¥" + order.getTotal_fee());
            orderList.addView(row);
        }
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public interface OnConfirmListener {
        void onCancelClick();

        void onConfirmClick();
    }
}
