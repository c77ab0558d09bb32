package com.calravo.purchase.brand;

import static com.calravo.purchase.categorynew.CategoryJobTest.prices;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.calravo.purchase.R;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** J5: a brand page opened through the router lists that brand's products. */
@RunWith(RobolectricTestRunner.class)
public class BrandPageJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void brandPageListsItsBrandsProducts() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.BRANDINFO, "{\"module\":\"brand\",\"function\":\"list\",\"brand_id\":\"3001\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        NewBrandInsidePageActivity activity = Robolectric.buildActivity(NewBrandInsidePageActivity.class, intent).setup().get();
        // The page asks for the picked brands, then its first brand tab's list asks with that brand's id.
        StubServerWait.awaitCalls("brand/list", 2);

        // Each brand's tab lists that brand's products: Northfield's tab its two, and none of Copperpot's.
        String price = activity.getString(R.string.price_mode);
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.stickyNavContainerId);
        List<String> shown = new ArrayList<>();
        for (Fragment tab : page.getChildFragmentManager().getFragments()) {
            if (tab.getArguments().getString("query").contains("\"brand_id\":\"3001\"")) {
                shown.addAll(prices(tab.getView()));
            }
        }
        Collections.sort(shown);
        assertEquals(Arrays.asList(String.format(price, "25.00"), String.format(price, "59.00")), shown);
    }
}
