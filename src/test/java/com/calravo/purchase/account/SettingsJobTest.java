/*
 * Drives SettingsActivity under Robolectric without a server. It seeds a web-view database, a
 * share image and a saved share description, clicks rows by their visible titles, and checks the
 * files, the preferences, the toast, the started intent and the push switch. The push test relies
 * on the switch state outliving each separately built settings activity.
 */
package com.calravo.purchase.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.personal.aboutus.AboutUsActivity;
import com.calravo.purchase.thirdparty.MutiShareHelper;
import com.calravo.purchase.view.CustomSettingsItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

/** "clear cache" in the settings drops the web view's databases and the saved share images; the push switch keeps its state. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsJobTest {

    @Test
    public void clearCacheDropsWebDataAndShareImages() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // An empty database named webView.db is enough to appear in databaseList before the clear.
        SQLiteDatabase webDb = app.openOrCreateDatabase("webView.db", Context.MODE_PRIVATE, null);
        webDb.close();
        // The folder comes from MutiShareHelper itself, so the test writes where the clear is
        // expected to delete.
        File shareDir = new File(new MutiShareHelper(app, true).getMutiSharePath());
        // mkdirs returns false when the folder already exists, hence the isDirectory fallback.
        assertTrue(shareDir.mkdirs() || shareDir.isDirectory());
        new FileOutputStream(new File(shareDir, "share1.jpg")).close();
        AppPreferences.getInstance().setMultiShareDescription(app, "two shirts");

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ScreenTestSupport.click(settings.getWindow().getDecorView(), "Clear cache");

        assertFalse(Arrays.asList(app.databaseList()).contains("webView.db"));
        assertFalse(new File(shareDir, "share1.jpg").exists());
        // Besides files, the clear also empties the saved share description.
        assertEquals("", AppPreferences.getInstance().getMultiShareDescription(app));
        assertEquals(app.getString(R.string.clear_cache_success), ShadowToast.getTextOfLatestToast());
    }

    /** "About us" in the settings opens the about page, which shows the app's version and its rows. */
    @Test
    public void aboutUsFromTheSettingsShowsTheVersion() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ScreenTestSupport.click(settings.getWindow().getDecorView(), "About us");
        Intent open = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutUsActivity.class.getName(), open.getComponent().getClassName());
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, open).setup().get();
        View page = about.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("about_us", page, about.findViewById(R.id.rl_check_app_update),
                about.findViewById(R.id.rl_notice_priletor), about.findViewById(R.id.rl_recomend_app_to_friends));
        // The list of texts is the failure message, so a failure shows everything the page
        // displayed.
        assertTrue(ScreenTestSupport.texts(page).toString(), ScreenTestSupport.texts(page).contains("Version V1.0"));
    }

    /** The push switch, turned off, is still off when the settings are opened again; each row shows its own title. */
    @Test
    public void pushSwitchTurnedOffStaysOffWhenTheSettingsAreReopened() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        List<String> texts = ScreenTestSupport.texts(settings.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Push notifications", "Check for updates",
                "Clear cache", "About us", "Message alerts")));
        // Every row must show its own title; this text must not appear anywhere on the page.
        assertFalse(texts.toString(), texts.contains("Title setting item"));
        CustomSettingsItem push = (CustomSettingsItem) settings.findViewById(R.id.setTuiSong);
        ScreenTestSupport.assertReadable("settings", settings.getWindow().getDecorView(), push,
                settings.findViewById(R.id.voice), settings.findViewById(R.id.vibrate), settings.findViewById(R.id.messageRemind),
                settings.findViewById(R.id.rl_check_app_update), settings.findViewById(R.id.rl_clear_cache),
                settings.findViewById(R.id.rl_about_us));
        // The switch starts on, and a click on its title turns it off.
        assertTrue(push.getStatus());
        ScreenTestSupport.click(settings.getWindow().getDecorView(), "Push notifications");
        assertFalse(push.getStatus());

        // A second, new activity still reads off, so the state is kept outside the activity
        // instance.
        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CustomSettingsItem) again.findViewById(R.id.setTuiSong)).getStatus());
        ScreenTestSupport.click(again.getWindow().getDecorView(), "Push notifications");
        // A third instance shows that turning it back on is kept too; the type argument lets
        // findViewById return CustomSettingsItem without a cast.
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .<CustomSettingsItem>findViewById(R.id.setTuiSong).getStatus());
    }
}
