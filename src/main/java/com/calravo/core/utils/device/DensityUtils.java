package com.calravo.core.utils.device;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.calravo.core.activity.FragmentHostApp;
import com.calravo.core.utils.activity.ActivityUtils;
import com.calravo.core.utils.apk.ApkUtils;
import com.calravo.core.utils.keyboard.KeyboardUtils;
import com.calravo.core.utils.log.Logger;

/**
 * Screen sizes and dp/px conversion (rounded to the nearest pixel), and the window chores of a
 * page: status bar, keyboard, starting pages, the app's activity stack.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return (context == null ? Resources.getSystem() : context.getResources()).getDisplayMetrics();
    }

    public static int dip2px(Context context, float dp) {
        return Math.round(dp * metrics(context).density);
    }

    /** dp to px with the system's display density. */
    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int dipToPx(Context context, float dp) { return dip2px(context, dp); }
    public static int dp2px(Context context, float dp) { return dip2px(context, dp); }
    public static int dpToPx(Context context, float dp) { return dip2px(context, dp); }

    public static int sp2px(Context context, float sp) {
        return Math.round(sp * metrics(context).scaledDensity);
    }

    public static int getScreenWidth(Context context) { return metrics(context).widthPixels; }
    public static int getScreenHeight(Context context) { return metrics(context).heightPixels; }

    public static int getScreenWidthDp(Context context) {
        DisplayMetrics m = metrics(context);
        return Math.round(m.widthPixels / m.density);
    }

    /** The screen size as "width*height" in pixels. */
    public static String getScreenSize(Context context) {
        return getScreenWidth(context) + "*" + getScreenHeight(context);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** Lets the page draw under a translucent status bar (KitKat and later). */
    public static void applyStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static void applyImmersive(Activity activity) { applyStatusBar(activity); }

    /** Hardware acceleration for the page's window (web pages with video). */
    public static void applyWindowFlags(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    /** Pushes the activity on the app's activity stack; false when the app keeps none. */
    public static boolean isStackPushed(Activity activity) {
        Application app = activity.getApplication();
        if (app instanceof FragmentHostApp && ((FragmentHostApp) app).getActivityStack() != null) {
            ((FragmentHostApp) app).getActivityStack().push(activity);
            return true;
        }
        return false;
    }

    /** Takes the activity off the app's activity stack. */
    public static void releaseStack(Activity activity) {
        Application app = activity.getApplication();
        if (app instanceof FragmentHostApp && ((FragmentHostApp) app).getActivityStack() != null) {
            ((FragmentHostApp) app).getActivityStack().remove(activity);
        }
    }

    public static boolean startActivity(Context context, Intent intent) {
        return ActivityUtils.startActivity(context, intent);
    }

    public static boolean startActivityForResult(Context context, Intent intent, int requestCode) {
        return ActivityUtils.startActivityForResult(context, intent, requestCode);
    }

    public static void showKeyboard(View view, Context context) { KeyboardUtils.showKeyboard(view); }
    public static void hideKeyboard(View view, Context context) { KeyboardUtils.hideKeyboard(view); }
    public static void hideKeyboard(Context context, View view) { KeyboardUtils.hideKeyboard(view); }
    public static void hideKeyboard(Activity activity) { KeyboardUtils.hideSoftInput(activity); }
    public static void hideSoftInput(Activity activity, View view) { KeyboardUtils.hideKeyboard(view); }

    public static boolean isWeChatAvailable(Context context) {
        return ApkUtils.isAppInstalled(context, "com.tencent.mm");
    }

    /** Logs a message under the simple class name of the caller. */
    public static void log(Object caller, String message) {
        Logger.d(caller == null ? null : caller.getClass().getSimpleName(), message);
    }
}
