package com.calravo.core.utils.image;

import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

import com.calravo.core.utils.io.FileUtils;

import java.io.File;

/** Image decoding sizes and image upload data. */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Options for the real decode after a bounds-only pass: the largest power-of-two sample size
     * that keeps the image at least as large as the view (or the screen when the view has no size
     * yet).
     */
    public static BitmapFactory.Options getDecodeOptions(ImageView view, BitmapFactory.Options bounds) {
        int reqWidth = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
        int reqHeight = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= reqWidth && bounds.outHeight / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        bounds.inSampleSize = sample;
        bounds.inJustDecodeBounds = false;
        return bounds;
    }

    /** The bytes of the image file the Uri points at, in Base64 (the upload's data field). */
    public static String getImageData(Uri uri) {
        return uri == null || uri.getPath() == null ? "" : FileUtils.toBase64(new File(uri.getPath()));
    }
}
