package com.calravo.purchase.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.calravo.core.download.provider.DownloadService;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J38: the splash ad of the stand-in is fetched, downloaded and kept for the next start. */
@RunWith(RobolectricTestRunner.class)
public class SplashAdManagerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theFetchedSplashAdIsKeptWithItsDisplayTime() {
        Application app = RuntimeEnvironment.getApplication();
        SplashAdManager manager = new SplashAdManager(app);
        assertFalse(manager.isAdValid("ad_splash_first_id"));
        manager.fetchAds(app);
        for (int i = 0; i < 500 && !manager.isAdValid("ad_splash_first_id"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The download service the manager starts runs as the system would run it.
            Intent started = shadowOf(app).getNextStartedService();
            if (started != null) {
                Robolectric.buildService(DownloadService.class, started).create().startCommand(0, 1);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(manager.isAdValid("ad_splash_first_id"));
        // The catalogue's ad (sort 1) goes to the first slot only, and keeps the splash 3 s.
        assertFalse(manager.hasPreference("ad_splash_second_id"));
        assertEquals(3, manager.getAdKeepTime(manager.getLongPreference("ad_splash_first_id")));
    }
}
