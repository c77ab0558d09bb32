/*
 * Registers the app with the MiPush SDK and replaces the SDK's logger with one that discards every
 * message, as the PushClient implementation. init registers only when running in the app's main
 * process, taking the app ID and key for the current package name from AppIdProvider and
 * AppKeyProvider. The logger is installed in every process that calls init. start only resumes
 * push delivery and never registers. The main-process check compares the current pid and the
 * package name against ActivityManager's list of running processes.
 */
package com.calravo.xiaomilib;

import android.app.ActivityManager;
import android.content.Context;

import com.calravo.core.push.PushClient;
import com.calravo.xiaomilib.config.AppIdProvider;
import com.calravo.xiaomilib.config.AppKeyProvider;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.Iterator;
import java.util.List;

/**
 * 小米推送初始化类
 */
public class PushInitializer implements PushClient {


    @Override
    public void init(final Context context, PushClient.Observer observer) {
        // isMainProcess returns false for a null context, so registration happens only with a
        // non-null context, and the null branches of the ternaries below are never taken from
        // here.
        if (isMainProcess(context)) {           // 在主进程设置信息
            MiPushClient.registerPush(context, context == null ? AppIdProvider.getAppId("")
                    : AppIdProvider.getAppId(context.getPackageName())
                    , context == null ? AppKeyProvider.getAppKey("") : AppKeyProvider.getAppKey(context.getPackageName()));
        }

        try {
            // Both overloads have empty bodies, so SDK log output is dropped; an exception from
            // setLogger is printed and init still returns normally.
            com.xiaomi.mipush.sdk.Logger.setLogger(context, new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
                @Override
                public void log(String s) {

                }

                @Override
                public void log(String s, Throwable throwable) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void start(Context context) {
        // start assumes registration has already been done by init; it does not register on its
        // own.
        MiPushClient.resumePush(context, null);
    }

    //    ************************ 判断是否是主进程 ***********************

    /**
     * 判断是否是主进程
     */
    private boolean isMainProcess(Context context) {
        if (context == null) {
            return false;
        }

        // getSystemService is read through the instance, but ACTIVITY_SERVICE is a static constant
        // of Context.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcessList = activityManager.getRunningAppProcesses();

        // A null or empty process list falls through to false, so the process is then treated as
        // not the main one.
        if (!isNullOrEmpty(runningProcessList)) {
            String mainProcess = context.getPackageName();
            int myPid = android.os.Process.myPid();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcessList) {
                // Both tests must hold: for package "a.b", only the entry whose pid is ours and
                // whose name is exactly "a.b" matches; a process named "a.b:push" with our pid
                // does not.
                if (processInfo.pid == myPid && mainProcess.equals(processInfo.processName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static <T> boolean isNullOrEmpty(List<T> list) {
        return list == null || list.isEmpty();
    }

}
