/*
 * Exercises the coupon screens in Robolectric against a stub server. Each test signs in with a
 * token, builds activities from the intents the app would start, and waits for a named stub call
 * before reading the screen's texts. Claiming happens on the cart's coupon sheet through the
 * accpt_coupon call. Later screens in the same test then find the claimed coupon in the valid
 * list, or in the invalid list once the stub has expired it.
 */
package com.calravo.purchase.microshop.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.calravo.purchase.R;
import com.calravo.purchase.ScreenTestSupport;
import com.calravo.purchase.StubServerWait;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.microshop.coupon.ShopCouponListActivity;
import com.calravo.purchase.microshop.coupon.personal.PersonalCouponActivity;
import com.calravo.purchase.microshop.coupon.personal.PersonalInvalidCouponActivity;
import com.calravo.purchase.microshop.goodscart.GoodsCartListActivity;
import com.calravo.purchase.microshop.goodscart.coupon.GoodsCartCouponActivity;
import com.calravo.stubs.server.MicroshopProductApi;
import com.calravo.stubs.server.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

/** A shop's coupon is claimed from the cart's coupon sheet and is listed in my coupons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-hdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponJobTest {

    /**
     * JUnit makes a new test instance for each method, so each test gets its own rule.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void claimedCouponIsListedInMyCoupons() {
        Application app = RuntimeEnvironment.getApplication();
        GoodsCartCouponActivity sheet = openCouponSheet(app);
        View screen = sheet.getWindow().getDecorView();
        // Before any tap, the sheet shows the shop's coupon amount and the not-yet-claimed label
        // from resources.
        assertTrue(ScreenTestSupport.texts(screen).contains("￥10"));
        assertEquals("the coupon is still to claim", sheet.getString(R.string.getcoupon),
                ((TextView) sheet.findViewById(R.id.getcoupon_button)).getText().toString());
        ScreenTestSupport.assertReadable("coupon_sheet", screen, sheet.findViewById(R.id.getcoupon_button),
                sheet.findViewById(R.id.iv_close), sheet.findViewById(R.id.view));
        ScreenTestSupport.tap(sheet.findViewById(R.id.getcoupon_button));
        // The label is read only after the claim call has reached the stub, so the check does not
        // race the request.
        StubServerWait.awaitCall("accpt_coupon");
        assertEquals("the button tells the coupon is claimed", "Received",
                ((TextView) sheet.findViewById(R.id.getcoupon_button)).getText().toString());

        // My coupons opens from a plain intent with no extras, and the claim made above is what
        // its list must show.
        PersonalCouponActivity mine = Robolectric.buildActivity(PersonalCouponActivity.class,
                new Intent(app, PersonalCouponActivity.class)).setup().get();
        StubServerWait.awaitCall("coupon/shop/get_valid_list");
        View mineScreen = mine.getWindow().getDecorView();
        ScreenTestSupport.assertReadable("my_coupons_platform", mineScreen, ScreenTestSupport.find(mineScreen, "店铺优惠券"));
        // The shop coupons tab is chosen by its label, the same text found for the readability
        // check just above.
        ScreenTestSupport.click(mineScreen, "店铺优惠券");
        ScreenTestSupport.assertReadable("my_coupons", mineScreen);
        List<String> texts = ScreenTestSupport.texts(mineScreen);
        // The claimed coupon shows as its shop's name and its amount, and the empty-list text must
        // be absent.
        assertTrue(texts.toString(), texts.contains("Calm Linen Store") && texts.contains("10")
                && !texts.contains(mine.getString(R.string.noCoupon)));
    }

    /** A cart line's shop offers its coupons, listed on the shop's coupon page with their shop and dates. */
    @Test
    public void cartOpensTheShopsCouponList() {
        Application app = RuntimeEnvironment.getApplication();
        AccountHelper.setAuthToken(app, "coupon-token");
        // CartJobTest.add puts one unit of product 1001 in the cart. The cart is built only after
        // add_goods_cart, so its goods_cart load includes the line.
        CartJobTest.add("1001", "100101", 1);
        StubServerWait.awaitCall("add_goods_cart");
        GoodsCartListActivity cart = Robolectric.buildActivity(GoodsCartListActivity.class,
                new Intent(app, GoodsCartListActivity.class)).setup().get();
        StubServerWait.awaitCall("goods_cart");
        ScreenTestSupport.click(cart.getWindow().getDecorView(), cart.getString(R.string.getCoupon));
        // Robolectric records the intent instead of starting the activity. The test checks its
        // target and builds the list from that same intent, extras included.
        Intent intent = shadowOf(cart).getNextStartedActivity();
        assertEquals(ShopCouponListActivity.class.getName(), intent.getComponent().getClassName());
        ShopCouponListActivity list = Robolectric.buildActivity(ShopCouponListActivity.class, intent).setup().get();
        StubServerWait.awaitCall("get_shop_couponlist");
        List<String> texts = ScreenTestSupport.texts(list.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Calm Linen Store") && texts.contains("2023.11.14~2100.01.01"));
        ScreenTestSupport.assertReadable("shop_coupons", list.getWindow().getDecorView());
        // Those two labels must not appear on the shop's coupon list.
        assertFalse(texts.toString(), texts.contains("Value") || texts.contains("Coupon status"));
    }

    /** A claimed coupon left to expire is listed among the invalid ones, as expired. */
    @Test
    public void expiredCouponIsListedAmongTheInvalidOnes() {
        Application app = RuntimeEnvironment.getApplication();
        GoodsCartCouponActivity sheet = openCouponSheet(app);
        ScreenTestSupport.tap(sheet.findViewById(R.id.getcoupon_button));
        StubServerWait.awaitCall("accpt_coupon");
        // The stub marks the coupons claimed so far as expired, so the invalid list fetched next
        // has one to show.
        MicroshopProductApi.expireClaimedCoupons();

        // As the shop list's footer opens it.
        Intent open = new Intent(app, PersonalInvalidCouponActivity.class);
        open.putExtra("key_couponpage_type", 20);
        PersonalInvalidCouponActivity invalid = Robolectric.buildActivity(PersonalInvalidCouponActivity.class, open).setup().get();
        StubServerWait.awaitCall("coupon/shop/get_invalid_list");
        List<String> texts = ScreenTestSupport.texts(invalid.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Calm Linen Store") && texts.contains("已过期"));
        ScreenTestSupport.assertReadable("invalid_coupons", invalid.getWindow().getDecorView());
    }

    /** Opens shop 2001's coupon sheet for the signed-in user, once its coupons are listed. */
    private static GoodsCartCouponActivity openCouponSheet(Application app) {
        // The token is set before the build, so the sheet's first requests go out as the signed-in
        // user. The method returns only after get_shop_couponlist, so callers read a loaded sheet.
        AccountHelper.setAuthToken(app, "coupon-token");
        Intent intent = new Intent(app, GoodsCartCouponActivity.class);
        intent.putExtra("shopId", "2001");
        GoodsCartCouponActivity sheet = Robolectric.buildActivity(GoodsCartCouponActivity.class, intent).setup().get();
        StubServerWait.awaitCall("get_shop_couponlist");
        return sheet;
    }
}
