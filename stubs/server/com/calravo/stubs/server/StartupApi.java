package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The startup calls: settings and dynamic settings (SettingsModel), the splash ads
 * (SplashAdManager), system_sync (SystemSyncManager), the domain config (StartupTasks), and
 * coupon_remain and check_colls_has_newp (StartupRequests). Answers in the shapes of
 * SettingsResponse, SettingsDynamicResponse, AdvertiseResponse, SystemSyncResponse,
 * CouponRemainResponse and ShopFavUpdateResponse.
 */
public final class StartupApi implements ApiFamily {

    /** Where the domain config sends each microshop method (ApiUrls.baseUrl; the server dispatches on the method). */
    static final String MALL_URL = "http://ms-api.shop.example/api.php";
    static final int SETTINGS_VERSION = 1;

    private Routes routes;

    @Override
    public void register(Routes routes) {
        this.routes = routes;
        routes.module("settings", null, this::settings);
        routes.module("settings", "dynamic", this::dynamicSettings);
        routes.module("downloads", "animation", this::splashAds);
        routes.path("public.shop.example", "/Public/app/domainconfig_https.json", this::domainConfig);
        routes.method("system_sync", this::systemSync);
        routes.method("coupon_remain", this::couponRemain);
        routes.method("check_colls_has_newp", this::favouritesUpdate);
    }

    /** The settings, or none when the app already holds this version (the request's "version"). */
    private Object settings(ApiRequest request) {
        JSONObject data = new JSONObject();
        if (!String.valueOf(SETTINGS_VERSION).equals(request.param("version"))) {
            JSONObject statis = new JSONObject();
            statis.put("nativeLog", 1);
            statis.put("umengStat", 0);
            statis.put("upload", 1);
            statis.put("url", "http://reporting.examplemall.example/stat-v1.php");
            statis.put("mobileTimeInterval", 300);
            statis.put("wifiTimeInterval", 60);
            statis.put("effectiveTime", 7);
            statis.put("packageLength", 20);
            JSONObject settings = new JSONObject();
            settings.put("version", SETTINGS_VERSION);
            settings.put("statis", statis);
            settings.put("showLogin", 1);
            settings.put("showChuchuOrder", 1);
            settings.put("showChuchuShopCart", 1);
            settings.put("showAddress", 1);
            settings.put("showCoupon", 1);
            settings.put("allowAnonymousBuy", 0);
            settings.put("searchMode", 0);
            settings.put("customerSupportType", 3);
            settings.put("showEventNotice", 1);
            settings.put("strategyId", "1");
            settings.put("chuchuUrl", "http://m.shop.example/");
            settings.put("httpsDomain", new JSONArray());
            settings.put("jsDomain", new JSONArray());   // no page gets injected script (web pages read it when they load)
            settings.put("reactNativeReportUrl", ReactNativeApi.REPORT_URL);
            // The main page's tab 2 (TabSetting) is the app's own social stream when there are posts.
            JSONArray tabs = new JSONArray();
            if (!request.catalogue.list("social_feeds").isEmpty()) {
                JSONObject social = new JSONObject();
                social.put("position", 2);
                social.put("template", "SOCIAL_FEED_LIST");
                social.put("query", "");
                tabs.add(social);
            }
            settings.put("tabQuery", tabs);
            data.put("settings", settings);
        }
        return ApiRequest.ok(data);
    }

    private Object dynamicSettings(ApiRequest request) {
        JSONObject txAdConf = new JSONObject();
        txAdConf.put("PURCHASED_USER", false);
        JSONObject dynamic = new JSONObject();
        dynamic.put("txAdConf", txAdConf);
        dynamic.put("chuchuUrl", "http://m.shop.example/");
        // The main page opens on its home tab (0), the brand sale feed.
        dynamic.put("skipToTab", 0);
        JSONObject data = new JSONObject();
        data.put("settingsDynamic", dynamic);
        return ApiRequest.ok(data);
    }

    /** The catalogue's "ads", by their "slot": animation (two splash slots), animationTitle, hotAnimation, baidu. */
    private Object splashAds(ApiRequest request) {
        JSONObject data = new JSONObject();
        data.put("animationList", request.catalogue.where("ads", "slot", "animation"));
        data.put("animationTitleList", request.catalogue.where("ads", "slot", "animationTitle"));
        data.put("hotAnimationList", request.catalogue.where("ads", "slot", "hotAnimation"));
        List<JSONObject> baidu = request.catalogue.where("ads", "slot", "baidu");
        data.put("baiduAnimation", baidu.isEmpty() ? null : baidu.get(0));
        return ApiRequest.ok(data);
    }

    /** Each microshop method this server answers, mapped to the URL it is posted to. */
    private Object domainConfig(ApiRequest request) {
        JSONObject config = new JSONObject(true);
        for (String method : routes.methodNames()) {
            config.put(method, MALL_URL);
        }
        return config;
    }

    private Object systemSync(ApiRequest request) {
        JSONObject cartAnonymous = new JSONObject();
        cartAnonymous.put("alertTitle", "Log in to keep more items in your cart");
        cartAnonymous.put("maxCount", 20);
        JSONObject enabled = new JSONObject();
        enabled.put("status", 1);
        JSONObject data = new JSONObject();
        data.put("cartAnonymous", cartAnonymous);
        data.put("cartPriceReminder", enabled);
        data.put("autoCouponOnOff", enabled);
        return ApiRequest.ok(data);
    }

    /**
     * From the coupons the user claimed (the store's "claimed_coupons": id, end_time in epoch
     * seconds, used once an order spends it): remain is whether one is still usable,
     * expire_coupon_id the usable ones that end within a day.
     */
    private Object couponRemain(ApiRequest request) {
        long now = System.currentTimeMillis() / 1000;
        boolean remain = false;
        JSONArray expiring = new JSONArray();
        List<JSONObject> coupons = request.store.list("claimed_coupons");
        synchronized (coupons) {
            for (JSONObject coupon : coupons) {
                long end = coupon.getLongValue("end_time");
                if (!coupon.getBooleanValue("used") && end >= now) {
                    remain = true;
                    if (end - now < 24 * 3600) {
                        expiring.add(coupon.getString("id"));
                    }
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("remain", remain);
        data.put("expire_coupon_id", expiring);
        return ApiRequest.ok(data);
    }

    /** The newest "add_time" of the catalogue's products in the favourite shops of data.list (0: none). */
    private Object favouritesUpdate(ApiRequest request) {
        JSONArray shops = request.data.getJSONArray("list");
        long last = 0;
        for (JSONObject product : request.catalogue.list("products")) {
            if (shops != null && shops.contains(product.getString("shop_id"))) {
                last = Math.max(last, product.getLongValue("add_time"));
            }
        }
        JSONObject data = new JSONObject();
        data.put("last_update_time", last);
        return ApiRequest.ok(data);
    }
}
