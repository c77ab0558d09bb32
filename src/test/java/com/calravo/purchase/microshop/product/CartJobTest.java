/*
 * Drives the cart screens against a server rule and checks what they show, what they send and the
 * cart count kept in preferences. Each test signs in by storing an auth token, then adds lines
 * with add(), which posts the same form the SKU screen sends. Because requests finish off the test
 * thread, StubServerWait counts calls per endpoint name. The tests wait for a given total before
 * asserting, since every change on the cart screen is followed by a fresh goods_cart load.
 * ScreenTestSupport finds, taps and clicks views by text or id and checks them for readability and
 * layout.
 */
package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.ReqCartParam;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.goodscart.GoodsCartInvalidListActivity;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.productdetailnew.invalidProductDetail.InvalidProductDetailActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The cart lists what was added with its total; a count is changed and a line removed; the emptied cart leads home. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Adds a line to the signed-in user's cart, as the SKU screen's add to cart sends it. */
    static void add(String productId, String skuId, int count) {
        // One line per call: product, SKU, count as a string and version "1", wrapped in a
        // single-item list as the request builder expects.
        ReqCartParam line = new ReqCartParam();
        line.setProduct_id(productId);
        line.setProduct_sku_id(skuId);
        line.setBuy_num(String.valueOf(count));
        line.setVersion("1");
        List<ReqCartParam> lines = new ArrayList<>();
        lines.add(line);
        // Both callbacks ignore the outcome, so add returns before the server has seen anything;
        // callers must wait for add_goods_cart themselves.
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("add_goods_cart"), MicroshopRequestBuilder.addGoodsCart(lines),
                String.class, new HttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                    }
                });
    }

    @Test
    public void cartListsItsLinesWithTheirTotal() {
        Application app = RuntimeEnvironment.getApplication();
        // The token is stored before any request, so both the adds and the cart load are made as
        // the signed-in user.
        AccountHelper.setAuthToken(app, "cart-token");
        add("1001", "100101", 2);
        // Waiting after the first add keeps the two adds in order; the next wait uses the running
        // total of 2, not a fresh count.
        StubServerWait.awaitCall("add_goods_cart");
        add("1002", "100201", 1);
        StubServerWait.awaitCalls("add_goods_cart", 2);
        GoodsCartListActivity cart = Robolectric.buildActivity(GoodsCartListActivity.class,
                new Intent(app, GoodsCartListActivity.class)).setup().get();
        // Building and setting up the activity starts the first cart load, which must finish
        // before the screen's texts are read.
        StubServerWait.awaitCall("goods_cart");
        View screen = cart.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(screen);
        // The list of texts is the failure message, so a miss shows everything that was on screen.
        assertTrue(texts.toString(), texts.contains("Linen shirt") && texts.contains("x2"));
        assertFalse("no go-shopping button under a full cart", cart.findViewById(R.id.goodscartNoDataBtn).isShown());
        ScreenTestSupport.assertReadable("cart", screen, ScreenTestSupport.find(screen, "Edit"),
                cart.findViewById(R.id.selected_all_click_area), cart.findViewById(R.id.addButton),
                cart.findViewById(R.id.subButton), cart.findViewById(R.id.right_button));

        // All lines checked: two shirts at 59.00 and a scarf at 25.00.
        ScreenTestSupport.tap(cart.findViewById(R.id.selected_all_click_area));
        StubServerWait.settle();
        // With every line checked: 2 × 59.00 + 25.00 = 143, shown as "￥143" without decimals.
        assertEquals("￥143", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());

        // One more shirt: the server keeps the new count and the total follows.
        ScreenTestSupport.tap(cart.findViewById(R.id.addButton));
        // The update is sent first and the screen then reloads, so the total is read only after
        // the second goods_cart call: 3 × 59.00 + 25.00 = 202.
        StubServerWait.awaitCall("goods_cart_update");
        StubServerWait.awaitCalls("goods_cart", 2);
        assertEquals("￥202", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());

        // In edit mode the first line (the scarf, now first) is checked and deleted.
        ScreenTestSupport.click(screen, "Edit");
        // Only the first row's checkbox is found this way, which after the reload is the scarf.
        ScreenTestSupport.tap(cart.findViewById(R.id.productEditContainer).findViewById(R.id.productSelectedView));
        ScreenTestSupport.assertReadable("cart_edit", screen, ScreenTestSupport.find(screen, "Done"),
                cart.findViewById(R.id.productEditContainer).findViewById(R.id.productSelectedView), cart.findViewById(R.id.right_button));
        // In edit mode the right button becomes the delete action, and its label carries the
        // number of checked lines, here 1.
        assertEquals("the button deletes the checked line", "删除(1)",
                ((TextView) cart.findViewById(R.id.right_button)).getText().toString());
        ScreenTestSupport.tap(cart.findViewById(R.id.right_button));
        StubServerWait.awaitCall("clear_goods");
        // The deletion is followed by the third cart load, after which only the shirt remains.
        StubServerWait.awaitCalls("goods_cart", 3);
        texts = ScreenTestSupport.texts(screen);
        assertTrue(texts.toString(), texts.contains("Linen shirt") && !texts.contains("Cotton scarf"));
        // Back from edit mode the total is the three shirts alone.
        ScreenTestSupport.click(screen, "Done");
        // Leaving edit mode restores the total: 3 × 59.00 = 177.
        assertEquals("￥177", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());

        // The last line deleted, the empty cart offers its way back to the home page.
        ScreenTestSupport.click(screen, "Edit");
        ScreenTestSupport.tap(cart.findViewById(R.id.productEditContainer).findViewById(R.id.productSelectedView));
        // The number of loads so far is read rather than assumed, so the wait below asks for
        // exactly one more.
        int loads = StubServerWait.calls("goods_cart");
        ScreenTestSupport.tap(cart.findViewById(R.id.right_button));
        StubServerWait.awaitCalls("clear_goods", 2);
        StubServerWait.awaitCalls("goods_cart", loads + 1);
        assertTrue(cart.findViewById(R.id.goodscartNoDataBtn).isShown());
        ScreenTestSupport.assertReadable("cart_empty", screen, cart.findViewById(R.id.goodscartNoDataBtn));
        ScreenTestSupport.tap(cart.findViewById(R.id.goodscartNoDataBtn));
        // The intent the cart screen started is replayed to build the home screen, which must open
        // on mainTab99.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        assertTrue("the home tab", ((CompoundButton) main.findViewById(R.id.mainTab99)).isChecked());
    }

    /** A sold-out line is among the invalid items, whose page clears it from the cart. */
    @Test
    public void soldOutLineIsClearedFromTheInvalidItems() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "cart-token");
        // Product 1004 is the sold-out one, so the cart holds no valid line.
        add("1004", "100401", 1);
        StubServerWait.awaitCall("add_goods_cart");
        GoodsCartListActivity cart = Robolectric.buildActivity(GoodsCartListActivity.class,
                new Intent(app, GoodsCartListActivity.class)).setup().get();
        StubServerWait.awaitCall("goods_cart");
        // A cart of sold-out lines alone: the empty cart's way home, and the bar to its unavailable lines.
        ScreenTestSupport.assertReadable("cart_unavailable_only", cart.getWindow().getDecorView(),
                cart.findViewById(R.id.invalid_products), cart.findViewById(R.id.login_btn));
        ScreenTestSupport.tap(cart.findViewById(R.id.invalid_products));
        // The invalid list is started for a result, so its intent is taken from the for-result
        // record.
        Intent intent = shadowOf(cart).getNextStartedActivityForResult().intent;
        GoodsCartInvalidListActivity invalid = Robolectric.buildActivity(GoodsCartInvalidListActivity.class, intent).setup().get();
        View screen = invalid.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(screen);
        assertTrue(texts.toString(), texts.contains("Wooden spoon set") && texts.contains("已抢光"));
        ScreenTestSupport.assertReadable("cart_invalid_items", screen, invalid.findViewById(R.id.ctv_clean_disable));
        // A row: the picture at the left, the name, price and count beside it.
        View picture = invalid.findViewById(R.id.productImg);
        // Name, price and count are each checked to sit beside the row's picture.
        for (String text : new String[]{"Wooden spoon set", "￥19.90", "x1"}) {
            ScreenTestSupport.assertBeside(picture, ScreenTestSupport.find(screen, text));
        }

        ScreenTestSupport.tap(invalid.findViewById(R.id.ctv_clean_disable));
        StubServerWait.awaitCall("clear_goods");
        assertTrue(invalid.isFinishing());
        // Clearing finishes the page with result code 1, which goes back to the cart that started
        // it for a result.
        assertEquals(1, shadowOf(invalid).getResultCode());

        // A deleted line opens the page telling that the product is gone (the invalid list passes nothing).
        InvalidProductDetailActivity gone = Robolectric.buildActivity(InvalidProductDetailActivity.class,
                new Intent(app, InvalidProductDetailActivity.class)).setup().get();
        // Settling lets the page's own requests finish before it is checked.
        StubServerWait.settle();
        ScreenTestSupport.assertReadable("invalid_product", gone.getWindow().getDecorView());
        assertTrue(ScreenTestSupport.texts(gone.getWindow().getDecorView()).contains("This product is no longer available"));
    }

    /** The last invalid line swiped away and deleted, the cart count the app keeps drops by one. */
    @Test
    public void swipeDeletingTheLastInvalidLineCountsItOut() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "cart-token");
        add("1004", "100401", 1);
        StubServerWait.awaitCall("add_goods_cart");
        GoodsCartListActivity cart = Robolectric.buildActivity(GoodsCartListActivity.class,
                new Intent(app, GoodsCartListActivity.class)).setup().get();
        StubServerWait.awaitCall("goods_cart");
        // After the load the stored count is 1, the single sold-out line.
        assertEquals(1L, PreferenceUtils.getLong(app, "goodscartNum", 0L));
        ScreenTestSupport.tap(cart.findViewById(R.id.invalid_products));
        GoodsCartInvalidListActivity invalid = Robolectric.buildActivity(GoodsCartInvalidListActivity.class,
                shadowOf(cart).getNextStartedActivityForResult().intent).setup().get();
        View screen = invalid.getWindow().getDecorView();

        // A finger swipes the row to the left, and its menu's delete is tapped.
        int[] at = new int[2];
        // The row's name gives the starting point; the drag runs from 100 px right of it to 100 px
        // left, a 200 px leftward swipe in three events 16 ms apart.
        ScreenTestSupport.find(screen, "Wooden spoon set").getLocationOnScreen(at);
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 100, at[1], 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_MOVE, at[0] - 100, at[1], 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 32, MotionEvent.ACTION_UP, at[0] - 100, at[1], 0));
        // Settling lets the swiped row open its menu before its delete is clicked.
        StubServerWait.settle();
        ScreenTestSupport.click(screen, "删除");
        StubServerWait.awaitCall("clear_goods");
        assertTrue(invalid.isFinishing());
        // The count drops from 1 to 0 once the last line is cleared.
        assertEquals(0L, PreferenceUtils.getLong(app, "goodscartNum", 0L));
    }
}
