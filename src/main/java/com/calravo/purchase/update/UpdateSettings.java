/*
 * Holds update settings for UpdateManager. The three flags live only in static memory and return
 * to their defaults when the process restarts. The ignored build's MD5 is stored in preferences
 * under one key, so it survives restarts.
 */
package com.calravo.purchase.update;

import android.content.Context;

import com.calravo.core.utils.preference.PreferenceUtils;

/**
 * 
 * 版本更新设置类
 * 
 */
public class UpdateSettings {

    private static boolean autoCheck = true;
    private static boolean prompt = true;
    private static boolean dialogShown = false;

    private static String ignoredKey = "calravo_ignored_update";

    public static void setAutoCheck(boolean flag) {
        autoCheck = flag;
    }


    public static boolean isPromptEnabled() {
        return prompt;
    }

    public static boolean isDialogShown() {
        return dialogShown;
    }

    public static void setDialogShown(boolean dialogShown) {
        UpdateSettings.dialogShown = dialogShown;
    }

    public static void saveIgnoredVersion(Context context, String version) {
        PreferenceUtils.putString(context, ignoredKey, version);
    }

    public static String getIgnoredVersion(Context context) {
        // Returns the default passed here when no build was ever ignored.
        return PreferenceUtils.getString(context, ignoredKey, "");
    }

}
