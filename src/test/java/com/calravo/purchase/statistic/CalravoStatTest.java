/*
 * Statistics events recorded through the CalravoStat singleton are gathered into a session package
 * and uploaded by the NetUpload service to the stub stat server. One test reaches the upload as
 * the app does on exit, by destroying the main page and running the service it started. The other
 * two call uploadStats directly: a successful upload leaves nothing of the sent events in the next
 * package, while a failed one keeps them.
 */
package com.calravo.purchase.statistic;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.session.NetUpload;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import static org.robolectric.Shadows.shadowOf;

/** Statistics events are stored in the database and uploaded to the stand-in's stat server. */
@RunWith(RobolectricTestRunner.class)
public class CalravoStatTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Before
    public void freshStat() {
        // A device with free storage: events are stored only while more than 1 MB is free.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, 4096, 4096);
        // ShadowStatFs uses 4096-byte blocks, so 4096 available blocks give 16 MB on each volume,
        // well above the 1 MB limit.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 4096, 4096, 4096);
        // Runs before any test reaches getInstance, so no test works with the singleton an earlier
        // test used.
        CalravoStat.resetInstance();
    }

    @Test
    public void leavingTheMainPageUploadsTheSessionsEvents() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // As the system does: the app's exit action runs in the service it starts.
        Intent intent;
        // Starts are drained in order until the exit action appears; if the list runs out first,
        // intent ends null and the assertion below fails.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null
                && !NetUpload.ACTION_APP_EXIT.equals(intent.getAction())) {
            // the other services the main page started
        }
        assertNotNull("no " + NetUpload.ACTION_APP_EXIT, intent);
        // Flags 0 and start id 1, as a first start of the service delivers them.
        Robolectric.buildService(NetUpload.class, intent).create().startCommand(0, 1);
        StubServerWait.awaitCall("reporting.examplemall.example/stat-v1.php");

        // The stand-in took the package: its events are marked sent, the exit among them.
        String left = CalravoStat.getInstance().buildSessionPackageJson();
        // A null package means no unsent events are left at all; otherwise the exit event must not
        // be among them.
        assertTrue(left, left == null || !left.contains("purchase://app/exit"));
    }

    @Test
    public void eventsAreStoredThenUploadedAndMarkedSent() {
        CalravoStat stat = CalravoStat.getInstance();
        stat.onEvent("purchase://test/one");
        stat.onEvent("purchase://test/two");

        String pkg = stat.buildSessionPackageJson();
        assertNotNull(pkg);
        assertTrue(pkg, pkg.contains("purchase://test/one") && pkg.contains("purchase://test/two"));

        NetUpload upload = Robolectric.buildService(NetUpload.class).create().get();
        // The call check right below does not wait, so the request must be made before uploadStats
        // returns.
        upload.uploadStats();

        assertTrue(String.valueOf(StubServer.calls()), StubServer.calls().toString().contains("reporting.examplemall.example/stat-v1.php"));
        String next = stat.buildSessionPackageJson();
        assertTrue(next, next == null || !next.contains("purchase://test/one"));
    }

    @Test
    public void aFailedUploadKeepsTheEvents() {
        CalravoStat stat = CalravoStat.getInstance();
        // Events now go to a different path, and the test expects them to stay unsent after that
        // upload.
        stat.setUrl("http://reporting.examplemall.example/missing.php");
        stat.onEvent("purchase://test/kept");

        Robolectric.buildService(NetUpload.class).create().get().uploadStats();

        String pkg = stat.buildSessionPackageJson();
        assertNotNull(pkg);
        assertTrue(pkg, pkg.contains("purchase://test/kept"));
        // The request did reach the stub, so it is the failed answer that leaves the event stored.
        assertTrue(String.valueOf(StubServer.calls()), StubServer.calls().toString().contains("missing.php"));
    }
}
