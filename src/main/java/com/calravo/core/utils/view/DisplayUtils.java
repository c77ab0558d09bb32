/*
 * Thin pass-through to DensityUtils for pixel conversion and screen width; dipToPx and dip2px make
 * the same call, and no method adds logic of its own.
 */
package com.calravo.core.utils.view;

import android.content.Context;

import com.calravo.core.utils.device.DensityUtils;

/** Display sizes in pixels (see DensityUtils). */
public final class DisplayUtils {

    private DisplayUtils() {
    }

    public static int dipToPx(Context context, float dp) { return DensityUtils.dip2px(context, dp); }
    public static int dip2px(Context context, float dp) { return DensityUtils.dip2px(context, dp); }
    public static int spToPx(Context context, float sp) { return DensityUtils.sp2px(context, sp); }
    public static int getScreenWidth(Context context) { return DensityUtils.getScreenWidth(context); }
}
