/*
 * Drives the app's push handling under Robolectric. Each test feeds a JSON payload through the
 * push SDK's pass-through callback via push(), then reads back what the system shadows recorded
 * and what DbManager stored: posted notifications from NotificationManager, scheduled alarms from
 * AlarmManager and started activities from the application. To follow a click, the test takes the
 * Intent saved in the notification's PendingIntent and hands it to ClickReceiver itself. Payload
 * times are in seconds, as now() gives them, so the alarm checks multiply by 1000 to compare with
 * trigger times in milliseconds.
 */
package com.calravo.purchase.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calravo.purchase.account.SettingsActivity;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.app.template.Templates;
import com.calravo.xiaomilib.XMMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages and local reminders reach PushMessageReceiver, show their notification, and a click opens the template. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Every notification the shadow NotificationManager holds for this test; an empty list means
     * the payloads posted nothing.
     */
    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    /** A pass-through message as the push SDK hands it to the app, whose broadcast the manifest routes to PushMessageReceiver. */
    private void push(String json) {
        MiPushMessage message = new MiPushMessage();
        message.setContent(json);
        // Calls the SDK receiver's pass-through callback directly instead of sending a broadcast.
        // The next line idles the main looper, so work the receiver posts to the main thread has
        // run before any assertion reads the shadows.
        new XMMessageReceiver().onReceivePassThroughMessage(app, message);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Epoch seconds, the unit the payloads' startTime and endTime use; for example, now() + 3600
     * is one hour ahead, and its alarm is expected at (now() + 3600) * 1000 ms.
     */
    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    @Test
    public void pushShowsItsNotificationAndTheClickOpensItsTemplate() {
        push("{\"title\":\"Sale\",\"text\":\"Shoes half price\",\"template\":\"" + Templates.CHECKUPDATE
                + "\",\"query\":\"{}\",\"PushSystem\":{\"pushId\":\"7\"}}");

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Sale", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        // getSavedIntent reads the Intent wrapped in the notification's PendingIntent. The click
        // must go to ClickReceiver with a push_info extra whose JSON carries push_status "1".
        Intent click = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(ClickReceiver.class.getName(), click.getComponent().getClassName());
        assertTrue(click.getStringExtra("push_info").contains("\"push_status\":\"1\""));

        // The click Intent is delivered by hand. ClickReceiver then starts the page of the
        // CHECKUPDATE template, which the assertion expects to be SettingsActivity.
        new ClickReceiver().onReceive(app, click);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void reminderForLaterIsStoredAndScheduledNotShown() {
        // A start one hour ahead keeps the reminder from showing now. adType 1 and notificationId
        // p1 are the pair later used to find it in DbManager.
        long start = now() + 3600;
        push("{\"adType\":1,\"notificationId\":\"p1\",\"title\":\"Reminder\",\"text\":\"Starts soon\","
                + "\"startTime\":" + start + ",\"endTime\":" + (start + 120) + ",\"notificationSwitch\":1}");

        assertTrue(notifications().isEmpty());
        assertNotNull(DbManager.getInstance(app).getNotificationInfo(1, "p1"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // getNextScheduledAlarm returns the earliest pending alarm, and its trigger must equal
        // startTime converted to milliseconds.
        assertEquals(start * 1000, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void expiredOrEmptyMessagesAreDropped() {
        // Three payloads that must each post nothing: an endTime one minute in the past, a
        // template with no title or text, and a body that is not JSON at all.
        push("{\"title\":\"Old\",\"text\":\"over\",\"endTime\":" + (now() - 60) + "}");
        push("{\"template\":\"BRAND\"}");
        push("not json");

        assertTrue(notifications().isEmpty());
    }

    @Test
    public void bootReschedulesStoredRemindersAndDeletesExpiredOnes() {
        DbManager db = DbManager.getInstance(app);
        // One reminder that starts in 600 s and one whose window ended 600 s ago. Both are adType
        // 3 from info(), the type the lookups below pass.
        db.saveNotificationInfo(info("later", now() + 600, now() + 700));
        db.saveNotificationInfo(info("gone", now() - 700, now() - 600));

        // Boot is simulated by calling AlarmReceiver directly with the boot action.
        new AlarmReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));

        assertNull(db.getNotificationInfo(3, "gone"));
        assertNotNull(db.getNotificationInfo(3, "later"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        boolean laterScheduled = false;
        // Scans every scheduled alarm, not just the next one, so the check holds whatever else is
        // queued. One alarm must fire at the stored startTime of "later", in milliseconds.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            laterScheduled |= alarm.getTriggerAtMs() == db.getNotificationInfo(3, "later").getStartTime() * 1000;
        }
        assertTrue(laterScheduled);
    }

    /**
     * Builds a stored reminder of adType 3 with the given id, a window in epoch seconds and the
     * switch set to 1.
     */
    private static NotificationDBInfo info(String id, long start, long end) {
        NotificationDBInfo info = new NotificationDBInfo();
        info.setAdType(3);
        info.setNotificationId(id);
        info.setStartTime(start);
        info.setEndTime(end);
        info.setTitle("Brand");
        info.setText("opens");
        info.setNotificationSwitch(1);
        return info;
    }
}
