/*
 * Shows that coming back after a home-key press opens the full-screen ad and that the ad closes
 * itself. SplashAdManager fetches ads from the stub server, and the test runs each DownloadService
 * start by hand until the full-screen ad is valid. A broadcast with reason "homekey" has the app
 * store the press time, and the test polls the preference until that time is there. The activity
 * then cycles back to the foreground, MainActivity starts FullScreenAdActivity, and the test
 * checks the countdown text and that the ad finishes after 4 s of looper time.
 */
package com.calravo.purchase.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.calravo.core.download.provider.DownloadService;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.main.MainActivity;
import com.calravo.stubs.server.StubServerRule;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Back from the home key, the full-screen ad that the stand-in gave shows its countdown and closes itself. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FullScreenAdTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void backFromTheHomeKeyTheFullScreenAdCountsDownAndCloses() {
        // The ads of the stand-in, downloaded by the service the manager starts, run as the system does.
        SplashAdManager manager = new SplashAdManager(app);
        manager.fetchAds(app);
        // Each round idles the looper and takes any service start the manager asked for.
        // Robolectric does not run services by itself, so create plus startCommand does the
        // download. The loop stops once the ad is valid or after 500 rounds.
        for (int i = 0; i < 500 && !manager.isAdValid("ad_full_screen_id"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent download = shadowOf(app).getNextStartedService();
            if (download != null) {
                Robolectric.buildService(DownloadService.class, download).create().startCommand(0, 1);
            }
            sleep();
        }
        assertTrue(manager.isAdValid("ad_full_screen_id"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The home key: the app's receiver keeps the time of the press, off the main thread.
        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        // -1 is the default when the key is absent, so the loop waits until the receiver has
        // stored a positive time or 500 rounds pass.
        for (int i = 0; i < 500 && PreferenceUtils.getLong(app, "key_time_when_clicked_home_key", -1) <= 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        // Pause, stop, restart, start and resume is the trip back to the foreground after which
        // the ad is expected to start.
        main.pause().stop().restart().start().resume();
        // The start is read from MainActivity's shadow, not the application's, because the
        // activity launches it.
        Intent started = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(FullScreenAdActivity.class.getName(), started.getComponent().getClassName());

        FullScreenAdActivity ad = Robolectric.buildActivity(FullScreenAdActivity.class, started).setup().get();
        assertFalse(ad.isFinishing());
        TextView skip = (TextView) ad.findViewById(R.id.tv_countdown_text);
        // The countdown text at setup reflects the catalogue ad's 3 s keep time.
        assertEquals("3秒跳过", skip.getText().toString());
        ScreenTestSupport.assertReadable("full_screen_ad", ad.getWindow().getDecorView(), ad.findViewById(R.id.iv_img_ad), skip);
        // The catalogue's full-screen ad keeps 3 s, then closes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // 4 s of simulated looper time is past the 3 s countdown, so by now the ad has finished
        // itself.
        assertTrue(ad.isFinishing());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
