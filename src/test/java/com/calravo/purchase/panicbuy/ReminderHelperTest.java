/*
 * Tests ReminderHelper alone, with no stub server. The first test schedules a reminder for a
 * product built in memory and checks the stored flag and the alarm's trigger time. It then fires
 * the alarm's PendingIntent and drains the main looper, so the broadcast reaches its receiver and
 * a notification naming the product appears. The second test shows that cancelling clears both the
 * flag and the alarm.
 */
package com.calravo.purchase.panicbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Looper;

import com.calravo.purchase.app.model.CountDown;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.panicbuy.reminder.ReminderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/** A flash-sale reminder is stored and set three minutes before the start, fires as a notification, and can be cancelled. */
@RunWith(RobolectricTestRunner.class)
public class ReminderHelperTest {

    /**
     * Robolectric gives each test a fresh application, so reminders and alarms from one test do
     * not reach the other.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void reminderIsSetBeforeTheSaleAndFires() throws PendingIntent.CanceledException {
        // Begin times are in seconds, as the check below multiplies by 1000. With begin = now +
        // 180 s, the trigger is (now + 180 − 180 − 60) s, one minute before the time read here.
        long begin = System.currentTimeMillis() / 1000 + 180;
        ReminderHelper.scheduleReminder(app, product("seckill-1", begin));

        assertTrue(ReminderHelper.isReminded(app, "seckill-1"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        // Three minutes before the start, less the one-minute window.
        assertEquals((begin - 180 - 60) * 1000, alarm.getTriggerAtMs());

        // The alarm goes off: its broadcast reaches the receiver that the manifest registers.
        alarm.operation.send();
        // The broadcast is delivered on the main looper, so it must be drained before the
        // notifications are read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        // The text comes from the product's title, "Sneakers".
        assertTrue(shown.get(0).extras.getString(Notification.EXTRA_TEXT).contains("Sneakers"));
    }

    @Test
    public void cancelledReminderIsForgotten() {
        // The start is an hour ahead, so the alarm is pending when cancelReminder runs.
        ReminderHelper.scheduleReminder(app, product("seckill-2", System.currentTimeMillis() / 1000 + 3600));
        ReminderHelper.cancelReminder(app, "seckill-2");

        assertFalse(ReminderHelper.isReminded(app, "seckill-2"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /**
     * The chuchu id is the key isReminded and cancelReminder use; the title feeds the notification
     * text.
     */
    private static Product product(String id, long begin) {
        Product product = new Product();
        product.setChuchuId(id);
        product.setTitle("Sneakers");
        CountDown countDown = new CountDown();
        countDown.setBeginTime(begin);
        product.setCountdown(countDown);
        return product;
    }
}
