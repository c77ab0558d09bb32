/*
 * Shows a system Toast for a piece of text or a string resource, with every public method
 * funnelling into one of the two private toast overloads. The resource form resolves the string
 * and then calls the text form, so both share the same guards: a null context, null or empty text,
 * or an Activity that is finishing means no Toast at all. The many public names differ only in
 * name and duration.
 */
package com.calravo.core.utils.toast;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts. Every form shows the text (or string resource) in a system Toast, short unless the
 * name says long; empty text and a finishing activity show nothing.
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    private static void toast(Context context, CharSequence text, int duration) {
        // The finishing check applies only when the context is an Activity; for any other Context
        // type this part of the condition is false.
        if (context == null || TextUtils.isEmpty(text)
                || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        Toast.makeText(context, text, duration).show();
    }

    private static void toast(Context context, int resId, int duration) {
        if (context != null) {
            // getString resolves the id first, so an empty string resource shows nothing, and an
            // id that does not exist throws Resources.NotFoundException rather than being skipped.
            toast(context, context.getString(resId), duration);
        }
    }

    public static void show(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_SHORT); }
    public static void show(Context context, int resId) { toast(context, resId, Toast.LENGTH_SHORT); }
    public static void showShort(Context context, CharSequence text) { show(context, text); }
    public static void showShort(Context context, int resId) { show(context, resId); }
    /**
     * Only the two showLong forms pass LENGTH_LONG; every other public method, showWarning and
     * showErrorToast included, ends in show and so uses LENGTH_SHORT.
     */
    public static void showLong(Context context, CharSequence text) { toast(context, text, Toast.LENGTH_LONG); }
    public static void showLong(Context context, int resId) { toast(context, resId, Toast.LENGTH_LONG); }
    public static void showToast(Context context, CharSequence text) { show(context, text); }
    public static void showToast(Context context, int resId) { show(context, resId); }
    public static void showText(Context context, CharSequence text) { show(context, text); }
    public static void showTextToast(Context context, CharSequence text) { show(context, text); }
    public static void showMessage(Context context, CharSequence text) { show(context, text); }
    public static void showMessageToast(Context context, CharSequence text) { show(context, text); }
    public static void showNotice(Context context, CharSequence text) { show(context, text); }
    public static void showWarning(Context context, CharSequence text) { show(context, text); }
    public static void showErrorToast(Context context, CharSequence text) { show(context, text); }
    public static void showRes(Context context, int resId) { show(context, resId); }
    public static void showResource(Context context, int resId) { show(context, resId); }
    public static void showResource(Context context, CharSequence text) { show(context, text); }
    public static void showResToast(Context context, int resId) { show(context, resId); }
    public static void showTextRes(Context context, int resId) { show(context, resId); }
    public static void showToastRes(Context context, int resId) { show(context, resId); }
}
