/*
 * Walks the upcoming-brand reminder through the screens a user sees. On a tall home feed the test
 * finds the catalogue's Lanternway row and taps its notice button; that sends favorite/add, stores
 * an opening notification at START minus 60 s, and schedules an alarm at that time. Back at phone
 * height, BrandNoticeListActivity loads favorite/list and shows the brand; edit mode exposes a
 * checkbox, delete and select-all, and deleting the ticked brand sends favorite/remove and leaves
 * the empty tip. Accessibility checks run on each screen state.
 */
package com.calravo.purchase.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.brand.notice.BrandNoticeListActivity;
import com.calravo.purchase.main.MainActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The home feed offers the brand whose sale is still to come (the catalogue's Lanternway);
 * "notify me" on it follows it, sets its sale reminder at its start, and lists it in the brand notices;
 * there, in edit mode, the ticked brand is deleted, and the page shows its empty tip.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandNoticeJobTest {

    /** Lanternway's start_time in the stand-in's catalogue. */
    private static final long START = 2145916800L;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    // A tall screen, so that the home feed lays out its rows down to the coming brands.
    @Config(qualifiers = "+h4000dp")
    public void upcomingBrandIsFollowedRemindedAndListedInTheNotices() {
        Application app = RuntimeEnvironment.getApplication();
        // The auth token is stored before the feed opens, so the follow call runs with a session
        // in place without signing up.
        AccountHelper.setAuthToken(app, "brand-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.tap(main.findViewById(R.id.mainTab99));
        TextView name = ScreenTestSupport.await(main.getWindow().getDecorView(), "Lanternway");
        // The notice button sits in the same parent as the brand's name, so it is found from the
        // name's parent and belongs to Lanternway's row.
        View notice = ((View) name.getParent()).findViewById(R.id.brand_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());

        ScreenTestSupport.assertReadable("home_coming_brand", main.getWindow().getDecorView(), notice);
        ScreenTestSupport.tap(notice);
        StubServerWait.awaitCalls("favorite/add", 1);
        // Type 3 is the opening reminder, stored 60 s before the sale starts: START - 60.
        assertEquals(Long.valueOf(START - 60), DbManager.getInstance(app).getNotificationInfo(3, "3003").getStartTime());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<Long> triggers = new ArrayList<>();
        // Alarm trigger times are in milliseconds; dividing by 1000 gives the seconds that START -
        // 60 is given in.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            triggers.add(alarm.getTriggerAtMs() / 1000);
        }
        assertTrue(String.valueOf(triggers), triggers.contains(START - 60));

        RuntimeEnvironment.setQualifiers("+h640dp");   // the notices at a phone's size
        BrandNoticeListActivity list = Robolectric.buildActivity(BrandNoticeListActivity.class).setup().get();
        StubServerWait.awaitCalls("favorite/list", 1);
        TextView listed = ScreenTestSupport.find(list.findViewById(R.id.brand_notice_list), "Lanternway");
        assertNotNull(listed);
        View delete = list.findViewById(R.id.tv_delete);
        View selectAll = list.findViewById(R.id.tv_selectAll);
        View tip = list.findViewById(R.id.tv_no_favorite);
        // Outside edit mode, delete and select-all are hidden, and with a brand listed the empty
        // tip is hidden too.
        assertFalse(delete.isShown() || selectAll.isShown() || tip.isShown());

        View screen = list.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("brand_notices", screen, ScreenTestSupport.find(screen, "编辑"));
        ScreenTestSupport.click(screen, "编辑");
        assertTrue(delete.isShown() && selectAll.isShown());
        View row = listed;
        // Climbs from the title to the first ancestor that holds a checkbox, so the tick taken is
        // the one on Lanternway's own row.
        while (row.findViewById(R.id.cb_checkBox) == null) {
            row = (View) row.getParent();
        }
        View tick = row.findViewById(R.id.cb_checkBox);
        ScreenTestSupport.assertReadable("brand_notices_edit", screen, tick, delete, selectAll);
        ScreenTestSupport.tap(tick);
        ScreenTestSupport.tap(delete);
        // With the only brand removed, the page shows its empty tip and drops the delete button.
        StubServerWait.awaitCalls("favorite/remove", 1);
        ScreenTestSupport.await(screen, "No brand reminders yet");
        assertFalse(delete.isShown());
        ScreenTestSupport.assertReadable("brand_notices_empty", screen);
    }
}
