/*
 * Drives the add-to-cart job end to end on a phone-sized screen against the stub server. It signs
 * in with a token, opens product 1001 through the template router, taps add-to-cart, picks
 * "Standard" on the SKU sheet and confirms. It then checks the toast, the stored cart count and
 * the sheet's result, and opens the main page's cart tab to find the item and its total.
 * Robolectric only records started activities, so each next screen is built by hand from the
 * intent the previous one started. The stub-server waits keep each step behind the reply it
 * depends on.
 */
package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.microshop.sku.SkuActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** On a product's page the user picks a SKU and adds it to the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkuCartJobTest {

    /**
     * A JUnit rule, so it wraps each test; the requests awaited below by name go to this stub
     * server.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void pickedSkuGoesIntoTheCart() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before any screen opens, so every request from the pages below carries this token.
        AccountHelper.setAuthToken(app, "cart-token");
        // The router starts the product page on the application, so the intent is read from the
        // application's shadow on the next line.
        TemplateUtils.startTemplate(app, Templates.CHUCHUITEM, "{\"productId\":\"1001\"}");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // The add-to-cart button acts on the loaded product, so the tap waits for the
        // product_detail reply.
        StubServerWait.awaitCall("product_detail");
        ScreenTestSupport.tap(detail.getBottomView().getAddGoodsCartBtn());
        // The tap only records the intent; asserting its class first makes a wrong target fail
        // here rather than inside buildActivity.
        Intent skuIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SkuActivity.class.getName(), skuIntent.getComponent().getClassName());
        SkuActivity sku = Robolectric.buildActivity(SkuActivity.class, skuIntent).setup().get();
        // Lets the sheet's pending loads finish so the "Standard" option exists before it is
        // clicked.
        StubServerWait.settle();
        View screen = sku.getWindow().getDecorView();
        ScreenTestSupport.click(screen, "Standard");
        ScreenTestSupport.assertReadable("sku", screen, ScreenTestSupport.find(screen, "Standard"),
                sku.findViewById(R.id.subButton), sku.findViewById(R.id.addButton), sku.findViewById(R.id.bt_ok),
                sku.findViewById(R.id.view));
        ScreenTestSupport.click(screen, "加入购物车");
        // The toast, the finish and the stored count all follow the add_goods_cart reply, so they
        // are checked only after it.
        StubServerWait.awaitCall("add_goods_cart");
        assertEquals("添加成功，购物车等你哦", ShadowToast.getTextOfLatestToast());
        assertTrue("the sheet closes", sku.isFinishing());
        // The count defaults to 0 when unset, so 1 shows that this one add stored the count.
        assertEquals(1L, PreferenceUtils.getLong(app, "goodscartNum", 0L));
        assertEquals(android.app.Activity.RESULT_FIRST_USER, shadowOf(sku).getResultCode());

        // The main page's cart tab lists the shirt, already checked: its price is the total.
        MainActivity cart = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Counting goods_cart calls before the tap makes the wait below need one new load, not one
        // that setup already made.
        int loads = StubServerWait.calls("goods_cart");
        ScreenTestSupport.tap(cart.findViewById(R.id.mainTabCar));
        StubServerWait.awaitCalls("goods_cart", loads + 1);
        View cartScreen = cart.getWindow().getDecorView();
        assertTrue(ScreenTestSupport.texts(cartScreen).contains("Linen shirt"));
        assertEquals("￥59", ((TextView) cart.findViewById(R.id.total_price)).getText().toString());
        ScreenTestSupport.assertReadable("main_cart", cartScreen, ScreenTestSupport.find(cartScreen, "Edit"),
                cart.findViewById(R.id.selected_all_click_area), cart.findViewById(R.id.subButton),
                cart.findViewById(R.id.addButton), cart.findViewById(R.id.right_button));
    }
}
