package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * An order receipt the shop sent.
 */
public class OrderReceiptView extends OrderCardView {

    public OrderReceiptView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
