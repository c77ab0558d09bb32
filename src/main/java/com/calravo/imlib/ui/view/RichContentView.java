package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A rich-content message, shown as its text.
 */
public class RichContentView extends SystemCommandView {

    public RichContentView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
