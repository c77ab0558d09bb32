/*
 * Exercises UpdateManager's check paths and the UpdateDialogActivity they open. @Before installs a
 * static UpdateCallback that writes each outcome as a string into outcomes, so a test compares one
 * list, such as "[update 9.9.0]", and @After clears that callback again. setNetwork picks the
 * active network type, which decides between a real check and "no wifi". awaitStartedActivity
 * polls the main looper and the started-activity queue, because the check's answer may arrive
 * later than the call. runStartedServices starts DownloadService intents by hand, so the download
 * in the "Update now" test really runs and its file can be checked.
 */
package com.calravo.purchase.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.download.provider.DownloadService;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.account.SettingsActivity;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The update check against the stand-in's newest release, and the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private Application app;
    /**
     * Outcomes in the order the callback receives them; toString yields e.g. "[none]" or "[no
     * wifi]".
     */
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The callback is static on UpdateManager, so it is set fresh for each test, pointing at
        // that test's own outcomes list.
        UpdateManager.setCallback(new UpdateCallback() {
            @Override
            public void onHasUpdate(UpdateVersionResponse response) {
                outcomes.add("update " + response.getData().getUpgradeInfo().getVersion());
            }

            @Override
            public void onNoUpdate(UpdateVersionResponse response) {
                outcomes.add("none");
            }

            @Override
            public void onNoWifi() {
                outcomes.add("no wifi");
            }

            @Override
            public void onTimeOut() {
                outcomes.add("time out");
            }
        });
    }

    @After
    public void tearDown() {
        // Without this, the static callback would keep this test instance's list alive and receive
        // outcomes from later tests.
        UpdateManager.setCallback(null);
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // A connected, available network of the given type with subtype 0; TYPE_WIFI lets the
        // check run, TYPE_MOBILE makes it answer "no wifi".
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Intent awaitStartedActivity() {
        // Up to 300 rounds of an idle plus a 10 ms sleep, about 3 s in all; returns the first
        // started activity, or null if none starts, which
        // anIgnoredReleaseIsNotOfferedAgainFromHome relies on.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than ending the wait early as
                // if nothing had started.
                throw new AssertionError(e);
            }
        }
        return null;
    }

    @Test
    public void checkFromProfileOpensTheDialogForTheNewRelease() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        UpdateManager.checkUpdateFromProfile(app);
        Intent next = awaitStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one outcome: onHasUpdate with version 9.9.0, the release the server answers
        // with.
        assertEquals("[update 9.9.0]", outcomes.toString());

        // Built from the very intent the check started, so the dialog shows the release passed in
        // its extras.
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();
        TextView version = (TextView) dialog.findViewById(R.id.update_version);
        assertTrue(version.getText().toString(), version.getText().toString().contains("9.9.0"));
    }

    /** From the settings' "Check for updates", "Update now" downloads the release, its MD5 matches and the install starts. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void updateNowFromTheSettingsDownloadsTheReleaseAndStartsItsInstall() throws Exception {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ScreenTestSupport.click(settings.getWindow().getDecorView(), "Check for updates");
        Intent next = awaitStartedActivity();
        assertEquals(UpdateDialogActivity.class.getName(), next.getComponent().getClassName());
        // The release comes from the "update_data" extra the dialog receives, so the MD5 and
        // version checked at the end are those of the offered release.
        UpdateVersionResponse.UpdateVersionData.UpgradeInfo release = ((UpdateVersionResponse) next.getSerializableExtra("update_data"))
                .getData().getUpgradeInfo();

        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();
        View frame = dialog.getWindow().getDecorView();
        View now = dialog.findViewById(R.id.update_now);
        View later = dialog.findViewById(R.id.update_later);
        ScreenTestSupport.assertReadable("update_dialog", frame, now, later, dialog.findViewById(R.id.update_ignored));
        // A dialog-sized frame, the notes above the actions, the actions drawn as buttons.
        DisplayMetrics screen = dialog.getResources().getDisplayMetrics();
        // A decor view narrower and shorter than the screen shows the dialog is not drawn full
        // screen.
        assertTrue("a frame smaller than the screen", frame.getWidth() < screen.widthPixels && frame.getHeight() < screen.heightPixels);
        int[] notes = new int[2];
        int[] actions = new int[2];
        dialog.findViewById(R.id.update_content).getLocationOnScreen(notes);
        now.getLocationOnScreen(actions);
        // The top of "Update now" (y in actions[1]) must be at or below the bottom of
        // update_content, its top y plus its height.
        assertTrue("the actions are below the notes", actions[1] >= notes[1] + dialog.findViewById(R.id.update_content).getHeight());
        assertTrue("the actions have a button shape", now.getBackground() != null && later.getBackground() != null);
        ScreenTestSupport.click(frame, "Update now");
        Intent install = null;
        // Up to 20 rounds: each runs the services started so far, the download among them, then
        // waits for a started activity; the first one found should be the install.
        for (int i = 0; i < 20 && install == null; i++) {
            runStartedServices();
            install = awaitStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // Digest.computeMd5 of the downloaded file must equal the release's fileMd5, so a
        // truncated or wrong file fails here.
        assertEquals(release.getFileMd5(), Digest.computeMd5(apk));
        // The served file's bytes, read as UTF-8, carry the release's version string, tying the
        // file to this release.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8).contains(release.getVersion()));
    }

    /** As the system does: runs each service the app started. */
    private void runStartedServices() {
        Intent intent;
        // Drains every started service; only DownloadService intents are run, the rest are
        // dropped, each with create and then startCommand with flags 0 and startId 1.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && DownloadService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    @Test
    public void anIgnoredReleaseIsNotOfferedAgainFromHome() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        UpdateManager.checkUpdateFromProfile(app);
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, awaitStartedActivity()).setup().get();
        dialog.findViewById(R.id.update_ignored).performClick();
        assertTrue(dialog.isFinishing());
        // Cleared so the home check below is judged on its own outcomes.
        outcomes.clear();
        UpdateManager.checkUpdateFromHome(app);
        // No dialog starts, yet the downloads/upgrade request was sent and no callback outcome was
        // recorded, so the ignored release is dropped quietly after the check.
        assertNull(awaitStartedActivity());
        assertTrue(StubServer.calls().toString(), StubServer.calls().toString().contains("downloads/upgrade"));
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void withoutWifiNoCheckIsMade() {
        // On a mobile network the home check only reports "no wifi" and sends no downloads/upgrade
        // request.
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        UpdateManager.checkUpdateFromHome(app);
        assertEquals("[no wifi]", outcomes.toString());
        for (String call : StubServer.calls()) {
            assertTrue(call, !call.endsWith("downloads/upgrade"));
        }
    }
}
