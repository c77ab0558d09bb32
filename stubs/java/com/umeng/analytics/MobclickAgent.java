// Stand-in for Umeng analytics (MobclickAgent, 6.x start-up API): the served analytics 7.5.3 needs
// Umeng common, whose classes fail JVM verification under Robolectric. This plain stand-in keeps
// the configuration and counts the events and page views it is given; nothing is sent.
package com.umeng.analytics;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class MobclickAgent {

    static UMAnalyticsConfig config;
    static boolean debugMode;
    static boolean activityDurationTrack = true;
    static final Map<String, Integer> eventCounts = new LinkedHashMap<String, Integer>();

    public static class UMAnalyticsConfig {
        final Context context;
        final String appKey;
        final String channel;

        public UMAnalyticsConfig(Context context, String appKey, String channel) {
            this.context = context;
            this.appKey = appKey;
            this.channel = channel;
        }
    }

    public static void startWithConfigure(UMAnalyticsConfig umAnalyticsConfig) {
        config = umAnalyticsConfig;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void openActivityDurationTrack(boolean track) {
        activityDurationTrack = track;
    }

    private static synchronized void count(String key) {
        Integer n = eventCounts.get(key);
        eventCounts.put(key, n == null ? 1 : n + 1);
    }

    public static void onEvent(Context context, String eventId) {
        count(eventId);
    }

    public static void onEvent(Context context, String eventId, String label) {
        count(eventId + ":" + label);
    }

    public static void onPageStart(String page) {
        count("page_start:" + page);
    }

    public static void onPageEnd(String page) {
        count("page_end:" + page);
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onKillProcess(Context context) {
    }
}
