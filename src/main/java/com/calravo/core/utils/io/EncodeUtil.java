/*
 * Form-encodes one string with URLEncoder, so for example "a b&c" becomes "a+b%26c".
 */
package com.calravo.core.utils.io;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** URL query encoding (UTF-8, form rules); null gives "". */
public final class EncodeUtil {

    private EncodeUtil() {
    }

    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch is not expected
            // to run.
            throw new IllegalStateException(e);
        }
    }
}
