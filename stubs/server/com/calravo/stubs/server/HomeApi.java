package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The start-and-home part's calls: the home feed of tab 0 (TodayBuyScrollViewOptions and its tabs'
 * lists: BrandListPage on api module brand/list, in the shape of BuyResponse, and the JKJ list,
 * BuyListOptions on module 99, in the shape of Home99Response), the brand pages (BRANDINFO's
 * brand/list with a brand_id, BRANDLIST's brand/listview), the update check (UpdateManager,
 * downloads/upgrade, in the shape of UpdateVersionResponse) with the release's file, the feedback survey
 * (SurveyActivity through TabSearchPresenter, module complaint; kept in the store as "surveys"), and
 * the home page's popups: the catalogue's optional "popups" in the home feed's answer, and the
 * coupon popup's claim (accept_coupon_auto, in the shape of SmCoupon; claimed coupons go to the
 * store's "claimed_coupons", as MicroshopProductApi's claims do).
 */
public final class HomeApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.module("brand", "list", this::brandList);
        routes.module("brand", "listview", this::brandListView);
        routes.module("99", null, this::jkjList);
        routes.module("downloads", "upgrade", this::upgrade);
        routes.path("cdn.shop.example", RELEASES, this::releaseFile);
        routes.module("complaint", null, this::survey);
        routes.method("accept_coupon_auto", this::acceptCouponAuto);
    }

    /**
     * The home feed (BuyResponse), in the app's group form (Group.parse): a tab-list group
     * (positionId 2) with a tab that opens the same call as a BRAND list and a 9.9 tab that opens
     * the JKJ list (module 99), and a data-list group
     * (positionId 4, style 2002) holding each catalogue brand on sale with its products as brand-sale
     * items, then one (style 2003) of the brands whose sale is still to come, and before these the
     * list-header group (positionId 3) of the catalogue's topics as banners in the timer banner
     * group style (100, topicBanner); dataList entries are JSON strings that name their classType.
     * The scroll page takes the tabs, the tab's list takes the list-header and data-list groups; with a "category_id" (a tab of the brand
     * list view) only the brands with products of that category, with those products. The brand
     * page (BRANDINFO) asks for the picked brands (category "picked") and gets one tab per brand,
     * which it leaves: it builds its sort tabs itself on the brand's query, whose list asks with
     * that brand's brand_id and gets that brand's header and products.
     */
    private Object brandList(ApiRequest request) {
        String brandId = request.query == null ? null : request.query.getString("brand_id");
        if (brandId != null) {
            List<JSONObject> items = request.catalogue.where("products", "brand_id", brandId);
            JSONObject brand = request.catalogue.find("brands", brandId);
            if (brand == null) {
                return productPage(items);
            }
            // The brand page's header: brandInfo, and the list-header group (positionId 3) of the
            // brand in the announcement style (styleId 2000) that the page's list shows above its products.
            JSONObject info = brandInfo(brand);
            JSONObject data = page(group(0, 3, "Brand", 2000, info.toJSONString()), productGroup(items));
            data.put("brandInfo", info);
            return ApiRequest.ok(data);
        }
        boolean picked = request.query != null && "picked".equals(request.query.getString("category"));
        List<Object> brandTabs = new ArrayList<>();
        JSONObject tab = new JSONObject();
        tab.put("classType", "Banner");
        tab.put("title", "Today");
        tab.put("template", "BRAND");
        tab.put("query", "{\"module\":\"brand\",\"function\":\"list\",\"group\":\"1\",\"page\":\"1\"}");
        JSONObject jkjTab = new JSONObject();
        jkjTab.put("classType", "Banner");
        jkjTab.put("title", "9.9");
        jkjTab.put("template", "JKJ");
        jkjTab.put("query", "{\"module\":\"99\",\"tab\":\"all\",\"group\":\"1\",\"page\":\"1\"}");
        JSONArray brands = new JSONArray();
        JSONArray upcoming = new JSONArray();
        long now = System.currentTimeMillis() / 1000;
        String categoryId = request.query == null ? null : request.query.getString("category_id");
        for (JSONObject brand : request.catalogue.list("brands")) {
            if (categoryId == null && brand.getLongValue("start_time") > now) {
                upcoming.add(upcomingBrand(brand).toJSONString());
                continue;
            }
            JSONArray products = new JSONArray();
            for (JSONObject item : request.catalogue.where("products", "brand_id", brand.getString("id"))) {
                if (categoryId == null || categoryId.equals(item.getString("category_id"))) {
                    products.add(SearchApi.product(item));
                }
            }
            if (categoryId != null && products.isEmpty()) {
                continue;
            }
            JSONObject item = brandItem(brand);
            item.put("logoUrl", brand.getString("logo"));
            item.put("subTitle", brand.getString("name"));
            item.put("template", "BRANDINFO");
            String query = brandQuery(brand.getString("id"));
            item.put("query", query);
            JSONObject brandTab = new JSONObject();
            brandTab.put("classType", "Banner");
            brandTab.put("title", brand.getString("name"));
            brandTab.put("template", "BRANDINFO");
            brandTab.put("query", query);
            brandTabs.add(brandTab.toJSONString());
            item.put("productList", products);
            brands.add(item.toJSONString());
        }
        Object[] tabs = picked ? brandTabs.toArray() : new Object[]{tab.toJSONString(), jkjTab.toJSONString()};
        List<JSONObject> groups = new ArrayList<>();
        groups.add(group(1, 2, "Banner", 0, tabs));
        if (!picked && categoryId == null && !request.catalogue.list("specials").isEmpty()) {
            JSONArray topics = new JSONArray();
            for (JSONObject special : request.catalogue.list("specials")) {
                topics.add(topicBanner(special).toJSONString());
            }
            groups.add(group(4, 3, "Banner", 100, topics.toArray()));
        }
        groups.add(group(2, 4, "Brand", 2002, brands.toArray()));
        if (!picked && !upcoming.isEmpty()) {
            groups.add(group(3, 4, "Brand", 2003, upcoming.toArray()));
        }
        JSONObject data = page(groups.toArray(new JSONObject[0]));
        if (!picked && categoryId == null) {
            // The home page's popups (TodayBuyScrollViewOptions hands them to FloatingLayerState):
            // each catalogue "popups" item, a Banner, under its "slot": pagePopup (the ad dialog),
            // openPopup (the notification permission dialog) or couponPopup (whose "description"
            // holds the coupon ids the app claims through accept_coupon_auto).
            for (JSONObject popup : request.catalogue.list("popups")) {
                data.put(popup.getString("slot"), popup);
            }
        }
        return ApiRequest.ok(data);
    }

    /**
     * A catalogue topic as the home page's topic banner (TimerImageView in TimerBannerGroupView,
     * style 100, in the list-header group, positionId 3): its picture, whose scale (width / height)
     * is 1 as the images host's pictures are square (ImagesApi), and the countdown of its sale
     * ("start_time", "end_time", in seconds) when it has one.
     */
    private static JSONObject topicBanner(JSONObject special) {
        JSONObject banner = SpecialApi.topicBanner(special);
        banner.put("imgScale", 1f);
        if (special.containsKey("end_time")) {
            JSONObject countdown = new JSONObject();
            countdown.put("beginTime", special.getLongValue("start_time"));
            countdown.put("endTime", special.getLongValue("end_time"));
            countdown.put("startInfo", "Starts soon");
            countdown.put("underwayInfo", "Ends in");
            countdown.put("endInfo", "Ended");
            banner.put("countdown", countdown);
        }
        return banner;
    }

    /**
     * The brand list view (BRANDLIST, BrandListOptions; BuyResponse): its tabs (positionId 2), all
     * brands and then each catalogue category that some brand's products are of, each a BRAND list
     * of brand/list (with that "category_id").
     */
    private Object brandListView(ApiRequest request) {
        List<Object> tabs = new ArrayList<>();
        tabs.add(brandListTab("All brands", "{\"module\":\"brand\",\"function\":\"list\",\"category\":\"all\"}"));
        for (JSONObject category : request.catalogue.list("categories")) {
            for (JSONObject item : request.catalogue.where("products", "category_id", category.getString("id"))) {
                if (request.catalogue.find("brands", item.getString("brand_id")) != null) {
                    tabs.add(brandListTab(category.getString("name"), "{\"module\":\"brand\",\"function\":\"list\",\"category_id\":\""
                            + category.getString("id") + "\"}"));
                    break;
                }
            }
        }
        return ApiRequest.ok(page(group(1, 2, "Banner", 0, tabs.toArray())));
    }

    private static String brandListTab(String title, String query) {
        JSONObject tab = new JSONObject();
        tab.put("classType", "Banner");
        tab.put("title", title);
        tab.put("template", "BRAND");
        tab.put("query", query);
        return tab.toJSONString();
    }

    /**
     * A brand whose sale starts later (its "start_time", in seconds, after now), as the brand row
     * with the reminder toggle reads it (BrandItemDelegate: status 5, startTime, endTime).
     */
    private static JSONObject upcomingBrand(JSONObject brand) {
        JSONObject item = brandItem(brand);
        item.put("subTitle", brand.getString("name"));
        item.put("status", 5);
        item.put("startTime", brand.getLongValue("start_time"));
        item.put("endTime", brand.getLongValue("end_time"));
        item.put("template", "BRANDINFO");
        item.put("query", brandQuery(brand.getString("id")));
        return item;
    }

    /** What every Brand bean the app reads from here carries: its id, name and picture. */
    private static JSONObject brandItem(JSONObject brand) {
        JSONObject item = new JSONObject();
        item.put("classType", "Brand");
        item.put("id", brand.getString("id"));
        item.put("brandId", brand.getString("id"));
        item.put("title", brand.getString("name"));
        item.put("imgUrl", brand.getString("logo"));
        return item;
    }

    /** The brand page's query for a brand (BRANDINFO). */
    static String brandQuery(String brandId) {
        return "{\"module\":\"brand\",\"function\":\"list\",\"brand_id\":\"" + brandId + "\"}";
    }

    /**
     * The JKJ (9.9) list (Home99Response): every catalogue product, cheapest first, as one
     * two-column product group (positionId 4).
     */
    private Object jkjList(ApiRequest request) {
        List<JSONObject> items = new ArrayList<>(request.catalogue.list("products"));
        items.sort(Comparator.comparingDouble(item -> item.getDoubleValue("price")));
        return productPage(items);
    }

    /** A catalogue brand as the brand page's Brand: its picture, and its name and description as its announcement. */
    private static JSONObject brandInfo(JSONObject brand) {
        JSONObject announcement = new JSONObject();
        announcement.put("title", brand.getString("name"));
        announcement.put("description", brand.getString("description"));
        JSONObject info = brandItem(brand);
        info.put("bannerImgUrl", brand.getString("logo"));
        info.put("announcement", announcement);
        info.put("startTime", brand.getLongValue("start_time"));
        info.put("endTime", brand.getLongValue("end_time"));
        return info;
    }

    /** One page of one two-column product list group (positionId 4) of the items (BuyResponse). */
    static JSONObject productPage(List<JSONObject> items) {
        return ApiRequest.ok(page(productGroup(items)));
    }

    private static JSONObject productGroup(List<JSONObject> items) {
        JSONArray products = new JSONArray();
        for (JSONObject item : items) {
            products.add(SearchApi.product(item).toJSONString());
        }
        JSONObject list = group(1, 4, "Product", 0, products.toArray());
        list.getJSONObject("dataListStyle").put("columns", 2);
        return list;
    }

    /** The groups as the app's one page of a group list: page 1, no next page. */
    private static JSONObject page(JSONObject... groups) {
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        data.put("groupList", new JSONArray(Arrays.<Object>asList(groups)));
        return data;
    }

    private static JSONObject group(int groupId, int positionId, String styleType, int styleId, Object... dataList) {
        JSONObject style = new JSONObject();
        style.put("styleType", styleType);
        style.put("styleId", styleId);
        style.put("columns", 1);
        JSONObject group = new JSONObject();
        group.put("groupId", groupId);
        group.put("positionId", positionId);
        group.put("dataListStyle", style);
        group.put("dataList", new JSONArray(Arrays.asList(dataList)));
        return group;
    }

    /** Where the stand-in serves each release's file: RELEASES + versionCode + ".apk" on the images host. */
    private static final String RELEASES = "/update/";

    /**
     * The catalogue's newest "releases" item (by "versionCode"); hasUpdate is whether its version
     * differs from the client's "version". fileUrl and fileMd5 name the file the stand-in serves
     * for that release (releaseFile), not the catalogue's.
     */
    private Object upgrade(ApiRequest request) throws NoSuchAlgorithmException {
        JSONObject newest = null;
        for (JSONObject release : request.catalogue.list("releases")) {
            if (newest == null || release.getIntValue("versionCode") > newest.getIntValue("versionCode")) {
                newest = release;
            }
        }
        JSONObject client = request.param("client") == null ? new JSONObject() : JSON.parseObject(request.param("client"));
        JSONObject info = new JSONObject();
        info.put("hasUpdate", newest != null && !newest.getString("version").equals(client.getString("version")));
        if (newest != null) {
            for (String field : new String[]{"version", "fileSize", "updateLog"}) {
                info.put(field, newest.get(field));
            }
            info.put("fileUrl", "http://cdn.shop.example" + RELEASES + newest.getIntValue("versionCode") + ".apk");
            info.put("fileMd5", md5(releaseBytes(newest)));
        }
        JSONObject data = new JSONObject();
        data.put("upgradeInfo", info);
        JSONObject answer = ApiRequest.ok(data);
        answer.put("code", 0);
        return answer;
    }

    /** The file of the release whose versionCode the path names. */
    private Object releaseFile(ApiRequest request) {
        String code = request.path.substring(RELEASES.length()).replace(".apk", "");
        for (JSONObject release : request.catalogue.list("releases")) {
            if (code.equals(String.valueOf(release.getIntValue("versionCode")))) {
                return releaseBytes(release);
            }
        }
        return ApiRequest.error(404, "no release " + code);
    }

    /** A release's file: its version and update log, as text. */
    private static byte[] releaseBytes(JSONObject release) {
        return ("Calravo " + release.getString("version") + " (" + release.getIntValue("versionCode") + ")\n"
                + release.getString("updateLog")).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5(byte[] content) throws NoSuchAlgorithmException {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Claims the coupon popup's coupons (coupon_ids: catalogue coupon ids, comma-separated) for the
     * user. SmCoupon's data.status: 2 when some were claimed now, 1 when each was claimed before
     * (nothing to claim), 4 when they have all ended (end_time, epoch seconds, passed).
     */
    private Object acceptCouponAuto(ApiRequest request) {
        String ids = request.data.getString("coupon_ids");
        boolean claimedNow = false;
        boolean claimedBefore = false;
        List<JSONObject> claimed = request.store.list("claimed_coupons");
        synchronized (claimed) {
            for (String id : ids == null ? new String[0] : ids.split(",")) {
                JSONObject coupon = request.catalogue.find("coupons", id.trim());
                if (coupon == null || !MicroshopProductApi.usable(coupon)) {
                    continue;
                }
                if (MicroshopProductApi.claimed(request, coupon.getString("id"))) {
                    claimedBefore = true;
                    continue;
                }
                MicroshopProductApi.claim(request, coupon);
                claimedNow = true;
            }
        }
        JSONObject data = new JSONObject();
        data.put("status", claimedNow ? 2 : claimedBefore ? 1 : 4);
        data.put("status_desc", claimedNow ? "Claimed" : claimedBefore ? "Already claimed" : "Ended");
        return ApiRequest.ok(data);
    }

    /** Keeps what the user wrote: the goods wanted and the advice, with the phone number and query. */
    private Object survey(ApiRequest request) {
        JSONObject survey = new JSONObject();
        survey.put("id", request.store.nextId());
        survey.put("query", request.query);
        survey.put("phoneNum", request.param("phoneNum"));
        survey.put("goodsInfo", request.param("goodsInfo"));
        survey.put("suggestion", request.param("suggestion"));
        request.store.list("surveys").add(survey);
        return ApiRequest.ok(new JSONObject());
    }
}
