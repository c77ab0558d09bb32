/*
 * Opens brand pages through the TemplateUtils router against the stub server. The brand page for
 * brand 3002 (Copperpot) should make its own call and then its first tab's call; the test then
 * checks the header and the sort tab labels, gathers product titles from every tab fragment with a
 * view, and requires exactly Copperpot's two products. Tapping one must open a product page that
 * stays. The brand list view should call brand/listview and brand/list and show its tabs and brand
 * names.
 */
package com.calravo.purchase.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.frontpage.HomeFeedJobTest;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A brand page opened through the router (Copperpot, the catalogue's second brand) shows that
 * brand's header, its sort tabs and, in each tab, that brand's products only; the brand list view
 * shows its tabs and brands.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrandPageJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void brandPageShowsItsHeaderTabsAndProducts() {
        Application app = RuntimeEnvironment.getApplication();
        // The query names the brand module's list function with brand_id 3002, Copperpot in the
        // catalogue.
        TemplateUtils.startTemplate(app, Templates.BRANDINFO, "{\"module\":\"brand\",\"function\":\"list\",\"brand_id\":\"3002\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        NewBrandInsidePageActivity activity = Robolectric.buildActivity(NewBrandInsidePageActivity.class, intent).setup().get();
        // The page's own call, then its first tab's list on the brand's query.
        StubServerWait.awaitCalls("brand/list", 2);

        View root = activity.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(root);
        // The page must show all three sort tab labels; the texts found become the failure
        // message.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("人气", "销量", "价格")));
        TextView header = (TextView) root.findViewById(R.id.announcementTitle);
        assertNotNull(texts.toString(), header);
        assertEquals("Copperpot", header.getText().toString());

        // The sticky container holds the page fragment, whose child fragments are the tabs; tabs
        // without a view yet are skipped.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.stickyNavContainerId);
        Set<String> shown = new TreeSet<>();
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab.getView() != null) {
                collectTitles(tab.getView(), shown);
            }
        }
        // Collecting into a set drops order and the repeats across tabs, so the check is exactly
        // which products appear, and none from another brand.
        assertEquals(new TreeSet<>(Arrays.asList("Copper saucepan", "Wooden spoon set")), shown);

        ScreenTestSupport.assertReadable("brand_page", root, (View) ScreenTestSupport.find(root, "Copper saucepan").getParent());

        // The brand's product opens its page, which asks for the product and stays.
        ScreenTestSupport.click(root, "Copper saucepan");
        // assertProductPageOpens returns the opened product activity, whose screen is then checked
        // for readability.
        ScreenTestSupport.assertReadable("brand_product", HomeFeedJobTest.assertProductPageOpens("Copper saucepan").getWindow().getDecorView());
    }

    /** The brand list view (BRANDLIST) shows its tabs, all brands then each category, and the brands on sale. */
    @Test
    public void brandListShowsItsTabsAndBrands() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.BRANDLIST, "{\"module\":\"brand\",\"function\":\"listview\"}");
        BrandListActivity activity = Robolectric.buildActivity(BrandListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The list view first loads its tabs and brands with brand/listview, then its first tab's
        // products with a call ending in brand/list.
        StubServerWait.awaitCall("brand/listview");
        StubServerWait.awaitCallsEnding("brand/list", 1);

        List<String> texts = ScreenTestSupport.texts(activity.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("All brands", "Clothing", "Kitchen", "Northfield", "Copperpot")));
        ScreenTestSupport.assertReadable("brand_list", activity.getWindow().getDecorView());
    }

    /**
     * Walks the view tree depth first and adds the text of each product title view it meets.
     */
    private static void collectTitles(View view, Set<String> titles) {
        if (view.getId() == R.id.titleItemProductTextView) {
            titles.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}
