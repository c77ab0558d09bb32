/*
 * Converts between dp, sp and pixels using the display density of the application's resources.
 */
package com.calravo.purchase.app.util;

import android.content.res.Resources;

import com.calravo.core.utils.log.Logger;

/**
 * 分辨率工具
 *
 */
public class DensityUtils {


    /** 根据手机的分辨率从dip(像素) 的单位 转成为 px */
    public static int dip2px(float dip) {
        // If the resources cannot be read, the value falls back to the dip value truncated to an
        // int, unscaled.
        int dpValue = (int) dip;
        try {
            Resources resources = com.calravo.purchase.AppManager.getInstance().getResources();
            float scale = resources.getDisplayMetrics().density;
            // Adding 0.5 before truncating rounds to the nearest pixel: 3dip at density 1.5 gives
            // 4.5 + 0.5 = 5.
            dpValue = (int) (dip * scale + 0.5f);
        } catch (Exception e) {
            Logger.e("dip2px occur Exception::", e);
        }
        return dpValue;
    }

    /** 根据手机的分辨率从 px(像素) 的单位 转成为 dp */
    public static int px2dip(float pxValue) {
        // Unlike dip2px, this has no fallback, so a failure to get resources propagates to the
        // caller.
        Resources resources = com.calravo.purchase.AppManager.getInstance().getResources();
        float scale = resources.getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /** 根据手机的分辨率从 sp数(像素) 的单位 转成为 px */
    public static int sp2px(float spValue) {
        Resources resources = com.calravo.purchase.AppManager.getInstance().getResources();
        float scale = resources.getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }
}
