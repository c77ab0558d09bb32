package com.calravo.core.utils.lang;

/** Class lookups. */
public final class ClassUtils {

    private ClassUtils() {
    }

    /** Whether a class of that name can be loaded. */
    public static boolean isPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
