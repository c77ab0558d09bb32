package com.calravo.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Gives a bitmap of an image at once, scaled to the given size (0: as it is): a local image
 * (file path, file, content or resource uri) is decoded, a network image is the one that
 * {@link ImageLoader} showed lately. Null when there is none.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        Bitmap source;
        if ("http".equals(scheme) || "https".equals(scheme)) {
            source = ImageLoader.getInstance().getCachedBitmap(uri.toString());
        } else {
            source = decode(context, scheme == null ? Uri.fromFile(new java.io.File(uri.toString())) : uri);
        }
        if (source == null || width <= 0 || height <= 0) {
            return source;
        }
        return Bitmap.createScaledBitmap(source, width, height, true);
    }

    private static Bitmap decode(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
