// Stand-in for the Xiaomi push SDK's client (not served): registration and alias are kept
// locally; no push server is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    static String appId;
    static String appKey;
    static String alias;
    static String account;
    static boolean running;

    public static void registerPush(Context context, String id, String key) {
        appId = id;
        appKey = key;
        running = true;
    }

    public static void setAlias(Context context, String newAlias, String category) {
        alias = newAlias;
    }

    public static void setUserAccount(Context context, String userAccount, String category) {
        account = userAccount;
    }

    public static void resumePush(Context context, String category) {
        running = true;
    }
}
