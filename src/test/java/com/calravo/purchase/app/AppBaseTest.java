/*
 * Checks the app's base wiring under Robolectric. The first test confirms the application
 * singleton and AppManager settings, finds the trace interceptor on the shared OkHttp client, and
 * saves products through DbManager to check the shop page grouping and the buy-count merge. The
 * second test routes a template key through TemplateUtils and inspects the activity start it
 * records.
 */
package com.calravo.purchase.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.networks.trace.NetworkTraceInterceptor;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.SettingsActivity;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.Product;
import com.calravo.purchase.app.storage.db.autogen.Shop;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import okhttp3.Interceptor;

/** The app base: the application starts with AppManager, the database opens, the router opens a template's page. */
@RunWith(RobolectricTestRunner.class)
public class AppBaseTest {

    @Test
    public void applicationStartsWithAppManagerAndItsDatabase() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the app's own application class, so getInstance returns the very
        // object the runtime made.
        assertSame(app, CalravoApplication.getInstance());
        assertNotNull(AppManager.getInstance().getSettings());
        // AppManager.init, run by the application's onCreate, puts in place the app's HTTP client with its trace interceptor.
        boolean traced = false;
        // The client's interceptor list is scanned, and any NetworkTraceInterceptor among them
        // sets traced.
        for (Interceptor interceptor : OkHttpManager.getInstance().getClient().networkInterceptors()) {
            traced |= interceptor instanceof NetworkTraceInterceptor;
        }
        assertTrue(traced);

        DbManager db = DbManager.getInstance(app);
        db.saveProduct(product("base-p1", "base-s1"));
        db.saveProduct(product("base-p2", "base-s1"));
        // Saving p1 a second time merges into its stored row, so p1's buy count rises instead of a
        // duplicate row being added.
        db.saveProduct(product("base-p1", "base-s1"));

        // The shop saved last comes first, holding both of its products; saving p1 again adds to its count.
        List<Product> shop = db.getShopProductPage(0).get(0);
        // Both saved products share shop base-s1, so the first shop's list holds exactly two
        // entries.
        assertEquals(2, shop.size());
        assertEquals("base-s1", shop.get(0).getShop_id());
        // buy_num is kept as a String; two saves of "1" leave "2".
        assertEquals("2", db.getProduct("base-p1").getBuy_num());
    }

    @Test
    public void routerOpensTheActivityOfATemplateKey() {
        Application app = RuntimeEnvironment.getApplication();
        // CHECKUPDATE routes to SettingsActivity and passes the query string through unchanged as
        // the TEMPLATE_QUERY extra.
        TemplateUtils.startTemplate(app, Templates.CHECKUPDATE, "{}");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("{}", started.getStringExtra(Templates.TEMPLATE_QUERY));
    }

    /**
     * Builds a minimal product with its id, a sku id derived from that id, a buy count of "1", and
     * a Shop that holds only its id.
     */
    private static Product product(String id, String shopId) {
        Product product = new Product();
        product.setProduct_id(id);
        product.setProduct_sku_id(id + "-sku");
        product.setBuy_num("1");
        Shop shop = new Shop();
        shop.setShop_id(shopId);
        product.setShop(shop);
        return product;
    }
}
