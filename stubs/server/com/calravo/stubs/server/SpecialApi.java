package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The browse part's topic pages (api module "special", function list; SpecialDetailActivity
 * through SpecialShopTabList, a BuyResponse): the topic of the query's "special_id" from the
 * catalogue's "specials", its title as specialInfo and its products as productList, on one page;
 * without a "special_id", the picked topics (ZDMPICKEDBANNERS).
 */
public final class SpecialApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.module("special", "list", this::topic);
    }

    private Object topic(ApiRequest request) {
        String id = request.query == null ? null : request.query.getString("special_id");
        JSONObject special = id == null ? null : request.catalogue.find("specials", id);
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        if (id == null) {
            return ApiRequest.ok(pickedTopics(request, data));
        }
        if (special == null) {
            return ApiRequest.ok(data);
        }
        JSONArray products = new JSONArray();
        for (Object productId : special.getJSONArray("product_ids")) {
            JSONObject item = request.catalogue.find("products", String.valueOf(productId));
            if (item != null) {
                products.add(SearchApi.product(item));
            }
        }
        JSONObject info = new JSONObject();
        info.put("title", special.getString("title"));
        // The page's header shows the topic's description and picture (SpecialDetailPresenter.createHeaderView).
        info.put("description", special.getString("description") != null ? special.getString("description") : special.getString("title"));
        info.put("imgUrl", special.getString("image"));
        data.put("specialInfo", info);
        data.put("productList", products);
        return ApiRequest.ok(data);
    }

    /**
     * The picked topics (ZDMPICKEDBANNERS, AllBannerSpecialActivity through SpecialShopTabList, a
     * BuyResponse): one banner group (positionId 4) with a banner for each catalogue topic, opening
     * it (SPECIALLIST1) with its title as the page's title (subTitle).
     */
    private static JSONObject pickedTopics(ApiRequest request, JSONObject data) {
        JSONArray banners = new JSONArray();
        for (JSONObject special : request.catalogue.list("specials")) {
            banners.add(topicBanner(special).toJSONString());
        }
        JSONObject style = new JSONObject();
        style.put("styleType", "Banner");
        style.put("columns", 1);
        JSONObject group = new JSONObject();
        group.put("groupId", 1);
        group.put("positionId", 4);
        group.put("dataListStyle", style);
        group.put("dataList", banners);
        JSONArray groups = new JSONArray();
        groups.add(group);
        data.put("groupList", groups);
        return data;
    }

    /** A catalogue topic as a Banner that opens it (SPECIALLIST1) with its title as the page's title (subTitle). */
    static JSONObject topicBanner(JSONObject special) {
        JSONObject banner = new JSONObject();
        banner.put("classType", "Banner");
        banner.put("id", special.getString("id"));
        banner.put("title", special.getString("title"));
        banner.put("subTitle", special.getString("title"));
        banner.put("imgUrl", special.getString("image"));
        banner.put("template", "SPECIALLIST1");
        banner.put("query", "{\"module\":\"special\",\"function\":\"list\",\"special_id\":\"" + special.getString("id") + "\"}");
        return banner;
    }
}
