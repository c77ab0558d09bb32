/*
 * Walks the shop screens in Robolectric against a stub server. Pages open through
 * TemplateUtils.startTemplate or direct intents, and Robolectric records the started intent. Each
 * test builds the activity from that intent and waits for the stub call that loads it before
 * reading screen texts and layout. Where a call of the same name may already have been made, the
 * count is read beforehand and the wait asks for one more, so only the new page's load satisfies
 * it. The follow button's colours are also checked for contrast before and after following.
 */
package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductSortActivity;
import com.calravo.purchase.microshop.shop.category.ShopCategoryActivity;
import com.calravo.purchase.microshop.shop.category.ShopCategoryWithFilterActivity;
import com.calravo.purchase.microshop.shop.fullcut.ShopFullCutActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.purchase.microshop.shop.newproducts.StoreNewProductListActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A shop opens through the router with its products, the user follows it and opens all its products. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void shopOpensWithItsProductsAndIsFollowed() {
        Application app = RuntimeEnvironment.getApplication();
        // The follow action below needs a signed-in user; the other tests open shops without a
        // token.
        AccountHelper.setAuthToken(app, "shop-token");
        TemplateUtils.startTemplate(app, Templates.SHOP, "{\"shopId\":\"2001\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The router resolves the shop template with shopId 2001 to ShopActivity, and the test
        // then builds the activity itself from the recorded intent.
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        StubServerWait.awaitCall("shop_detail");
        StubServerWait.settle();
        View screen = shop.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(screen);
        assertTrue(texts.toString(), texts.contains("Calm Linen Store"));
        assertTrue(texts.toString(), texts.contains("Linen shirt") && texts.contains("Cotton scarf"));
        // The price must match the exact text ￥59, so a label with the sign twice or with decimals
        // would not count.
        assertTrue("one currency sign a price: " + texts, texts.contains("￥59"));
        assertFalse("the helper bar's buttons hide with it over a list", shop.findViewById(R.id.tv_customer).isShown());
        ScreenTestSupport.assertReadable("shop", screen, shop.findViewById(R.id.tv_fav), ScreenTestSupport.find(screen, "All products"));
        assertStandsOut(shop.findViewById(R.id.tv_fav));

        ScreenTestSupport.click(screen, "收藏店铺");
        StubServerWait.awaitCall("add_shop_collection");
        // Clicking the label sends add_shop_collection, and once that call has reached the stub
        // the button must show the followed text.
        assertTrue("the button tells the shop is followed", ScreenTestSupport.texts(screen).contains("已收藏"));
        // The same contrast must hold once the label has changed to the followed text.
        assertStandsOut(shop.findViewById(R.id.tv_fav));

        // All its products, on their own page.
        int loads = StubServerWait.calls("get_product_all_list");
        // The count was read before the click, so the wait for loads + 1 is met only by the new
        // page's own load, not by any earlier call of the same name.
        ScreenTestSupport.click(screen, "All products");
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopAllProductSortActivity.class.getName(), all.getComponent().getClassName());
        ShopAllProductSortActivity page = Robolectric.buildActivity(ShopAllProductSortActivity.class, all).setup().get();
        StubServerWait.awaitCalls("get_product_all_list", loads + 1);
        texts = ScreenTestSupport.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Linen shirt") && texts.contains("Cotton scarf") && !texts.contains("Loading…"));
        ScreenTestSupport.assertReadable("shop_all_products", page.getWindow().getDecorView());
    }

    /** The shop's new arrivals are grouped by the day they came in, newest first. */
    @Test
    public void newArrivalsAreGroupedByDay() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.SHOP, "{\"shopId\":\"2001\"}");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("shop_detail");
        ScreenTestSupport.click(shop.getWindow().getDecorView(), "New products");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(StoreNewProductListActivity.class.getName(), intent.getComponent().getClassName());
        // The count is read after the click but before the page is built, since building the page
        // is what issues its load.
        int loads = StubServerWait.calls("get_product_all_list");
        StoreNewProductListActivity page = Robolectric.buildActivity(StoreNewProductListActivity.class, intent).setup().get();
        StubServerWait.awaitCalls("get_product_all_list", loads + 1);
        List<String> texts = ScreenTestSupport.texts(page.getWindow().getDecorView());
        // The expected day label is formatted from a fixed timestamp in yyyy.MM.dd form, using the
        // JVM's default time zone and locale.
        String day = new SimpleDateFormat("yyyy.MM.dd").format(new Date(1700086400000L));
        // indexOf gives -1 for a missing text. Requiring day ≥ 0 and each later index to be
        // greater than the one before therefore also proves both products are present, in the
        // order day header, Cotton scarf, Linen shirt.
        assertTrue(texts.toString(), texts.indexOf(day) >= 0 && texts.indexOf(day) < texts.indexOf("Cotton scarf")
                && texts.indexOf("Cotton scarf") < texts.indexOf("Linen shirt"));
        ScreenTestSupport.assertReadable("shop_new_products", page.getWindow().getDecorView());
    }

    /** A shop's promotion and a coupon's page, opened through the router, list the products they apply to. */
    @Test
    public void promotionAndCouponPagesListTheirProducts() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.MSSHOPFULLCUT, "{\"actId\":\"6101\",\"shopId\":\"2001\"}");
        ShopFullCutActivity promotion = Robolectric.buildActivity(ShopFullCutActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("get_fullcut_list");
        // The page must stay open after its load with the extras the router passed.
        assertFalse(promotion.isFinishing());
        List<String> texts = ScreenTestSupport.texts(promotion.getWindow().getDecorView());
        // The promotion lists Linen shirt and Cotton scarf but not Copper saucepan, which the
        // platform coupon below does list.
        assertTrue(texts.toString(), texts.contains("Spend ¥100 in the shop and save ¥15")
                && texts.contains("Linen shirt") && texts.contains("Cotton scarf") && !texts.contains("Copper saucepan"));
        ScreenTestSupport.assertReadable("shop_full_cut", promotion.getWindow().getDecorView(),
                ScreenTestSupport.find(promotion.getWindow().getDecorView(), "Add to cart"));
        // The bar's bottom and the list's top must be equal in on-screen pixels, so any gap or
        // overlap fails.
        assertEquals("the products start under the bar, no empty band between", ScreenTestSupport.onScreen(promotion.findViewById(R.id.rl_topBar)).bottom,
                ScreenTestSupport.onScreen(promotion.findViewById(R.id.zdm_product_listview)).top);

        // The coupon template opens the same ShopFullCutActivity, this time loading through
        // get_coupon_usable_products for coupon 5002.
        TemplateUtils.startTemplate(app, Templates.MSSHOPCOUPON, "{\"cid\":\"5002\"}");
        ShopFullCutActivity coupon = Robolectric.buildActivity(ShopFullCutActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("get_coupon_usable_products");
        texts = ScreenTestSupport.texts(coupon.getWindow().getDecorView());
        assertTrue("a platform coupon applies to every shop's products: " + texts,
                texts.contains("Linen shirt") && texts.contains("Copper saucepan"));
    }

    /** The shop's category page lists all its products first, then its products' categories. */
    @Test
    public void shopCategoriesListAllProductsAndTheProductsCategories() {
        // The page is opened straight by intent rather than through the router, with only the
        // shopId extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCategoryActivity.class);
        intent.putExtra("shopId", "2001");
        ShopCategoryActivity page = Robolectric.buildActivity(ShopCategoryActivity.class, intent).setup().get();
        StubServerWait.awaitCall("shop_classification_list");
        List<String> texts = ScreenTestSupport.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("全部宝贝") && texts.contains("Clothing") && !texts.contains("Kitchen"));
        View screen = page.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("shop_categories", screen, ScreenTestSupport.find(screen, "全部宝贝"),
                ScreenTestSupport.find(screen, "Clothing"));
        // Comparing the first entry's bottom with the second's top proves they are stacked
        // vertically, not side by side.
        assertTrue("the categories stand one under another",
                ScreenTestSupport.onScreen(ScreenTestSupport.find(screen, "全部宝贝")).bottom
                        <= ScreenTestSupport.onScreen(ScreenTestSupport.find(screen, "Clothing")).top);

        // A category opens its products with their filters.
        int loads = StubServerWait.calls("get_product_all_list");
        // loads was read before this click for the same reason as in the first test: only the
        // category page's own get_product_all_list call may meet the wait.
        ScreenTestSupport.click(screen, "Clothing");
        Intent category = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShopCategoryWithFilterActivity.class.getName(), category.getComponent().getClassName());
        ShopCategoryWithFilterActivity products = Robolectric.buildActivity(ShopCategoryWithFilterActivity.class, category).setup().get();
        StubServerWait.awaitCalls("get_product_all_list", loads + 1);
        // The loading text is checked only after Linen shirt has been awaited on screen.
        ScreenTestSupport.await(products.getWindow().getDecorView(), "Linen shirt");
        assertFalse("the page's loading view goes once the products are listed",
                ScreenTestSupport.texts(products.getWindow().getDecorView()).contains("Loading…"));
        ScreenTestSupport.assertReadable("shop_category_products", products.getWindow().getDecorView());
    }

    /** The follow button's word stands out from its own background (WCAG contrast of 3 or more). */
    private static void assertStandsOut(View button) {
        // Reads the text colour and the default colour of the background's GradientDrawable, and
        // ScreenTestSupport.contrast compares the two. A background of any other type makes the
        // cast throw.
        int text = ((TextView) button).getCurrentTextColor();
        int behind = ((GradientDrawable) button.getBackground()).getColor().getDefaultColor();
        assertTrue("the follow button's word stands out from its background", ScreenTestSupport.contrast(text, behind) >= 3);
    }
}
