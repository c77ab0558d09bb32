/*
 * Sends each startup request through the app's own code and polls with await until a listener flag
 * or a stored preference shows the answer was handled, then checks what was stored. Flags are
 * one-element boolean arrays so the listeners and lambdas can set them. SettingsModel fills
 * AppManager's settings, SystemSyncManager stores the cart limit, and StartupRequests handles the
 * favourite-shop and coupon checks, each with a callback that sets its flag.
 */
package com.calravo.purchase.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.sp.DefaultSettings;
import com.calravo.purchase.microshop.sync.SystemSyncManager;
import com.calravo.purchase.session.SettingsModel;
import com.calravo.stubs.server.StubServerRule;

import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The startup calls, as the app's own request code sends them, answered by the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class StartupCallsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static void await(Callable<Boolean> done) throws Exception {
        // Up to 1000 rounds of an idle plus a 10 ms sleep, about 10 s; the final check fails with
        // "no answer in time" if the condition is still false.
        for (int i = 0; i < 1000 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("no answer in time", done.call());
    }

    private static Context context() {
        // The context the app's request code uses, taken from CalravoApplication.
        return CalravoApplication.getAppContext();
    }

    @Test
    public void settingsComeFromTheServer() throws Exception {
        // As on a fresh install (AppManager outlives one test's application): no settings held yet.
        AppManager.getInstance().setSettings(new DefaultSettings());
        // A one-element array because the listener can only capture effectively final locals.
        final boolean[] loaded = new boolean[1];
        new SettingsModel(new SettingsModel.SettingsListener() {
            @Override
            public void onSettingsLoaded() {
                loaded[0] = true;
            }

            @Override
            public void onSettingsFailed() {
            }
        }).loadSettings(ApiUrls.apiUrl);

        await(() -> loaded[0]);
        // The server's settings give version 1 with the microshop open, replacing the
        // DefaultSettings set above.
        assertEquals(1, AppManager.getInstance().getSettings().getVersion());
        assertTrue(AppManager.getInstance().getSettings().isMicroshopOpen());
    }

    @Test
    public void systemSyncStoresTheCartLimit() throws Exception {
        new SystemSyncManager().syncSystemData();

        // The default -1 tells "not stored yet" apart from the 20 the server's answer stores under
        // maxGoodsCartNum.
        await(() -> PreferenceUtils.getLong(context(), "maxGoodsCartNum", -1L) == 20L);
    }

    @Test
    public void favouriteShopWithNewProductsRaisesThePopup() throws Exception {
        // Shop 2001 is stored as a favourite, so checkFavUpdate has a shop to ask about.
        DbManager.getInstance(context()).addShopFavorite("2001");
        final boolean[] done = new boolean[1];

        StartupRequests.checkFavUpdate(() -> done[0] = true);

        await(() -> done[0]);
        // The answer's time value is stored as lastUpdateTime, and isShowPop is set so the popup
        // shows.
        assertEquals(1700086400, PreferenceUtils.getInt(context(), "lastUpdateTime", 0));
        assertTrue(PreferenceUtils.getBoolean(context(), "isShowPop", false));
    }

    @Test
    public void couponRemainAnswers() throws Exception {
        final boolean[] done = new boolean[1];

        StartupRequests.refreshCouponRemain(() -> done[0] = true);

        // Only checks that the coupon request completes and its callback runs.
        await(() -> done[0]);
    }
}
