/*
 * Every public method names one of five android.util.Log priorities and funnels into write, which
 * holds all the logic: the enabled switch, the default tag and Throwable formatting. Names map to
 * priorities much as their wording suggests; note that log, logMessage and logWithTag write at
 * DEBUG and trace at VERBOSE. Each one-argument form uses the "Calravo" tag.
 */
package com.calravo.core.utils.log;

import android.util.Log;

/**
 * The app's log: every level takes a message, or a tag and a message, and writes it to
 * android.util.Log while logging is enabled. A Throwable given as the message is written with its
 * stack trace.
 */
public final class Logger {
    private static final String TAG = "Calravo";
    /**
     * volatile so a setEnabled call on one thread is seen by other threads without locking; it
     * starts true, so logging works before any setup.
     */
    private static volatile boolean enabled = true;

    private Logger() {
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    private static void write(int priority, String tag, Object msg) {
        // Checked before formatting, so a disabled logger also skips building the stack trace.
        if (!enabled) {
            return;
        }
        // A Throwable becomes its full stack trace; anything else goes through String.valueOf, so
        // null prints as "null".
        String text = msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
        // A null or empty tag falls back to "Calravo", so error(null, e) still logs.
        Log.println(priority, tag == null || tag.isEmpty() ? TAG : tag, text);
    }

    public static void d(Object msg) { write(Log.DEBUG, TAG, msg); }
    public static void d(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void i(Object msg) { write(Log.INFO, TAG, msg); }
    public static void i(String tag, Object msg) { write(Log.INFO, tag, msg); }
    /**
     * There is no tagless w; warn(Object) writes at the same priority with the default tag.
     */
    public static void w(String tag, Object msg) { write(Log.WARN, tag, msg); }
    public static void e(Object msg) { write(Log.ERROR, TAG, msg); }
    public static void e(String tag, Object msg) { write(Log.ERROR, tag, msg); }

    public static void verbose(Object msg) { write(Log.VERBOSE, TAG, msg); }
    public static void verbose(String tag, Object msg) { write(Log.VERBOSE, tag, msg); }
    public static void verboseMessage(Object msg) { write(Log.VERBOSE, TAG, msg); }
    public static void trace(String tag, Object msg) { write(Log.VERBOSE, tag, msg); }

    public static void debug(Object msg) { write(Log.DEBUG, TAG, msg); }
    public static void debug(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void debugMessage(Object msg) { write(Log.DEBUG, TAG, msg); }
    public static void debugWithTag(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void log(Object msg) { write(Log.DEBUG, TAG, msg); }
    public static void log(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void logWithTag(String tag, Object msg) { write(Log.DEBUG, tag, msg); }
    public static void logMessage(Object msg) { write(Log.DEBUG, TAG, msg); }
    public static void logDebug(Object msg) { write(Log.DEBUG, TAG, msg); }
    public static void logDebug(String tag, Object msg) { write(Log.DEBUG, tag, msg); }

    public static void info(Object msg) { write(Log.INFO, TAG, msg); }
    public static void info(String tag, Object msg) { write(Log.INFO, tag, msg); }
    public static void infoMessage(Object msg) { write(Log.INFO, TAG, msg); }
    public static void infoWithTag(String tag, Object msg) { write(Log.INFO, tag, msg); }
    public static void logInfo(Object msg) { write(Log.INFO, TAG, msg); }
    public static void logInfo(String tag, Object msg) { write(Log.INFO, tag, msg); }

    public static void warn(Object msg) { write(Log.WARN, TAG, msg); }
    public static void warn(String tag, Object msg) { write(Log.WARN, tag, msg); }
    public static void logWarn(Object msg) { write(Log.WARN, TAG, msg); }
    public static void logWarn(String tag, Object msg) { write(Log.WARN, tag, msg); }
    public static void logWarning(Object msg) { write(Log.WARN, TAG, msg); }

    public static void error(Object msg) { write(Log.ERROR, TAG, msg); }
    public static void error(String tag, Object msg) { write(Log.ERROR, tag, msg); }
    /**
     * The message and trace are joined into one string before write, so write's Throwable branch
     * does not apply; a null tr gives an empty trace, leaving only a trailing newline after the
     * message.
     */
    public static void error(String tag, Object msg, Throwable tr) {
        write(Log.ERROR, tag, msg + "\n" + Log.getStackTraceString(tr));
    }
    public static void errorWithTag(String tag, Object msg) { write(Log.ERROR, tag, msg); }
    public static void logError(Object msg) { write(Log.ERROR, TAG, msg); }
    public static void logError(String tag, Object msg) { write(Log.ERROR, tag, msg); }
    public static void logException(String tag, Object msg) { write(Log.ERROR, tag, msg); }
}
