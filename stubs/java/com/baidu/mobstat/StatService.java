// Stand-in for Baidu mobstat (not served): keeps the settings the app gives; sends nothing.
package com.baidu.mobstat;

import android.content.Context;

/**
 * Each setter only keeps its value in a static field, and nothing is ever sent, unlike Baidu's
 * real service.
 */
public class StatService {

    static int sessionTimeOut;
    static int on;
    static boolean debugOn;
    static SendStrategyEnum sendStrategy;

    public static void setSessionTimeOut(int seconds) {
        sessionTimeOut = seconds;
    }

    public static void setOn(Context context, int exceptionFlag) {
        on = exceptionFlag;
    }

    public static void setDebugOn(boolean debug) {
        debugOn = debug;
    }

    public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int timeInterval,
                                          boolean onlyWifi) {
        sendStrategy = strategy;
    }
}
