package com.calravo.purchase.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.session.SettingsModel;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

/**
 * J32: at the start the settings give the report address and the bundle check installs the
 * stand-in's module "aboutUs"; its template selector, fetched before any module folder exists,
 * can't be unpacked the first time and is reported, and it installs at the next check. The router
 * then sends the selector's template RN_ABOUT_US to ReactMainActivity. With the module's bundle
 * gone the page shows its error page, and its refresh fetches the bundle again; React Native's
 * native runtime does not load here, so the page keeps its error page.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactPageJobTest {

    private static final String MODULE = "aboutUs";
    private static final String BUNDLE = "/ccj_rn/bundles/" + MODULE + ".zip";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theRouterOpensTheSelectedModuleAndAMissingBundleIsFetchedAgain() {
        Context app = RuntimeEnvironment.getApplication();
        new SettingsModel(null).loadSettings(ApiUrls.apiUrl);
        await(() -> AppManager.getInstance().getSettings().getReactNativeReportUrl() != null);
        // two starts of the app (StartupTasks)
        new RnHotUpdateManager(app).checkUpdate(null);
        await(() -> !RnBundleUtils.getExistingBundlePath(app, MODULE).isEmpty()
                && (StubServerWait.calls("/ccj_rn/report") > 0 || new File(RnBundleUtils.getTemplateSelectorPath()).exists()));
        // The store makes an id on its first read when it holds none; make it now, so that no read
        // below can overwrite the selector that the check stores.
        AppManager.getInstance().getStorage().getDeviceId();
        new RnHotUpdateManager(app).checkUpdate(null);
        await(() -> new File(RnBundleUtils.getTemplateSelectorPath()).exists()
                && AppManager.getInstance().getStorage().getDeviceId().contains("rnSelector"));
        assertTrue(RnBundleUtils.getExistingBundlePath(app, MODULE).endsWith(MODULE + "_1.0.0.jsbundle"));
        assertTrue("the selector that could not be unpacked is reported", StubServerWait.calls("/ccj_rn/report") > 0);

        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TemplateUtils.startTemplate(from, "RN_ABOUT_US", "{\"title\":\"About us\"}");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ReactMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MODULE, AppManager.getInstance().getCacheKey());

        RnBundleUtils.clearBundleDir(app, MODULE);
        ReactMainActivity page = Robolectric.buildActivity(ReactMainActivity.class, next).setup().get();
        idle();
        assertNotNull("no error page", page.findViewById(R.id.bt_refresh));
        int bundleCalls = StubServerWait.calls(BUNDLE);

        page.findViewById(R.id.bt_refresh).performClick();
        await(() -> StubServerWait.calls(BUNDLE) > bundleCalls && !RnBundleUtils.getExistingBundlePath(app, MODULE).isEmpty());
        for (int i = 0; i < 50; i++) {
            idle();
            pause();
        }
        // With the bundle back the page starts its host, whose native runtime does not load.
        boolean hostStarted = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNative")) {
            hostStarted |= item.msg.startsWith("ReactInstanceManager.ctor");
        }
        assertTrue("the host made no instance manager", hostStarted);
        assertNotNull("no error page", page.findViewById(R.id.bt_refresh));
    }

    private interface Condition {
        boolean met();
    }

    /** Runs the main looper until the condition holds (the downloads run on other threads). */
    private static void await(Condition condition) {
        for (int i = 0; i < 3000; i++) {
            idle();
            if (condition.met()) {
                return;
            }
            pause();
        }
        throw new AssertionError("timed out; calls: " + StubServer.calls());
    }

    private static void pause() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
