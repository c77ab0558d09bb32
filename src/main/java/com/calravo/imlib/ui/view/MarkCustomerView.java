package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * The request to rate the service.
 */
public class MarkCustomerView extends SystemCommandView {

    public MarkCustomerView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
