package com.calravo.imlib.core.crash;

import android.content.Context;

import com.calravo.core.utils.log.Logger;

/**
 * Logs an uncaught exception of the IM process, then hands it on to the handler that was
 * installed before, so the process still ends as it would have.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(Context context) {
        this.context = context;
        this.previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Logger.error("IM_CHAT", "uncaught exception in " + thread.getName() + " of "
                + context.getPackageName() + ": " + ex);
        if (previous != null && previous != this) {
            previous.uncaughtException(thread, ex);
        }
    }
}
