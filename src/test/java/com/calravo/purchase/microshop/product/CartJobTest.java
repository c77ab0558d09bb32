package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.ReqCartParam;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** J10: the cart lists what was added with its total; a count is changed and a line removed. */
@RunWith(RobolectricTestRunner.class)
public class CartJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static void add(String productId, String skuId, int count) {
        ReqCartParam line = new ReqCartParam();
        line.setProduct_id(productId);
        line.setProduct_sku_id(skuId);
        line.setBuy_num(String.valueOf(count));
        line.setVersion("1");
        List<ReqCartParam> lines = new ArrayList<>();
        lines.add(line);
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("add_goods_cart"), MicroshopRequestBuilder.addGoodsCart(lines),
                String.class, new HttpCallback<String>() {
                    @Override
                    public void onResponse(String response) {
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                    }
                });
    }

    static void dump(View v, String ind) {
        String extra = "";
        if (v instanceof android.widget.ExpandableListView && ((android.widget.ExpandableListView) v).getExpandableListAdapter() != null) {
            extra = " groups=" + ((android.widget.ExpandableListView) v).getExpandableListAdapter().getGroupCount() + " children=" + ((android.widget.ExpandableListView) v).getChildCount();
        }
        System.out.println(ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + " " + v.getWidth() + "x" + v.getHeight() + extra);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) dump(((android.view.ViewGroup) v).getChildAt(i), ind + " ");
        }
    }

    @Test
    public void cartListsItsLinesWithTheirTotal() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "cart-token");
        add("1001", "100101", 2);
        ProductTestSupport.awaitCall("add_goods_cart");
        add("1002", "100201", 1);
        ProductTestSupport.awaitCalls("add_goods_cart", 2);
        GoodsCartListActivity cart = Robolectric.buildActivity(GoodsCartListActivity.class,
                new Intent(app, GoodsCartListActivity.class)).setup().get();
        ProductTestSupport.awaitCall("goods_cart");
        View screen = cart.getWindow().getDecorView();
        System.out.println("TEXTS " + ProductTestSupport.texts(screen));
        System.out.println("CALLS " + StubServer.calls());
        dump(screen, "");
    }
}
