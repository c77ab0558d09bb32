/*
 * Encodes the Integer in args[0] as two big-endian bytes; only the low 16 bits survive, so 65537
 * encodes as 0x00 0x01.
 */
package com.calravo.purchase.social.live.core.protocol;

import java.nio.ByteBuffer;

/**
 * 短整型编码类。
 */
public class ShortEncoder {

    /**
     * 将 args[0] 中的整数编码为两个字节（大端序）的数组。
     *
     * @param args args[0] 为要编码的整数
     */
    public byte[] encodeShort(Object... args) {
        int value = (Integer)args[0];
        ByteBuffer buffer = ByteBuffer.allocate(2);
        buffer.putShort((short) value);
        buffer.flip();
        return buffer.array();
    }
}
