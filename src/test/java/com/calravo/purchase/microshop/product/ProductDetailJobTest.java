package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calravo.core.imageloader.ImageLoader;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductCommentActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** J8: a product opened through the router shows its title, price, images and comments. */
@RunWith(RobolectricTestRunner.class)
public class ProductDetailJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void productOpensWithItsPriceImagesAndComments() {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().clearCache();
        TemplateUtils.startTemplate(app, Templates.CHUCHUITEM, "{\"productId\":\"1001\",\"shopId\":\"2001\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        ProductDetailActivity activity = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        StubServerWait.awaitCall("product_detail");
        List<String> texts = ScreenTestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Linen shirt"));
        assertTrue(texts.toString(), texts.contains("¥59.00"));
        assertTrue("the catalogue's comment is shown", texts.contains("Soft linen, true to size."));
        StubServerWait.awaitCall("GET cdn.shop.example/product/1001.png");

        // The comment opens the product's comment list.
        ScreenTestSupport.click(activity.getWindow().getDecorView(), "Soft linen, true to size.");
        Intent comments = shadowOf(app).getNextStartedActivity();
        assertEquals(ProductCommentActivity.class.getName(), comments.getComponent().getClassName());
        ProductCommentActivity list = Robolectric.buildActivity(ProductCommentActivity.class, comments).setup().get();
        StubServerWait.awaitCall("rate_list");
        texts = ScreenTestSupport.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Mei") && texts.contains("Soft linen, true to size."));
    }
}
