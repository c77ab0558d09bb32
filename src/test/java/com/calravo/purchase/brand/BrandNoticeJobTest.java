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
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * J6: the home feed offers the brand whose sale is still to come (the catalogue's Lanternway);
 * "notify me" on it follows it, sets its sale reminder at its start, and lists it in the brand notices;
 * there, in edit mode, the ticked brand is deleted, and the page shows its empty tip.
 */
@RunWith(RobolectricTestRunner.class)
// A tall screen, so that the home feed lays out its rows down to the coming brands.
@Config(qualifiers = "h4000dp")
public class BrandNoticeJobTest {

    /** Lanternway's start_time in the stand-in's catalogue. */
    private static final long START = 2145916800L;

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void upcomingBrandIsFollowedRemindedAndListedInTheNotices() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "brand-token");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainTab99).performClick();
        TextView name = ScreenTestSupport.await(main.getWindow().getDecorView(), "Lanternway");
        View notice = ((View) name.getParent()).findViewById(R.id.brand_notice);
        assertEquals(View.VISIBLE, notice.getVisibility());

        notice.performClick();
        StubServerWait.awaitCalls("favorite/add", 1);
        assertEquals(Long.valueOf(START - 60), DbManager.getInstance(app).getNotificationInfo(3, "3003").getStartTime());
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        List<Long> triggers = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            triggers.add(alarm.getTriggerAtMs() / 1000);
        }
        assertTrue(String.valueOf(triggers), triggers.contains(START - 60));

        BrandNoticeListActivity list = Robolectric.buildActivity(BrandNoticeListActivity.class).setup().get();
        StubServerWait.awaitCalls("favorite/list", 1);
        TextView listed = ScreenTestSupport.find(list.findViewById(R.id.brand_notice_list), "Lanternway");
        assertNotNull(listed);
        View delete = list.findViewById(R.id.tv_delete);
        View selectAll = list.findViewById(R.id.tv_selectAll);
        View tip = list.findViewById(R.id.tv_no_favorite);
        assertFalse(delete.isShown() || selectAll.isShown() || tip.isShown());

        ScreenTestSupport.click(list.getWindow().getDecorView(), "编辑");
        assertTrue(delete.isShown() && selectAll.isShown());
        ((View) listed.getParent()).findViewById(R.id.cb_checkBox).performClick();
        delete.performClick();
        StubServerWait.awaitCalls("favorite/remove", 1);
        ScreenTestSupport.await(list.getWindow().getDecorView(), "No brand reminders yet");
        assertFalse(delete.isShown());
    }
}
