package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * The browse part's search calls (api module "search"): the hot words of the search page
 * (SearchKeywordPresenter, function hotkeywords, a BuyResponse whose first group holds banners),
 * suggestions for a typed word (SearchSuggestPresenter, suggestkeywords, SearchHotKeywordResponse)
 * and the results of a word or of a category (CategoryResultPresenter, functions keyword and v3, a
 * CategoryResponse). Results are one data-list group (positionId 4, two columns) of the matching
 * catalogue products (kept to the form's filterList, in the order of its sort), sent as the JSON
 * strings of its dataList, as Group.parse reads them, after a word's sort tabs on its first answer;
 * the api host's header call of a category page gets the categories (see header) and a word search
 * nothing. The filter page (ScreeningPresenter, filterkeywords) gets the word's brands as a filter.
 */
public final class SearchApi implements ApiFamily {

    private static final String SEARCH_HOST = "search.shop.example";

    @Override
    public void register(Routes routes) {
        routes.module("search", "hotkeywords", this::hotWords);
        routes.module("search", "suggestkeywords", this::suggestions);
        routes.module("search", "keyword", this::results);
        routes.module("search", "v3", this::results);
        routes.module("search", "filterkeywords", this::filters);
    }

    /**
     * The filter page's filters of a word (ScreeningPresenter, a FilterResponse): one single-choice
     * "brand_id" filter whose values are the brands of the products that hold the word.
     */
    private Object filters(ApiRequest request) {
        String word = lower(request.query == null ? null : request.query.getString("keyword"));
        JSONArray values = new JSONArray();
        for (JSONObject brand : request.catalogue.list("brands")) {
            int count = 0;
            for (JSONObject item : request.catalogue.where("products", "brand_id", brand.getString("id"))) {
                count += !word.isEmpty() && lower(item.getString("title")).contains(word) ? 1 : 0;
            }
            if (count > 0) {
                JSONObject value = new JSONObject();
                value.put("value", brand.getString("id"));
                value.put("label", brand.getString("name"));
                value.put("count", count);
                values.add(value);
            }
        }
        JSONArray filters = new JSONArray();
        if (!values.isEmpty()) {
            JSONObject filter = new JSONObject();
            filter.put("key", "brand_id");
            filter.put("label", "Brand");
            filter.put("type", "single");
            filter.put("values", values);
            filters.add(filter);
        }
        JSONObject data = new JSONObject();
        data.put("filterList", filters);
        return ApiRequest.ok(data);
    }

    /** The first word of each catalogue product's title, each a banner that searches it. */
    private Object hotWords(ApiRequest request) {
        Set<String> words = new LinkedHashSet<>();
        for (JSONObject product : request.catalogue.list("products")) {
            words.add(lower(product.getString("title")).split("\\s+")[0]);
        }
        List<String> banners = new ArrayList<>();
        for (String word : words) {
            JSONObject banner = new JSONObject();
            banner.put("classType", "Banner");
            banner.put("title", word);
            banner.put("template", "SEARCH");
            banner.put("query", "{\"q\":\"" + word + "\"}");
            banners.add(banner.toJSONString());
        }
        JSONObject group = new JSONObject();
        group.put("groupId", 1);
        group.put("dataList", banners);
        JSONArray groups = new JSONArray();
        groups.add(group);
        JSONObject data = new JSONObject();
        data.put("groupList", groups);
        return ApiRequest.ok(data);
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
     * Products whose title holds the word (the query's "keyword" or "q", or the form's "q"), or
     * that are of the query's "category_id"; all on one page, from the search host.
     */
    private Object results(ApiRequest request) {
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        JSONObject query = request.query == null ? new JSONObject() : request.query;
        if (!SEARCH_HOST.equals(request.host)) {
            return ApiRequest.ok(header(request, query, data));
        }
        String word = lower(request.param("q") != null ? request.param("q")
                : query.getString("keyword") != null ? query.getString("keyword") : query.getString("q"));
        String category = query.getString("category_id");
        List<JSONObject> items = new ArrayList<>();
        for (JSONObject item : request.catalogue.list("products")) {
            boolean matches = category != null ? category.equals(item.getString("category_id"))
                    : !word.isEmpty() && lower(item.getString("title")).contains(word);
            if (matches && passes(item, request.param("filterList"))) {
                items.add(item);
            }
        }
        String sort = request.param("sort") != null ? request.param("sort") : query.getString("sort");
        sort(items, sort);
        List<String> beans = new ArrayList<>();
        for (JSONObject item : items) {
            beans.add(product(item).toJSONString());
        }
        JSONArray groups = new JSONArray();
        if ("keyword".equals(query.getString("function")) && sort == null) {
            // A word's first answer carries its sort tabs; each tab's lists then ask with a sort.
            groups.add(sortTabs(query));
        }
        if (!beans.isEmpty()) {
            JSONObject group = new JSONObject();
            group.put("groupId", 1);
            group.put("positionId", 4);
            JSONObject style = new JSONObject();
            style.put("columns", 2);
            style.put("styleType", "Product");
            group.put("dataListStyle", style);
            group.put("dataList", beans);
            groups.add(group);
        }
        if (!groups.isEmpty()) {
            data.put("groupList", groups);
        }
        return ApiRequest.ok(data);
    }

    /** Whether the item has one of the values of each of the request's filters (the form's filterList). */
    private static boolean passes(JSONObject item, String filterList) {
        JSONArray filters = filterList == null ? null : JSONArray.parseArray(filterList);
        for (int i = 0; filters != null && i < filters.size(); i++) {
            JSONObject filter = filters.getJSONObject(i);
            JSONArray values = filter.getJSONArray("values");
            boolean any = values == null || values.isEmpty();
            for (int j = 0; !any && j < values.size(); j++) {
                any = String.valueOf(values.getJSONObject(j).getString("value")).equals(item.getString(filter.getString("key")));
            }
            if (!any) {
                return false;
            }
        }
        return true;
    }

    /**
     * The tabs' sorts, by the sort keys the app's lists name (CategoryListFragment): one tab a row,
     * the price tab with both directions.
     */
    private static final String[][][] SORTS = {{{"人气", "favcount_desc"}}, {{"销量", "soldQuantity_desc"}},
            {{"最新", "addtime_desc"}}, {{"价格", "price_asc"}, {"价格从高到低", "price_desc"}}};

    /**
     * The tab-list group (positionId 2): untitled tabs whose sortList entries (SortBean) name the
     * sort and carry, in params, the word's query and the sort, as the pages' tabs read them.
     */
    private static JSONObject sortTabs(JSONObject query) {
        List<String> tabs = new ArrayList<>();
        for (String[][] tabSorts : SORTS) {
            JSONArray sortList = new JSONArray();
            for (String[] sort : tabSorts) {
                JSONObject params = new JSONObject();
                params.put("query", query.toJSONString());
                params.put("sort", sort[1]);
                JSONObject sortBean = new JSONObject();
                sortBean.put("name", sort[0]);
                sortBean.put("params", params);
                sortList.add(sortBean);
            }
            JSONObject tab = new JSONObject();
            tab.put("classType", "Banner");
            tab.put("sortList", sortList);
            tabs.add(tab.toJSONString());
        }
        JSONObject group = new JSONObject();
        group.put("groupId", 0);
        group.put("positionId", 2);
        group.put("dataList", tabs);
        return group;
    }

    /** Orders the items as the sort key says: newest, cheapest or dearest first; others as listed. */
    private static void sort(List<JSONObject> items, String sort) {
        if ("addtime_desc".equals(sort)) {
            items.sort((a, b) -> Long.compare(b.getLongValue("add_time"), a.getLongValue("add_time")));
        } else if ("price_asc".equals(sort)) {
            items.sort((a, b) -> Double.compare(a.getDoubleValue("price"), b.getDoubleValue("price")));
        } else if ("price_desc".equals(sort)) {
            items.sort((a, b) -> Double.compare(b.getDoubleValue("price"), a.getDoubleValue("price")));
        }
    }

    /**
     * The api host's header call of a category page: the catalogue's categories (categoryList),
     * each opening its own page, and the named category's name as the title. The page builds its
     * sort tabs itself, and each tab queries the products from the search host.
     */
    private static JSONObject header(ApiRequest request, JSONObject query, JSONObject data) {
        if (!"category".equals(query.getString("type"))) {
            return data;
        }
        JSONArray categories = new JSONArray();
        for (JSONObject item : request.catalogue.list("categories")) {
            JSONObject category = new JSONObject();
            category.put("id", item.getString("id"));
            category.put("title", item.getString("name"));
            category.put("imgUrl", item.getString("image"));
            category.put("template", "CATEGORYDETAIL_V3");
            category.put("query", "{\"module\":\"search\",\"function\":\"v3\",\"type\":\"category\",\"category_id\":\""
                    + item.getString("id") + "\"}");
            categories.add(category);
            if (item.getString("id").equals(query.getString("category_id"))) {
                data.put("title", item.getString("name"));
            }
        }
        data.put("categoryList", categories);
        return data;
    }

    /** A catalogue product as the app's Product bean, opening its detail page. */
    static JSONObject product(JSONObject item) {
        JSONObject product = new JSONObject();
        product.put("classType", "Product");
        product.put("id", item.getString("id"));
        product.put("chuchuId", item.getString("id"));
        product.put("title", item.getString("title"));
        product.put("imgUrl", item.getString("image"));
        product.put("newPrice", item.getString("price"));
        product.put("oldPrice", item.getString("original_price"));
        product.put("stock", item.getIntValue("stock"));
        product.put("saleCount", "0");
        // The result rows (TwoColumnProductViewHandler) show the title as the product's title tags.
        JSONObject titleTag = new JSONObject();
        titleTag.put("tag", item.getString("title"));
        titleTag.put("fontColor", "#333333");
        titleTag.put("borderColor", "#FFFFFF");
        titleTag.put("backColor", "#FFFFFF");
        JSONArray titleTags = new JSONArray();
        titleTags.add(titleTag);
        product.put("titleTagList", titleTags);
        product.put("template", "CHUCHUITEM");
        product.put("query", "{\"productId\":\"" + item.getString("id") + "\"}");
        return product;
    }

    private static String resultQuery(String word) {
        JSONObject query = new JSONObject();
        query.put("module", "search");
        query.put("function", "keyword");
        query.put("type", "keyword");
        query.put("keyword", word);
        query.put("page", "1");
        return query.toJSONString();
    }

    private static String lower(String text) {
        return text == null ? "" : text.trim().toLowerCase(Locale.ROOT);
    }
}
