package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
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
     * the tabs, the tab's list takes the data-list group. The brand page (BRANDINFO) asks for the
     * picked brands (category "picked"): its tabs are then one per brand, whose list asks with that
     * brand's brand_id and gets that brand's products.
     */
    private Object brandList(ApiRequest request) {
        String brandId = request.query == null ? null : request.query.getString("brand_id");
        if (brandId != null) {
            return productPage(request.catalogue.where("products", "brand_id", brandId));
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
        for (JSONObject brand : request.catalogue.list("brands")) {
            JSONArray products = new JSONArray();
            for (JSONObject item : request.catalogue.where("products", "brand_id", brand.getString("id"))) {
                products.add(SearchApi.product(item));
            }
            JSONObject item = new JSONObject();
            item.put("classType", "Brand");
            item.put("id", brand.getString("id"));
            item.put("brandId", brand.getString("id"));
            item.put("title", brand.getString("name"));
            item.put("logoUrl", brand.getString("logo"));
            item.put("imgUrl", brand.getString("logo"));
            item.put("template", "BRANDINFO");
            String query = "{\"module\":\"brand\",\"function\":\"list\",\"brand_id\":\"" + brand.getString("id") + "\"}";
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
        return ApiRequest.ok(page(group(1, 2, "Banner", 0, tabs), group(2, 4, "Brand", 2002, brands.toArray())));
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

    /** One page of one two-column product list group (positionId 4) of the items (BuyResponse). */
    static Object productPage(List<JSONObject> items) {
        JSONArray products = new JSONArray();
        for (JSONObject item : items) {
            products.add(SearchApi.product(item).toJSONString());
        }
        JSONObject list = group(1, 4, "Product", 0, products.toArray());
        list.getJSONObject("dataListStyle").put("columns", 2);
        return ApiRequest.ok(page(list));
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
