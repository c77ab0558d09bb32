/*
 * Reads the app-level switch from NotificationManager; a missing manager is reported as disabled
 * instead of throwing, while a null context throws.
 */
package com.calravo.core.utils.notification;

import android.app.NotificationManager;
import android.content.Context;

/** Whether the user lets this app post notifications. */
public final class NotificationUtils {

    private NotificationUtils() {
    }

    public static boolean isNotificationEnabled(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }
}
