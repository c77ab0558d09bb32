/*
 * Turns a flash-sale product into a locally stored notification record and hands it to
 * AlarmScheduler. It can also cancel that alarm by the same key and check whether a record exists.
 * All three operations use ad type 1 with the product's chuchuId as the notification id. So the
 * record saved by scheduleReminder is the one isReminded finds and cancelReminder removes.
 */
package com.calravo.purchase.panicbuy.reminder;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.R;
import com.calravo.purchase.app.model.CountDown;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.app.storage.db.DateUtils;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.service.AlarmScheduler;

public class ReminderHelper {


    /**
     * Returns true when DbManager holds a notification row for ad type 1 and this id; the row's
     * time is not checked.
     */
    public static boolean isReminded(Context context, String chuchuId) {
        DbManager dbManager = DbManager.getInstance(context);
        NotificationDBInfo notificationInfo = dbManager.getNotificationInfo(1, chuchuId);
        return notificationInfo != null ? true : false;
    }

    /**
     * Does nothing for a null context. The alarm fires three minutes (180 s) before the
     * countdown's begin time, which is in seconds. For example, a begin time of 10000 gives an
     * alarmTime of 9820000 ms and a firing window from 9760 to 9880 s. Without a countdown, the
     * begin time falls back to 0.
     */
    public static void scheduleReminder(Context context, Product product) {
        if (context != null) {
            long beginTime = getBeginTime(product);

            Logger.info("wj", "beginTime-->" + beginTime);

            NotificationDBInfo information = new NotificationDBInfo();
            information.setAdType(1);

            information.setNotificationId(product.getChuchuId());

            String template = product.getTemplate();
            // An empty template or query falls back to a default. The default query is a JSON
            // object keyed productId that carries the chuchuId.
            information.setTemplate(TextUtils.isEmpty(template) ? "CHUCHUITEM" : template);

            String query = product.getQuery();
            information.setQuery(TextUtils.isEmpty(query) ? "{\"productId\":\"" + product.getChuchuId() + "\"}" : query);

            long interval = 3 * 60;
            long alarmTime = (beginTime - interval) * 1000;
            Logger.debug("wj", "System.currentTimeMillis()------------>" + System.currentTimeMillis());

            Logger.debug("wj", "alarmTime------------>" + alarmTime);

            information.setNotificationTime(DateUtils.secondsIntoDay(alarmTime / 1000));

            //设置一个在现在时间的前后1分钟内的闹钟都会被发出
            information.setStartTime(alarmTime / 1000 - 60);
            information.setEndTime(alarmTime / 1000 + 60);

            information.setText("您关注的[" + product.getTitle() + "]秒杀活动马上开始,点击查看");
            information.setTicker("您关注的[" + product.getTitle() + "]秒杀活动马上开始,点击查看");
            information.setTitle(context.getResources().getString(R.string.app_name));
            information.setNotificationSwitch(1);
            // 调用AlarmScheduler模块中的方法，完成保存与安排操作
            AlarmScheduler.saveAndSchedule(context, information);
        }
    }

    private static long getBeginTime(Product product) {
        CountDown countDown = product.getCountdown();
        return countDown != null ? countDown.getBeginTime() : 0;
    }

    public static void cancelReminder(Context context, String chuchuId) {
        if (null != context) {
            AlarmScheduler.cancelAlarmById(context, 1, chuchuId);
        }
    }

}
