/*
 * Drives the coupon popup that the home feed's answer carries through two paths, against a stub
 * server loaded from this class's popups-catalogue.json. A signed-out user gets it as an ad
 * dialog, waits for the close button to show, checks the popup image was requested, and closes it.
 * A signed-in user has the coupon claimed automatically, gets a coupon strip as a PopupWindow, and
 * follows it to the personal coupon page. Both tests first open the home tab and wait for a
 * catalogue product, so the feed answer has arrived before the popup is looked for.
 */
package com.calravo.purchase.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.im.ImChatJobTest;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.microshop.coupon.personal.PersonalCouponActivity;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home feed's answer carries a coupon popup (this class's catalogue). A signed-out user
 * gets it as the ad dialog (its picture and a close button) and closes it; a signed-in user has the
 * coupon claimed for them, sees the coupon strip over the home page, and finds the coupon in my
 * coupons from it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdPopupJobTest {

    /**
     * The catalogue comes from the test's own resources, so this class's server answers include
     * the coupon popup that the default catalogue may lack.
     */
    @Rule
    public final StubServerRule server = new StubServerRule(
            new File(AdPopupJobTest.class.getResource("popups-catalogue.json").getFile()));

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSignedOutUserSeesTheCouponAdAndClosesIt() {
        MainActivity main = openHomeTab();
        // awaitDialog returns the first showing dialog it finds, or fails after 300 rounds with
        // every call the server saw.
        Dialog ad = awaitDialog();
        View window = ad.getWindow().getDecorView();
        View close = window.findViewById(R.id.ad_dialog_cancel);
        // The close button shows once the popup's picture has loaded.
        for (int i = 0; i < 300 && !close.isShown(); i++) {
            idle();
        }
        // The request for the popup's picture proves the dialog asked for its image, and the full
        // call list becomes the failure message.
        assertTrue(StubServer.calls().toString(), StubServer.calls().toString().contains("/popup/coupon-5002.png"));
        ScreenTestSupport.assertReadable("ad_dialog", window, window.findViewById(R.id.ad_dialog_image), close);

        ScreenTestSupport.tap(close);
        assertFalse("the ad dialog closed", ad.isShowing());
        // The feed's product is still on the home page under the closed dialog.
        assertNotNull(ScreenTestSupport.find(main.getWindow().getDecorView(), "Linen shirt"));
        assertEquals("a signed-out user's coupon is not claimed", 0, StubServerWait.calls("accept_coupon_auto"));
    }

    @Test
    public void aSignedInUsersCouponIsClaimedAndShownInMyCoupons() {
        // Signing up first sends the popup down the signed-in path, where the coupon is claimed
        // instead of shown as an ad dialog.
        ImChatJobTest.signUp("13800000038");
        openHomeTab();
        StubServerWait.awaitCallsEnding(" accept_coupon_auto", 1);
        // getLatestPopupWindow gives the most recent PopupWindow the app showed, which after the
        // claim is the coupon strip.
        PopupWindow strip = shadowOf(app).getLatestPopupWindow();
        assertNotNull("no coupon popup", strip);
        assertTrue(strip.isShowing());
        View coupon = strip.getContentView();
        assertEquals("¥20 off orders over ¥200", ((TextView) coupon.findViewById(R.id.coupon_name)).getText().toString());
        View tap = coupon.findViewById(R.id.coupon_rl);
        ScreenTestSupport.assertReadable("coupon_popup", coupon.getRootView(), tap);

        ScreenTestSupport.tap(tap);
        // Under Robolectric the tap only records the start intent, so the test builds
        // PersonalCouponActivity itself from that same intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PersonalCouponActivity.class.getName(), next.getComponent().getClassName());
        PersonalCouponActivity mine = Robolectric.buildActivity(PersonalCouponActivity.class, next).setup().get();
        // The coupon page loads its list with this call, and await then polls the screen until the
        // coupon's text is there.
        StubServerWait.awaitCall("coupon/platform/get_valid_list");
        ScreenTestSupport.await(mine.getWindow().getDecorView(), "20 off 200");
        ScreenTestSupport.assertReadable("coupon_popup_my_coupons", mine.getWindow().getDecorView());
    }

    /**
     * Builds MainActivity, taps the tab with id mainTab99, and waits for the catalogue's "Linen
     * shirt", which shows that the feed and the popup it carries have loaded.
     */
    private static MainActivity openHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.tap(main.findViewById(R.id.mainTab99));
        ScreenTestSupport.await(main.getWindow().getDecorView(), "Linen shirt");
        return main;
    }

    private static Dialog awaitDialog() {
        for (int i = 0; i < 300; i++) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                return dialog;
            }
            idle();
        }
        throw new AssertionError("no ad dialog; calls " + StubServer.calls());
    }

    /**
     * Runs everything due on the main looper, then sleeps 10 ms so that work outside the looper
     * can post its results before the next round.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
