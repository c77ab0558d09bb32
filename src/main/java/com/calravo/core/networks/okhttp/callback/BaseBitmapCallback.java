/*
 * Decodes a downloaded image in two passes and scales it when a size limit is set. The first pass
 * reads only the dimensions; the sample size is then the largest power of two that keeps the
 * decoded image at or above the limit, and the second pass decodes at that size. A final scale
 * brings it within the limit, or exactly to it for FIT_XY.
 */
package com.calravo.core.networks.okhttp.callback;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;

import okhttp3.Response;

/**
 * Decodes the response body into a Bitmap, delivered to onResponse as an Object. With a maximum
 * width or height (0 means any), the image is decoded down to fit it; FIT_XY scales it to
 * exactly that box (a missing side follows the aspect ratio).
 */
public abstract class BaseBitmapCallback extends Callback<Object> {

    private final int maxWidth;
    private final int maxHeight;
    private final Bitmap.Config config;
    private final ImageView.ScaleType scaleType;

    public BaseBitmapCallback() {
        this(0, 0, Bitmap.Config.ARGB_8888, ImageView.ScaleType.CENTER_INSIDE);
    }

    public BaseBitmapCallback(int maxWidth, int maxHeight, Bitmap.Config config, ImageView.ScaleType scaleType) {
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.config = config;
        this.scaleType = scaleType;
    }

    @Override
    public Object parseNetworkResponse(Response response, int id) throws Exception {
        // The whole body is held in memory because it is decoded twice.
        byte[] data = response.body().bytes();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int sample = 1;
        // Doubles the sample while halving once more would keep the side at or above its limit.
        // Example: width 4000, maxWidth 900 gives 2 (2000), then 4 (1000); 8 would give 500, so
        // the sample stays 4.
        while ((maxWidth > 0 && width / (sample * 2) >= maxWidth) || (maxHeight > 0 && height / (sample * 2) >= maxHeight)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // decodeByteArray returns null for data it cannot decode; throwing sends the request to
        // onError instead of delivering null.
        if (bitmap == null) {
            throw new IOException("not an image");
        }
        if ((maxWidth > 0 || maxHeight > 0) && (scaleType == ImageView.ScaleType.FIT_XY
                || bitmap.getWidth() > maxWidth && maxWidth > 0 || bitmap.getHeight() > maxHeight && maxHeight > 0)) {
            // A side with no limit follows the other side's ratio, and Math.max keeps sizes and
            // divisors at least 1. Example: 1000x500 with only maxWidth 400 gives a target of
            // 400x200.
            int targetWidth = maxWidth > 0 ? maxWidth : Math.max(1, bitmap.getWidth() * maxHeight / Math.max(1, bitmap.getHeight()));
            int targetHeight = maxHeight > 0 ? maxHeight : Math.max(1, bitmap.getHeight() * maxWidth / Math.max(1, bitmap.getWidth()));
            if (scaleType != ImageView.ScaleType.FIT_XY) {
                // Other scale types keep the aspect ratio by using the smaller ratio, so 1000x500
                // into a 400x400 box becomes 400x200.
                float scale = Math.min((float) targetWidth / bitmap.getWidth(), (float) targetHeight / bitmap.getHeight());
                targetWidth = Math.max(1, Math.round(bitmap.getWidth() * scale));
                targetHeight = Math.max(1, Math.round(bitmap.getHeight() * scale));
            }
            bitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }
        return bitmap;
    }
}
