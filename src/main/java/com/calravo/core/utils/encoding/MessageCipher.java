package com.calravo.core.utils.encoding;

import java.nio.charset.Charset;

/**
 * The cipher of live-chat frames. The rule, which the stand-in server uses too: each byte is
 * XORed with the UTF-8 bytes of the key, repeated over the data; the same call reverses it. The
 * key is the one set by setKey, else the default key; with no key at all the data passes as is.
 */
public class MessageCipher {
    private byte[] key;
    private byte[] defaultKey;

    public void setKey(String key) {
        this.key = key == null || key.isEmpty() ? null : key.getBytes(Charset.forName("UTF-8"));
    }

    public void setDefaultKey(String key) {
        this.defaultKey = key == null || key.isEmpty() ? null : key.getBytes(Charset.forName("UTF-8"));
        this.key = null;
    }

    public byte[] encrypt(byte[] data) {
        return xor(data);
    }

    /** The plain bytes, or null when there is no data. */
    public byte[] decrypt(byte[] data) {
        return xor(data);
    }

    private byte[] xor(byte[] data) {
        if (data == null) {
            return null;
        }
        byte[] k = key != null ? key : defaultKey;
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = k == null ? data[i] : (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }
}
