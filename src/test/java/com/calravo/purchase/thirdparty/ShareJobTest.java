package com.calravo.purchase.thirdparty;

import static com.calravo.purchase.webview.WebPageJobTest.answer;
import static com.calravo.purchase.webview.WebPageJobTest.bridge;
import static com.calravo.purchase.webview.WebPageJobTest.idle;
import static com.calravo.purchase.webview.WebPageJobTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.webview.MyWebViewActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * A web page shares to WeChat from its share dialog and through the JS bridge, and to QQ
 * through the bridge. The WeChat share builds its request and hands it to the served WeChat SDK,
 * which refuses it because no genuine WeChat app is installed here (its signature check); the QQ
 * share goes to the QQ stand-in, which reports it failed, and the page hears that through its
 * callback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareJobTest {

    private static final String PAGE = "http://m.shop.example/topic/linen.html";
    private static final String WECHAT_SDK_LOG = "MicroMsg.SDK.WXApiImplV10";

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aPageSharesToWeChatThroughTheSdkAndToQqThroughItsStandIn() {
        installWeChat();
        MyWebViewActivity page = open(PAGE);
        // The page has loaded, as the WebView tells its client: the bar's share button opens the dialog.
        shadowOf(page.getWebView()).getWebViewClient().onPageFinished(page.getWebView(), PAGE);
        ScreenTestSupport.tap(page.findViewById(R.id.share_btn));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View weChat = gridItem(dialog, page.getResources().getStringArray(R.array.share_strs)[0]);
        ScreenTestSupport.assertReadable("share_dialog", dialog, weChat);
        ShadowLog.clear();
        GridView grid = (GridView) weChat.getParent();
        grid.performItemClick(weChat, grid.getPositionForView(weChat), grid.getItemIdAtPosition(grid.getPositionForView(weChat)));
        assertSentToWeChat();

        ShadowLog.clear();
        bridge(page).shareToWeixinFriends("Linen week", "", PAGE, "Cool linen for summer", 0);
        idle();
        assertSentToWeChat();

        bridge(page).shareToQQFriends("Linen week", "http://cdn.shop.example/linen.png", PAGE, "Cool linen", 0);
        assertEquals(401, answer(page.getWebView(), "shareToQQFriends").getIntValue("code"));
    }

    @Test
    public void withoutWeChatTheShareOnlyTellsTheUser() {
        MyWebViewActivity page = open(PAGE);
        ShadowLog.clear();
        bridge(page).shareToWeixin("Linen week", "", PAGE, "Cool linen", 0);
        idle();
        assertEquals(page.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowLog.getLogsForTag(WECHAT_SDK_LOG).isEmpty());
    }

    /** A product page shares the product's own link: copied, and handed to WeChat's SDK. */
    @Test
    public void aProductSharesItsLinkByCopyAndToWeChat() {
        installWeChat();
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.CHUCHUITEM, "{\"productId\":\"1001\",\"shopId\":\"2001\"}");
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("product_detail");

        shareItem(product, R.string.share_copy_link);
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://wx.shop.example/index.php?s=/Product/detail/id/1001", clipboard.getText().toString());

        ShadowLog.clear();
        shareItem(product, R.string.share_wechat_friend);
        assertSentToWeChat();
    }

    private static void assertSentToWeChat() {
        boolean handedToSdk = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(WECHAT_SDK_LOG)) {
            handedToSdk |= item.msg.startsWith("sendReq");
        }
        assertTrue("no request reached the WeChat SDK: " + ShadowLog.getLogs(), handedToSdk);
    }

    /** The shown cell of a share grid under root whose label is label. */
    private static View gridItem(View root, String label) {
        View item = ScreenTestSupport.find(root, label);
        if (item == null) {
            throw new AssertionError("no " + label + " in " + ScreenTestSupport.texts(root));
        }
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        return item;
    }

    /** Taps the product page's share button, then the share panel's item titled title. */
    private static void shareItem(ProductDetailActivity product, int title) {
        ScreenTestSupport.tap(((ViewGroup) product.findViewById(R.id.right_container)).getChildAt(1));
        View panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().getRootView();
        View item = gridItem(panel, product.getString(title));
        ScreenTestSupport.assertReadable("share_product_panel", panel, item);
        ScreenTestSupport.tap(item);
    }

    /** A package under WeChat's name, as a phone with WeChat has (not signed as the real app). */
    static void installWeChat() {
        Context app = RuntimeEnvironment.getApplication();
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = WXShare.WX_APP_PACKAGE_NAME;
        wechat.versionName = "7.0.0";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = WXShare.WX_APP_PACKAGE_NAME;
        wechat.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3, 4})};
        shadowOf(app.getPackageManager()).installPackage(wechat);
    }
}
