/*
 * Turns an incoming chat Message into a system notification while the app is in the background.
 * pushMessage drops the message when it is null, when no context is set, or when the app is in the
 * foreground. Otherwise buildNotification assembles the notification from the User, the decoded
 * content, icons from the IMManager config, and vibration and sound taken from the ChatOption. The
 * notification is posted under an id taken from the conversation's target id, so a newer message
 * in the same conversation replaces the older one, and the screen is woken if it is not
 * interactive. setContext must be called first; without setChatOption there is no vibration or
 * sound.
 */
package com.calravo.imlib.core.notification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.power.PowerUtils;
import com.calravo.core.utils.process.ProcessUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.imlib.R;
import com.calravo.imlib.core.IMManager;
import com.calravo.imlib.core.bean.ChatOption;
import com.calravo.imlib.core.db.autogen.Message;
import com.calravo.imlib.core.db.autogen.User;
import com.calravo.imlib.core.receiver.RemoveNotificationReceiver;
import com.calravo.imlib.core.util.MessageContentCodec;

/**
 * 通知消息管理者
 */
public class MessageNotifier {

    /**
     * Created on the first notification that gets built and reused afterwards.
     */
    private NotificationManagerCompat notificationManager = null;

    private ChatOption chatOption;
    private Context context;
    /**
     * Android vibrate format, alternating off and on durations in ms: 0 delay, 200 on, 100 off,
     * 200 on. This one array instance is handed to every notification.
     */
    private long[] vibratePattern = new long[]{0, 200, 100, 200};

    public void setContext(Context context) {
        this.context = context;
    }

    public void setChatOption(ChatOption option) {
        chatOption = option;
    }


    /**
     * 处理推送消息
     *
     * @param message     message
     * @param userCache 用户信息
     */
    public void pushMessage(final Message message, final User userCache) {
        if (message == null) {
            return;
        }

        if (context == null) {
            return;
        }

        // Returns without doing anything while the app is in the foreground, so notifications
        // appear only when it is in the background.
        if (ProcessUtils.isAppInForeground(context)) {
            return;
        }

        Logger.debug("IM_CHAT", "\u6d88\u606f\u63a8\u9001...");

        Notification notification = buildNotification(message, userCache);
        if (notification != null) {
            // Lazily fetched because the context is only known after setContext.
            if (notificationManager == null) {
                notificationManager = NotificationManagerCompat.from(context);
            }

            // When the user has turned off notifications for the app, nothing is posted and only a
            // debug line is logged.
            if (notificationManager.areNotificationsEnabled()) { // 通知推送开关开启
                // The target id is converted to an int and used as the notification id, so
                // messages from one conversation share a slot. For example, target id "1024"
                // always posts under id 1024 and replaces the previous alert.
                int msgId = StringUtils.toInt(IMManager.extractTargetId(message.getConversationId()));
                notificationManager.notify(msgId, notification);
            } else {
                Logger.debug("IM_CHAT", "\u6d88\u606f\u63a8\u9001\u88ab\u5173\u95ed...");
            }

            // Runs whether or not the notification was actually posted above, lighting the screen
            // for any built notification.
            if (context != null && !PowerUtils.isScreenInteractive(context)) { // 判断屏幕是否点亮,没点亮则进行锁屏点亮
                PowerUtils.wakeUpScreen(context);
            }
        }
    }


    /**
     * 构建通知消息
     *
     * @param message     message
     * @param userCache 用户信息
     */
    private Notification buildNotification(Message message, User userCache) {

        // The title is empty when no User is given. The content is decoded twice, once for the
        // text and once for the ticker. The icons come from resource ids in the IMManager config.
        // A null from getVibratePattern or getSoundUri leaves that alert off. Auto-cancel removes
        // the notification once it is tapped.
        Notification notification = new NotificationCompat.Builder(context)
                .setContentTitle(userCache == null ? "" : userCache.getName())
                .setContentText(MessageContentCodec.decode(message.getContent()))
                .setWhen(System.currentTimeMillis())
                .setShowWhen(true)
                .setAutoCancel(true)
                .setSmallIcon(IMManager.getInstance().getConfig().getSmallIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), IMManager.getInstance().getConfig().getLargeIcon()))
                .setColor(context.getResources().getColor(R.color.color_logo))
                .setTicker(MessageContentCodec.decode(message.getContent()))
                .setContentIntent(buildContentIntent(message))
                .setDeleteIntent(buildDeleteIntent(message))
                .setVibrate(getVibratePattern())
                .setSound(getSoundUri())
                .build();

        return notification;
    }

    /**
     * 震动规则
     */
    public long[] getVibratePattern() {
        // A missing ChatOption is treated the same as vibration being switched off.
        if (chatOption == null || !chatOption.getVibrateEnabled()) {
            return null;
        }

        return vibratePattern;
    }

    /**
     * 通知提示音
     */
    public Uri getSoundUri() {
        // There are three outcomes: sound off or no option gives null, sound on without a ringtone
        // gives the system notification tone, and otherwise the chosen ringtone is used.
        if (chatOption == null || !chatOption.getSoundEnabled()) {
            return null;
        }

        if (chatOption.getRingtoneUri() == null) {
            return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        }

        return chatOption.getRingtoneUri();
    }

    private PendingIntent buildContentIntent(Message message) {
        String shopId = IMManager.extractTargetId(message.getConversationId());

        // The request code is the shop id's hash, so each conversation gets its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes the extras when the same conversation notifies again.
        int orderId = shopId.hashCode();
        // An implicit intent limited to this app's package that resolves to whichever activity
        // declares this action with the default category.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("com.calravo.imlib.ui.activity.ChatActivity");
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        // For shop id "88" the extras become template "NATIVE_CUSTOMER", query {"targetId":"88"},
        // and empty back_template and back_query.
        Bundle bundle = new Bundle();
        bundle.putString("template", "NATIVE_CUSTOMER");

        // 请求参数
        JSONObject object = new JSONObject();
        object.put("targetId", shopId);
        bundle.putString("query", object.toJSONString());

        bundle.putString("back_template", "");
        bundle.putString("back_query", "");
        intent.putExtras(bundle);

        return PendingIntent.getActivity(context, orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private PendingIntent buildDeleteIntent(Message message) {

        // A per-message request code, falling back to 0 when the message has no id, so different
        // messages get separate delete intents.
        int orderId = message.getId() == null ? 0 : message.getId().hashCode();
        // An explicit broadcast to RemoveNotificationReceiver, fired when the user dismisses the
        // notification instead of tapping it.
        Intent intent = new Intent(context, RemoveNotificationReceiver.class);
        intent.setPackage(context.getPackageName());

        return PendingIntent.getBroadcast(context, orderId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

}
