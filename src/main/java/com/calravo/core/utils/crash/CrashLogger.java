package com.calravo.core.utils.crash;

import android.content.Context;

import com.calravo.core.utils.log.Logger;

/**
 * Crash capture and error reports, kept in the app's log under the tag "CrashLogger": init
 * installs a handler that logs an uncaught exception and hands it on to the handler before it.
 */
public final class CrashLogger {
    private static final String TAG = "CrashLogger";
    private static volatile boolean initialized;

    private CrashLogger() {
    }

    public static synchronized void init(Context context, boolean debug) {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                Logger.error(TAG, "uncaught in " + thread.getName());
                Logger.error(TAG, e);
                if (previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public static void log(String message) {
        Logger.warn(TAG, message);
    }

    public static void log(Throwable e) {
        Logger.warn(TAG, e);
    }

    public static void report(Throwable e) {
        Logger.error(TAG, e);
    }

    public static void report(String message) {
        Logger.error(TAG, message);
    }

    public static void report(String where, String message) {
        Logger.error(TAG, where + ": " + message);
    }

    /** An event worth counting, with its description. */
    public static void onEvent(String eventId, String description) {
        Logger.info(TAG, eventId + ": " + description);
    }
}
