package com.calravo.purchase.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.networks.okhttp.callback.GenericCallback;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.io.EncodeUtil;
import com.calravo.purchase.app.model.CouponRemainResponse;
import com.calravo.purchase.app.model.SettingsResponse;
import com.calravo.purchase.app.model.ShopFavUpdateResponse;
import com.calravo.stubs.server.StubServerRule;
import com.priletor.security.SecurityHelper;

import java.util.Arrays;

import okhttp3.Call;
import okhttp3.MediaType;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J1's startup calls, sent and parsed by the app's own HTTP client and codec, answered by the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartupCallsTest {

    @Rule
    public final StubServerRule server = new StubServerRule();

    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded;charset=utf-8");

    private static <T> T post(String url, String content, Class<T> type) {
        final Object[] result = new Object[1];
        OkHttpManager.postString().mediaType(FORM).url(url).content(content).build().execute(new GenericCallback<T>(type) {
            @Override
            public void onResponse(T response, int id) {
                result[0] = response;
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                result[0] = e;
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

    private static String apiBody(String query, String version) {
        String client = "{\"platform\":\"android\"}";
        String timestamp = "1700000000";
        return "client=" + EncodeUtil.encode(client) + "&query=" + EncodeUtil.encode(query) + "&timestamp=" + timestamp
                + "&version=" + version + "&sign=" + SecurityHelper.getUpperSign("ADS_API_SIGN_SECRET", client + query + timestamp);
    }

    private static String microshopBody(String method, JSONObject args) {
        args.put("method", method);
        args.put("client_version", "1.0");
        args.put("imei", "imei-1");
        args.put("deviceId", "device-1");
        args.put("timeStamp", 1700000000000L);
        args.put("sign", SecurityHelper.getUpperSign("SHOP_API_SIGN_SECRET", "1.0device-1imei-1" + method + "1700000000000"));
        return "data=" + StringCodec.encode(args.toJSONString());
    }

    @Test
    public void settingsComeOnlyWhenTheAppHoldsAnotherVersion() {
        SettingsResponse fresh = post("http://api.shop.example/api/?v=2.0", apiBody("{\"module\":\"settings\"}", "0"), SettingsResponse.class);
        SettingsResponse same = post("https://api.shop.example/api/?v=2.0", apiBody("{\"module\":\"settings\"}", "1"), SettingsResponse.class);

        assertEquals(1, fresh.getData().getSettings().getVersion());
        assertTrue(fresh.getData().getSettings().isMicroshopOpen());
        assertNotNull(fresh.getData().getSettings().getStatis());
        assertNull(same.getData().getSettings());
    }

    @Test
    public void favouriteShopsReportTheirNewestProduct() {
        JSONObject args = new JSONObject();
        args.put("list", Arrays.asList("2001"));
        ShopFavUpdateResponse response = post("http://ms-api.shop.example/api.php", microshopBody("check_colls_has_newp", args), ShopFavUpdateResponse.class);

        assertEquals(1700086400, response.getData().getLast_update_time());
    }

    @Test
    public void couponRemainAnswersWithNoCouponHeld() {
        JSONObject args = new JSONObject();
        args.put("type", "1");
        CouponRemainResponse response = post("http://ms-api.shop.example/api.php", microshopBody("coupon_remain", args), CouponRemainResponse.class);

        assertEquals(0, response.getStatus());
        assertEquals(false, response.getData().isRemain());
        assertTrue(response.getData().getExpire_coupon_id().isEmpty());
    }
}
