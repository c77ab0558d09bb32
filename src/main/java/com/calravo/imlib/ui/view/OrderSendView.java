package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * An order card the user sent.
 */
public class OrderSendView extends OrderCardView {

    public OrderSendView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
