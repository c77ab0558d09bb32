package com.calravo.core.utils.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calravo.core.utils.log.Logger;

/**
 * Starts activities from any context: a context that is not an Activity gets
 * FLAG_ACTIVITY_NEW_TASK, and an activity that cannot be started is logged instead of thrown.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static boolean startActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            Logger.error("ActivityUtils", e);
            return false;
        }
    }

    /** Starts for a result when the context is an Activity, else starts plainly. */
    public static boolean startActivityForResult(Context context, Intent intent, int requestCode) {
        if (!(context instanceof Activity)) {
            return startActivity(context, intent);
        }
        try {
            ((Activity) context).startActivityForResult(intent, requestCode);
            return true;
        } catch (RuntimeException e) {
            Logger.error("ActivityUtils", e);
            return false;
        }
    }
}
