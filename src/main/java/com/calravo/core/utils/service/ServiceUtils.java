/*
 * Scans ActivityManager's running-service list for a service whose full class name matches, e.g.
 * "com.example.MyService" and not the simple name "MyService".
 */
package com.calravo.core.utils.service;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** Running services of this app. */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    @SuppressWarnings("deprecation")
    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for the whole list; since Android 8 that list holds only the
        // caller's own services.
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }
}
