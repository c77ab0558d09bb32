/*
 * Reads the distribution channel from the app's own manifest meta-data and falls back to "default"
 * if the package lookup fails, the app declares no meta-data, or the key is absent.
 */
package com.calravo.core.utils.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** The channel the app was distributed through: meta-data "UMENG_CHANNEL" of the manifest. */
public final class ErrorReportUtils {
    private static final String DEFAULT_CHANNEL = "default";

    private ErrorReportUtils() {
    }

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all; a non-string value
            // such as a number is turned into text by String.valueOf.
            Object channel = info.metaData == null ? null : info.metaData.get("UMENG_CHANNEL");
            return channel == null ? DEFAULT_CHANNEL : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return DEFAULT_CHANNEL;
        }
    }
}
