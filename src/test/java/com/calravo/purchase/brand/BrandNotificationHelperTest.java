/*
 * Calls BrandNotificationHelper directly with brands whose sale opens an hour from now, then
 * checks the notification records in DbManager and the alarms in the shadow AlarmManager. Type 3
 * is the opening reminder and type 4 is the one before the end. A three-day sale gets both records
 * and two alarms, and cancelling by brand id removes both records. A one-day sale gets only the
 * opening record.
 */
package com.calravo.purchase.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;

import com.calravo.purchase.app.model.Brand;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.brand.notice.BrandNotificationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A brand sale notice sets a local reminder at the opening, and one a day before the end when the sale is longer. */
@RunWith(RobolectricTestRunner.class)
public class BrandNotificationHelperTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void noticeSetsReminderAtOpeningAndBeforeTheEndOfALongSale() {
        // Starting an hour ahead keeps start - 60 in the future; the time is in seconds since the
        // epoch, cast to int to fit Brand's setters.
        int start = (int) (System.currentTimeMillis() / 1000) + 3600;
        BrandNotificationHelper.scheduleBrandNotifications(app, brand("b1", start, start + 3 * 86400));

        DbManager db = DbManager.getInstance(app);
        NotificationDBInfo opening = db.getNotificationInfo(3, "b1");
        assertEquals(Long.valueOf(start - 60L), opening.getStartTime());
        assertNotNull(db.getNotificationInfo(4, "b1"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Two alarms, one for the opening and one for the day before the end.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());

        BrandNotificationHelper.cancelBrandNotifications(app, "b1");
        assertNull(db.getNotificationInfo(3, "b1"));
        assertNull(db.getNotificationInfo(4, "b1"));
    }

    @Test
    public void shortSaleGetsOnlyTheOpeningReminder() {
        int start = (int) (System.currentTimeMillis() / 1000) + 3600;
        // A sale of exactly 86400 s gets no type 4 record, so one day is not long enough for the
        // reminder before the end.
        BrandNotificationHelper.scheduleBrandNotifications(app, brand("b2", start, start + 86400));

        DbManager db = DbManager.getInstance(app);
        assertNotNull(db.getNotificationInfo(3, "b2"));
        assertNull(db.getNotificationInfo(4, "b2"));
    }

    /**
     * Builds a brand with only an id, a title and start and end times in seconds.
     */
    private static Brand brand(String id, int start, int end) {
        Brand brand = new Brand();
        brand.setBrandId(id);
        brand.setTitle("Nordwind");
        brand.setStartTime(start);
        brand.setEndTime(end);
        return brand;
    }
}
