package com.calravo.purchase.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.StubCalls;
import com.calravo.purchase.app.model.BaseBean;
import com.calravo.purchase.app.model.ReqAdressParam;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.main.MainActivity;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.OrderProductRequestBean;
import com.calravo.purchase.microshop.bean.OrderResponseForPayBean;
import com.calravo.purchase.microshop.bean.OrderShopRequestBean;
import com.calravo.purchase.personal.center.PersonalCenterPresenter;
import com.calravo.stubs.server.StubServerRule;
import com.calravo.stubs.server.WebBridgeApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** J24: the personal tab of the main page shows the signed-in user, the stand-in's order counts and its recommendations. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void personalTabShowsTheUserTheOrderCountsAndRecommendations() {
        Context app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000024", "buyer24"));
        AccountHelper.setNickName(app, "buyer24");
        placeOrder();
        placeOrder();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mainTabPersonal).performClick();
        StubCalls.await(" order_summary", 1);

        assertEquals("buyer24", ((TextView) main.findViewById(R.id.tv_nick)).getText().toString());
        TextView unpaid = (TextView) main.findViewById(R.id.num_being_pay);
        assertEquals("2", unpaid.getText().toString());
        assertEquals(View.VISIBLE, unpaid.getVisibility());
        assertTrue(main.findViewById(R.id.num_being_send).getVisibility() != View.VISIBLE);
        StubCalls.await("/rec-sys/get-rec-data", 1);
        PersonalNewFragment tab = (PersonalNewFragment) main.getSupportFragmentManager().findFragmentByTag("tagTabPersonal");
        BaseAdapter guessYouLike = ((PersonalCenterPresenter) tab.getPresenter()).getCenterAdapter();
        assertEquals("Linen shirt", ((BaseBean) guessYouLike.getItem(0)).getTitle());
    }

    /** One unpaid order of a linen shirt, placed with the app's request builder and HTTP client; its order number. */
    static String placeOrder() {
        CustomerAddress address = new CustomerAddress();
        address.setCustomerName("Lin Wei");
        address.setCustomerPhoneNumber("13800138000");
        address.setDetailedAddress("12 Lake Road");
        OrderProductRequestBean item = new OrderProductRequestBean();
        item.setProduct_id("1001");
        item.setSku_id("100101");
        item.setCount("1");
        OrderShopRequestBean shop = new OrderShopRequestBean();
        shop.setShop_id("2001");
        ArrayList<OrderProductRequestBean> items = new ArrayList<>();
        items.add(item);
        shop.setItems(items);
        ArrayList<OrderShopRequestBean> shops = new ArrayList<>();
        shops.add(shop);
        return StubCalls.post("get_order_datas_create_paysn_to_pay", MicroshopRequestBuilder.getOrderDatasCreatePaySnToPay(
                new ArrayList<String>(), 0, 0, "alipay", 0, 0, new ReqAdressParam(address), shops, false, false, 0, null),
                OrderResponseForPayBean.class).getData().getOrder_sn_array().get(0).getOrder_sn();
    }
}
