/*
 * Bridges shared preferences to React Native using integer type codes 0 to 4, for int, long,
 * float, string and boolean. getStoredValue reads a key with a zero-like default, and
 * putStoredValue overwrites a key with that type's zero value. saveAll copies every string, number
 * and boolean entry of a ReadableMap into preferences. An empty key or a code outside 0 to 4 makes
 * a read return null and a write do nothing.
 */
package com.calravo.purchase.react.d;

import android.text.TextUtils;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.CalravoApplication;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

public class RnPreferenceBridge {

    public static Object getStoredValue(String key, int type) {
        return readPreference(key, type);
    }

    public static void saveAll(ReadableMap params) {
        writeAll(params);
    }

    public static void putStoredValue(String key, int type) {
        writePreference(key, type);
    }

    /**
     * A missing key yields the default for its type, e.g. type 1 gives 0L and type 3 gives "", so
     * a stored zero and an absent key look the same.
     */
    private static Object readPreference(String key, int type) {
        if (TextUtils.isEmpty(key) || !isValidType(type)) {
            return null;
        }
        switch (type) {
            case 0:
                return PreferenceUtils.getInt(CalravoApplication.getAppContext(), key, 0);
            case 1:
                return PreferenceUtils.getLong(CalravoApplication.getAppContext(), key, 0L);
            case 2:
                return PreferenceUtils.getFloat(CalravoApplication.getAppContext(), key, 0f);
            case 3:
                return PreferenceUtils.getString(CalravoApplication.getAppContext(), key, "");
            case 4:
                return PreferenceUtils.getBoolean(CalravoApplication.getAppContext(), key, false);
            default:
                return null;
        }
    }

    /**
     * A null map is ignored. Keys holding null, maps or arrays are skipped without error.
     */
    private static void writeAll(ReadableMap params) {
        if (params == null) {
            return;
        }
        ReadableMapKeySetIterator mapKeySetIterator = params.keySetIterator();
        while (mapKeySetIterator.hasNextKey()) {
            String key = mapKeySetIterator.nextKey();
            if (params.getType(key).equals(ReadableType.String)) {
                // A string entry whose value reads back as null is not written.
                if (params.getString(key) != null) {
                    PreferenceUtils.putString(CalravoApplication.getAppContext(), key, params.getString(key));
                }
            } else if (params.getType(key).equals(ReadableType.Number)) {
                // Every number goes through getInt and is stored as an int, so a value like 2.5 is
                // not saved as 2.5.
                PreferenceUtils.putInt(CalravoApplication.getAppContext(), key, params.getInt(key));
            } else if (params.getType(key).equals(ReadableType.Boolean)) {
                PreferenceUtils.putBoolean(CalravoApplication.getAppContext(), key, params.getBoolean(key));
            }
        }
    }

    /**
     * No caller value is ever written: each type code stores that type's zero value (0, 0L, 0f, ""
     * or false), which resets the key. Any exception from the write is printed and swallowed.
     */
    private static void writePreference(String key, int type) {
        if (TextUtils.isEmpty(key) || !isValidType(type)) {
            return;
        }
        switch (type) {
            case 0:
                try {
                    PreferenceUtils.putInt(CalravoApplication.getAppContext(), key, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    PreferenceUtils.putLong(CalravoApplication.getAppContext(), key, 0L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    PreferenceUtils.putFloat(CalravoApplication.getAppContext(), key, 0f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    PreferenceUtils.putString(CalravoApplication.getAppContext(), key, "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    PreferenceUtils.putBoolean(CalravoApplication.getAppContext(), key, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
        }
    }

    /**
     * Keeps the read and write switches in step. A new type code needs a case in both methods and
     * a wider range here.
     */
    private static boolean isValidType(int type) {
        return type >= 0 && type <= 4;
    }
}
