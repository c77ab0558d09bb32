package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The start-and-home part's calls: the home feed of tab 0 (TodayBuyScrollViewOptions and its tabs'
 * lists: BrandListPage on api module brand/list, in the shape of BuyResponse, and the JKJ list,
 * BuyListOptions on module 99, in the shape of Home99Response), the update check (UpdateManager,
 * downloads/upgrade, in the shape of UpdateVersionResponse) and the feedback survey
 * (SurveyActivity through TabSearchPresenter, module complaint; kept in the store as "surveys").
 */
public final class HomeApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.module("brand", "list", this::brandList);
        routes.module("99", null, this::jkjList);
        routes.module("downloads", "upgrade", this::upgrade);
        routes.module("complaint", null, this::survey);
    }

    /**
     * The home feed (BuyResponse), in the app's group form (Group.parse): a tab-list group
     * (positionId 2) with a tab that opens the same call as a BRAND list and a 9.9 tab that opens
     * the JKJ list (module 99), and a data-list group
     * (positionId 4, style 2002) holding each catalogue brand with its products as brand-sale
     * items; dataList entries are JSON strings that name their classType. The scroll page takes
     * the tabs, the tab's list takes the data-list group.
     */
    private Object brandList(ApiRequest request) {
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
        for (JSONObject brand : request.catalogue.list("brands")) {
            JSONArray products = new JSONArray();
            for (JSONObject item : request.catalogue.where("products", "brand_id", brand.getString("id"))) {
                products.add(product(item));
            }
            JSONObject item = new JSONObject();
            item.put("classType", "Brand");
            item.put("id", brand.getString("id"));
            item.put("brandId", brand.getString("id"));
            item.put("title", brand.getString("name"));
            item.put("logoUrl", brand.getString("logo"));
            item.put("imgUrl", brand.getString("logo"));
            item.put("template", "BRANDINFO");
            item.put("query", "{\"brand_id\":\"" + brand.getString("id") + "\"}");
            item.put("productList", products);
            brands.add(item.toJSONString());
        }
        JSONArray groups = new JSONArray();
        groups.add(group(1, 2, "Banner", 0, tab.toJSONString(), jkjTab.toJSONString()));
        groups.add(group(2, 4, "Brand", 2002, brands.toArray()));
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        data.put("groupList", groups);
        return ApiRequest.ok(data);
    }

    /**
     * The JKJ (9.9) list (Home99Response): every catalogue product, cheapest first, as one
     * two-column product group (positionId 4).
     */
    private Object jkjList(ApiRequest request) {
        List<JSONObject> items = new ArrayList<>(request.catalogue.list("products"));
        items.sort(Comparator.comparingDouble(item -> item.getDoubleValue("price")));
        JSONArray products = new JSONArray();
        for (JSONObject item : items) {
            products.add(product(item).toJSONString());
        }
        JSONObject list = group(1, 4, "Product", 0, products.toArray());
        list.getJSONObject("dataListStyle").put("columns", 2);
        JSONArray groups = new JSONArray();
        groups.add(list);
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        data.put("groupList", groups);
        return ApiRequest.ok(data);
    }

    private static JSONObject product(JSONObject item) {
        JSONObject product = new JSONObject();
        product.put("classType", "Product");
        product.put("id", item.getString("id"));
        product.put("title", item.getString("title"));
        product.put("imgUrl", item.getString("image"));
        product.put("newPrice", item.getString("price"));
        product.put("oldPrice", item.getString("original_price"));
        product.put("stock", item.getIntValue("stock"));
        product.put("template", "CHUCHUITEM");
        product.put("query", "{\"product_id\":\"" + item.getString("id") + "\"}");
        return product;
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
        group.put("dataList", new JSONArray(java.util.Arrays.asList(dataList)));
        return group;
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
