/*
 * Thin screen helpers that all delegate to DensityUtils, so sizes come from the given context's
 * display metrics, or from the system's when the context is null.
 */
package com.calravo.core.utils.device;

import android.content.Context;

/** Screen sizes in pixels. */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        // Width first, then height, each read separately from the current metrics.
        return new int[]{DensityUtils.getScreenWidth(context), DensityUtils.getScreenHeight(context)};
    }

    public static int getScreenHeight(Context context) { return DensityUtils.getScreenHeight(context); }
    public static int getStatusBarHeight(Context context) { return DensityUtils.getStatusBarHeight(context); }
    public static int dpToPx(Context context, float dp) { return DensityUtils.dip2px(context, dp); }
}
