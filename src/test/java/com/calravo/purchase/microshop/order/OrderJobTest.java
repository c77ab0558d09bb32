/*
 * Drives the order screens end to end against the server behind StubServerRule. Each test signs
 * in, builds activities with Robolectric, taps through them with ScreenTestSupport, and waits for
 * server calls by method name before checking text or state. Robolectric does not start activities
 * on its own, so each hop takes the intent from shadowOf(page).getNextStartedActivity or
 * getNextStartedActivityForResult and builds the next activity from it; where a result is
 * expected, receiveResult hands it back. Call counts are totals per method, so helpers read
 * StubServerWait.calls before an action and await that count plus one. Shared helpers place, ship,
 * open and rate orders; some are public or package-visible for reuse.
 */
package com.calravo.purchase.microshop.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.StubCalls;
import com.calravo.purchase.app.model.OrderRequest;
import com.calravo.purchase.app.view.UploadImageView;
import com.calravo.purchase.microshop.address.AddressActivity;
import com.calravo.purchase.microshop.address.AddressListActivity;
import com.calravo.purchase.microshop.address.LocationDialog;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.microshop.bean.OrderDetailsBean;
import com.calravo.purchase.microshop.coupon.CouponActivity;
import com.calravo.purchase.microshop.goodscart.coupon.GoodsCartCouponActivity;
import com.calravo.purchase.microshop.choosepaynew.PayMethodNewActivity;
import com.calravo.purchase.microshop.confirmsuccess.ConfirmSuccessActivity;
import com.calravo.purchase.microshop.logistics.LogisticsActivity;
import com.calravo.purchase.microshop.ordercomment.OrderCommentActivity;
import com.calravo.purchase.microshop.orderconfirm.OrderConfirmActivity;
import com.calravo.purchase.microshop.orderdetails.OrderDetailsActivity;
import com.calravo.purchase.microshop.orderefund.OrderRefundActivity;
import com.calravo.purchase.microshop.orderefund.RefundFragment;
import com.calravo.purchase.microshop.orderlist.OrderListActivity;
import com.calravo.stubs.server.StubServer;
import com.calravo.stubs.server.StubServerRule;
import com.calravo.stubs.server.WebBridgeApi;
import com.priletor.photopicker.PhotoPickerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The order side's jobs through the app's own screens on the stand-in server, each screen checked readable at a phone's size. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderJobTest {

    /**
     * Tests await their first call of a method with a count of 1, which assumes each method's
     * tally starts at zero in every test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Stores the token from WebBridgeApi.signedInOnTheWeb for one fixed buyer through
     * AccountHelper; every test here calls it before opening a page.
     */
    private static void signIn() {
        Context app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, WebBridgeApi.signedInOnTheWeb("13800000012", "buyer12"));
    }

    /** As the SKU page's "buy now" opens it: two linen shirts. */
    static Intent buyNow() {
        // One line, product 1001, SKU 100101, count 2, sent as an ArrayList under
        // "orderConfirmRequest".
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

    /** An address is added from the confirm page, its region picked from the lists, then the order is placed and payment asked. */
    @Test
    public void orderIsConfirmedWithAnAddressTheUserAdds() {
        signIn();
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow()).setup().get();
        // Creating the page makes the first order_affirm call; the user has no address yet, so the
        // label asks for one.
        await("order_affirm", 1);
        assertEquals("请填写收货地址", text(page, R.id.tv_address_modify_label));
        addAddress(page);
        // Coming back with an address makes a second order_affirm call; after it the label is
        // hidden and the name and full address show.
        await("order_affirm", 2);
        assertFalse(page.findViewById(R.id.tv_address_modify_label).isShown());
        assertEquals("林伟", text(page, R.id.tv_user_name));
        assertEquals("浙江省 杭州市 西湖区 12 Lake Road", text(page, R.id.tv_address_detail));
        // texts() wraps each shown text in brackets, so "[Linen shirt]" matches only a whole text,
        // never part of one.
        String shown = texts(page.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[Calm Linen Store]") && shown.contains("[Linen shirt]") && shown.contains("[提交订单]"));
        // 118.00 is the undiscounted sum for the two shirts; points below, and a coupon in the
        // next test, each bring it to 108.00.
        assertEquals("￥118.00", text(page, R.id.tv_total_money));
        ViewGroup payMethods = (ViewGroup) page.findViewById(R.id.payMethod);
        assertNotNull("the quantity has a word", ScreenTestSupport.find(page.getWindow().getDecorView(), "Qty"));
        // The second pay-method row's layout is checked as a tap target, together with the address
        // row, the points control and the pay button.
        ScreenTestSupport.assertReadable("order_confirm", page.getWindow().getDecorView(), page.findViewById(R.id.rl_address_label),
                page.findViewById(R.id.bonusPoint), payMethods.getChildAt(1).findViewById(R.id.layout), page.findViewById(R.id.tv_go_pay));
        // The address row opens the address list, which shows the address with its actions.
        ScreenTestSupport.tap(page.findViewById(R.id.rl_address_label));
        // The tally is read before the list page is built, so the await waits for exactly one more
        // address_get, whatever earlier steps made.
        int got = StubServerWait.calls("address_get");
        AddressListActivity addresses = Robolectric.buildActivity(AddressListActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        await("address_get", got + 1);
        View listed = addresses.getWindow().getDecorView();
        assertTrue(texts(listed), texts(listed).contains("[收货人: 林伟]"));
        ScreenTestSupport.assertReadable("address_list", listed, addresses.findViewById(R.id.tv_add_address),
                addresses.findViewById(R.id.ll_set_default_address), addresses.findViewById(R.id.tv_edit),
                addresses.findViewById(R.id.tv_delete));
        // 1000 points take ten yuan off.
        ScreenTestSupport.tap(page.findViewById(R.id.bonusPoint));
        // The points tap makes a third order_affirm call: 118.00 - 10.00 = 108.00.
        await("order_affirm", 3);
        assertEquals("￥108.00", text(page, R.id.tv_total_money));

        ScreenTestSupport.tapThrottled(page.findViewById(R.id.tv_go_pay));
        await("get_order_datas_create_paysn_to_pay", 1);
        // Alipay's stand-in answers unpaid: the order's detail opens, showing it unpaid from its shop.
        assertEquals("Payment failed", ShadowToast.getTextOfLatestToast());
        // The started intent carries pay_failed true and the order number, and the detail page is
        // built from that same intent.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertTrue(next.getBooleanExtra("pay_failed", false));
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, next).setup().get();
        await("view_order_detail", 1);
        String ordered = texts(detail.getWindow().getDecorView());
        // The detail shows the total as "[￥108]", with no decimals, while the confirm page showed
        // "￥108.00".
        assertTrue(ordered, ordered.contains("[等待买家付款]") && ordered.contains("[Calm Linen Store]")
                && ordered.contains("[" + next.getStringExtra("order_sn") + "]") && ordered.contains("[￥108]"));
        // The deal time must match yyyy-MM-dd HH:mm:ss: nineteen characters of digits and
        // separators.
        assertTrue(text(detail, R.id.tv_deal_time), text(detail, R.id.tv_deal_time).matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        ScreenTestSupport.assertReadable("order_detail_unpaid", detail.getWindow().getDecorView(),
                detail.findViewById(R.id.tv_left_btn), detail.findViewById(R.id.tv_right_btn));
    }

    /** A shop coupon the user claimed is offered at the order of that shop, taken off its sum and used up. */
    @Test
    public void aClaimedShopCouponIsOfferedAndTakenOffTheOrder() {
        signIn();
        // Shop 2001's coupon sheet is opened and its claim button pressed, so the user holds one
        // coupon before the order is made.
        Intent sheetIntent = new Intent(RuntimeEnvironment.getApplication(), GoodsCartCouponActivity.class).putExtra("shopId", "2001");
        GoodsCartCouponActivity sheet = Robolectric.buildActivity(GoodsCartCouponActivity.class, sheetIntent).setup().get();
        await("get_shop_couponlist", 1);
        sheet.findViewById(R.id.getcoupon_button).performClick();
        await("accpt_coupon", 1);

        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow()).setup().get();
        await("order_affirm", 1);
        addAddress(page);
        await("order_affirm", 2);
        String shown = texts(page.getWindow().getDecorView());
        // The shop's offer and a count of one usable coupon show, and the coupon is already
        // applied: 118.00 - 10.00 = 108.00.
        assertTrue(shown, shown.contains("[享受满80减10]") && shown.contains("[1张可用]"));
        assertEquals("￥108.00", text(page, R.id.tv_total_money));

        // The coupon row opens the shop's coupons for this order, where the user takes it off, then on again.
        chooseShopCoupon(page);
        // The first choice removes the coupon (third affirm, back to 118.00, and the row shows its
        // empty prompt). The second choice applies it again (fourth affirm, 108.00).
        await("order_affirm", 3);
        assertEquals("￥118.00", text(page, R.id.tv_total_money));
        assertTrue(texts(page.getWindow().getDecorView()).contains("[请选择优惠券]"));
        chooseShopCoupon(page);
        await("order_affirm", 4);
        assertEquals("￥108.00", text(page, R.id.tv_total_money));

        // The order placed is ten yuan less, and the coupon is used up.
        ScreenTestSupport.tapThrottled(page.findViewById(R.id.tv_go_pay));
        await("get_order_datas_create_paysn_to_pay", 1);
        // The order number from the started intent is looked up directly with StubCalls.post, with
        // no screen involved, to read the stored total of 108.00.
        String orderSn = shadowOf(page).getNextStartedActivity().getStringExtra("order_sn");
        OrderDetailsBean placed = StubCalls.post("view_order_detail", MicroshopRequestBuilder.orderDetail(orderSn, ""), OrderDetailsBean.class);
        assertEquals("108.00", placed.getData().getOrder_detail().getTotal_fee());
        // A fresh confirm page for the same purchase, the test's fifth affirm, no longer shows a
        // usable coupon, so placing the order used it.
        OrderConfirmActivity again = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow()).setup().get();
        await("order_affirm", 5);
        assertFalse(texts(again.getWindow().getDecorView()).contains("1张可用"));
    }

    /** Taps the shop's coupon row, then in the coupons listed for the order the first one, and goes back. */
    private static void chooseShopCoupon(OrderConfirmActivity page) {
        // The count view may not take taps itself, so the loop walks up its parents to the first
        // view with a click listener and taps that one.
        View row = page.findViewById(R.id.available_coupon_counts);
        while (!row.hasOnClickListeners()) {
            row = (View) row.getParent();
        }
        ScreenTestSupport.tap(row);
        // The coupon page is opened for a result, so its intent comes from the for-result queue
        // and is handed back at the end.
        Intent open = shadowOf(page).getNextStartedActivityForResult().intent;
        int listed = StubServerWait.calls("get_order_coupon_list");
        CouponActivity coupons = Robolectric.buildActivity(CouponActivity.class, open).setup().get();
        await("get_order_coupon_list", listed + 1);
        assertTrue(texts(coupons.getWindow().getDecorView()), texts(coupons.getWindow().getDecorView()).contains("[Calm Linen Store]"));
        ListView list = (ListView) coupons.findViewById(R.id.couponListView);
        // In a ListView's positions, header rows come first, so the header count is the position
        // of the first coupon.
        int first = list.getHeaderViewsCount();
        ScreenTestSupport.assertReadable("order_coupons", coupons.getWindow().getDecorView(), list.getChildAt(first));
        // performItemClick gets a row view made by the adapter for that position, plus its
        // position and id, as the list's item handler would see them.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, list.getAdapter().getItemId(first));
        // The choice comes back through back: the key-down goes to the coupon page, and whatever
        // code and intent it set are then handed to the confirm page.
        coupons.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(page).receiveResult(open, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
    }

    /** Both orders placed show in my orders with their shop; one is opened, cancelled with a reason, then deleted. */
    @Test
    public void myOrdersShowInTheListAndOneIsCancelledThenDeleted() {
        signIn();
        // Two orders in a row; the second reuses the address the first one added if the confirm
        // page shows it.
        String first = placeOrder();
        String second = placeOrder();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        await("view_order_all", 1);
        View listed = list.getWindow().getDecorView();
        List<String> rows = ScreenTestSupport.texts(listed);
        // Collections.frequency counts exact text matches, so each of the two orders adds one shop
        // row and one product row.
        assertEquals(rows.toString(), 2, Collections.frequency(rows, "Calm Linen Store"));
        assertEquals(rows.toString(), 2, Collections.frequency(rows, "Linen shirt"));
        // These are whole texts of separate views; the fee line is split across views such as "
        // (含运费" and "￥0)".
        assertTrue(rows.toString(), rows.contains("x2件") && rows.contains("共2件商品") && rows.contains(" (含运费") && rows.contains("￥0)"));
        ScreenTestSupport.assertReadable("order_list", listed, ScreenTestSupport.find(listed, list.getString(R.string.order_goto_detail)),
                ScreenTestSupport.find(listed, "付款"), ScreenTestSupport.find(listed, "取消订单"));

        // The newest order comes first.
        ScreenTestSupport.click(listed, list.getString(R.string.order_goto_detail));
        Intent intent = shadowOf(list).getNextStartedActivity();
        // The first detail link belongs to the second order placed.
        assertEquals(second, intent.getStringExtra("order_sn"));
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        await("view_order_detail", 1);
        String shown = texts(detail.getWindow().getDecorView());
        assertTrue(shown, shown.contains("[" + second + "]") && shown.contains("[等待买家付款]") && shown.contains("[Calm Linen Store]")
                && shown.contains("[林伟]") && !shown.contains("Good skuvalue") && !shown.contains("Copy ordersn"));
        // One product has no "more products" row, an unpaid order no logistics row.
        assertFalse(detail.findViewById(R.id.iv_indictor_icon).isShown());
        assertFalse(detail.findViewById(R.id.tv_logistic_text).isShown());

        // On an unpaid order, the left button cancels.
        TextView cancel = (TextView) detail.findViewById(R.id.tv_left_btn);
        assertEquals("取消订单", cancel.getText().toString());
        ScreenTestSupport.tap(cancel);
        Dialog reasons = ShadowDialog.getLatestDialog();
        ScreenTestSupport.assertReadable("cancel_reasons", reasons.getWindow().getDecorView(), reasons.findViewById(R.id.reason_cancel_1),
                ScreenTestSupport.find(reasons.getWindow().getDecorView(), "暂不取消"), ScreenTestSupport.find(reasons.getWindow().getDecorView(), "确定"));
        // A reason is picked and confirmed; after batchcancel_of_orders, the state text changes on
        // this same detail page without reopening it.
        ScreenTestSupport.tap(reasons.findViewById(R.id.reason_cancel_1));
        ScreenTestSupport.click(reasons.getWindow().getDecorView(), "确定");
        await("batchcancel_of_orders", 1);
        assertEquals("交易关闭", text(detail, R.id.tv_order_state_info));

        // Once the order is cancelled, the middle button offers delete.
        TextView delete = (TextView) detail.findViewById(R.id.tv_middle_btn);
        assertEquals("删除订单", delete.getText().toString());
        ScreenTestSupport.tap(delete);
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScreenTestSupport.assertReadable("delete_order", asked, ScreenTestSupport.find(asked, "取消"), ScreenTestSupport.find(asked, "确定"));
        ScreenTestSupport.click(asked, "确定");
        await("delete_of_order", 1);
        // A new list page, the second view_order_all call, lists one order, and the first order
        // can still be fetched by number, so only the second was deleted.
        OrderListActivity after = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        await("view_order_all", 2);
        rows = ScreenTestSupport.texts(after.getWindow().getDecorView());
        assertEquals(rows.toString(), 1, Collections.frequency(rows, "Calm Linen Store"));
        assertTrue(first, StubCalls.post("view_order_detail", MicroshopRequestBuilder.orderDetail(first, ""),
                OrderDetailsBean.class).getData().getOrder_detail() != null);
    }

    /** An order cancelled from the list of all orders stays listed there. */
    @Test
    public void anOrderCancelledFromAllOrdersStaysListed() {
        signIn();
        placeOrder();
        placeOrder();
        OrderListActivity list = Robolectric.buildActivity(OrderListActivity.class).setup().get();
        await("view_order_all", 1);
        View listed = list.getWindow().getDecorView();
        // Two orders are placed, so the click lands on the first cancel button found while the
        // other order is also listed.
        ScreenTestSupport.click(listed, "取消订单");
        Dialog reasons = ShadowDialog.getLatestDialog();
        ScreenTestSupport.tap(reasons.findViewById(R.id.reason_cancel_1));
        ScreenTestSupport.click(reasons.getWindow().getDecorView(), "确定");
        await("batchcancel_of_orders", 1);
        // The same list view, not a rebuilt one, still shows both shop rows after the cancel.
        List<String> rows = ScreenTestSupport.texts(listed);
        assertEquals(rows.toString(), 2, Collections.frequency(rows, "Calm Linen Store"));
    }

    /** A shipped order is tracked, confirmed received and rated with a comment and a photo. */
    @Test
    public void shippedOrderIsTrackedReceivedAndRated() {
        signIn();
        String orderSn = placeOrder();
        // ship() marks the order shipped directly on the server, so the detail page opens in the
        // shipped state.
        ship(orderSn);
        OrderDetailsActivity detail = openDetail(orderSn);
        // For a shipped order, the left button opens logistics tracking.
        assertEquals("查看物流", ((TextView) detail.findViewById(R.id.tv_left_btn)).getText().toString());
        ScreenTestSupport.assertReadable("order_detail_shipped", detail.getWindow().getDecorView(),
                detail.findViewById(R.id.tv_left_btn), detail.findViewById(R.id.tv_right_btn));

        ScreenTestSupport.tap(detail.findViewById(R.id.tv_left_btn));
        Intent track = shadowOf(detail).getNextStartedActivity();
        LogisticsActivity logistics = Robolectric.buildActivity(LogisticsActivity.class, track).setup().get();
        await("view_order_logistics_info", 1);
        String traced = texts(logistics.getWindow().getDecorView());
        // The tracking number and trace text are the values ship() sent.
        assertTrue(traced, traced.contains("[SF1234567]") && traced.contains("[Picked up in Hangzhou]"));
        assertFalse("one product has no \"more products\" row", logistics.findViewById(R.id.tv_remain_text).isShown());
        ScreenTestSupport.assertReadable("logistics", logistics.getWindow().getDecorView());

        // rate() confirms receipt and posts a comment; afterwards the stored status is 5, compared
        // with 1 for an unpaid order in the payment test.
        rate(detail, orderSn, "Soft and well made");
        assertEquals(5, StubCalls.post("view_order_detail", MicroshopRequestBuilder.orderDetail(orderSn, ""),
                OrderDetailsBean.class).getData().getOrder_detail().getOrder_current_status());
    }

    /** An unpaid order is paid again from its detail: WeChat Pay answers unpaid, a UnionPay result that the test hands in opens the success page. */
    @Test
    public void payingAgainWithWeChatIsAnsweredUnpaid() {
        signIn();
        String orderSn = placeOrder();
        OrderDetailsActivity detail = openDetail(orderSn);
        // On an unpaid order, the right button opens the pay-method page.
        ScreenTestSupport.tap(detail.findViewById(R.id.tv_right_btn));
        Intent choose = shadowOf(detail).getNextStartedActivity();
        PayMethodNewActivity pay = Robolectric.buildActivity(PayMethodNewActivity.class, choose).setup().get();
        View methods = pay.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("pay_method", methods, ScreenTestSupport.find(methods, "Alipay"), ScreenTestSupport.find(methods, "WeChat Pay"),
                ScreenTestSupport.find(methods, "UnionPay"), ScreenTestSupport.find(methods, "QQ Wallet"), pay.findViewById(R.id.tv_ok));
        ScreenTestSupport.click(methods, "WeChat Pay");
        assertEquals("已选择：WeChat Pay", text(pay, R.id.tv_selected));
        ScreenTestSupport.tap(pay.findViewById(R.id.tv_ok));
        // Paying again uses get_ordersn_list_create_paysn_to_pay, not the call that placeOrder
        // waits for.
        await("get_ordersn_list_create_paysn_to_pay", 1);
        // The WeChat SDK finds no WeChat here: nothing is paid.
        assertEquals("你还没有安装微信或你的微信版本不支持支付功能", ShadowToast.getTextOfLatestToast());
        // The status stays 1, the state of a newly placed, unpaid order.
        assertEquals(1, StubCalls.post("view_order_detail", MicroshopRequestBuilder.orderDetail(orderSn, ""),
                OrderDetailsBean.class).getData().getOrder_detail().getOrder_current_status());

        // UnionPay: its plug-in is missing, so only a result that the test hands in pays.
        ScreenTestSupport.click(methods, "UnionPay");
        ScreenTestSupport.tap(pay.findViewById(R.id.tv_ok));
        await("get_ordersn_list_create_paysn_to_pay", 2);
        // The pay page's onActivityResult is called directly with request code 10 and pay_result
        // "success", and it then starts the success page.
        pay.onActivityResult(10, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        Intent success = shadowOf(pay).getNextStartedActivity();
        ConfirmSuccessActivity done = Robolectric.buildActivity(ConfirmSuccessActivity.class, success).setup().get();
        // The success page asks the server for the paid result when it is created.
        await("order_paid_result", 1);
        assertTrue(texts(done.getWindow().getDecorView()).contains("[Payment successful]"));
        ScreenTestSupport.assertReadable("pay_success", done.getWindow().getDecorView(), done.findViewById(R.id.leftButton),
                done.findViewById(R.id.rightButton));
    }

    /** A shipped order shows, with its shop and product, in the after-sale list of orders that can be refunded. */
    @Test
    public void refundListShowsTheShippedOrder() {
        signIn();
        String orderSn = placeOrder();
        ship(orderSn);
        // The refunds page first loads refunding records, none for this user, before the top-bar
        // button switches it to orders that can be refunded.
        OrderRefundActivity refunds = Robolectric.buildActivity(OrderRefundActivity.class).setup().get();
        await("refunding_list", 1);
        assertTrue(texts(refunds.getWindow().getDecorView()).contains("[No refunds yet]"));
        assertFalse("no banner, so no bar with a bare close button", refunds.findViewById(R.id.close_advertisement).isShown());
        ScreenTestSupport.assertReadable("refunds", refunds.getWindow().getDecorView(), refunds.findViewById(R.id.tv_topbar_right));
        ScreenTestSupport.tap(refunds.findViewById(R.id.tv_topbar_right));
        await("can_refund_orders", 1);
        String listed = texts(refunds.getWindow().getDecorView());
        assertTrue(listed, listed.contains("[卖家已发货]") && listed.contains("[Calm Linen Store]") && listed.contains("[Linen shirt]")
                && listed.contains("[x2件]") && listed.contains("[退款]"));
        ScreenTestSupport.assertReadable("refundable_orders", refunds.getWindow().getDecorView(),
                ScreenTestSupport.find(refunds.getWindow().getDecorView(), "退款"));
    }

    /** The refund page, made again as after a rotation, asks for its records again and keeps one list. */
    @Test
    public void recreatedRefundPageKeepsOneWorkingList() {
        signIn();
        // The controller is kept so the same activity can be recreated, as a configuration change
        // would do.
        ActivityController<OrderRefundActivity> controller = Robolectric.buildActivity(OrderRefundActivity.class).setup();
        await("refunding_list", 1);
        // recreate() destroys and rebuilds the activity; a second refunding_list call shows the
        // new instance loaded its records again.
        controller.recreate();
        await("refunding_list", 2);
        OrderRefundActivity refunds = controller.get();
        int lists = 0;
        // Counts the RefundFragment instances the manager holds; two would mean a new list was
        // added over the restored one.
        for (Fragment page : refunds.getSupportFragmentManager().getFragments()) {
            lists += page instanceof RefundFragment ? 1 : 0;
        }
        assertEquals("the restored list is reused, not covered by a new one", 1, lists);
        assertTrue(texts(refunds.getWindow().getDecorView()).contains("[No refunds yet]"));
    }

    /** An order's rule: without an address the order is refused before anything is placed. */
    @Test
    public void anOrderWithoutAnAddressIsRefused() {
        signIn();
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow()).setup().get();
        await("order_affirm", 1);
        assertEquals("请填写收货地址", text(page, R.id.tv_address_modify_label));
        // With no address, the pay tap stops at a toast, and the whole call list, read as one
        // string, must not contain the create-and-pay method.
        ScreenTestSupport.tapThrottled(page.findViewById(R.id.tv_go_pay));
        assertEquals("收货地址不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(StubServer.calls().toString(), !StubServer.calls().toString().contains("get_order_datas_create_paysn_to_pay"));
    }

    /** An address's rule: a region whose city is changed after its area was picked is not saved with the old area; the area is asked for again. */
    @Test
    public void aNewCityAsksForItsArea() {
        signIn();
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow()).setup().get();
        await("order_affirm", 1);
        // The address page is opened for a result from the modify row.
        ScreenTestSupport.tap(page.findViewById(R.id.rl_address_modify));
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class,
                shadowOf(page).getNextStartedActivityForResult().intent).setup().get();
        ScreenTestSupport.tap(address.findViewById(R.id.tv_region));
        // The region picker is a dialog fragment added under the tag "location".
        LocationDialog region = (LocationDialog) address.getSupportFragmentManager().findFragmentByTag("location");
        // Province, city and area are picked, then the city is changed, so the old area now sits
        // under a different city.
        pick(region, R.id.tv_province, "浙江省", "region_provinces");
        pick(region, R.id.tv_city, "杭州市", "region_cities");
        pick(region, R.id.tv_area, "西湖区", "region_areas");
        pick(region, R.id.tv_city, "宁波市", "region_cities");
        // Saving now leaves the region text empty and shows a toast, so the mismatched area is not
        // kept.
        ScreenTestSupport.tap(region.getView().findViewById(R.id.tv_save));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(address, R.id.tv_region));
        assertEquals("请选择相应的区域", ShadowToast.getTextOfLatestToast());
        // Once an area of the new city is picked, saving fills in the region.
        pick(region, R.id.tv_area, "海曙区", "region_areas");
        ScreenTestSupport.tap(region.getView().findViewById(R.id.tv_save));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浙江省 宁波市 海曙区", text(address, R.id.tv_region));
    }

    /** The new-address page, opened from the confirm page, saves the address with its region picked province, city, area. */
    private static void addAddress(OrderConfirmActivity page) {
        ScreenTestSupport.tap(page.findViewById(R.id.rl_address_modify));
        Intent add = shadowOf(page).getNextStartedActivityForResult().intent;
        // The new-address page is built from the intent the confirm page started for a result, so
        // its result can be handed back later.
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, add).setup().get();
        ((EditText) address.findViewById(R.id.et_name)).setText("林伟");
        ((EditText) address.findViewById(R.id.et_phone)).setText("13800138000");
        ((EditText) address.findViewById(R.id.et_street)).setText("12 Lake Road");
        ScreenTestSupport.tap(address.findViewById(R.id.tv_region));
        LocationDialog region = (LocationDialog) address.getSupportFragmentManager().findFragmentByTag("location");
        pick(region, R.id.tv_province, "浙江省", "region_provinces");
        pick(region, R.id.tv_city, "杭州市", "region_cities");
        pick(region, R.id.tv_area, "西湖区", "region_areas");
        // The dialog window's decor view measures the whole picker.
        View dialog = region.getDialog().getWindow().getDecorView();
        ScreenTestSupport.assertReadable("region", dialog, region.getView().findViewById(R.id.tv_province),
                region.getView().findViewById(R.id.tv_city), region.getView().findViewById(R.id.tv_area),
                region.getView().findViewById(R.id.tv_locate), region.getView().findViewById(R.id.tv_save));
        // At 360dp on hdpi (×1.5), the screen is 540 px wide, so the dialog must be wider than 432
        // px.
        assertTrue("the region dialog spans most of the screen's width",
                dialog.getWidth() > 0.8 * address.getResources().getDisplayMetrics().widthPixels);
        // Each caption must sit to the left of its field, on one row.
        assertOnOneRow(ScreenTestSupport.find(dialog, "省份"), region.getView().findViewById(R.id.tv_province));
        assertOnOneRow(ScreenTestSupport.find(dialog, "城市"), region.getView().findViewById(R.id.tv_city));
        assertOnOneRow(ScreenTestSupport.find(dialog, "区县"), region.getView().findViewById(R.id.tv_area));
        ScreenTestSupport.tap(region.getView().findViewById(R.id.tv_save));
        // Idling runs the save's queued work before the region text is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("浙江省 杭州市 西湖区", text(address, R.id.tv_region));
        ScreenTestSupport.assertReadable("address_new", address.getWindow().getDecorView(), address.findViewById(R.id.tv_region),
                address.findViewById(R.id.tv_topbar_right));
        // The tally is read before saving, so exactly one more address_add is awaited. The page
        // then finishes and its result goes to the confirm page; callers then await the confirm
        // page's next order_affirm.
        int added = StubServerWait.calls("address_add");
        address.findViewById(R.id.tv_topbar_right).performClick();
        await("address_add", added + 1);
        assertTrue(address.isFinishing());
        shadowOf(page).receiveResult(add, shadowOf(address).getResultCode(), shadowOf(address).getResultIntent());
    }

    /** Taps the region dialog's field, once its region data has loaded, checks the list it shows (saved as screen) and picks name from it. */
    private static void pick(LocationDialog region, int field, String name, String screen) {
        // Up to 200 tries, 20 ms apart, about 4 seconds. Each try taps the field and looks at the
        // latest dialog, and moves on only once that dialog shows a list.
        for (int i = 0; i < 200; i++) {
            ScreenTestSupport.tap(region.getView().findViewById(field));
            Dialog shown = ShadowDialog.getLatestDialog();
            // An earlier, dismissed dialog can still be the latest one, so it must also be
            // showing.
            ListView list = shown == null || !shown.isShowing() ? null : (ListView) shown.findViewById(R.id.listview);
            if (list != null) {
                ScreenTestSupport.assertReadable(screen, shown.getWindow().getDecorView(), list.getChildAt(0));
                assertOnOneRow(list.getChildAt(0).findViewById(R.id.name_tv), list.getChildAt(0).findViewById(R.id.select_cb));
                // Rows are made fresh from the adapter, so names beyond the visible rows are read
                // too; the row whose name matches exactly is clicked with its position and id.
                for (int row = 0; row < list.getAdapter().getCount(); row++) {
                    View item = list.getAdapter().getView(row, null, list);
                    if (name.equals(((TextView) item.findViewById(R.id.name_tv)).getText().toString())) {
                        list.performItemClick(item, row, list.getAdapter().getItemId(row));
                        shadowOf(Looper.getMainLooper()).idle();
                        // After the click, the field shows the chosen name.
                        assertEquals(name, ((TextView) region.getView().findViewById(field)).getText().toString());
                        return;
                    }
                }
                // A loaded list without the name fails at once instead of retrying.
                throw new AssertionError("no " + name + " to pick");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no region list");
    }

    /** The comment page's photo and video choices hand the camera app a content:// uri it may write to. */
    @Test
    public void commentCameraAndVideoHandTheCameraAContentUriToWrite() {
        signIn();
        // An order is placed first, so the comment page has an order to load; its own
        // view_order_detail is awaited after the earlier tally.
        Intent comment = new Intent(RuntimeEnvironment.getApplication(), OrderCommentActivity.class).putExtra("order_sn", placeOrder());
        int shown = StubServerWait.calls("view_order_detail");
        OrderCommentActivity page = Robolectric.buildActivity(OrderCommentActivity.class, comment).setup().get();
        await("view_order_detail", shown + 1);
        // Mounted external storage is set before either choice is tapped.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // For each of the two choices, the started camera intent must carry an output uri with the
        // content scheme; the bitwise and is non-zero only when the write-grant flag is set.
        for (String choice : new String[]{"拍照", "视频"}) {
            ScreenTestSupport.tap(((UploadImageView) page.findViewById(R.id.orderCommentUpload05)).getImageView());
            ScreenTestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
            Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(choice, "content", ((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());
            assertTrue((camera.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
        }
    }

    /** The two views are shown on one line, left before right. */
    private static void assertOnOneRow(View left, View right) {
        // Both views must be visible on screen. The right edge of left must not pass the left edge
        // of right, and left's vertical centre must lie strictly between right's top and bottom.
        // Example: left at x 0..100, y 10..50 (centre 30) and right at x 120..200, y 0..60 pass.
        Rect one = new Rect();
        Rect two = new Rect();
        assertTrue(left + " and " + right + " shown", left.getGlobalVisibleRect(one) && right.getGlobalVisibleRect(two));
        assertTrue(left + " and " + right + " on one line", one.right <= two.left && one.centerY() > two.top && one.centerY() < two.bottom);
    }

    /** The order's detail, as my orders opens it. */
    public static OrderDetailsActivity openDetail(String orderSn) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailsActivity.class);
        intent.putExtra("order_sn", orderSn);
        // The tally is read first, so exactly one more detail load is awaited, even after earlier
        // tests' helpers or earlier steps made some.
        int shown = StubServerWait.calls("view_order_detail");
        OrderDetailsActivity detail = Robolectric.buildActivity(OrderDetailsActivity.class, intent).setup().get();
        await("view_order_detail", shown + 1);
        return detail;
    }

    /** From the detail of a shipped order, receipt is confirmed and the order rated with a review, five stars and a photo. */
    public static void rate(OrderDetailsActivity detail, String orderSn, String review) {
        // On a shipped order, the right button asks to confirm receipt; confirming calls the
        // receipt method, and the same button then offers a rating.
        ScreenTestSupport.tap(detail.findViewById(R.id.tv_right_btn));
        View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ScreenTestSupport.assertReadable("confirm_receipt", asked, ScreenTestSupport.find(asked, "取消"), ScreenTestSupport.find(asked, "确定"));
        ScreenTestSupport.click(asked, "确定");
        await("about_cinfirm_receipt", 1);
        TextView rate = (TextView) detail.findViewById(R.id.tv_right_btn);
        assertEquals("评价订单", rate.getText().toString());

        // The comment page is opened for a result from the rate button, and its intent is taken
        // from the for-result queue.
        ScreenTestSupport.tapThrottled(rate);
        Intent comment = shadowOf(detail).getNextStartedActivityForResult().intent;
        OrderCommentActivity page = Robolectric.buildActivity(OrderCommentActivity.class, comment).setup().get();
        View form = page.getWindow().getDecorView();
        assertNotNull("each row of stars says what it rates", ScreenTestSupport.find(form, "Delivery speed"));
        ScreenTestSupport.assertReadable("order_comment", form, page.findViewById(R.id.tv_topbar_right), page.findViewById(R.id.better),
                ((UploadImageView) page.findViewById(R.id.orderCommentUpload05)).getImageView());
        EditText text = (EditText) page.findViewById(R.id.order_comment_text);
        // The user taps the field, then types.
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        text.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        text.requestFocus();
        text.setText(review);
        // A photo from the album goes up with the comment.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ScreenTestSupport.tap(((UploadImageView) page.findViewById(R.id.orderCommentUpload05)).getImageView());
        ScreenTestSupport.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent album = shadowOf(page).getNextStartedActivityForResult().intent;
        // The album of this device has no photos: the picker says so, and the photo comes back as the album hands it over.
        Activity picker = Robolectric.buildActivity(PhotoPickerActivity.class, album).setup().get();
        // The picker's done button is found by its text, with zero of five photos chosen; the
        // height must be smaller than the width, so a tall narrow button fails.
        TextView done = ScreenTestSupport.find(picker.getWindow().getDecorView(), "Done (0/5)");
        ScreenTestSupport.assertReadable("photo_picker", picker.getWindow().getDecorView(), done);
        assertTrue("Done is a button, not a column", done.getHeight() < done.getWidth());
        // The album's answer goes straight to the comment page as a SELECTED_PHOTOS list with one
        // file path, and one img_upload call is awaited for it.
        shadowOf(page).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("SELECTED_PHOTOS", photo(page)));
        await("img_upload", 1);
        ((RatingBar) page.findViewById(R.id.orderCommentFooterDescRatingBar)).setRating(5);
        ((RatingBar) page.findViewById(R.id.orderCommentFooterServiceRatingBar)).setRating(5);
        ((RatingBar) page.findViewById(R.id.orderCommentFooterSendRatingBar)).setRating(4);
        ScreenTestSupport.tapThrottled(page.findViewById(R.id.tv_topbar_right));
        await("order_comment", 1);
    }

    /** A picture in the app's files, as the album hands it over. */
    private static ArrayList<String> photo(Context context) {
        // Writes an 8x8 ARGB PNG as shirt.png in the app's files dir, overwriting any earlier one;
        // PNG compression ignores the quality value of 100.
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

    /**
     * Walks the tree depth-first in child order and joins each shown TextView's text in brackets,
     * e.g. shown "A" then "B" gives "[A][B]". isShown also checks ancestors, so text under a
     * hidden group adds nothing.
     */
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

    /**
     * One unpaid order of two linen shirts, placed the user's way: the confirm page as "buy now"
     * opens it, an address added there unless the user has one, and 提交订单; its order number.
     */
    public static String placeOrder() {
        // The tally is read first, so the await waits for this page's first affirm even when
        // earlier orders made some. If the address label shows, an address is added and the second
        // affirm is awaited.
        int affirmed = StubServerWait.calls("order_affirm");
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class, buyNow()).setup().get();
        await("order_affirm", affirmed + 1);
        if (page.findViewById(R.id.tv_address_modify_label).isShown()) {
            addAddress(page);
            await("order_affirm", affirmed + 2);
        }
        // The order number is taken from the intent the page starts after the create-and-pay call.
        int placed = StubServerWait.calls("get_order_datas_create_paysn_to_pay");
        ScreenTestSupport.tapThrottled(page.findViewById(R.id.tv_go_pay));
        await("get_order_datas_create_paysn_to_pay", placed + 1);
        return shadowOf(page).getNextStartedActivity().getStringExtra("order_sn");
    }

    /** The seller ships the order (the stand-in's test-only call). */
    public static String ship(String orderSn) {
        // Starts from baseParams for seller_ship_order, adds the order, tracking number, carrier
        // and a one-entry trace, then posts them encoded and returns the raw response string.
        JSONObject args = MicroshopRequestBuilder.baseParams("seller_ship_order");
        args.put("order_sn", orderSn);
        args.put("shipping_sn", "SF1234567");
        args.put("shipping_company", "SF Express");
        args.put("shipping_trace", JSON.parseArray("[{\"time\":\"2026-12-16 08:00\",\"context\":\"Picked up in Hangzhou\"}]"));
        return StubCalls.post("seller_ship_order", MicroshopRequestBuilder.encodeData(args.toJSONString()), String.class);
    }

    /** Until the stand-in has answered count calls of method and the app has handled them. */
    static void await(String method, int count) {
        // count is the method's total so far in the test, not an increment.
        StubServerWait.awaitCallsEnding(method, count);
    }

    /**
     * The view is cast without a check, so id must belong to a TextView.
     */
    private static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        return ((TextView) view).getText().toString();
    }
}
