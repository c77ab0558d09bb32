package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * A text message the user sent.
 */
public class TextSendView extends TextReceiveView {

    public TextSendView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
