package com.calravo.core.utils.codec;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The codec of request bodies ("data=" + encode(json)) and of values the app stores (settings,
 * avatars, time lists). The rule, which the stand-in server decodes with:
 * <ul>
 * <li>encode(text): the UTF-8 bytes of text in URL-safe Base64 ("-" and "_" for "+" and "/"),
 * with "=" padding and no line breaks; null and "" give "".</li>
 * <li>encode(map): encode of the map written as a JSON object.</li>
 * <li>decode(text): the reverse; text that is not in that form (other characters, a length that
 * is no multiple of 4, or bytes that are no UTF-8) comes back unchanged, so plain values stored
 * before still read.</li>
 * <li>the Uri methods carry a Uri as its string form: encodeUri/fromUri give uri.toString(),
 * decodeUri/toUri/parseUri give Uri.parse(text); null stays null and "" gives null.</li>
 * </ul>
 */
public final class StringCodec {
    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final int FLAGS = Base64.URL_SAFE | Base64.NO_WRAP;
    private static final Pattern FORM = Pattern.compile("^[A-Za-z0-9_-]*={0,2}$");

    private StringCodec() {
    }

    public static String encode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        return Base64.encodeToString(text.getBytes(UTF_8), FLAGS);
    }

    public static String encode(Map<String, ?> params) {
        return encode(params == null ? null : JSON.toJSONString(params));
    }

    public static String decode(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        if (text.length() % 4 != 0 || !FORM.matcher(text).matches()) {
            return text;
        }
        try {
            byte[] bytes = Base64.decode(text, FLAGS);
            String decoded = new String(bytes, UTF_8);
            // Bytes that are no UTF-8 text decode to U+FFFD: then the input was plain text.
            return decoded.indexOf('\uFFFD') >= 0 ? text : decoded;
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    public static String encodeUri(Uri uri) {
        return uri == null ? null : uri.toString();
    }

    public static Uri decodeUri(String text) {
        return TextUtils.isEmpty(text) ? null : Uri.parse(text);
    }

    public static String fromUri(Uri uri) {
        return encodeUri(uri);
    }

    public static Uri toUri(String text) {
        return decodeUri(text);
    }

    public static Uri parseUri(String text) {
        return decodeUri(text);
    }

    /** The file path of a file: or content: Uri (the media store's data column), else its path. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("content".equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    String path = cursor.getString(0);
                    if (path != null) {
                        return path;
                    }
                }
            } catch (RuntimeException ignored) {
                // falls back to the Uri's own path
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return uri.getPath();
    }
}
