package com.calravo.core.utils.net;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.HashMap;
import java.util.Map;

/** The web views' cookies, through the system CookieManager. */
public final class CookieUtils {

    private CookieUtils() {
    }

    /** Sets one "name=value" cookie for the domain. */
    public static void setCookie(Context context, String domain, String cookie) {
        CookieManager manager = CookieManager.getInstance();
        manager.setAcceptCookie(true);
        manager.setCookie(domain, cookie);
        manager.flush();
    }

    /** The cookies sent to the URL, by name (empty when none). */
    public static Map<String, String> getCookies(Context context, String url) {
        Map<String, String> cookies = new HashMap<>();
        String header = CookieManager.getInstance().getCookie(url);
        if (!TextUtils.isEmpty(header)) {
            for (String pair : header.split(";")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return cookies;
    }

    /** Removes all cookies; true when the removal was started. */
    public static boolean clearCookies(Context context) {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
        return true;
    }
}
