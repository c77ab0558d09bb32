/*
 * Checks the flash-sale page on a phone-sized screen against the stub server. It opens the page
 * through the SECKILL template and waits for the list. It then gathers the shown NotifyView
 * buttons with collect, taps the first one's "remind me" and checks the reminder request, the
 * stored reminder and the single alarm it schedules. Last, it clicks the listed product and checks
 * that its page opens. The reminder assertions read the real AlarmManager shadow, so they depend
 * on what ReminderHelper schedules when the tap succeeds.
 */
package com.calravo.purchase.panicbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.frontpage.HomeFeedJobTest;
import com.calravo.purchase.panicbuy.reminder.ReminderHelper;
import com.calravo.purchase.panicbuy.view.NotifyView;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The flash-sale page lists the coming sale's products, and "remind me" on one sets its reminder. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FlashSaleJobTest {

    /**
     * The stub server that answers seckill/list and seckill/reminder; the rule wraps each test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void comingSaleIsListedAndARemindMeSetsTheReminder() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.SECKILL, "{\"module\":\"seckill\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        PanicBuyWithTabActivity activity = Robolectric.buildActivity(PanicBuyWithTabActivity.class, intent).setup().get();
        // The buttons are built from the list reply, so collecting before this wait would find
        // none.
        StubServerWait.awaitCalls("seckill/list", 1);

        List<NotifyView> buttons = new ArrayList<>();
        collect(activity.findViewById(android.R.id.content), buttons);
        // At least two shown buttons are required; only the first is tapped.
        assertTrue(buttons.size() >= 2);
        View root = activity.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("flash_sale", root, buttons.get(0).findViewById(R.id.right_view),
                (View) ScreenTestSupport.find(root, "Linen shirt").getParent());
        // A label that wraps gives a line count above 1 and fails here.
        assertEquals("the time tab's label stands on one line", 1, ScreenTestSupport.find(root, "Coming").getLineCount());
        ScreenTestSupport.tap(buttons.get(0).findViewById(R.id.right_view));
        StubServerWait.awaitCalls("seckill/reminder", 1);
        // The set button turns white; its "cancel reminder" label must still stand out on it.
        ScreenTestSupport.assertReadable("flash_sale_reminded", root, buttons.get(0).findViewById(R.id.right_view));

        // "1001" is the id of the product whose button was tapped, as stored by ReminderHelper.
        assertTrue(ReminderHelper.isReminded(app, "1001"));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
        // Set for the slot's start (an hour on), three minutes before: not at once.
        long trigger = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs();
        // With the start an hour on, the trigger comes about 56 minutes on: 60 minutes, less
        // three, less the one-minute window that ReminderHelperTest checks. A 50-minute bound
        // leaves slack for the time the test takes.
        assertTrue(String.valueOf(trigger), trigger > System.currentTimeMillis() + 50 * 60 * 1000L);

        // The sale's product opens its page, which asks for the product and stays.
        ScreenTestSupport.click(root, "Linen shirt");
        // assertProductPageOpens returns the product page's activity, whose window is then
        // checked.
        ScreenTestSupport.assertReadable("flash_sale_product", HomeFeedJobTest.assertProductPageOpens("Linen shirt").getWindow().getDecorView());
    }

    /**
     * Depth-first walk in layout order, so found.get(0) is the first button on screen. isShown
     * needs the view and each of its parents to be visible, so hidden rows are left out, yet the
     * walk still descends into every group.
     */
    private static void collect(View view, List<NotifyView> found) {
        if (view instanceof NotifyView && view.isShown()) {
            found.add((NotifyView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }
}
