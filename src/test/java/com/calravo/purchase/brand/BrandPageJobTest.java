package com.calravo.purchase.brand;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.search.BrowseTestSupport;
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

/** J5: the brands page opened through the router lists the brands' products. */
@RunWith(RobolectricTestRunner.class)
public class BrandPageJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void brandsPageListsTheBrandsProducts() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.BRANDINFO, "{\"module\":\"brand\",\"function\":\"list\",\"category\":\"picked\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        NewBrandInsidePageActivity activity = Robolectric.buildActivity(NewBrandInsidePageActivity.class, intent).setup().get();
        BrowseTestSupport.awaitCalls("ms-api.shop.example/api.php brand/list", 1);

        // Both catalogue brands' products, two of each.
        String price = activity.getString(R.string.price_mode);
        List<String> shown = prices(activity.findViewById(android.R.id.content));
        Collections.sort(shown);
        assertEquals(Arrays.asList(String.format(price, "128.00"), String.format(price, "19.90"),
                String.format(price, "25.00"), String.format(price, "59.00")), shown);
    }

    static List<String> prices(View view) {
        List<String> prices = new ArrayList<>();
        if (view.getId() == R.id.newPriceItemProductTextView && view.isShown()) {
            prices.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                prices.addAll(prices(((ViewGroup) view).getChildAt(i)));
            }
        }
        return prices;
    }
}
