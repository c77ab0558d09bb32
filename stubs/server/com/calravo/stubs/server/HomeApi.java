package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * The start-and-home part's calls: the home feed of tab 0 (TodayBuyScrollViewOptions, api module
 * brand/list, in the shape of BuyResponse), the update check (UpdateManager, downloads/upgrade, in
 * the shape of UpdateVersionResponse) and the feedback survey (SurveyActivity through
 * TabSearchPresenter, module complaint; kept in the store as "surveys").
 */
public final class HomeApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.module("brand", "list", this::brandList);
        routes.module("downloads", "upgrade", this::upgrade);
        routes.module("complaint", null, this::survey);
    }

    /**
     * The home feed: one tab, the catalogue's products (productList), and one group per brand
     * holding that brand's products (groupList), all on one page.
     */
    private Object brandList(ApiRequest request) {
        JSONObject tab = new JSONObject();
        tab.put("title", "Today");
        tab.put("template", "BRAND");
        tab.put("query", "{\"module\":\"brand\",\"function\":\"list\"}");
        JSONArray tabs = new JSONArray();
        tabs.add(tab);
        JSONArray products = new JSONArray();
        JSONArray groups = new JSONArray();
        for (JSONObject brand : request.catalogue.list("brands")) {
            JSONArray beans = new JSONArray();
            for (JSONObject item : request.catalogue.where("products", "brand_id", brand.getString("id"))) {
                JSONObject product = new JSONObject();
                product.put("id", item.getString("id"));
                product.put("title", item.getString("title"));
                product.put("imgUrl", item.getString("image"));
                product.put("newPrice", item.getString("price"));
                product.put("oldPrice", item.getString("original_price"));
                product.put("stock", item.getIntValue("stock"));
                product.put("template", "CHUCHUITEM");
                product.put("query", "{\"product_id\":\"" + item.getString("id") + "\"}");
                beans.add(product);
                products.add((JSONObject) product.clone());
            }
            JSONObject group = new JSONObject();
            group.put("groupId", brand.getIntValue("id"));
            group.put("title", brand.getString("name"));
            group.put("imgUrl", brand.getString("logo"));
            group.put("template", "BRANDINFO");
            group.put("query", "{\"brand_id\":\"" + brand.getString("id") + "\"}");
            group.put("baseBeanList", beans);
            groups.add(group);
        }
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        data.put("tabList", tabs);
        data.put("productList", products);
        data.put("groupList", groups);
        return ApiRequest.ok(data);
    }

    /**
     * The catalogue's newest "releases" item (by "versionCode"); hasUpdate is whether its version
     * differs from the client's "version".
     */
    private Object upgrade(ApiRequest request) {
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
            for (String field : new String[]{"version", "fileSize", "updateLog", "fileMd5", "fileUrl"}) {
                info.put(field, newest.get(field));
            }
        }
        JSONObject data = new JSONObject();
        data.put("upgradeInfo", info);
        JSONObject answer = ApiRequest.ok(data);
        answer.put("code", 0);
        return answer;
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
