package com.calravo.core.utils.process;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** This app's processes: the main one, and whether the app is in the foreground. */
public final class ProcessUtils {

    private ProcessUtils() {
    }

    private static ActivityManager.RunningAppProcessInfo myProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                if (info.pid == pid) {
                    return info;
                }
            }
        }
        return null;
    }

    /** True in the process named after the package (or when the process cannot be told). */
    public static boolean isMainProcess(Context context) {
        ActivityManager.RunningAppProcessInfo info = myProcess(context);
        return info == null || context.getPackageName().equals(info.processName);
    }

    /** True while one of the app's pages is in the foreground. */
    public static boolean isAppInForeground(Context context) {
        ActivityManager.RunningAppProcessInfo info = myProcess(context);
        return info != null
                && info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
