package com.calravo.core.utils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

/** A bitmap of the given size filled with one colour resource. */
public final class ColorBitmap {

    private ColorBitmap() {
    }

    @SuppressWarnings("deprecation")
    public static Bitmap createColorBitmap(Context context, int colorRes, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(context.getResources().getColor(colorRes));
        return bitmap;
    }
}
