package com.calravo.core.utils.bytes;

/** Byte arrays as numbers. */
public final class ByteUtils {

    private ByteUtils() {
    }

    /** The bytes read as an unsigned big-endian number (network order), e.g. {0x01, 0x02} = 258. */
    public static int toInt(byte[] bytes) {
        int value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xff);
        }
        return value;
    }
}
