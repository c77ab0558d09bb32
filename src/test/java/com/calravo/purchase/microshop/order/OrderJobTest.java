package com.calravo.purchase.microshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.purchase.R;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.StubCalls;
import com.calravo.purchase.app.model.OrderRequest;
import com.calravo.purchase.app.model.ReqAdressParam;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.view.UploadImageView;
import com.calravo.purchase.microshop.address.AddressActivity;
import com.calravo.purchase.microshop.address.LocationDialog;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.OrderDetailsBean;
import com.calravo.purchase.microshop.bean.OrderProductRequestBean;
import com.calravo.purchase.microshop.bean.OrderResponseForPayBean;
import com.calravo.purchase.microshop.bean.OrderShopRequestBean;
import com.calravo.purchase.microshop.choosepaynew.PayMethodNewActivity;
import com.calravo.purchase.microshop.confirmsuccess.ConfirmSuccessActivity;
import com.calravo.purchase.microshop.logistics.LogisticsActivity;
import com.calravo.purchase.microshop.ordercomment.OrderCommentActivity;
import com.calravo.purchase.microshop.orderconfirm.OrderConfirmActivity;
import com.calravo.purchase.microshop.orderdetails.OrderDetailsActivity;
import com.calravo.purchase.microshop.orderefund.OrderRefundActivity;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;
import com.calravo.stubs.server.WebBridgeApi;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/** The order side's jobs through the app's own screens on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000012", "buyer12"));
    }

    /** As the SKU page's "buy now" opens it: two linen shirts. */
    static Intent buyNow() {
        OrderRequest line = new OrderRequest();
        line.setProduct_id("1001");
        line.setSku_id("100101");
        line.setCount("2");
        ArrayList<OrderRequest> lines = new ArrayList<>();
        lines.add(line);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderConfirmActivity.class);
        intent.putExtra("orderConfirmRequest", lines);
        return intent;
    }

    /** J12: an address is added from the confirm page, then the order is placed and payment asked. */
    @Test
    public void orderIsConfirmedWithAnAddressTheUserAdds() {
        signIn();
        ActivityController<OrderConfirmActivity> confirm = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow()).setup();
        await("order_affirm", 1);
        OrderConfirmActivity page = confirm.get();

        page.findViewById(R.id.rl_address_modify).performClick();
        Intent add = shadowOf(page).getNextStartedActivityForResult().intent;
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, add).setup().get();
        ((EditText) address.findViewById(R.id.et_name)).setText("林伟");
        ((EditText) address.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) address.findViewById(R.id.et_street)).setText("12 Lake Road");
        address.findViewById(R.id.tv_region).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LocationDialog region = (LocationDialog) address.getSupportFragmentManager().findFragmentByTag("location");
        ((TextView) region.getView().findViewById(R.id.tv_province)).setText("Zhejiang");
        ((TextView) region.getView().findViewById(R.id.tv_city)).setText("Hangzhou");
        ((TextView) region.getView().findViewById(R.id.tv_area)).setText("Xihu");
        region.getView().findViewById(R.id.tv_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        address.findViewById(R.id.tv_topbar_right).performClick();
        await("address_add", 1);
        assertTrue(address.isFinishing());
        shadowOf(page).receiveResult(add, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
        await("order_affirm", 2);
        assertEquals("林伟", text(page, R.id.tv_user_name));
        assertEquals("Zhejiang Hangzhou Xihu 12 Lake Road", text(page, R.id.tv_address_detail));
        assertEquals("￥118.00", text(page, R.id.tv_total_money));
        // 1000 points take ten yuan off.
        page.findViewById(R.id.bonusPoint).performClick();
        await("order_affirm", 3);
        assertEquals("￥108.00", text(page, R.id.tv_total_money));

        page.findViewById(R.id.tv_go_pay).performClick();
        await("get_order_datas_create_paysn_to_pay", 1);
        // Alipay's stand-in answers unpaid: the order is shown as unpaid in its detail.
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(OrderDetailsActivity.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getBooleanExtra("pay_failed", false));
        assertEquals(1, StubCalls.post("view_order_detail", MicroshopRequestBuilder.orderDetail(detail.getStringExtra("order_sn"), ""),
                OrderDetailsBean.class).getData().getOrder_detail().getOrder_current_status());
    }

    /** J14, J15: the order placed shows in my orders and in its detail, where it is cancelled. */
    @Test
    public void myOrderShowsInTheListAndItsDetailWhereItIsCancelled() {
        signIn();
        String orderSn = placeOrder();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        await("view_order_all", 1);
        String listed = texts(list.getWindow().getDecorView());
        assertTrue(listed, listed.contains("[Linen shirt]") && listed.contains("[x2件]"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("order_sn", orderSn);
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        await("view_order_detail", 1);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[" + orderSn + "]") && shown.contains("[等待买家付款]"));

        TextView cancel = (TextView) detail.findViewById(R.id.tv_left_btn);
        assertEquals("取消订单", cancel.getText().toString());
        cancel.performClick();
        Dialog reasons = ShadowDialog.getLatestDialog();
        ((RadioButton) reasons.findViewById(R.id.reason_cancel_1)).setChecked(true);
        clickText(reasons.getWindow().getDecorView(), "确定");
        await("batchcancel_of_orders", 1);
        assertEquals(6, StubCalls.post("view_order_detail", MicroshopRequestBuilder.orderDetail(orderSn, ""),
                OrderDetailsBean.class).getData().getOrder_detail().getOrder_current_status());
    }

    /** J16, J15, J18: a shipped order is tracked, confirmed received and rated with a comment and a photo. */
    @Test
    public void shippedOrderIsTrackedReceivedAndRated() {
        signIn();
        String orderSn = placeOrder();
        ship(orderSn);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("order_sn", orderSn);
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        await("view_order_detail", 1);
        assertEquals("查看物流", ((TextView) detail.findViewById(R.id.tv_left_btn)).getText().toString());

        detail.findViewById(R.id.tv_left_btn).performClick();
        Intent track = shadowOf(detail).getNextStartedActivity();
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, track).setup().get();
        await("view_order_logistics_info", 1);
        String traced = texts(logistics.getWindow().getDecorView());
        assertTrue(traced, traced.contains("[SF1234567]") && traced.contains("[Picked up in Hangzhou]"));

        pastThrottle();
        detail.findViewById(R.id.tv_right_btn).performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await("about_cinfirm_receipt", 1);
        TextView rate = (TextView) detail.findViewById(R.id.tv_right_btn);
        assertEquals("评价订单", rate.getText().toString());

        pastThrottle();
        rate.performClick();
        Intent comment = shadowOf(detail).getNextStartedActivityForResult().intent;
        OrderCommentActivity page = Robolectric.buildActivity(OrderCommentActivity.class, comment).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        EditText review = (EditText) page.findViewById(R.id.order_comment_text);
        // The user taps the field, then types.
        review.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        review.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        review.requestFocus();
        review.setText("Soft and well made");
        // A photo from the album goes up with the comment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ((UploadImageView) page.findViewById(R.id.orderCommentUpload05)).getImageView().performClick();
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        shadowOf(page).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photo(page)));
        await("img_upload", 1);
        ((RatingBar) page.findViewById(R.id.orderCommentFooterDescRatingBar)).setRating(5);
        ((RatingBar) page.findViewById(R.id.orderCommentFooterServiceRatingBar)).setRating(5);
        ((RatingBar) page.findViewById(R.id.orderCommentFooterSendRatingBar)).setRating(4);
        pastThrottle();
        page.findViewById(R.id.tv_topbar_right).performClick();
        await("order_comment", 1);
        assertEquals(5, StubCalls.post("view_order_detail", MicroshopRequestBuilder.orderDetail(orderSn, ""),
                OrderDetailsBean.class).getData().getOrder_detail().getOrder_current_status());
    }

    /** J13: an unpaid order is paid again from its detail: WeChat Pay answers unpaid, a UnionPay result that the test hands in opens the success page. */
    @Test
    public void payingAgainWithWeChatIsAnsweredUnpaid() {
        signIn();
        String orderSn = placeOrder();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("order_sn", orderSn);
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        await("view_order_detail", 1);
        pastThrottle();
        detail.findViewById(R.id.tv_right_btn).performClick();
        Intent choose = shadowOf(detail).getNextStartedActivity();
        PayMethodNewActivity pay = Robolectric.buildActivity(PayMethodNewActivity.class, choose).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        clickText(pay.getWindow().getDecorView(), "WeChat Pay");
        assertEquals("已选择：WeChat Pay", text(pay, R.id.tv_selected));
        pay.findViewById(R.id.tv_ok).performClick();
        await("get_ordersn_list_create_paysn_to_pay", 1);
        // The WeChat SDK finds no WeChat here: nothing is paid.
        assertEquals("你还没有安装微信或你的微信版本不支持支付功能", ShadowToast.getTextOfLatestToast());
        assertEquals(1, StubCalls.post("view_order_detail", MicroshopRequestBuilder.orderDetail(orderSn, ""),
                OrderDetailsBean.class).getData().getOrder_detail().getOrder_current_status());

        // UnionPay: its plug-in is missing, so only a result that the test hands in pays.
        clickText(pay.getWindow().getDecorView(), "UnionPay");
        pastThrottle();
        pay.findViewById(R.id.tv_ok).performClick();
        await("get_ordersn_list_create_paysn_to_pay", 2);
        pay.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Intent success = shadowOf(pay).getNextStartedActivity();
        ConfirmSuccessActivity done = Robolectric.buildActivity(ConfirmSuccessActivity.class, success).setup().get();
        await("order_paid_result", 1);
        assertTrue(texts(done.getWindow().getDecorView()).contains("[Payment successful]"));
    }

    /** J17: a paid order shows in the after-sale list of orders that can be refunded. */
    @Test
    public void refundListShowsTheShippedOrder() {
        signIn();
        String orderSn = placeOrder();
        ship(orderSn);
        OrderRefundActivity refunds = Robolectric.buildActivity(OrderRefundActivity.class).setup().get();
        await("refunding_list", 1);
        assertTrue(texts(refunds.getWindow().getDecorView()).contains("[No refunds yet]"));
        refunds.findViewById(R.id.tv_topbar_right).performClick();
        await("can_refund_orders", 1);
        String listed = texts(refunds.getWindow().getDecorView());
        assertTrue(listed, listed.contains("[卖家已发货]") && listed.contains("[Linen shirt]") && listed.contains("[退款]"));
    }

    /** J12's rule: without an address the order is refused before anything is placed. */
    @Test
    public void anOrderWithoutAnAddressIsRefused() {
        signIn();
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow()).setup().get();
        await("order_affirm", 1);
        assertEquals("请填写收货地址", text(page, R.id.tv_address_modify_label));
        page.findViewById(R.id.tv_go_pay).performClick();
        assertEquals("收货地址不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.calls().toString(), !StubServer.calls().toString().contains("get_order_datas_create_paysn_to_pay"));
    }

    /** A picture in the app's files, as the album hands it over. */
    private static ArrayList<String> photo(Context context) {
        File file = new File(context.getFilesDir(), "shirt.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ArrayList<String> paths = new ArrayList<>();
        paths.add(file.getPath());
        return paths;
    }

    /** The app drops taps that come within two seconds of the one before. */
    private static void pastThrottle() {
        try {
            Thread.sleep(2100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the view that reads text, or the row it sits in, as a tap on it does. */
    static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.isShown()) {
            out.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(texts(group.getChildAt(i)));
            }
        }
        return out.toString();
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

    /** One unpaid order of two linen shirts, placed with the app's request builder and HTTP client; its order number. */
    public static String placeOrder() {
        return place(address(), 0, "alipay").getData().getOrder_sn_array().get(0).getOrder_sn();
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
        return StubCalls.post("get_order_datas_create_paysn_to_pay", MicroshopRequestBuilder.getOrderDatasCreatePaySnToPay(
                new ArrayList<String>(), 0, 0, payType, 0, 0, new ReqAdressParam(address), shops, false, false,
                points, null), OrderResponseForPayBean.class);
    }

    /** The seller ships the order (the stand-in's test-only call). */
    private static String ship(String orderSn) {
        JSONObject args = MicroshopRequestBuilder.baseParams("seller_ship_order");
        args.put("order_sn", orderSn);
        args.put("shipping_sn", "SF1234567");
        args.put("shipping_company", "SF Express");
        args.put("shipping_trace", JSON.parseArray("[{\"time\":\"2026-12-16 08:00\",\"context\":\"Picked up in Hangzhou\"}]"));
        return StubCalls.post("seller_ship_order", MicroshopRequestBuilder.encodeData(args.toJSONString()), String.class);
    }

    /** Until the stand-in has answered count calls of method and the app has handled them. */
    static void await(String method, int count) {
        StubServerWait.awaitCallsEnding(method, count);
    }

    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
