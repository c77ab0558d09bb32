package com.calravo.refresh.ultrapulltorefresh.ptr.util;

import android.content.Context;

/**
 * Keeps the screen density that the pull-to-refresh views size themselves by.
 */
public class PtrInitializer {

    private static float density;

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }

    public static int dp2px(Context context, float dp) {
        if (density == 0) {
            init(context);
        }
        return (int) (dp * density + 0.5f);
    }
}
