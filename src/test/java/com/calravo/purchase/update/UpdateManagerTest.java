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
import android.widget.TextView;

import com.calravo.purchase.R;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/** J36: the update check against the stand-in's newest release, and the update dialog. */
@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private Application app;
    private final List<String> outcomes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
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
        UpdateManager.setCallback(null);
    }

    private void setNetwork(int type) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Intent awaitStartedActivity() {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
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
        assertEquals("[update 9.9.0]", outcomes.toString());

        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, next).setup().get();
        TextView version = (TextView) dialog.findViewById(R.id.update_version);
        assertTrue(version.getText().toString(), version.getText().toString().contains("9.9.0"));
    }

    @Test
    public void anIgnoredReleaseIsNotOfferedAgainFromHome() {
        setNetwork(ConnectivityManager.TYPE_WIFI);
        UpdateSettings.saveIgnoredVersion(app, "0f343b0931126a20f133d67c2b018a3b");
        UpdateManager.checkUpdateFromHome(app);
        assertNull(awaitStartedActivity());
        assertTrue(StubServer.calls().toString(), StubServer.calls().toString().contains("downloads/upgrade"));
        assertTrue(outcomes.isEmpty());
    }

    @Test
    public void withoutWifiNoCheckIsMade() {
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        UpdateManager.checkUpdateFromHome(app);
        assertEquals("[no wifi]", outcomes.toString());
        for (String call : StubServer.calls()) {
            assertTrue(call, !call.endsWith("downloads/upgrade"));
        }
    }
}
