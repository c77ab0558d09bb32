// Stand-in for Taobao TOP Android SDK (not served): clients are kept by app key;
// authorize() opens no Taobao sign-in, since the service can't be had here, so no sign-in ever
// completes and no AuthorizeListener is called.
package com.taobao.top.android;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class TopAndroidClient {

    private static final Map<String, TopAndroidClient> CLIENTS = new HashMap<>();

    private final String appKey;
    private final String redirectUri;

    private TopAndroidClient(String appKey, String redirectUri) {
        this.appKey = appKey;
        this.redirectUri = redirectUri;
    }

    public static synchronized void registerAndroidClient(Context context, String appKey,
            String appSecret, String redirectUri) {
        CLIENTS.put(appKey, new TopAndroidClient(appKey, redirectUri));
    }

    public static synchronized TopAndroidClient getAndroidClientByAppKey(String appKey) {
        return CLIENTS.get(appKey);
    }

    public String getAppKey() {
        return appKey;
    }

    public void authorize(Activity activity) {
        // No Taobao sign-in service: nothing is opened and no token ever arrives.
    }
}
