/*
 * Checks the favourites pages under Robolectric with a StubServerRule in place. The product test
 * toggles a favourite through a ProductDetailPresenter whose callback is a proxy returning null
 * for every method. It then opens FavoriteActivity on its goods page, opens the listed product by
 * a synthetic touch, removes it in edit mode and confirms that a fresh activity shows the empty
 * tip. The shop test stores an auth token, follows a shop from ShopActivity and checks the shop
 * page of FavoriteActivity. titles reads the list's adapter rather than its views.
 */
package com.calravo.purchase.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calravo.core.pulltorefresh.library.PullToRefreshListView;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.template.TemplateUtils;
import com.calravo.purchase.app.template.Templates;
import com.calravo.purchase.app.model.Product;
import com.calravo.purchase.frontpage.HomeFeedJobTest;
import com.calravo.purchase.app.view.topbarview.TopBarView;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailCallback;
import com.calravo.purchase.microshop.productdetailnew.ProductDetailPresenter;
import com.calravo.purchase.microshop.shop.index.ShopActivity;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A product added to the favourites is listed in the favourites page and can be removed there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoriteJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * The steps share one test because each one relies on the favourite state left by the step
     * before. The later lists expect first one product and then none.
     */
    @Test
    public void addedFavouriteIsListedAndRemoved() {
        // The product page's favourite button, as SkuBasicView hands it to the product presenter.
        ProductDetailPresenter product = new ProductDetailPresenter((ProductDetailCallback) Proxy.newProxyInstance(
                ProductDetailCallback.class.getClassLoader(), new Class<?>[]{ProductDetailCallback.class}, (proxy, method, args) -> null));
        // Sets the product id that toggleFavorite acts on; it must be set before the toggle.
        product.setProductId("1001");
        product.toggleFavorite();
        // Counts are cumulative within the test. The add is awaited at 1, and the list is awaited
        // at 1 and then 2 when the second activity loads.
        StubServerWait.awaitCalls("favorite/add", 1);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FavoriteActivity.class);
        // The "page" extra chooses the goods page; the shop test passes "shopPage" instead.
        intent.putExtra("page", "goodsPage");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        StubServerWait.awaitCalls("favorite/list", 1);
        // Comparing with a singleton list requires exactly one listed product, not just one
        // containing this title.
        assertEquals(java.util.Collections.singletonList("Linen shirt"), titles(activity));
        String none = activity.getString(R.string.empty_no_favorite_tip_text);
        View screen = activity.getWindow().getDecorView();
        assertFalse("no empty tip under the listed product", ScreenTestSupport.texts(screen).contains(none));
        // The top bar's right-hand text view is the edit toggle, which is tapped later to enter
        // edit mode.
        View edit = ((TopBarView) activity.findViewById(R.id.topBarView)).getRightView().getTextView();
        ScreenTestSupport.assertReadable("favourite_products", screen, edit, ScreenTestSupport.find(screen, "宝贝"),
                ScreenTestSupport.find(screen, "店铺"));
        ScreenTestSupport.assertBeside(activity.findViewById(R.id.imgItemProduct), ScreenTestSupport.find(screen, "Linen shirt"));
        // The listed product opens its page, which asks for the product and stays.
        touch(ScreenTestSupport.find(activity.getWindow().getDecorView(), "Linen shirt"));
        HomeFeedJobTest.assertProductPageOpens("Linen shirt");

        // Entering edit mode shows the checkbox, the select-all area and the right button that the
        // next check expects.
        ScreenTestSupport.tap(edit);
        ScreenTestSupport.assertReadable("favourite_products_edit", screen, activity.findViewById(R.id.cb_checkBox),
                activity.findViewById(R.id.selected_all_click_area), activity.findViewById(R.id.right_button));
        // Select-all followed by the right button removes every listed favourite, which is why a
        // single remove call is awaited.
        ScreenTestSupport.tap(activity.findViewById(R.id.selected_all_click_area));
        ScreenTestSupport.tap(activity.findViewById(R.id.right_button));
        StubServerWait.awaitCalls("favorite/remove", 1);
        assertTrue(titles(activity).isEmpty());

        // A new activity built from the same intent reloads the list from the server, so the
        // removal is checked beyond the first activity's local state.
        FavoriteActivity again = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        StubServerWait.awaitCalls("favorite/list", 2);
        assertTrue(titles(again).isEmpty());
        // With the list empty, the empty-favourites tip text must now be on screen.
        assertTrue(ScreenTestSupport.texts(again.getWindow().getDecorView()).contains(none));
    }

    /** A shop followed from its page is listed among the favourite shops. */
    @Test
    public void followedShopIsListed() {
        Application app = RuntimeEnvironment.getApplication();
        // The token is stored before the shop page is built, so the follow and the later list
        // requests are made with it.
        AccountHelper.setAuthToken(app, "favourite-token");
        // startTemplate only starts an intent that Robolectric records. The next line builds
        // ShopActivity from that intent.
        TemplateUtils.startTemplate(app, Templates.SHOP, "{\"shopId\":\"2001\"}");
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        StubServerWait.awaitCall("shop_detail");
        // Clicks the view showing this label and then waits for the follow request.
        ScreenTestSupport.click(shop.getWindow().getDecorView(), "收藏店铺");
        StubServerWait.awaitCall("add_shop_collection");
        ScreenTestSupport.assertReadable("shop_followed", shop.getWindow().getDecorView(), shop.findViewById(R.id.tv_fav));

        Intent intent = new Intent(app, FavoriteActivity.class);
        intent.putExtra("page", "shopPage");
        FavoriteActivity activity = Robolectric.buildActivity(FavoriteActivity.class, intent).setup().get();
        StubServerWait.awaitCall("get_shop_collection");
        View screen = activity.getWindow().getDecorView();
        List<String> texts = ScreenTestSupport.texts(screen);
        // The name carries the shop's tags as a picture after it; its newest product is shown under it.
        assertTrue(texts.toString(), texts.toString().contains("Calm Linen Store") && texts.contains("Cotton scarf")
                && !texts.toString().contains("Bright Kitchen"));
        ScreenTestSupport.assertReadable("favourite_shops", screen, ScreenTestSupport.find(screen, "宝贝"),
                ScreenTestSupport.find(screen, "店铺"), ScreenTestSupport.find(screen, "Cotton scarf"));
        // The logo at the left with the name beside it.
        ScreenTestSupport.assertBeside(activity.findViewById(R.id.image_shop_icon), activity.findViewById(R.id.tv_shopname));
    }

    /** A finger's tap on the middle of the shown view, through its window (a list's row takes it as an item click). */
    private static void touch(View view) {
        // Uses window coordinates and dispatches from the root view, so the event reaches the row
        // through normal touch dispatch. A row receives the tap as an item click this way.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Taps the centre of the view. For example, a view at window x 40 that is 200 wide is
        // tapped at x 140.
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The UP follows the DOWN by 50 ms at the same point, so the list treats the pair as a
        // tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));   // the list's tap and pressed-state delays
        StubServerWait.settle();
    }

    /**
     * Reads the titles of the inner ListView inside the pull-to-refresh wrapper straight from its
     * adapter. This includes rows that are not laid out.
     */
    private static List<String> titles(FavoriteActivity activity) {
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_fav_list)).getRefreshableView();
        List<String> titles = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A null adapter gives an empty list, and items that are not Product are skipped.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof Product) {
                titles.add(((Product) adapter.getItem(i)).getTitle());
            }
        }
        return titles;
    }
}
