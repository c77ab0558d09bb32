package com.calravo.core.networks.okhttp.callback;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * A {@link BaseBitmapCallback} for the callers of an image download.
 */
public abstract class BitmapCallback extends BaseBitmapCallback {

    public BitmapCallback() {
        super();
    }

    public BitmapCallback(int maxWidth, int maxHeight, Bitmap.Config config, ImageView.ScaleType scaleType) {
        super(maxWidth, maxHeight, config, scaleType);
    }
}
