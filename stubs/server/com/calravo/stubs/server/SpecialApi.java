package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The browse part's topic pages (api module "special", function list; SpecialDetailActivity
 * through SpecialShopTabList, a BuyResponse): the topic of the query's "special_id" from the
 * catalogue's "specials", its title as specialInfo and its products as productList, on one page.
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
        data.put("specialInfo", info);
        data.put("productList", products);
        return ApiRequest.ok(data);
    }
}
