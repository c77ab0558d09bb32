package com.calravo.purchase.categorynew;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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
import java.util.List;

/** J3: a category opened through the router lists the category's products under its first sort tab. */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void categoryListsItsProducts() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateUtils.startTemplate(app, Templates.CATEGORYDETAIL_V3,
                "{\"module\":\"search\",\"function\":\"v3\",\"type\":\"category\",\"category_id\":\"4002\"}");
        Intent intent = shadowOf(app).getNextStartedActivity();
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        StubServerWait.awaitCalls("search.shop.example", 1);

        // The kitchen category's two products: the saucepan and the spoon set.
        String price = activity.getString(R.string.price_mode);
        assertEquals(Arrays.asList(String.format(price, "128.00"), String.format(price, "19.90")),
                prices(activity.findViewById(android.R.id.content)));
    }

    /** The product prices the page shows, in order. */
    public static List<String> prices(View view) {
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
