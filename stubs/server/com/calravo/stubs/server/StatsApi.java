package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The statistics upload (NetUpload / StatUploader): the JSON session package (a session with
 * its session_id and uid, and its events with seq, time and uri) is kept in the store's
 * "stat_packages"; the answer is CalravoStat's {"code":200,"msg":...}, or code 400 for a package
 * without a session id or events. Also the product data of the ad action report (adProduct).
 */
public final class StatsApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.path("reporting.examplemall.example", "/stat-v1.php", this::upload);
        routes.method("adProduct", this::adProduct);
    }

    /**
     * The ad action report's product data (ActionModel, UploadInfo): for each product of
     * data.product (productId, shopId) that the catalogue holds, its name, prices, brand and shop,
     * keyed by product id. The catalogue's categories are all top ones, so no second to fourth
     * category level is given.
     */
    private Object adProduct(ApiRequest request) {
        JSONObject infos = new JSONObject(true);
        JSONArray products = request.data.getJSONArray("product");
        for (int i = 0; products != null && i < products.size(); i++) {
            JSONObject item = request.catalogue.find("products", products.getJSONObject(i).getString("productId"));
            if (item == null) {
                continue;
            }
            JSONObject brand = request.catalogue.find("brands", item.getString("brand_id"));
            JSONObject shop = request.catalogue.find("shops", item.getString("shop_id"));
            JSONObject info = new JSONObject(true);
            info.put("product_id", item.getString("id"));
            info.put("product_name", item.getString("title"));
            info.put("price", item.getString("price"));
            info.put("original_price", item.getString("original_price"));
            info.put("brand_id", item.getString("brand_id"));
            info.put("brand_name", brand == null ? "" : brand.getString("name"));
            info.put("shop_id", item.getString("shop_id"));
            info.put("shop_name", shop == null ? "" : shop.getString("name"));
            infos.put(item.getString("id"), info);
        }
        return ApiRequest.ok(infos);
    }

    private Object upload(ApiRequest request) {
        JSONObject pkg = request.json;
        JSONObject session = pkg == null ? null : pkg.getJSONObject("session");
        JSONArray events = pkg == null ? null : pkg.getJSONArray("events");
        JSONObject answer = new JSONObject();
        if (session == null || session.getString("session_id") == null || events == null || events.isEmpty()) {
            answer.put("code", 400);
            answer.put("msg", "bad package");
            return answer;
        }
        request.store.list("stat_packages").add(pkg);
        answer.put("code", 200);
        answer.put("msg", "ok");
        return answer;
    }
}
