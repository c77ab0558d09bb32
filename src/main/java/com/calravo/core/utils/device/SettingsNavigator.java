/*
 * Builds an intent for the system's app-details screen of this package and starts it through
 * ActivityUtils.
 */
package com.calravo.core.utils.device;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.calravo.core.utils.activity.ActivityUtils;

/** Opens the system settings page of this app. */
public final class SettingsNavigator {

    private SettingsNavigator() {
    }

    public static void openSettings(Context context) {
        // Uri.fromParts gives a Uri of the form package:<name>, which tells the details screen
        // which app to show.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        // The boolean result of ActivityUtils.startActivity is not passed on to the caller.
        ActivityUtils.startActivity(context, intent);
    }
}
