package com.calravo.purchase.microshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.ReqAdressParam;
import com.calravo.purchase.app.model.ReqPayParam;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.microshop.address.bean.AddressData;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.LogisticsBean;
import com.calravo.purchase.microshop.bean.OrderDetailsBean;
import com.calravo.purchase.microshop.bean.OrderListResponse;
import com.calravo.purchase.microshop.bean.OrderProductRequestBean;
import com.calravo.purchase.microshop.bean.OrderResponseForPayBean;
import com.calravo.purchase.microshop.bean.OrderShopRequestBean;
import com.calravo.purchase.microshop.bean.RefundBean;
import com.calravo.purchase.microshop.bean.response.OrderConfirm;
import com.calravo.purchase.microshop.model.OrderModel;
import com.calravo.purchase.microshop.orderefund.viewbean.OrderButtonItem;
import com.calravo.purchase.microshop.orderefund.viewbean.RefundListBuilder;
import com.calravo.purchase.microshop.viewbean.base.BaseViewBean;
import com.calravo.purchase.app.model.OrderRequest;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * J12, J14-J18 on the stand-in server, sent with the app's request builder and HTTP client and
 * read into the app's own response beans: an order is placed to an address the user adds, listed,
 * shown, cancelled; another is shipped, tracked, received, rated and listed for a refund.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFlowTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static <T> T post(String method, String body, Class<T> type) {
        final Object[] result = new Object[1];
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl(method), body, type, new HttpCallback<T>() {
            @Override
            public void onResponse(T response) {
                result[0] = response;
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                result[0] = error;
            }
        });
        for (int i = 0; i < 500 && result[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(String.valueOf(result[0]), type.isInstance(result[0]));
        return type.cast(result[0]);
    }

    private static CustomerAddress address() {
        CustomerAddress address = new CustomerAddress();
        address.setCustomerName("Lin Wei");
        address.setCustomerPhoneNumber("13800138000");
        address.setProvince("Zhejiang");
        address.setCity("Hangzhou");
        address.setDistrict("Xihu");
        address.setDetailedAddress("12 Lake Road");
        address.setAreaId("330106");
        address.setIsDefault(1);
        return address;
    }

    /** Places one order of two linen shirts (59.00 each) to the address, paying by pay type. */
    private static OrderResponseForPayBean place(CustomerAddress address, long points, String payType) {
        OrderProductRequestBean item = new OrderProductRequestBean();
        item.setProduct_id("1001");
        item.setSku_id("100101");
        item.setCount("2");
        OrderShopRequestBean shop = new OrderShopRequestBean();
        shop.setShop_id("2001");
        ArrayList<OrderProductRequestBean> items = new ArrayList<>();
        items.add(item);
        shop.setItems(items);
        ArrayList<OrderShopRequestBean> shops = new ArrayList<>();
        shops.add(shop);
        return post("get_order_datas_create_paysn_to_pay", MicroshopRequestBuilder.getOrderDatasCreatePaySnToPay(
                new ArrayList<String>(), 0, 0, payType, 0, 0, new ReqAdressParam(address), shops, false, false,
                points, null), OrderResponseForPayBean.class);
    }

    private static String ship(String orderSn) {
        JSONObject args = MicroshopRequestBuilder.baseParams("seller_ship_order");
        args.put("order_sn", orderSn);
        args.put("shipping_sn", "SF1234567");
        args.put("shipping_company", "SF Express");
        args.put("shipping_trace", JSON.parseArray("[{\"time\":\"2026-12-16 08:00\",\"context\":\"Picked up in Hangzhou\"}]"));
        return post("seller_ship_order", MicroshopRequestBuilder.encodeData(args.toJSONString()), String.class);
    }

    @Test
    public void orderIsConfirmedWithAnAddedAddressPointsAndPayTypeThenPaymentIsAsked() {
        ArrayList<CustomerAddress> list = new ArrayList<>();
        list.add(address());
        String added = post("address_add", MicroshopRequestBuilder.addAddress(list), String.class);
        assertEquals(0, JSON.parseObject(added).getIntValue("status"));
        AddressData addresses = post("address_get", MicroshopRequestBuilder.getAddressList(), AddressData.class);
        assertEquals("12 Lake Road", addresses.getData().get(0).getStreet());

        OrderRequest line = new OrderRequest();
        line.setProduct_id("1001");
        line.setSku_id("100101");
        line.setCount("2");
        ArrayList<OrderRequest> lines = new ArrayList<>();
        lines.add(line);
        OrderConfirm plain = post("order_affirm", MicroshopRequestBuilder.orderAffirmWithCoupons(lines, address(), 0,
                "alipay", "0", null, null, null), OrderConfirm.class);
        OrderConfirm withPoints = post("order_affirm", MicroshopRequestBuilder.orderAffirmWithCoupons(lines, address(), 1,
                "alipay", "0", null, null, null), OrderConfirm.class);
        assertEquals("118.00", plain.getData().getAll_fee());
        assertEquals("108.00", withPoints.getData().getAll_fee());

        OrderResponseForPayBean pay = place(address(), 1000, "wechatpay");
        assertEquals(0, pay.getStatus());
        assertEquals(1, pay.getData().getOrder_sn_array().size());
        assertEquals("wechatpay", pay.getData().getPay_info().get(0).getPay_type());
        assertEquals("108.00", pay.getData().getTotal_fee());
    }

    @Test
    public void placingWithoutAnAddressIsRefused() {
        OrderResponseForPayBean pay = place(new CustomerAddress(), 0, "alipay");
        assertNotEquals(0, pay.getStatus());
        OrderListResponse orders = post("view_order_all", MicroshopRequestBuilder.viewAllOrders(0, 1, 10), OrderListResponse.class);
        assertTrue(orders.getData().getOrder_list().isEmpty());
    }

    @Test
    public void myOrdersListAndDetailThenCancelAndDelete() {
        String orderSn = place(address(), 0, "alipay").getData().getOrder_sn_array().get(0).getOrder_sn();
        OrderListResponse unpaid = post("view_order_all", MicroshopRequestBuilder.viewAllOrders(1, 1, 10), OrderListResponse.class);
        assertEquals(orderSn, unpaid.getData().getOrder_list().get(0).getOrder_sn());
        OrderDetailsBean detail = post("view_order_detail", MicroshopRequestBuilder.orderDetail(orderSn, ""), OrderDetailsBean.class);
        assertEquals(1, detail.getData().getOrder_detail().getOrder_current_status());
        assertEquals("Lin Wei", detail.getData().getOrder_detail().getDelivery_name());

        // An unpaid order can be cancelled, not deleted; once closed it can be deleted.
        assertNotEquals(0, JSON.parseObject(post("delete_of_order", MicroshopRequestBuilder.deleteOrder(orderSn), String.class)).getIntValue("status"));
        ArrayList<String> sns = new ArrayList<>();
        sns.add(orderSn);
        JSONObject cancelled = JSON.parseObject(post("batchcancel_of_orders", MicroshopRequestBuilder.batchCancelOrders(sns, 1, false), String.class));
        assertEquals(6, cancelled.getJSONObject("data").getJSONArray("list").getJSONObject(0).getIntValue("order_current_status"));
        assertEquals(0, JSON.parseObject(post("delete_of_order", MicroshopRequestBuilder.deleteOrder(orderSn), String.class)).getIntValue("status"));
        assertTrue(post("view_order_all", MicroshopRequestBuilder.viewAllOrders(0, 1, 10), OrderListResponse.class).getData().getOrder_list().isEmpty());
    }

    @Test
    public void shippedOrderIsTrackedReceivedRatedAndListedForRefund() {
        String orderSn = place(address(), 0, "alipay").getData().getOrder_sn_array().get(0).getOrder_sn();
        assertNotEquals(0, JSON.parseObject(post("about_cinfirm_receipt", MicroshopRequestBuilder.confirmReceipt(orderSn), String.class)).getIntValue("status"));
        assertEquals(0, JSON.parseObject(ship(orderSn)).getIntValue("status"));

        LogisticsBean logistics = post("view_order_logistics_info", MicroshopRequestBuilder.orderLogisticsInfo(orderSn), LogisticsBean.class);
        assertEquals("SF1234567", logistics.getData().getPackage_array().get(0).getShipping_sn());
        assertEquals("Picked up in Hangzhou", logistics.getData().getPackage_array().get(0).getShipping_array().get(0).getContext());

        assertEquals(0, JSON.parseObject(post("about_cinfirm_receipt", MicroshopRequestBuilder.confirmReceipt(orderSn), String.class)).getIntValue("status"));
        HashMap<String, String> rating = new HashMap<>();
        rating.put("description", "5");
        rating.put("service", "5");
        rating.put("shipping", "4");
        ArrayList<HashMap<String, Object>> reviews = new ArrayList<>();
        HashMap<String, Object> review = new HashMap<>();
        review.put("product_id", "1001");
        review.put("content", "Soft and well made");
        reviews.add(review);
        assertEquals(0, JSON.parseObject(post("order_comment", MicroshopRequestBuilder.orderComment(orderSn, rating, reviews), String.class)).getIntValue("status"));
        // A second rating of the same order is refused.
        assertNotEquals(0, JSON.parseObject(post("order_comment", MicroshopRequestBuilder.orderComment(orderSn, rating, reviews), String.class)).getIntValue("status"));
        assertEquals(5, post("view_order_detail", MicroshopRequestBuilder.orderDetail(orderSn, ""), OrderDetailsBean.class)
                .getData().getOrder_detail().getOrder_current_status());

        RefundBean refundable = post("can_refund_orders", MicroshopRequestBuilder.canRefundOrders(1, 10), RefundBean.class);
        ArrayList<OrderModel> orders = refundable.getData().getList();
        assertEquals(orderSn, orders.get(0).getOrder_sn());
        List<List<BaseViewBean>> groups = RefundListBuilder.buildRefundItems(orders, null);
        List<BaseViewBean> rows = groups.get(0);
        assertTrue(rows.get(rows.size() - 1) instanceof OrderButtonItem);
    }
}
