// Stand-in for ExoPlayer 2 (not served): the members the app calls, under the names it uses; plays nothing.
package com.google.android.exoplayer2.util;

import android.content.Context;
import android.net.Uri;

/** Utilities, under their short names. */
public final class v {

    /** The device's SDK level. */
    public static final int a = android.os.Build.VERSION.SDK_INT;

    private v() {
    }

    /** @return the user agent for the application name */
    public static String a(Context context, String applicationName) {
        return Util.getUserAgent(context, applicationName);
    }

    /** @return the content type of the address: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other */
    public static int b(Uri uri) {
        String path = uri.getPath();
        return path == null ? 3 : i(path);
    }

    /** @return the content type of the file name: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other */
    public static int i(String fileName) {
        String name = fileName.toLowerCase();
        if (name.endsWith(".mpd")) {
            return 0;
        } else if (name.endsWith(".m3u8")) {
            return 2;
        } else if (name.matches(".*\\.ism(l)?(/manifest(\\(.+\\))?)?")) {
            return 1;
        }
        return 3;
    }
}
