/*
 * Opens MyWebViewActivity as the router would through open(), takes the WebJsBridge registered on
 * its WebView with bridge(), and calls the bridge's methods directly as the page's script would.
 * answer() idles the main looper and parses the JSON passed to the last callback_<method> script
 * the app evaluated, so each bridge call is answered and read before the next call is made. The
 * helpers are public static for other tests; ThirdPartyLoginJobTest imports idle(). Tests that
 * sign in wait on StubServerWait for the get_user_info request before checking AccountHelper.
 */
package com.calravo.purchase.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.webview.main.MainWebViewFragment;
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

/**
 * A web page opens in MyWebViewActivity (router template WEB), and the calls its script makes
 * through the JS bridge (client info, cookies, callTemplate, syncLogin) reach the app, act, and
 * answer the page through its callback_ functions; a web tab loads its page with the bridge; then
 * the bridge's rules.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebPageJobTest {

    /**
     * The URL every test opens; tests assert it is the WebView's last loaded URL.
     */
    private static final String PAGE = "http://m.shop.example/topic/linen.html";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aWebPageOpensAndItsBridgeCallsReachTheApp() {
        Context app = RuntimeEnvironment.getApplication();
        MyWebViewActivity page = open(PAGE);
        WebView webView = page.getWebView();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The page has loaded, as the WebView tells its client. The page itself doesn't draw under
        // Robolectric; its bar, title and controls do.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, PAGE);
        ScreenTestSupport.assertReadable("web_page", page.getWindow().getDecorView(), page.findViewById(R.id.rl_left),
                page.findViewById(R.id.home_page), page.findViewById(R.id.tv_middle_title), page.findViewById(R.id.share_btn));
        WebJsBridge bridge = bridge(page);

        bridge.getClientInfo();
        JSONObject clientInfo = answer(webView, "getClientInfo");
        assertEquals(0, clientInfo.getIntValue("code"));
        // The value is a string longer than two characters, so more than an empty "{}" came back.
        assertTrue(clientInfo.getString("value").length() > 2);

        // Sets coupon_seen=1 for domain .shop.example and path "/", then reads it back for the
        // same domain: code 0 and value "1".
        bridge.setCookie("coupon_seen", "1", "0", ".shop.example", "/");
        assertEquals(0, answer(webView, "setCookie").getIntValue("code"));
        bridge.getCookie("coupon_seen", ".shop.example");
        JSONObject cookie = answer(webView, "getCookie");
        assertEquals(0, cookie.getIntValue("code"));
        assertEquals("1", cookie.getString("value"));

        // callTemplate with WEB and a url opens a further MyWebViewActivity; the idle lets the
        // posted start run before the intent is read.
        bridge.callTemplate(Templates.WEB, "{\"url\":\"http://m.shop.example/topic/silk.html\"}");
        idle();
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), next.getComponent().getClassName());

        String token = WebBridgeApi.signedInOnTheWeb("13800000033", "web33");
        // Signed out before; syncLogin makes the app send get_user_info, and after that one call
        // the user is signed in with the server's nickname web33.
        assertFalse(AccountHelper.isLoggedIn(app));
        bridge.syncLogin(token);
        StubServerWait.awaitCallsEnding(" get_user_info", 1);
        assertTrue(AccountHelper.isLoggedIn(app));
        assertEquals("web33", AccountHelper.getNickName(app));
        assertEquals(0, answer(webView, "syncLogin").getIntValue("code"));
    }

    @Test
    public void aWebTabLoadsItsPageWithTheBridge() {
        FragmentActivity main = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainWebViewFragment tab = new MainWebViewFragment();
        tab.setArguments(TemplateUtils.createBasicBundle(Templates.WEB, "{\"url\":\"" + PAGE + "\"}"));
        // commitNow attaches the fragment at once, so its view and WebView exist before the idle
        // and the checks.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        idle();
        ScreenTestSupport.assertReadable("web_tab", main.getWindow().getDecorView());
        assertEquals(PAGE, shadowOf(tab.getWebView()).getLastLoadedUrl());
        // The interface registered under WEBVIEW_INTERFACE_NAME must be a WebJsBridge, the same
        // kind as on MyWebViewActivity.
        assertTrue(shadowOf(tab.getWebView()).getJavascriptInterface(WebJsBridge.WEBVIEW_INTERFACE_NAME) instanceof WebJsBridge);
    }

    @Test
    public void thePasteboardCallCopiesWithType1AndReadsBackOtherwise() {
        MyWebViewActivity page = open(PAGE);
        WebJsBridge bridge = bridge(page);
        // type 1 copies "text" to the system clipboard; type 0 below reads the clipboard back and
        // answers it as the value.
        bridge.pasteboard("{\"type\":1,\"text\":\"LINEN50\"}");
        idle();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("LINEN50", clipboard.getText().toString());

        bridge.pasteboard("{\"type\":0}");
        JSONObject read = answer(page.getWebView(), "pasteboard");
        assertEquals(0, read.getIntValue("code"));
        assertEquals("LINEN50", read.getString("value"));
    }

    @Test
    public void hideNavigationHidesTheTitleBarAndBackToNativeWithType1ClosesThePage() {
        MyWebViewActivity page = open(PAGE);
        WebJsBridge bridge = bridge(page);
        // rl_webview is visible at first and becomes GONE after hideNavigation with type 1, while
        // the page stays open.
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_webview).getVisibility());
        bridge.hideNavigation("{\"type\":1}");
        idle();
        assertEquals(View.GONE, page.findViewById(R.id.rl_webview).getVisibility());
        assertFalse(page.isFinishing());
        // backToNative with type 1 finishes the activity.
        bridge.backToNative("{\"type\":1}");
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void syncLoginWithAnEmptyTokenSignsTheUserOut() {
        Context app = RuntimeEnvironment.getApplication();
        // A user held with an old token; syncLogin with "" must sign that user out.
        AccountHelper.setAuthToken(app, "tk-old");
        bridge(open(PAGE)).syncLogin("");
        assertFalse(AccountHelper.isLoggedIn(app));
    }

    @Test
    public void syncLoginWithARefusedTokenAnswersThePage410() {
        Context app = RuntimeEnvironment.getApplication();
        MyWebViewActivity page = open(PAGE);
        // The server knows no session for this token: get_user_info is still sent, the user stays
        // signed out and the page is answered with code 410.
        bridge(page).syncLogin("tk-of-no-session");
        StubServerWait.awaitCallsEnding(" get_user_info", 1);
        assertFalse(AccountHelper.isLoggedIn(app));
        assertEquals(410, answer(page.getWebView(), "syncLogin").getIntValue("code"));
    }

    /** Opens the page as the router does for template WEB. */
    public static MyWebViewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebViewActivity.class);
        // Template WEB with url and title in JSON; the url is concatenated as is, so a url holding
        // a quote would break the JSON.
        intent.putExtras(TemplateUtils.createBasicBundle(Templates.WEB, "{\"url\":\"" + url + "\",\"title\":\"Linen\"}"));
        return Robolectric.buildActivity(MyWebViewActivity.class, intent).setup().get();
    }

    /** The bridge the page's script sees under its interface name. */
    public static WebJsBridge bridge(MyWebViewActivity page) {
        return (WebJsBridge) shadowOf(page.getWebView()).getJavascriptInterface(WebJsBridge.WEBVIEW_INTERFACE_NAME);
    }

    /** The argument of the last callback_<method>(...) the app ran in the page. */
    public static JSONObject answer(WebView webView, String method) {
        // Idles first so a callback the app posted has run; e.g.
        // "javascript:callback_setCookie({\"code\":0})" loses its prefix and the final ")",
        // leaving {"code":0} to parse.
        idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        String prefix = "javascript:callback_" + method + "(";
        // The script is the failure message, so a missing or different callback shows what was
        // evaluated instead.
        assertTrue(script, script != null && script.startsWith(prefix) && script.endsWith(")"));
        return JSON.parseObject(script.substring(prefix.length(), script.length() - 1));
    }

    public static void idle() {
        // Runs the tasks already due on the main looper, such as callbacks and activity starts the
        // bridge posted.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
