/*
 * The TAOBAOKE template is opened through the app's router, and the activity that the router
 * starts is created with the template's JSON query. With a taoke_url it starts a view intent for
 * that address and finishes. A page name alone, or a query that is not JSON, makes it only finish.
 */
package com.calravo.purchase.taobaoke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A Taobao affiliate page opens through the router and the trade stand-in, as a web page. */
@RunWith(RobolectricTestRunner.class)
public class TaoBaoKeActivityTest {

    @Test
    public void affiliatePageOpensAsWebPageAndClosesItself() {
        // The started intent carries taoke_url exactly as given; pid is sent too, but nothing here
        // checks what becomes of it.
        TaoBaoKeActivity activity = open("{\"taoke_url\":\"https://s.click.example/t?e=1\",\"pid\":\"mm_1_2_3\"}");

        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://s.click.example/t?e=1", web.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signedInPagesOpenNothingWithoutTaobaoSignIn() {
        // The query names a page but gives no address, and nothing is started.
        TaoBaoKeActivity cart = open("{\"page\":\"cart\"}");
        assertNull(shadowOf(cart).getNextStartedActivity());
        assertTrue(cart.isFinishing());

        // A query that does not parse still leaves the activity finishing, without an exception.
        TaoBaoKeActivity broken = open("not json");
        assertTrue(broken.isFinishing());
    }

    /**
     * Runs the router, checks the intent it started targets TaoBaoKeActivity, and builds the
     * activity with create only, so the tests rely on what onCreate itself does.
     */
    private static TaoBaoKeActivity open(String query) {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.TAOBAOKE, query);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TaoBaoKeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TaoBaoKeActivity.class, intent).create().get();
    }
}
