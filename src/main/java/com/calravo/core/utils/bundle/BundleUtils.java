package com.calravo.core.utils.bundle;

import android.os.Bundle;

/** Null-safe reads from a Bundle. */
public final class BundleUtils {

    private BundleUtils() {
    }

    /** The string under key, or null when the bundle is null or holds none. */
    public static String getString(Bundle bundle, String key) {
        return bundle == null ? null : bundle.getString(key);
    }
}
