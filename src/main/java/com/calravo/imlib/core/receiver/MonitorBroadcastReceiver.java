/*
 * Reacts to system broadcasts to report network state and to drop the IM connection after the user
 * leaves the app. A screen-off or close-system-dialogs broadcast schedules an alarm that sends the
 * custom set-alarm action back to this receiver after ImClient's auto-logout delay. When that
 * action arrives, the client is logged out and disconnected if keep-connected is off and the app
 * is not in the foreground. The cancel action removes the pending alarm, and connectivity changes
 * are mapped to a NetworkStatus for the client's listener.
 */
package com.calravo.imlib.core.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.process.ProcessUtils;
import com.calravo.imlib.core.ImClient;
import com.calravo.imlib.core.callback.NetworkStatus;
import com.calravo.imlib.core.callback.NetworkStatusListener;

public class MonitorBroadcastReceiver extends BroadcastReceiver {

    /**
     * 判断手机网络变化、屏幕开关等操作，通知用户网络状态
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below calls getAction().equals, so a null or empty action is rejected
        // first.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return;
        }

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            notifyNetworkStatus(context);
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)
                || intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            setAlarm(context);
        } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

        } else if (intent.getAction().equals("PRILETOR_SET_ALARM_ACTION")) {
            handleAlarmLogout(context);
        } else if (intent.getAction().equals("PRILETOR_CANCEL_ALARM_ACTION")) {
            cancelAlarm(context);
        }
    }

    private void handleAlarmLogout(Context context) {
        if (!ImClient.getInstance().isKeepConnected()) {
            // The alarm may fire while the user is back in the app, so logout happens only when
            // the app is not in the foreground.
            boolean isAppRunningForeground = ProcessUtils.isAppInForeground(context);
            Logger.debug("IM_CHAT", "login out by alarm. isAppRunningForeground:"
                    + isAppRunningForeground);
            if (!isAppRunningForeground) {
                ImClient.getInstance().logout();
                ImClient.getInstance().disconnect();
                CrashLogger.onEvent("leave_app_auto_disconnect", "离开APP后自动断开连接");
            }
        }
    }

    private void cancelAlarm(Context context) {
        if (!ImClient.getInstance().isLogin()) {
            Logger.debug("IM_CHAT", "cancel alarm break. im isn't login.");
            return;
        }
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        // The intent action, target class and request code 1234 must match those in setAlarm.
        // Otherwise FLAG_NO_CREATE finds no PendingIntent and nothing is cancelled.
        Intent intent = new Intent(context, MonitorBroadcastReceiver.class);
        intent.setAction("PRILETOR_SET_ALARM_ACTION");
        PendingIntent pi = PendingIntent.getBroadcast(context, 1234, intent,
                PendingIntent.FLAG_NO_CREATE);
        if (alarmManager != null && pi != null) {
            alarmManager.cancel(pi);
        }
        Logger.debug("IM_CHAT", "cancel alarm to logout im.");
    }

    public void setAlarm(Context context) {
        if (!ImClient.getInstance().isLogin() || ImClient.getInstance().isKeepConnected()) {
            Logger.debug("IM_CHAT", "set alarm break. im isn't login.");
            return;
        }
        AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Intent intent = new Intent(context, MonitorBroadcastReceiver.class);
        intent.setAction("PRILETOR_SET_ALARM_ACTION");
        // FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with the same request code, so
        // repeated screen-off events leave a single pending alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, 1234, intent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        // This is an absolute wall-clock time in milliseconds, which matches AlarmManager.RTC. For
        // example, now plus a delay of 300000 gives a time five minutes ahead.
        long duration = System.currentTimeMillis() + ImClient.getInstance().getAutoLogoutDelay();
        // From KitKat on, the system may defer and batch alarms set with set, so setExact is used
        // to keep the delay.
        if (DeviceUtils.isKitkatOrAbove()) {
            alarmManager.setExact(AlarmManager.RTC, duration, pi);
        } else {
            alarmManager.set(AlarmManager.RTC, duration, pi);
        }
        ImClient.getInstance().onAlarmSet();
        Logger.debug("IM_CHAT", "set alarm at " + duration + " to logout im.");
    }

    /**
     * 通知用户当前的网络状态
     */
    private void notifyNetworkStatus(Context context) {
        NetworkStatusListener statusListener = ImClient.getInstance().getNetworkStatusListener();
        if (statusListener == null) {
            return;
        }

        // Checks run from best to worst state: connected, then connecting, then an available but
        // unconnected Wi-Fi or mobile network reported as DISCONNECTED, and otherwise
        // NETWORK_UNAVAILABLE.
        if (NetworkUtils.isConnected(context)) {
            statusListener.onNetworkStatusChanged(NetworkStatus.CONNECTED);
        } else if (NetworkUtils.isConnecting(context)) {
            statusListener.onNetworkStatusChanged(NetworkStatus.CONNECTING);
        } else if (NetworkUtils.isWifiAvailable(context) || NetworkUtils.isMobileAvailable(context)) {
            statusListener.onNetworkStatusChanged(NetworkStatus.DISCONNECTED);
        } else {
            statusListener.onNetworkStatusChanged(NetworkStatus.NETWORK_UNAVAILABLE);
        }
    }
}
