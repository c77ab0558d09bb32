package com.calravo.core.utils.encoding;

import android.text.TextUtils;
import android.util.Base64;

import java.nio.charset.Charset;

/** Standard Base64 of the UTF-8 bytes, no line breaks; null and "" give "". */
public final class Base64Utils {

    private Base64Utils() {
    }

    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
