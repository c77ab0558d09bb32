/*
 * Each getter reads straight from the shared preferences object, and each putter opens a fresh
 * editor and calls apply, so the next get in the same process already sees the value. A getter
 * called on a key stored with another type throws ClassCastException, so one key must keep one
 * type.
 */
package com.calravo.core.utils.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's settings store: every method reads and writes the one default SharedPreferences of
 * the app, and listeners registered on getPreferences hear every put. Writes are applied at once
 * in memory and saved in the background.
 */
@SuppressWarnings("deprecation")
public final class PreferenceUtils {

    private PreferenceUtils() {
    }

    public static SharedPreferences getPreferences(Context context) {
        // The application context gives every caller, activity or service, the same default file;
        // the fallback handles a context whose getApplicationContext returns null.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    private static SharedPreferences.Editor edit(Context context) {
        return getPreferences(context).edit();
    }

    public static String getString(Context context, String key, String defValue) {
        return getPreferences(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns before the write reaches disk, so a value put just before the process dies
        // may be lost.
        edit(context).putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getPreferences(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        edit(context).putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return getPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        edit(context).putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return getPreferences(context).getLong(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        edit(context).putLong(key, value).apply();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPreferences(context).getFloat(key, defValue);
    }

    public static void putFloat(Context context, String key, float value) {
        edit(context).putFloat(key, value).apply();
    }

    /**
     * Removing a missing key does nothing; afterwards the getters return their default for it.
     */
    public static void remove(Context context, String key) {
        edit(context).remove(key).apply();
    }
}
