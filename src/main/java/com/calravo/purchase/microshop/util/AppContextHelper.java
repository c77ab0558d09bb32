/*
 * Static shortcuts to the application context, its resources and the main thread. Each call to
 * getMainHandler builds a new Handler on the main Looper, and postToMain and runOnMainThread use
 * it to queue work there.
 */
package com.calravo.purchase.microshop.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;

import com.calravo.purchase.CalravoApplication;

public class AppContextHelper {

    public static Context getAppContext() {
        return CalravoApplication.getInstance();
    }

    public static Handler getMainHandler() {
        Looper mainLooper = CalravoApplication.getAppContext().getMainLooper();
        return new Handler(mainLooper);
    }

    public static boolean postToMain(Runnable runnable) {
        Handler handler = getMainHandler();
        return handler.post(runnable);
    }

    public static Resources getResources() {
        Context context = getAppContext();
        return context.getResources();
    }

    public static int getColor(int resId) {
        return getResources().getColor(resId);
    }

    public static boolean isMainThread() {
        return Thread.currentThread().getId() == CalravoApplication.getAppContext().getMainLooper().getThread()
                .getId();
    }

    /**
     * Runs the task at once when already on the main thread, so its effect is done before return.
     * Otherwise the task is only queued and runs later.
     */
    public static void runOnMainThread(Runnable runnable) {
        if (isMainThread()) {
            runnable.run();
        } else {
            postToMain(runnable);
        }
    }
}
