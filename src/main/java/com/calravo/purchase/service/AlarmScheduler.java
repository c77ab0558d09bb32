/*
 * Stores deferred push messages and wakes the app at their start time. An alarm's intent carries
 * the whole message as JSON, so PushMessageReceiver gets it back when it fires. Scheduling and
 * cancelling both get the PendingIntent from createPendingIntent, so the same ad type and
 * notification id always find the same alarm.
 */
package com.calravo.purchase.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alibaba.fastjson.JSON;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.receiver.PushMessageReceiver;

/**
 * 本地提醒：提醒存入数据库，并在开始时间(秒)设闹钟；闹钟到时把提醒作为一条推送消息交给
 * {@link PushMessageReceiver} 显示。
 */
public class AlarmScheduler {

    public static void saveAndSchedule(Context context, NotificationDBInfo info) {
        // The alarm is set only when saveNotificationInfo returns a non-negative result.
        if (DbManager.getInstance(context).saveNotificationInfo(info) >= 0) {
            scheduleAlarm(context, info);
        }
    }

    public static void scheduleAlarm(Context context, NotificationDBInfo info) {
        if (info == null || info.getStartTime() == null) {
            return;
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, PushMessageReceiver.class);
        intent.putExtra("message_content", JSON.toJSONString(info));
        PendingIntent pendingIntent = createPendingIntent(context, intent, info.getAdType(),
                info.getNotificationId(), PendingIntent.FLAG_UPDATE_CURRENT);
        // Start time is in seconds and AlarmManager wants milliseconds: 90 becomes 90,000. Since
        // API 19, set is inexact, so the system may defer delivery.
        alarmManager.set(AlarmManager.RTC_WAKEUP, info.getStartTime() * 1000, pendingIntent);
        Logger.debug("AlarmScheduler", "alarm at " + info.getStartTime() + " for " + info.getNotificationId());
    }

    public static void cancelAlarmById(Context context, int adType, String notificationId) {
        Intent intent = new Intent(context, PushMessageReceiver.class);
        // FLAG_NO_CREATE returns the existing PendingIntent or null. Intent matching ignores
        // extras, so this plain intent still finds the alarm that carries the message JSON.
        PendingIntent pendingIntent = createPendingIntent(context, intent, adType, notificationId,
                PendingIntent.FLAG_NO_CREATE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (pendingIntent != null && alarmManager != null) {
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }
        // The stored row is deleted even when no alarm was found.
        DbManager.getInstance(context).deleteNotificationInfoById(adType, notificationId);
    }

    private static PendingIntent createPendingIntent(Context context, Intent intent, Integer adType,
                                                     String notificationId, int flags) {
        // Integer and int adType concatenate the same way: adType 3 with id "abc" both hash
        // "3_abc".
        int requestCode = (adType + "_" + notificationId).hashCode();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, requestCode, intent, flags);
    }
}
