/*
 * Drives LoginActivity and BindSettingsActivity under Robolectric against the StubServerRule's
 * server, tapping the third-party controls and checking that sign-in state and the bound rows stay
 * unchanged. The first test reads AccountHelper and the latest toast after each tap, then scans
 * StubServer.calls() for a registration request. The second signs in with a web token before the
 * bind page opens, so the page can fetch its bind status. The idle() imported from WebPageJobTest
 * drains the main looper between each tap and the checks that follow it.
 */
package com.calravo.purchase.thirdparty;

import static com.calravo.purchase.webview.WebPageJobTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.activity.LoginActivity;
import com.calravo.purchase.account.bind.BindSettingsActivity;
import com.calravo.purchase.view.SettingsItem;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;
import com.calravo.stubs.server.WebBridgeApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The login page's QQ and WeChat buttons, and the bind settings. QQ's sign-in is a plain
 * stand-in that answers cancelled, and no WeChat app is here, so each answers as not signed in:
 * the user stays signed out and no third-party account is registered or bound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThirdPartyLoginJobTest {

    /**
     * StubServer.calls() is the list of requests the tests scan below.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void eachThirdPartyLoginAnswersAsNotSignedIn() {
        Context app = RuntimeEnvironment.getApplication();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ScreenTestSupport.assertReadable("login_third_party", login.getWindow().getDecorView(), login.findViewById(R.id.loginQQ),
                login.findViewById(R.id.loginWechat));

        ScreenTestSupport.tap(login.findViewById(R.id.loginQQ));
        // Runs the work the tap queued on the main looper; without it the checks could run before
        // the sign-in answer is handled.
        idle();
        assertFalse(AccountHelper.isLoggedIn(app));
        // An activity that is not finishing shows the login page stayed open after the sign-in
        // ended without a user.
        assertFalse(login.isFinishing());

        ScreenTestSupport.tap(login.findViewById(R.id.loginWechat));
        idle();
        // The toast must be exactly the wx_not_install string resource, the page's message for the
        // missing app.
        assertEquals(login.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());
        assertFalse(AccountHelper.isLoggedIn(app));
        // Each recorded call is matched by its " reg_user_by_3rd" suffix, and the call string is
        // the failure message, so a hit names the request that was sent.
        for (String call : StubServer.calls()) {
            assertFalse(call, call.endsWith(" reg_user_by_3rd"));
        }
    }

    @Test
    public void bindSettingsShowNoAccountBoundAndBindNone() {
        Context app = RuntimeEnvironment.getApplication();
        // The token must be held before the activity is built, so the status request the page
        // sends on setup goes out as a signed-in user.
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000022", "bind22"));
        BindSettingsActivity page = Robolectric.buildActivity(BindSettingsActivity.class).setup().get();
        // Blocks until the server has recorded getbind_status, so the toast check below sees the
        // page's handling of the answer and does not run before it.
        StubServerWait.awaitCall("getbind_status");
        // No failure or refusal was told: the status came back, with no account bound.
        assertNull(ShadowToast.getTextOfLatestToast());
        ScreenTestSupport.assertReadable("bind_settings", page.getWindow().getDecorView(),
                page.findViewById(R.id.bindqq), page.findViewById(R.id.bindweixin), page.findViewById(R.id.bindtaobao));
        // Each row starts unchecked and is still unchecked after a tap, so tapping does not switch
        // a binding on.
        for (int row : new int[]{R.id.bindqq, R.id.bindweixin, R.id.bindtaobao}) {
            SettingsItem item = (SettingsItem) page.findViewById(row);
            assertFalse(item.isChecked());
            ScreenTestSupport.tap(item);
            assertFalse(item.isChecked());
        }
        // The whole call list is the failure message, so any request containing bind_phone shows
        // up in it.
        assertFalse(StubServer.calls().toString(), StubServer.calls().toString().contains("bind_phone"));
    }
}
