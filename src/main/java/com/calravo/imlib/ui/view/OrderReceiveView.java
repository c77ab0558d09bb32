package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * An order card of the second card type.
 */
public class OrderReceiveView extends OrderCardView {

    public OrderReceiveView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
