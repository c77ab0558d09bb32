/*
 * Filters one push message and posts it. The JSON text becomes a NotificationDBInfo. Messages that
 * fail to parse, have neither title nor text, or have already ended are rejected. A message that
 * starts later goes to AlarmScheduler to be stored and fired at its start time. Any other message
 * is posted at once, and a tap on it broadcasts to ClickReceiver.
 */
package com.calravo.purchase.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.receiver.ClickReceiver;
import com.calravo.purchase.service.AlarmScheduler;

/**
 * 过滤推送消息并显示通知：
 * 无法解析、没有标题和内容、已过期(结束时间早于当前)的消息被丢弃；
 * 开始时间在将来的消息存为本地提醒，到时再显示；其余立即显示，点击交给 {@link ClickReceiver}。
 */
public class PushFilter {

    static final String CHANNEL_ID = "push";

    /**
     * @return 消息被接受(显示或存为提醒)时为true
     */
    public boolean filterAndShow(Context context, String msg) {
        NotificationDBInfo info;
        // Any parse exception, malformed JSON included, rejects the message instead of
        // propagating.
        try {
            info = JSON.parseObject(msg, NotificationDBInfo.class);
        } catch (Exception e) {
            return false;
        }
        if (info == null || (TextUtils.isEmpty(info.getTitle()) && TextUtils.isEmpty(info.getText()))) {
            return false;
        }
        // Times are in seconds. An end time that is null, zero or negative never expires, so with
        // now = 100 an end time of 90 is rejected and 0 is kept.
        long now = System.currentTimeMillis() / 1000;
        if (info.getEndTime() != null && info.getEndTime() > 0 && info.getEndTime() < now) {
            return false;
        }
        // Deferral needs all four conditions; a future start without ad type or notification id is
        // shown immediately.
        if (info.getStartTime() != null && info.getStartTime() > now && info.getAdType() != null
                && !TextUtils.isEmpty(info.getNotificationId())) {
            AlarmScheduler.saveAndSchedule(context, info);
            return true;
        }
        showNotification(context, info);
        return true;
    }

    private void showNotification(Context context, NotificationDBInfo info) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        Intent click = new Intent(context, ClickReceiver.class);
        click.putExtra(Templates.TEMPLATE, info.getTemplate());
        click.putExtra(Templates.TEMPLATE_QUERY, info.getQuery());
        click.putExtra("push", true);
        click.putExtra("push_info", info.getExtraInfo());
        click.putExtra("back_template", info.getBackTemplate());
        click.putExtra("back_query", info.getBackQuery());
        // One hash is both request code and notification id, so a repeat with equal ad type, id
        // and title replaces the posted notification and, via FLAG_UPDATE_CURRENT, its extras.
        int id = (info.getAdType() + "_" + info.getNotificationId() + "_" + info.getTitle()).hashCode();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, id, click, flags);

        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Re-creating an existing channel changes nothing, so calling this per notification is
            // idempotent.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_notify_chat)
                .setTicker(info.getTicker())
                .setContentTitle(info.getTitle())
                .setContentText(info.getText())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        manager.notify(id, builder.build());
    }
}
