package com.calravo.core.utils.bundle;

import android.os.Bundle;

/** Null-safe reads from a Bundle. */
public final class BundleUtils {

    private BundleUtils() {
    }

    /** The string under key, or "" when the bundle is null or holds none (callers compare it unchecked). */
    public static String getString(Bundle bundle, String key) {
        return bundle == null ? "" : bundle.getString(key, "");
    }
}
