/*
 * Checks the Me tab of the main page for a signed-in web user with known orders and favourites. It
 * places two orders and adds product 1001 as a favourite through ProductDetailPresenter with a
 * callback that does nothing. It then opens the main page and the personal tab, waits for the
 * tab's requests and checks the nickname, the counts, the logout view's label and the first
 * recommendation. Last, it checks that the unpaid entry opens the order list at tab 1. The order
 * and favourite steps must finish before the tab loads, since the counts are read from its first
 * requests.
 */
package com.calravo.purchase.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.StubCalls;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.microshop.order.OrderJobTest;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailCallback;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailPresenter;
import com.calravo.purchase.personal.center.PersonalCenterPresenter;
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

import java.lang.reflect.Proxy;

/** The personal tab of the main page shows the signed-in user, the stand-in's order and favourite counts and its recommendations. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalCenterJobTest {

    /**
     * The stub server holding the user, the orders and the favourite; the rule wraps each test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** What the Me tab offers: all orders, the five order states, favourites, shops, coupons, reviews, brand reminders, settings. */
    private static final int[] ENTRIES = {R.id.tv_credit_content, R.id.order_all, R.id.being_pay, R.id.being_send,
            R.id.being_receive, R.id.being_comment, R.id.being_refund, R.id.ll_baby_collection, R.id.ll_attention_store,
            R.id.ll_coupon, R.id.ll_evaluation, R.id.brand_notice, R.id.rl_setting};

    @Test
    public void personalTabShowsTheUserTheOrderCountsAndRecommendations() {
        Context app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000024", "buyer24"));
        AccountHelper.setNickName(app, "buyer24");
        // Both orders are left unpaid, giving an unpaid count of "2" and no to-send badge.
        OrderJobTest.placeOrder();
        OrderJobTest.placeOrder();
        // The product page's favourite button, as SkuBasicView hands it to the product presenter.
        ProductDetailPresenter product = new ProductDetailPresenter((ProductDetailCallback) Proxy.newProxyInstance(
                ProductDetailCallback.class.getClassLoader(), new Class<?>[]{ProductDetailCallback.class}, (proxy, method, args) -> null));
        // The proxy answers every callback with null, so the presenter runs without a screen; the
        // product id must be set before toggleFavorite acts on it.
        product.setProductId("1001");
        product.toggleFavorite();
        // Waiting for favorite/add ensures the favourite count is 1 when the tab asks for it.
        StubCalls.await("favorite/add", 1);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.tap(main.findViewById(R.id.mainTabPersonal));
        // The awaited names are passed as written; ucenter/index is waited for until it has been
        // called twice.
        StubCalls.await(" order_summary", 1);
        StubCalls.await(" ucenter/index", 2);

        assertEquals("buyer24", ((TextView) main.findViewById(R.id.tv_nick)).getText().toString());
        TextView unpaid = (TextView) main.findViewById(R.id.num_being_pay);
        assertEquals("2", unpaid.getText().toString());
        assertEquals(View.VISIBLE, unpaid.getVisibility());
        assertTrue(main.findViewById(R.id.num_being_send).getVisibility() != View.VISIBLE);
        assertEquals("1", ((TextView) main.findViewById(R.id.collect_num)).getText().toString());
        assertEquals(main.getString(R.string.register), ((TextView) main.findViewById(R.id.tv_logout)).getText().toString());
        // The recommendations adapter fills from this request, so the first item is read only
        // after it.
        StubCalls.await("/rec-sys/get-rec-data", 1);
        // Gathers the views in the order of ENTRIES for the readability check.
        View[] entries = new View[ENTRIES.length];
        for (int i = 0; i < ENTRIES.length; i++) {
            entries[i] = main.findViewById(ENTRIES[i]);
        }
        ScreenTestSupport.assertReadable("personal_center", main.getWindow().getDecorView(), entries);
        // The tab's fragment is looked up by the tag the main page gives it, so a renamed tag
        // makes this cast fail on null.
        PersonalNewFragment tab = (PersonalNewFragment) main.getSupportFragmentManager().findFragmentByTag("tagTabPersonal");
        BaseAdapter guessYouLike = ((PersonalCenterPresenter) tab.getPresenter()).getCenterAdapter();
        assertEquals("Linen shirt", ((BaseBean) guessYouLike.getItem(0)).getTitle());

        // The unpaid entry opens the order list at its unpaid tab.
        ScreenTestSupport.tap(main.findViewById(R.id.being_pay));
        Intent orders = shadowOf(main).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), orders.getComponent().getClassName());
        // The default of -1 shows a missing extra, and 1 is the unpaid tab.
        assertEquals(1, orders.getIntExtra("tab_index", -1));
    }
}
