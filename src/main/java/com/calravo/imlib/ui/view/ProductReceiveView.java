package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A product card of the second card type.
 */
public class ProductReceiveView extends ProductCardView {

    public ProductReceiveView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
