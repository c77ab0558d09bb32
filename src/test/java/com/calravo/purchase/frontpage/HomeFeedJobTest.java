/*
 * Drives the home feed under Robolectric with a StubServerRule in place. openHomeTab builds
 * MainActivity and taps mainTab99. Each test then polls with await until a shown TextView carries
 * the expected text, and follows taps into product, brand and topic activities built from the
 * intents Robolectric recorded. swipeUp and assertProductPageOpens are public static and shared
 * with other job tests. assertProductPageOpens takes the next started intent, so it must come
 * right after the tap that opened the product.
 */
package com.calravo.purchase.frontpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.brand.NewBrandInsidePageActivity;
import com.calravo.purchase.buy.detail.SpecialDetailActivity;
import com.calravo.purchase.microshop.productdetailnew.activity.ProductDetailActivity;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.view.TimerBannerGroupView;
import com.calravo.purchase.view.TimerImageView;
import com.calravo.stubs.server.StubServer;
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
import java.util.List;

/**
 * Tapping the home tab opens FrontScrollNewFragment, which asks the stand-in for brand/list; its
 * Today tab's BrandListPage lists the stand-in's brands with their products, and its 9.9 tab opens
 * the JKJ list (module 99).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeFeedJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void homeTabListsTheBrandSaleAndTheJkjList() {
        // Seeing Linen shirt shows that the brand list's response has been rendered before the
        // call log is checked.
        MainActivity activity = openHomeTab();
        assertNotNull(await(activity, "Linen shirt"));
        // The whole call log is used both as the thing matched and as the failure message, so a
        // failure shows every recorded call.
        assertTrue(StubServer.calls().toString(), StubServer.calls().toString().contains(" brand/list"));
        View root = activity.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("home", root, await(activity, "9.9"));

        // Tapping the 9.9 label opens the JKJ list, whose request is then found in the log as "
        // 99".
        ScreenTestSupport.tap(await(activity, "9.9"));
        assertNotNull(await(activity, "Wooden spoon set"));
        assertTrue(StubServer.calls().toString(), StubServer.calls().toString().contains(" 99"));
        // The id restricts the match to the product title view, and its parent is the row that is
        // checked and clicked.
        View spoon = (View) await(activity, "Wooden spoon set", R.id.titleItemProductTextView).getParent();
        ScreenTestSupport.assertReadable("home_jkj", root, spoon);
        ScreenTestSupport.click(spoon, "Wooden spoon set");
        // Called straight after the click, because it consumes the next started intent.
        ProductDetailActivity page = assertProductPageOpens("Wooden spoon set");
        ScreenTestSupport.assertReadable("home_jkj_product", page.getWindow().getDecorView());
    }

    /** A brand row's product opens that product's page; the brand's own name opens the brand's page. */
    @Test
    public void brandRowTapsOpenTheProductAndTheBrand() {
        MainActivity activity = openHomeTab();
        View scarf = await(activity, "Cotton scarf");
        ScreenTestSupport.assertReadable("home_brand_rows", activity.getWindow().getDecorView(), scarf,
                await(activity, "Linen shirt"), await(activity, "Northfield"));
        // The list runs down to the tab bar: no empty band cuts the next brand's products short.
        View list = ancestor(scarf, AbsListView.class);
        int[] listAt = new int[2];
        int[] barAt = new int[2];
        list.getLocationOnScreen(listAt);
        activity.findViewById(R.id.mainTab99).getLocationOnScreen(barAt);
        // Compares screen y positions: the list's top plus its height must equal the tab bar's
        // top. For example, a list at y 100 that is 900 high must meet a bar at y 1000.
        assertEquals(barAt[1], listAt[1] + list.getHeight());
        ScreenTestSupport.click(activity.getWindow().getDecorView(), "Cotton scarf");
        ScreenTestSupport.assertReadable("home_brand_product", assertProductPageOpens("Cotton scarf").getWindow().getDecorView());

        // The brand's name must start NewBrandInsidePageActivity with brand 3001 in its template
        // query.
        ScreenTestSupport.click(activity.getWindow().getDecorView(), "Northfield");
        Intent brand = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NewBrandInsidePageActivity.class.getName(), brand.getComponent().getClassName());
        assertTrue(brand.getStringExtra(Templates.TEMPLATE_QUERY), brand.getStringExtra(Templates.TEMPLATE_QUERY).contains("3001"));
    }

    /**
     * The feed shows the catalogue's two topics as one banner group (style 100), a picture slot to
     * tap per topic; the first topic's slot opens that topic's page with its products.
     */
    @Test
    public void topicBannersOpenTheirTopics() {
        MainActivity activity = openHomeTab();
        await(activity, "Linen shirt");
        // shown stops descending at a matching view, so a group is counted once even if other
        // groups are nested inside it.
        List<View> groups = shown(activity.getWindow().getDecorView(), TimerBannerGroupView.class);
        assertEquals("topic banner groups", 1, groups.size());
        List<View> slots = new ArrayList<>();
        for (View slot : shown(groups.get(0), TimerImageView.class)) {
            // Only image views with a click listener count as topic slots; any other
            // TimerImageView in the group is ignored.
            if (slot.hasOnClickListeners()) {
                slots.add(slot);
            }
        }
        assertEquals("topic slots", 2, slots.size());
        ScreenTestSupport.assertReadable("home_topics", activity.getWindow().getDecorView(), slots.toArray(new View[0]));

        ScreenTestSupport.tap(slots.get(0));
        // The first slot must start SpecialDetailActivity, which is built from the recorded intent
        // so its products can be awaited.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SpecialDetailActivity.class.getName(), intent.getComponent().getClassName());
        SpecialDetailActivity topic = Robolectric.buildActivity(SpecialDetailActivity.class, intent).setup().get();
        ScreenTestSupport.await(topic.getWindow().getDecorView(), "Copper saucepan");
        ScreenTestSupport.await(topic.getWindow().getDecorView(), "Wooden spoon set");
        // The topic's picture fills the screen: the user swipes up to its products.
        swipeUp(topic.getWindow().getDecorView(), ScreenTestSupport.find(topic.getWindow().getDecorView(), "Copper saucepan"));
        ScreenTestSupport.assertReadable("home_topic", topic.getWindow().getDecorView());
    }

    /** A finger's swipe up the home list scrolls the feed on, and the feed stays in sight. */
    @Test
    public void swipingTheHomeListKeepsTheFeedShown() {
        MainActivity activity = openHomeTab();
        AbsListView list = ancestor(await(activity, "Linen shirt"), AbsListView.class);
        View root = activity.getWindow().getDecorView();
        swipeUp(root, list);
        // A first visible position above 0 shows that at least the top row scrolled out of view.
        assertTrue("the list scrolled", list.getFirstVisiblePosition() > 0);
        ScreenTestSupport.assertReadable("home_scrolled", root);
    }

    /** A finger's swipe 400 px up the list (a view inside it), from near its bottom edge. */
    public static void swipeUp(View root, View inList) {
        // Climbs from the given view to its enclosing AbsListView, whose bounds place the gesture.
        AbsListView list = ancestor(inList, AbsListView.class);
        int[] at = new int[2];
        list.getLocationOnScreen(at);
        float x = at[0] + list.getWidth() / 2f;
        // Starts 20 px above the list's bottom edge so the DOWN lands inside it. For example, a
        // list at y 100 that is 900 high starts at y 980 and ends at 580.
        float y = at[1] + list.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 16 ms apart, each 40 px higher, then the UP at 176 ms and 400 px up. Together
        // they form a steady drag of 400 px.
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 16 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 176, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    /** The 9.9 list marks the sold-out product (stock 0) and only that one. */
    @Test
    public void onlyTheSoldOutProductIsMarkedSoldOut() {
        MainActivity activity = openHomeTab();
        ScreenTestSupport.tap(await(activity, "9.9"));
        View soldOut = (View) await(activity, "Wooden spoon set", R.id.titleItemProductTextView).getParent();
        View inStock = (View) await(activity, "Cotton scarf", R.id.titleItemProductTextView).getParent();
        // The same two checks set the wanted mark on the stock-0 row and the missing mark on the
        // in-stock row, so a mark shown on every row or on none fails.
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.productSoldout).getVisibility());
        assertEquals(View.GONE, inStock.findViewById(R.id.productSoldout).getVisibility());
    }

    /**
     * The activity a list's tap started is the product's page: it asks the stand-in for the product,
     * shows its title and stays open.
     */
    public static ProductDetailActivity assertProductPageOpens(String title) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), intent.getComponent().getClassName());
        // Notes the current product_detail count so the wait below needs exactly one more call.
        // This holds even when earlier pages have already asked.
        int loads = StubServerWait.calls("product_detail");
        ProductDetailActivity page = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        StubServerWait.awaitCalls("product_detail", loads + 1);
        ScreenTestSupport.await(page.getWindow().getDecorView(), title);
        // A page that finished itself during setup fails the test even if its title was found
        // first.
        assertFalse("the product page closed", page.isFinishing());
        return page;
    }

    private static MainActivity openHomeTab() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // These tests treat mainTab99 as the home tab. It is also the bar whose top bounds the
        // list in the brand-row test.
        ScreenTestSupport.tap(activity.findViewById(R.id.mainTab99));
        return activity;
    }

    private static TextView await(MainActivity activity, String text) {
        return await(activity, text, View.NO_ID);
    }

    /** Idles the main looper until a shown TextView (with the given id, unless NO_ID) has the text. */
    private static TextView await(MainActivity activity, String text, int id) {
        // Up to 300 rounds of idling the main looper, searching and sleeping 10 ms, about 3 s of
        // sleep in all. The sleep lets other threads run between idles. Failure reports the
        // recorded calls.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView view = find(activity.getWindow().getDecorView(), text, id);
            if (view != null) {
                return view;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupted sleep ends the test as a failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("not shown: " + text + "; calls " + StubServer.calls());
    }

    @SuppressWarnings("unchecked")
    private static <T> T ancestor(View view, Class<T> type) {
        // The view itself is tested first. Without a matching ancestor, the cast fails once the
        // parent is no longer a View.
        while (!type.isInstance(view)) {
            view = (View) view.getParent();
        }
        return (T) view;
    }

    /** The shown views of the type in the tree. */
    private static List<View> shown(View view, Class<?> type) {
        List<View> found = new ArrayList<>();
        // isShown requires the view and all its ancestors to be visible. Children of a match are
        // not searched.
        if (view.isShown() && type.isInstance(view)) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(shown(((ViewGroup) view).getChildAt(i), type));
            }
        }
        return found;
    }

    private static TextView find(View view, String text, int id) {
        // Prunes any subtree whose root is INVISIBLE or GONE, so text inside a hidden branch is
        // never matched.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters with the view's CharSequence, so styled text still
        // matches, and NO_ID accepts any id.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && (id == View.NO_ID || view.getId() == id)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children are searched in index order and the first match found depth-first is
                // returned.
                TextView found = find(((ViewGroup) view).getChildAt(i), text, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
