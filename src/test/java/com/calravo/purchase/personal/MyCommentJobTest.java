/*
 * Checks the My Reviews page for a web-created user, first empty and then with one rated order.
 * After the empty page, the OrderJobTest helpers place, ship and rate an order with the text "Soft
 * and well made". A fresh page then has to show the product, that text, the header count of 1 and
 * the good-rating label. The stub server's call count runs over the whole test, which is why the
 * second page waits for the second list request.
 */
package com.calravo.purchase.personal;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.microshop.order.OrderJobTest;
import com.calravo.purchase.personal.mycomment.MyCommentActivity;
import com.calravo.stubs.server.StubServerRule;
import com.calravo.stubs.server.WebBridgeApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** My reviews: empty until the user rates, then a received order that the user rated lists its product with the review and its stars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyCommentJobTest {

    /**
     * The stub server behind the list request and the order helpers' requests; the rule wraps each
     * test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aRatedOrderIsListedInMyReviews() {
        // signedInOnTheWeb creates the account on the stub server and returns its token.
        AccountHelper.setAuthToken(RuntimeEnvironment.getApplication(), WebBridgeApi.signedInOnTheWeb("13800000018", "rater18"));
        Activity none = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        // The empty message depends on the list reply, so the page waits for that first call.
        StubServerWait.awaitCallsEnding("/comment/product/get_user_center_list", 1);
        assertNotNull(ScreenTestSupport.find(none.getWindow().getDecorView(), "You have no reviews yet"));
        ScreenTestSupport.assertReadable("my_reviews_none", none.getWindow().getDecorView());

        // The returned order number ties shipping, opening and rating to the same order.
        String orderSn = OrderJobTest.placeOrder();
        OrderJobTest.ship(orderSn);
        OrderJobTest.rate(OrderJobTest.openDetail(orderSn), orderSn, "Soft and well made");

        Activity reviews = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        // Calls are counted over the test, so 2 means this page's own request, after the empty
        // page's.
        StubServerWait.awaitCallsEnding("/comment/product/get_user_center_list", 2);
        View page = reviews.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("my_reviews", page);
        assertNotNull(ScreenTestSupport.find(page, "Linen shirt"));
        assertNotNull(ScreenTestSupport.find(page, "Soft and well made"));
        assertNotNull(ScreenTestSupport.find(page, "已评价商品（1）"));
        assertNotNull(ScreenTestSupport.find(page, reviews.getString(R.string.good_comment_rate_text)));
    }
}
