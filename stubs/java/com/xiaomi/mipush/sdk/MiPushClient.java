// Stand-in for the Xiaomi push SDK's client (not served): registration and alias are kept
// locally; no push server is reached.
package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Registration, alias and account live only in static fields; unlike the Mi push SDK, no command
 * result ever reaches a PushMessageReceiver.
 */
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

    public static String getRegId(Context context) {
        return running ? "local-" + appId : null;
    }

    public static java.util.List<String> getAllAlias(Context context) {
        java.util.List<String> all = new java.util.ArrayList<>();
        if (alias != null) {
            all.add(alias);
        }
        return all;
    }

    public static void unsetAlias(Context context, String oldAlias, String category) {
        if (oldAlias != null && oldAlias.equals(alias)) {
            alias = null;
        }
    }

    public static void resumePush(Context context, String category) {
        running = true;
    }
}
