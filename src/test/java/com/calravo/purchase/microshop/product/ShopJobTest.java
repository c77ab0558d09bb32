package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import java.util.List;

import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.microshop.shop.allproduct.ShopAllProductSortActivity;
import com.calravo.purchase.microshop.shop.category.ShopCategoryActivity;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J19: a shop opens through the router with its products, the user follows it and opens all its products. */
@RunWith(RobolectricTestRunner.class)
public class ShopJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void shopOpensWithItsProductsAndIsFollowed() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "shop-token");
        TemplateUtils.startTemplate(app, Templates.SHOP, "{\"shopId\":\"2001\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), intent.getComponent().getClassName());
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, intent).setup().get();
        StubServerWait.awaitCall("shop_detail");
        StubServerWait.settle();
        View screen = shop.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(screen);
        assertTrue(texts.toString(), texts.contains("Calm Linen Store"));
        assertTrue(texts.toString(), texts.contains("Linen shirt") && texts.contains("Cotton scarf"));

        ScreenTestSupport.click(screen, "收藏店铺");
        StubServerWait.awaitCall("add_shop_collection");
        assertTrue("the button tells the shop is followed", ScreenTestSupport.texts(screen).contains("已收藏"));

        // All its products, on their own page.
        int loads = StubServerWait.calls("get_product_all_list");
        ScreenTestSupport.click(screen, "All products");
        Intent all = shadowOf(app).getNextStartedActivity();
        assertEquals(ShopAllProductSortActivity.class.getName(), all.getComponent().getClassName());
        ShopAllProductSortActivity page = Robolectric.buildActivity(ShopAllProductSortActivity.class, all).setup().get();
        StubServerWait.awaitCalls("get_product_all_list", loads + 1);
        texts = ScreenTestSupport.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Linen shirt") && texts.contains("Cotton scarf"));
    }

    /** J19: the shop's category page lists all its products first, then its products' categories. */
    @Test
    public void shopCategoriesListAllProductsAndTheProductsCategories() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopCategoryActivity.class);
        intent.putExtra("shopId", "2001");
        ShopCategoryActivity page = Robolectric.buildActivity(ShopCategoryActivity.class, intent).setup().get();
        StubServerWait.awaitCall("shop_classification_list");
        List<String> texts = ScreenTestSupport.texts(page.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("全部宝贝") && texts.contains("Clothing") && !texts.contains("Kitchen"));
    }
}
