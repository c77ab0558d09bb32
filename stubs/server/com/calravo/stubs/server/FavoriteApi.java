/*
 * Answers the favourite calls from the store's shared "favorites" list: change writes it, and ids
 * reads it back for brandIds and list, each holding the list's lock while it walks it. The list
 * handler joins each kept id with its catalogue item, in store order, and builds the page's item
 * shapes from it, so an id whose item the catalogue lacks is left out of the answer. Nothing ties
 * a favourite to a user or token, so every caller sees the same favourites.
 */
package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse part's favourites (api module "favorite"): add and remove by type ("brand" with
 * idList, "chuchu" with chuchuIdList, "taobao" with taobaoIdList), the followed brands' ids
 * (getIds, for FavoriteBrandIds) and the lists: favourite products (FavoriteGoodResponse:
 * chuchuList of catalogue products) and followed brands (BrandNoticeListResponse:
 * brandCategoryList). Kept in the store as "favorites" ({type, id}).
 */
public final class FavoriteApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.module("favorite", "add", request -> change(request, true));
        routes.module("favorite", "remove", request -> change(request, false));
        routes.module("favorite", "getIds", this::brandIds);
        routes.module("favorite", "list", this::list);
    }

    private Object change(ApiRequest request, boolean add) {
        // A missing type counts as a product (chuchu) change, and the id parameter's name follows
        // from the type: taobao reads taobaoIdList, brand reads idList.
        String type = request.param("type") == null ? "chuchu" : request.param("type");
        String ids = request.param("brand".equals(type) ? "idList" : type + "IdList");
        if (ids == null) {
            return ApiRequest.error(1, "no ids");
        }
        List<JSONObject> favorites = request.store.list("favorites");
        synchronized (favorites) {
            // The ids are read as a JSON array, such as ["12",34], and each is kept as text, so 34
            // and "34" name the same favourite. Removing before adding keeps at most one entry per
            // type and id: adding twice leaves one entry, moved to the end, and removing an absent
            // id changes nothing.
            for (Object id : JSON.parseArray(ids)) {
                favorites.removeIf(f -> type.equals(f.getString("type")) && String.valueOf(id).equals(f.getString("id")));
                if (add) {
                    JSONObject favorite = new JSONObject();
                    favorite.put("type", type);
                    favorite.put("id", String.valueOf(id));
                    favorites.add(favorite);
                }
            }
        }
        return ApiRequest.ok(new JSONObject());
    }

    private Object brandIds(ApiRequest request) {
        JSONObject data = new JSONObject();
        data.put("idList", ids(request, "brand"));
        return ApiRequest.ok(data);
    }

    /**
     * Type brand answers the followed brands; any other type, or none, answers the favourite
     * products with an empty taobaoList. Either way the answer is a single page with hasNext
     * false, so the whole list comes at once.
     */
    private Object list(ApiRequest request) {
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        if ("brand".equals(request.param("type"))) {
            JSONArray brands = new JSONArray();
            for (String id : ids(request, "brand")) {
                JSONObject item = request.catalogue.find("brands", id);
                if (item != null) {
                    JSONObject brand = new JSONObject();
                    brand.put("brandId", id);
                    brand.put("title", item.getString("name"));
                    brand.put("imgUrl", item.getString("logo"));
                    brand.put("startTime", item.getIntValue("start_time"));
                    brand.put("endTime", item.getIntValue("end_time"));
                    // 5: the sale is still to come (BrandNoticeAdapter shows it as coming).
                    if (item.getLongValue("start_time") > System.currentTimeMillis() / 1000) {
                        brand.put("status", 5);
                    }
                    brand.put("template", "BRANDINFO");
                    brand.put("query", HomeApi.brandQuery(id));
                    brands.add(brand);
                }
            }
            // All followed brands share one category, whose count is the number of brands found in
            // the catalogue, not the number of stored ids.
            JSONObject category = new JSONObject();
            category.put("title", "Followed brands");
            category.put("count", brands.size());
            category.put("brandList", brands);
            JSONArray categories = new JSONArray();
            // Nothing followed, no category: the page then shows its empty tip.
            if (!brands.isEmpty()) {
                categories.add(category);
            }
            data.put("brandCategoryList", categories);
        } else {
            JSONArray products = new JSONArray();
            for (String id : ids(request, "chuchu")) {
                JSONObject item = request.catalogue.find("products", id);
                if (item != null) {
                    JSONObject product = new JSONObject();
                    product.put("chuchuId", id);
                    product.put("taobaoId", "");
                    product.put("id", id);
                    product.put("title", item.getString("title"));
                    product.put("imgUrl", item.getString("image"));
                    product.put("newPrice", item.getString("price"));
                    product.put("oldPrice", item.getString("original_price"));
                    product.put("stock", item.getIntValue("stock"));
                    product.put("template", "CHUCHUITEM");
                    // The id is placed into the JSON text as it is, so id 7 gives
                    // {"productId":"7"}.
                    product.put("query", "{\"productId\":\"" + id + "\"}");
                    products.add(product);
                }
            }
            data.put("chuchuList", products);
            data.put("taobaoList", new JSONArray());
        }
        return ApiRequest.ok(data);
    }

    /**
     * The ids of one type in the order they were added, with re-added ones last, copied out under
     * the lock so that callers walk their own list while other calls change the store.
     */
    private static List<String> ids(ApiRequest request, String type) {
        List<String> ids = new ArrayList<>();
        List<JSONObject> favorites = request.store.list("favorites");
        synchronized (favorites) {
            for (JSONObject favorite : favorites) {
                if (type.equals(favorite.getString("type"))) {
                    ids.add(favorite.getString("id"));
                }
            }
        }
        return ids;
    }
}
