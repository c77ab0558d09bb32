package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The browse part's search and category calls (search host, api module "search"): keyword
 * suggestions for a typed word (SearchSuggestPresenter, in the shape of SearchHotKeywordResponse)
 * and the result list of a word or a category (CategoryResultPresenter, function "v3", in the
 * shape of CategoryResponse: one group holding the matching catalogue products).
 */
public final class SearchApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.module("search", "suggestkeywords", this::suggestions);
        routes.module("search", "v3", this::results);
    }

    /** The words of product titles that start with the typed word, each a query for its results. */
    private Object suggestions(ApiRequest request) {
        String word = lower(request.param("q"));
        Set<String> words = new LinkedHashSet<>();
        for (JSONObject product : request.catalogue.list("products")) {
            for (String part : lower(product.getString("title")).split("\\s+")) {
                if (!word.isEmpty() && part.startsWith(word)) {
                    words.add(part);
                }
            }
        }
        JSONArray keywords = new JSONArray();
        for (String hit : words) {
            JSONObject suggest = new JSONObject();
            suggest.put("hotWord", hit);
            suggest.put("query", resultQuery(hit));
            keywords.add(suggest);
        }
        JSONObject data = new JSONObject();
        data.put("keywordList", keywords);
        return ApiRequest.ok(data);
    }

    /**
     * Products whose title holds the word ("q" of the form or of the query), or of the query's
     * category ("category_id"); all on one page.
     */
    private Object results(ApiRequest request) {
        JSONObject query = request.query == null ? new JSONObject() : request.query;
        String word = lower(request.param("q") != null ? request.param("q") : query.getString("q"));
        String category = query.getString("category_id");
        JSONArray beans = new JSONArray();
        for (JSONObject item : request.catalogue.list("products")) {
            boolean matches = category != null ? category.equals(item.getString("category_id"))
                    : lower(item.getString("title")).contains(word);
            if (matches) {
                JSONObject product = new JSONObject();
                product.put("id", item.getString("id"));
                product.put("title", item.getString("title"));
                product.put("imgUrl", item.getString("image"));
                product.put("newPrice", item.getString("price"));
                product.put("oldPrice", item.getString("original_price"));
                product.put("template", "CHUCHUITEM");
                product.put("query", "{\"product_id\":\"" + item.getString("id") + "\"}");
                beans.add(product);
            }
        }
        JSONArray groups = new JSONArray();
        if (!beans.isEmpty()) {
            JSONObject group = new JSONObject();
            group.put("baseBeanList", beans);
            groups.add(group);
        }
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        data.put("groupList", groups);
        data.put("productList", beans);
        return ApiRequest.ok(data);
    }

    private static String resultQuery(String word) {
        JSONObject query = new JSONObject();
        query.put("module", "search");
        query.put("function", "v3");
        query.put("q", word);
        return query.toJSONString();
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }
}
