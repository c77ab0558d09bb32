/*
 * Drives the Categories tab under Robolectric with a StubServerRule in place. The first test opens
 * MainActivity, taps the buy tab, climbs from the "Kitchen" text to its GridView cell and clicks
 * it. It then builds CategoryDetailActivity from the intent that click recorded and checks the
 * rows' prices and titles. The second test checks the stock marks on one recommendation row.
 * prices walks a view tree depth-first, so the prices it returns follow the rows' layout order.
 */
package com.calravo.purchase.categorynew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.main.MainActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The Categories tab's grid opens a category, whose page lists the category's products under its first sort tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CategoryJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The Categories tab's grid lists the catalogue's categories; tapping one opens its page, whose
     * rows show each of its products' name and price.
     */
    @Test
    public void categoriesTabOpensACategoryWithItsProducts() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.tap(main.findViewById(R.id.mainTabBuy));
        // The category names are read only after the search/v3 request has been made, so the grid
        // is filled before its texts are taken.
        StubServerWait.awaitCall("search/v3");
        View root = main.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(root);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Clothing", "Kitchen")));
        View item = ScreenTestSupport.find(root, "Kitchen");
        // Climbs from the matching TextView to the grid's direct child, because getPositionForView
        // and performItemClick work on the grid's own children. If no GridView is above, the cast
        // fails once the parent is no longer a View.
        while (!(item.getParent() instanceof GridView)) {
            item = (View) item.getParent();
        }
        GridView grid = (GridView) item.getParent();
        ScreenTestSupport.assertReadable("categories", root, item);
        // Passes the cell's adapter position and item id, as a real click would, so the grid's
        // item-click listener runs without any touch event.
        grid.performItemClick(item, grid.getPositionForView(item), grid.getItemIdAtPosition(grid.getPositionForView(item)));

        // Robolectric records the intent instead of launching the activity, so the test builds
        // CategoryDetailActivity from it itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The query must contain the Kitchen category's id 4002. This shows that the tapped cell,
        // and not its neighbour, was opened.
        assertTrue(intent.getStringExtra(Templates.TEMPLATE_QUERY), intent.getStringExtra(Templates.TEMPLATE_QUERY).contains("4002"));
        CategoryDetailActivity activity = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        // Waits for one request to search.shop.example, the category's product list, before any
        // row is read.
        StubServerWait.awaitCalls("search.shop.example", 1);

        // The kitchen category's two products: the saucepan and the spoon set.
        String price = activity.getString(R.string.price_mode);
        // Each expected price goes through the price_mode format, so "128.00" and "19.90" are
        // compared as the page renders them. The list order means the saucepan's row must come
        // before the spoon set's.
        assertEquals(Arrays.asList(String.format(price, "128.00"), String.format(price, "19.90")),
                prices(activity.findViewById(android.R.id.content)));
        texts = ScreenTestSupport.texts(activity.findViewById(android.R.id.content));
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Copper saucepan", "Wooden spoon set")));
        View screen = activity.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("category_detail", screen, (View) ScreenTestSupport.find(screen, "Copper saucepan").getParent());
    }

    /** The Categories tab's rows (in stock) carry no sold-out mark, and those with little stock say so. */
    @Test
    public void inStockRowsAreNotMarkedSoldOut() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ScreenTestSupport.tap(main.findViewById(R.id.mainTabBuy));
        // The tab lists the stand-in's recommendations.
        StubServerWait.awaitCall("rec-sys/get-rec-data");
        // The title's parent is taken as the product's row, so the two ids below are looked up
        // within that one item only.
        View row = (View) ScreenTestSupport.find(main.getWindow().getDecorView(), "Cotton scarf").getParent();
        assertEquals(View.GONE, row.findViewById(R.id.productSoldout).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lowStockTips).getVisibility());
    }

    /** The product prices the page shows, in order. */
    public static List<String> prices(View view) {
        List<String> prices = new ArrayList<>();
        // isShown also requires every ancestor to be visible, so a price view inside a hidden
        // branch is not collected.
        if (view.getId() == R.id.newPriceItemProductTextView && view.isShown()) {
            prices.add(((TextView) view).getText().toString());
        }
        // Children are visited in index order and their results appended. An earlier row's price
        // therefore precedes a later one's, and a view with no price adds an empty list.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                prices.addAll(prices(((ViewGroup) view).getChildAt(i)));
            }
        }
        return prices;
    }
}
