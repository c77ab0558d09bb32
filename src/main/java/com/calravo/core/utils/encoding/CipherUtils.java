package com.calravo.core.utils.encoding;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * The cipher of stored secrets (auth token, phone number, device id) and of the shop token the IM
 * client sends. The rule, which the stand-in server decrypts with: encrypt gives the UTF-8 bytes
 * in standard Base64 with "=" padding and no line breaks (null and "" give ""); decrypt reverses
 * it, and text not in that form (other characters, a length that is no multiple of 4, bytes that
 * are no UTF-8; such as the default "0") comes back unchanged.
 */
public final class CipherUtils {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final Pattern FORM = Pattern.compile("^[A-Za-z0-9+/]*={0,2}$");

    private CipherUtils() {
    }

    public static String encrypt(String plain) {
        if (TextUtils.isEmpty(plain)) {
            return "";
        }
        return Base64.encodeToString(plain.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decrypt(String cipher) {
        if (TextUtils.isEmpty(cipher)) {
            return "";
        }
        if (cipher.length() % 4 != 0 || !FORM.matcher(cipher).matches()) {
            return cipher;
        }
        try {
            String plain = new String(Base64.decode(cipher, Base64.NO_WRAP), UTF_8);
            return plain.indexOf('\uFFFD') >= 0 ? cipher : plain;
        } catch (IllegalArgumentException e) {
            return cipher;
        }
    }
}
