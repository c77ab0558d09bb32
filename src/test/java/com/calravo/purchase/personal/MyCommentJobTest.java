package com.calravo.purchase.personal;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.StubCalls;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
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

import java.util.ArrayList;
import java.util.HashMap;

/** J18's my reviews: a received order that the user rated lists its product with the review and its stars. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class MyCommentJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void aRatedOrderIsListedInMyReviews() {
        AccountHelper.setAuthToken(RuntimeEnvironment.getApplication(), WebBridgeApi.signedInOnTheWeb("13800000018", "rater18"));
        String orderSn = OrderJobTest.placeOrder();
        JSONObject ship = MicroshopRequestBuilder.baseParams("seller_ship_order");
        ship.put("order_sn", orderSn);
        ship.put("shipping_trace", JSON.parseArray("[]"));
        StubCalls.post("seller_ship_order", MicroshopRequestBuilder.encodeData(ship.toJSONString()), String.class);
        StubCalls.post("about_cinfirm_receipt", MicroshopRequestBuilder.confirmReceipt(orderSn), String.class);
        HashMap<String, Object> line = new HashMap<>();
        line.put("product_id", "1001");
        line.put("sku_id", "100101");
        line.put("rating", "5");
        line.put("review", "Soft and well made");
        ArrayList<HashMap<String, Object>> lines = new ArrayList<>();
        lines.add(line);
        StubCalls.post("order_comment", MicroshopRequestBuilder.orderComment(orderSn, new HashMap<String, String>(), lines), String.class);

        Activity reviews = Robolectric.buildActivity(MyCommentActivity.class).setup().get();
        StubCalls.await("/comment/product/get_user_center_list", 1);
        View page = reviews.getWindow().getDecorView();
        assertNotNull(ScreenTestSupport.find(page, "Linen shirt"));
        assertNotNull(ScreenTestSupport.find(page, "Soft and well made"));
        assertNotNull(ScreenTestSupport.find(page, "已评价商品（1）"));
        assertNotNull(ScreenTestSupport.find(page, reviews.getString(R.string.good_comment_rate_text)));
    }
}
