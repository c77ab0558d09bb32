/*
 * Converts dp values to whole pixels by the screen density.
 */
package com.calravo.tabindicator.magicIndicator.buildins;

import android.content.Context;

/**
 * Size conversions for the indicator views.
 */
public final class UIUtil {

    private UIUtil() {
    }

    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 1.5 dp at density 3 is 4.5,
        // which becomes 5.
        return (int) (dpValue * density + 0.5);
    }
}
