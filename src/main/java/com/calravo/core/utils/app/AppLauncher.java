package com.calravo.core.utils.app;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.calravo.core.utils.activity.ActivityUtils;

/** Opens another installed app by package name; shows the given text when it is not installed. */
public final class AppLauncher {

    private AppLauncher() {
    }

    public static boolean launch(Context context, String packageName, String notInstalledText) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null || !ActivityUtils.startActivity(context, intent)) {
            Toast.makeText(context, notInstalledText, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
