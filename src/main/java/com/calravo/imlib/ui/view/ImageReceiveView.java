package com.calravo.imlib.ui.view;

import android.content.Context;
import android.view.ViewGroup;

/**
 * An image message the user sent; a tap opens it large.
 */
public class ImageReceiveView extends ImageSendView {

    public ImageReceiveView(Context context, ViewGroup parent) {
        super(context, parent);
    }
}
