/*
 * Maps a package name to the MiPush app ID used at registration. A null or empty name, or an
 * unlisted package, keeps the default, which equals the first case's value. Two of the three
 * listed packages share the second ID.
 */
package com.calravo.xiaomilib.config;

import android.text.TextUtils;

public class AppIdProvider {
    /**
     * 获取到当前App的AppId
     *
     * @return 当前App的AppId
     */
    public static String getAppId(String packageName) {
        String appId = "YOUR_XIAOMI_APP_ID_1";
        // Guarding before the switch matters because switching on a null String throws
        // NullPointerException.
        if (!TextUtils.isEmpty(packageName)) {
            switch (packageName) {
                case "com.calravo.purchase":
                    appId = "YOUR_XIAOMI_APP_ID_1";
                    break;
                case "com.lanridex.huanletao":
                    appId = "YOUR_XIAOMI_APP_ID_2";
                    break;
                case "com.calravo.qqpurchase":
                    appId = "YOUR_XIAOMI_APP_ID_2";
                    break;
                default:
                    break;
            }
        }
        return appId;
    }
}
