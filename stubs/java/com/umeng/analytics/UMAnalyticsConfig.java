// Stand-in for the Umeng 6.x start-up configuration (MobclickAgent.UMAnalyticsConfig and
// MobclickAgent.startWithConfigure), absent from the served analytics 7.5.3: keeps the app key
// and channel it is given; events go through the served MobclickAgent.
package com.umeng.analytics;

import android.content.Context;

public class UMAnalyticsConfig {

    static UMAnalyticsConfig current;

    final Context context;
    final String appKey;
    final String channel;

    public UMAnalyticsConfig(Context context, String appKey, String channel) {
        this.context = context;
        this.appKey = appKey;
        this.channel = channel;
    }

    public static void startWithConfigure(UMAnalyticsConfig config) {
        current = config;
    }
}
