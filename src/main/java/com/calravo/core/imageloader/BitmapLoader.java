package com.calravo.core.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import java.io.InputStream;

/**
 * Gives a bitmap of an image at once, scaled to the given size: a local image (file, content or
 * resource uri) is decoded, a network image is taken from Fresco's memory cache, where it is when
 * the page already shows it. Null when there is none.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap loadBitmap(Context context, Uri uri, int width, int height) {
        if (uri == null) {
            return null;
        }
        Bitmap source = null;
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme)) {
            source = decode(context, scheme == null ? Uri.fromFile(new java.io.File(uri.toString())) : uri);
        } else if (Fresco.hasBeenInitialized()) {
            DataSource<CloseableReference<CloseableImage>> dataSource =
                    Fresco.getImagePipeline().fetchImageFromBitmapCache(ImageRequest.fromUri(uri), null);
            CloseableReference<CloseableImage> reference = dataSource.getResult();
            try {
                if (reference != null && reference.get() instanceof CloseableBitmap) {
                    Bitmap cached = ((CloseableBitmap) reference.get()).getUnderlyingBitmap();
                    source = cached.copy(cached.getConfig() != null ? cached.getConfig() : Bitmap.Config.ARGB_8888, false);
                }
            } finally {
                CloseableReference.closeSafely(reference);
                dataSource.close();
            }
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
