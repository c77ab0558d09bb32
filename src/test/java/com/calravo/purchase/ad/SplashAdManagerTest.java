/*
 * Checks the splash ad's path from fetch to display. SplashAdManager fetches from the stub server,
 * and the test runs each DownloadService start it asks for until the first splash slot holds a
 * valid ad. The test then checks the stored slots and keep time, taps through GuideActivity to
 * reach MainActivity, and starts WelcomeActivity with a launcher intent. Stepping simulated time
 * with runFor, it checks that no activity starts after the first second and that MainActivity
 * starts after the second.
 */
package com.calravo.purchase.ad;

import static com.calravo.purchase.StubServerWait.runFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calravo.core.download.provider.DownloadService;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.guide.GuideActivity;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.welcome.WelcomeActivity;
import com.calravo.stubs.server.StubServerRule;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The splash ad of the stand-in is fetched, downloaded and kept, and the next start shows it for its time. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashAdManagerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theFetchedSplashAdShowsAtTheNextStartForItsTime() {
        Application app = RuntimeEnvironment.getApplication();
        SplashAdManager manager = new SplashAdManager(app);
        // The first slot is empty before the fetch, so the later true can only come from this
        // fetch and its downloads.
        assertFalse(manager.isAdValid("ad_splash_first_id"));
        manager.fetchAds(app);
        // Polls for up to 500 rounds; each round idles the looper and runs any pending download
        // start through a freshly created DownloadService.
        for (int i = 0; i < 500 && !manager.isAdValid("ad_splash_first_id"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The download service the manager starts runs as the system would run it.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
            }
            sleep();
        }
        assertTrue(manager.isAdValid("ad_splash_first_id"));
        // The catalogue's ad (sort 1) goes to the first slot only, and keeps the splash 3 s.
        assertFalse(manager.hasPreference("ad_splash_second_id"));
        // getAdKeepTime reads the keep time from the first slot's stored long; for the catalogue's
        // ad this gives 3.
        assertEquals(3, manager.getAdKeepTime(manager.getLongPreference("ad_splash_first_id")));

        // Past the guide, the next start's splash shows the ad for its 3 s (a plain splash leaves at 1.5 s).
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        // The guide goes sec_guide, a 500 ms pause so the next step can show, then a gender and an
        // occupation choice, and only then starts MainActivity.
        ScreenTestSupport.tap(guide.findViewById(R.id.sec_guide));
        runFor(500);
        ScreenTestSupport.tap(guide.findViewById(R.id.sex_girl));
        ScreenTestSupport.tap(guide.findViewById(R.id.occupation_1));
        assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // A launcher intent makes WelcomeActivity behave as a fresh start, the case in which it
        // shows the stored splash ad.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        WelcomeActivity splash = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        ScreenTestSupport.assertReadable("splash_ad", splash.getWindow().getDecorView());
        runFor(1000);
        // After one second of looper time the splash is still up and has started nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());
        runFor(1000);
        // After another second MainActivity has been started, so the splash has ended.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
