/*
 * Pairs with Parcel.writeValue: each read method calls readValue exactly once, so reads must
 * follow the same order and count as the writes. The number readers turn a missing or non-number
 * value into zero and readBoolean turns it into false. The typed object readers give null when the
 * value is not an instance of the requested class.
 */
package com.calravo.imlib.core.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Null-safe reading and writing of parcel fields. Every value is written with its type tag
 * (Parcel.writeValue), so a field may be null, and a number may be read back as another
 * number type.
 */
public class ParcelUtils {

    public static void write(Parcel dest, Object value) {
        dest.writeValue(value);
    }

    public static void writeObject(Parcel dest, Object value) {
        dest.writeValue(value);
    }

    public static String readString(Parcel in) {
        Object value = in.readValue(ParcelUtils.class.getClassLoader());
        // A non-string value becomes its toString, e.g. a stored Integer 5 reads as "5".
        return value == null ? null : value.toString();
    }

    public static Integer readInt(Parcel in) {
        Number value = readNumber(in);
        // intValue truncates, so a stored Float 2.7 reads as 2.
        return value == null ? Integer.valueOf(0) : Integer.valueOf(value.intValue());
    }

    public static Long readLong(Parcel in) {
        Number value = readNumber(in);
        return value == null ? Long.valueOf(0L) : Long.valueOf(value.longValue());
    }

    public static Float readFloat(Parcel in) {
        Number value = readNumber(in);
        return value == null ? Float.valueOf(0f) : Float.valueOf(value.floatValue());
    }

    public static Boolean readBoolean(Parcel in) {
        Object value = in.readValue(ParcelUtils.class.getClassLoader());
        return value instanceof Boolean ? (Boolean) value : Boolean.FALSE;
    }

    @SuppressWarnings("unchecked")
    public static <T extends Parcelable> T readParcelable(Parcel in, Class<T> cls) {
        // Reads with the requested class's loader so that its Parcelable type can be recreated.
        Object value = in.readValue(cls.getClassLoader());
        return cls.isInstance(value) ? (T) value : null;
    }

    @SuppressWarnings("unchecked")
    public static <T> T readObject(Parcel in, Class<T> cls) {
        Object value = in.readValue(cls.getClassLoader());
        return cls.isInstance(value) ? (T) value : null;
    }

    private static Number readNumber(Parcel in) {
        Object value = in.readValue(ParcelUtils.class.getClassLoader());
        return value instanceof Number ? (Number) value : null;
    }
}
