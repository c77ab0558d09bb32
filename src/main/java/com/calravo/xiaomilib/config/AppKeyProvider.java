/*
 * Maps a package name to the MiPush app key used at registration. A null or empty name, or an
 * unlisted package, keeps the default, which equals the first case's value. Two of the three
 * listed packages share the second key.
 */
package com.calravo.xiaomilib.config;

import android.text.TextUtils;

public class AppKeyProvider {
    /**
     * 获取到当前App的AppKey
     *
     * @return 当前App的AppKey
     */
    public static String getAppKey(String packageName) {
        String appKey = "YOUR_XIAOMI_APP_KEY_1";
        // Guarding before the switch matters because switching on a null String throws
        // NullPointerException.
        if (!TextUtils.isEmpty(packageName)) {
            switch (packageName) {
                case "com.calravo.purchase":
                    appKey = "YOUR_XIAOMI_APP_KEY_1";
                    break;
                case "com.lanridex.huanletao":
                    appKey = "YOUR_XIAOMI_APP_KEY_2";
                    break;
                case "com.calravo.qqpurchase":
                    appKey = "YOUR_XIAOMI_APP_KEY_2";
                    break;
                default:
                    break;
            }
        }
        return appKey;
    }
}
