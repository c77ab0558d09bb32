package com.calravo.purchase.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.session.NetUpload;
import com.calravo.purchase.welcome.WelcomeActivity;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

/**
 * A React Native page, the way the start goes: the launcher opens WelcomeActivity, whose startup tasks load the
 * settings and run the one bundle check of a first start, which unpacks the stand-in's template
 * selector and installs its module "aboutUs". The router then sends the selector's template
 * RN_ABOUT_US to ReactMainActivity, which starts its host; React Native's native runtime does not
 * load here, so the page shows its error page. A template that neither the selector nor the app
 * knows opens nothing, and the selector runs with no error to report. With the module's bundle
 * gone the page shows its error page at once, and its refresh fetches the bundle again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReactPageJobTest {

    private static final String MODULE = "aboutUs";
    private static final String BUNDLE = "/ccj_rn/bundles/" + MODULE + ".zip";
    private static final String REPORT = "/ccj_rn/report";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void theStartUnpacksTheSelectorAndTheRouterOpensTheSelectedModule() {
        Activity from = start();
        TemplateUtils.startTemplate(from, "RN_ABOUT_US", "{\"title\":\"About us\"}");
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ReactMainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MODULE, AppManager.getInstance().getCacheKey());

        ReactMainActivity page = Robolectric.buildActivity(ReactMainActivity.class, next).setup().get();
        idle();
        assertTrue("the host made no instance manager", hostStarted());
        assertNotNull("no error page", page.findViewById(R.id.bt_refresh));
        ScreenTestSupport.assertReadable("rn_error", page.getWindow().getDecorView(), page.findViewById(R.id.bt_refresh));

        // The selector answers no module for a template it does not know, and the router knows no
        // page of that name: nothing opens (the router only logs it, and the app's log is off).
        TemplateUtils.startTemplate(from, "RN_NO_SUCH_PAGE", "{}");
        idle();
        assertNull(shadowOf(from).getNextStartedActivity());
        assertEquals("a selector or unpack error was reported", 0, StubServerWait.calls(REPORT));
    }

    @Test
    public void aMissingBundleShowsTheErrorPageAndItsRefreshFetchesTheBundleAgain() {
        Context app = RuntimeEnvironment.getApplication();
        Activity from = start();
        RnBundleUtils.clearBundleDir(app, MODULE);
        TemplateUtils.startTemplate(from, "RN_ABOUT_US", "{\"title\":\"About us\"}");
        ReactMainActivity page = Robolectric.buildActivity(ReactMainActivity.class, shadowOf(from).getNextStartedActivity())
                .setup().get();
        idle();
        assertNotNull("no error page", page.findViewById(R.id.bt_refresh));
        assertFalse(hostStarted());
        int bundleCalls = StubServerWait.calls(BUNDLE);

        ScreenTestSupport.assertReadable("rn_no_bundle", page.getWindow().getDecorView(), page.findViewById(R.id.bt_refresh));
        ScreenTestSupport.tap(page.findViewById(R.id.bt_refresh));
        await(() -> StubServerWait.calls(BUNDLE) > bundleCalls && !RnBundleUtils.getExistingBundlePath(app, MODULE).isEmpty());
        for (int i = 0; i < 50; i++) {
            idle();
            pause();
        }
        // With the bundle back the page starts its host, whose native runtime does not load.
        assertTrue("the host made no instance manager", hostStarted());
        assertNotNull("no error page", page.findViewById(R.id.bt_refresh));
    }

    /**
     * The start: the launcher opens WelcomeActivity, and the settings service runs as the system
     * runs it, until the settings are in and the first start's bundle check has unpacked
     * the selector and installed the module. Returns a screen to open templates from.
     */
    private static Activity start() {
        Context app = RuntimeEnvironment.getApplication();
        // The store makes an id on its first read when it holds none; make it now, so that no read
        // in the wait can overwrite the selector that the check stores.
        AppManager.getInstance().getStorage().getDeviceId();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(WelcomeActivity.class, launcher).setup();
        await(() -> {
            runStartedServices();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return AppManager.getInstance().getSettings().getReactNativeReportUrl() != null
                    && !RnBundleUtils.getExistingBundlePath(app, MODULE).isEmpty()
                    && new File(RnBundleUtils.getTemplateSelectorPath()).exists()
                    && AppManager.getInstance().getStorage().getDeviceId().contains("rnSelector");
        });
        assertTrue(RnBundleUtils.getExistingBundlePath(app, MODULE).endsWith(MODULE + "_1.0.0.jsbundle"));
        // The splash has gone on to the guide, which waits for the user.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            idle();
        }
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** As the system does: runs the settings service (NetUpload) that the startup tasks start, with its intent. */
    private static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() != null && NetUpload.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(NetUpload.class, intent).create().startCommand(0, 1);
            }
        }
    }

    private static boolean hostStarted() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ReactNative")) {
            if (item.msg.startsWith("ReactInstanceManager.ctor")) {
                return true;
            }
        }
        return false;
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
