package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The personal centre's calls: its banners and groups (ucenter/index; the stand-in has no banners
 * to place, so both lists are empty) with the count of favourite products (favoriteNum), the counts of followed shops, coupons and ratings
 * (userfavorite), the order counts of "我的订单" (order_summary), read from the orders OrderApi
 * keeps (order_current_status 1 unpaid, 2 paid, 3 shipped, 4 received and not rated; refund_sn
 * set: refunding) with the user's points, and the "guess you like" list it shares with the order
 * pages (rec-sys/get-rec-data); and my reviews (comment/product/get_user_center_list).
 */
public final class PersonalApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.method("order_summary", this::orderSummary);
        routes.method("userfavorite", this::counts);
        routes.path("data-recsys.shop.example", "/rec-sys/get-rec-data", this::recommendations);
        routes.path("ms-api.shop.example", "/api.php/comment/product/get_user_center_list", this::myComments);
        routes.module("ucenter", "index", request -> {
            JSONObject data = new JSONObject();
            data.put("bannerList", new JSONArray());
            data.put("groupList", new JSONArray());
            data.put("favoriteNum", favoriteProducts(request));
            return ApiRequest.ok(data);
        });
    }

    /** How many products (FavoriteApi's "chuchu" and "taobao" favourites) the store keeps. */
    private static int favoriteProducts(ApiRequest request) {
        int count = 0;
        List<JSONObject> favorites = request.store.list("favorites");
        synchronized (favorites) {
            for (JSONObject favorite : favorites) {
                if ("chuchu".equals(favorite.getString("type")) || "taobao".equals(favorite.getString("type"))) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * "Guess you like" under a page's scene (RecommendDataSource's query: scene, product_num,
     * index): the catalogue's products in stock, at most product_num, as one two-column product
     * list group (positionId 4) of BuyResponse, on one page.
     */
    private Object recommendations(ApiRequest request) {
        JSONObject query = request.param("query") == null ? new JSONObject() : JSON.parseObject(request.param("query"));
        int size = query.getIntValue("product_num") > 0 ? query.getIntValue("product_num") : 20;
        List<JSONObject> products = new ArrayList<>();
        for (JSONObject item : request.catalogue.list("products")) {
            if (item.getIntValue("stock") > 0 && products.size() < size) {
                products.add(item);
            }
        }
        return HomeApi.productPage(products);
    }

    /**
     * The counts under the user's name (PersonInfoNumResponse): followed shops (the store's
     * "followed_shops", with the ids in the request's list the app still holds locally), claimed
     * coupons ("claimed_coupons") and rated orders ("comments").
     */
    private Object counts(ApiRequest request) {
        Set<String> shops = new HashSet<>();
        List<JSONObject> followed = request.store.list("followed_shops");
        synchronized (followed) {
            for (JSONObject shop : followed) {
                shops.add(shop.getString("shop_id"));
            }
        }
        JSONArray local = request.data.getJSONArray("list");
        for (int i = 0; local != null && i < local.size(); i++) {
            shops.add(local.getString(i));
        }
        JSONObject data = new JSONObject();
        data.put("shopCount", shops.size());
        data.put("couponCount", request.store.list("claimed_coupons").size());
        data.put("commentCount", request.store.list("comments").size());
        return ApiRequest.ok(data);
    }

    /**
     * My reviews (MyCommentResponse, {status, message, data}): the products of received orders
     * still to rate (commenting) and the ratings given through order_comment, newest first
     * (commented: product, and comment with the review, its stars and date), on one page.
     */
    private Object myComments(ApiRequest request) {
        JSONArray toRate = new JSONArray();
        List<JSONObject> orders = request.store.list("orders");
        synchronized (orders) {
            for (JSONObject order : orders) {
                if (order.getIntValue("order_current_status") == 4) {
                    for (Object one : order.getJSONArray("product_list")) {
                        JSONObject product = (JSONObject) one;
                        JSONObject item = new JSONObject();
                        item.put("product_id", product.getString("product_id"));
                        item.put("product_img", product.getString("product_img_url"));
                        item.put("order_sn", order.getString("order_sn"));
                        toRate.add(item);
                    }
                }
            }
        }
        JSONArray rated = new JSONArray();
        List<JSONObject> comments = request.store.list("comments");
        synchronized (comments) {
            for (JSONObject comment : comments) {
                JSONArray lines = comment.getJSONArray("product_list");
                for (int i = 0; lines != null && i < lines.size(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject item = request.catalogue.find("products", line.getString("product_id"));
                    JSONObject product = new JSONObject();
                    product.put("product_id", line.getString("product_id"));
                    product.put("product_img", item == null ? "" : item.getString("image"));
                    product.put("product_title", item == null ? "" : item.getString("title"));
                    product.put("sku_values", line.getString("sku_values"));
                    product.put("order_sn", comment.getString("order_sn"));
                    JSONObject given = new JSONObject();
                    given.put("rate_content", line.getString("review"));
                    given.put("star_num", line.getIntValue("rating"));
                    given.put("comment_date", comment.getString("comment_date"));
                    JSONObject entry = new JSONObject();
                    entry.put("product", product);
                    entry.put("comment", given);
                    rated.add(0, entry);
                }
            }
        }
        JSONObject commenting = new JSONObject();
        commenting.put("list", toRate);
        JSONObject commented = new JSONObject();
        commented.put("count", rated.size());
        commented.put("list", rated);
        JSONObject data = new JSONObject();
        data.put("commenting", commenting);
        data.put("commented", commented);
        JSONObject answer = new JSONObject(true);
        answer.put("status", 0);
        answer.put("message", "");
        answer.put("data", data);
        return answer;
    }

    private Object orderSummary(ApiRequest request) {
        int[] byStatus = new int[7];
        int refunding = 0;
        List<JSONObject> orders = request.store.list("orders");
        synchronized (orders) {
            for (JSONObject order : orders) {
                byStatus[Math.max(0, Math.min(6, order.getIntValue("order_current_status")))]++;
                refunding += order.getString("refund_sn") != null ? 1 : 0;
            }
        }
        JSONObject summary = new JSONObject(true);
        summary.put("current_points", OrderApi.POINTS);
        summary.put("count_non_payment", byStatus[1]);
        summary.put("count_ys_no_payment", 0);
        summary.put("count_payment", byStatus[2]);
        summary.put("count_shiped", byStatus[3]);
        summary.put("count_no_comment", byStatus[4]);
        summary.put("count_refunding", refunding);
        JSONObject data = new JSONObject();
        data.put("summary", summary);
        return ApiRequest.ok(data);
    }
}
