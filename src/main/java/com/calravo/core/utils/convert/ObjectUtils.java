package com.calravo.core.utils.convert;

/** Objects as text. */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /** String.valueOf, except that null gives null. */
    public static String asString(Object object) {
        return object == null ? null : String.valueOf(object);
    }
}
