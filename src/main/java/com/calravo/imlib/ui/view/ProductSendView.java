package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A product card the user sent.
 */
public class ProductSendView extends ProductCardView {

    public ProductSendView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
