/*
 * Builds encoded query strings for API requests. Most builders start from buildBaseParams. That
 * map holds the client JSON from buildClient, the query, a timestamp in seconds, the strategy id,
 * and a sign over client + query + timestamp. Each builder then adds its own keys and passes the
 * map to toQueryString, which percent-encodes each value. Any step that changes client, query or
 * timestamp after signing must sign again, as buildFilterUrl does. The complaint, download, tab
 * menu, order, cashier and user list builders fill their own maps, with no timestamp and with no
 * computed sign. All maps are HashMaps, so parameter order in the output is not fixed.
 */
package com.calravo.purchase.app.http;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.priletor.security.SecurityHelper;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.device.ErrorReportUtils;
import com.calravo.core.utils.io.EncodeUtil;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.app.model.Filter;
import com.calravo.purchase.app.model.FilterTag;
import com.calravo.purchase.app.model.FilterValue;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 网络请求 URL 生成工具类
 */
public class UrlBuilder {
    public static String buildSearchUrl(String query) {
        // A page of -1 means no page key is added.
        return buildPagedUrl(query, -1);
    }

    public static String buildPagedUrl(String query, int page){
        Map<String, String> params = buildBaseParams(query);
        // Only positive pages are sent: page 0 or -1 adds nothing, and page 2 adds page=2.
        if (page > 0)
            params.put("page", page + "");
        return toQueryString(params);
    }

    public static String buildIndexedUrl(String query, int index){
        Map<String, String> params = buildBaseParams(query);
        // Same rule as page: the index is sent only when above 0.
        if (index > 0)
            params.put("index", index + "");
        return toQueryString(params);
    }

    public static String buildVersionUrl(String query, String version) {
        Map<String, String> params = buildBaseParams(query);
        params.put("version", version);
        return toQueryString(params);
    }

    public static String buildBrandUrl(String query, String idList) {
        Map<String, String> params = buildBaseParams(query);
        params.put("type", "brand");
        params.put("idList", idList);
        return toQueryString(params);
    }

    public static String buildTypeUrl(String query, String type, List<String> idList) {
        Map<String, String> params = buildBaseParams(query);
        params.put("type", type);
        // The list is serialized to JSON here and then percent-encoded again by toQueryString.
        params.put("idList", JsonUtils.toJson(idList));
        return toQueryString(params);
    }

    public static String buildChuchuUrl(String query, String idList) {
        Map<String, String> params = buildBaseParams(query);
        params.put("type", "chuchu");
        params.put("chuchuIdList", idList);
        return toQueryString(params);
    }

    public static String buildTaobaoUrl(String query, String idList) {
        Map<String, String> params = buildBaseParams(query);
        params.put("type", "taobao");
        params.put("taobaoIdList", idList);
        return toQueryString(params);
    }

    public static String buildDetailUrl(String query, String type, int page, int detail) {
        Map<String, String> params = buildBaseParams(query);
        params.put("type", type);
        // detail is always sent, while page is added only when positive.
        params.put("detail", String.valueOf(detail));
        if (page > 0) {
            params.put("page", page + "");
        }
        return toQueryString(params);
    }

    public static String buildQueryUrl(String query, String queryString) {
        Map<String, String> params = buildBaseParams(query);
        // Only the plain space character is removed, so "red  shoe" is sent as "redshoe" and tabs
        // stay.
        params.put("q", trimSpaces(queryString));
        return toQueryString(params);
    }

    public static String buildBaseUrl(String query) {
        return toQueryString(buildBaseParams(query));
    }

    /**
     * When filters are given, the sign is recomputed over the client, query and timestamp that are sent.
     * Keys in filters overwrite the base params, because putAll runs after them.
     */
    public static String buildFilterUrl(String query, String type, int page, String queryString, List<FilterTag> checkedPTags, List<Filter> checkedFilters, Map<String, String> filters, String position) {
        Map<String, String> params = buildBaseParams(query);
        List<Long> filterTagList = new ArrayList<>();
        if (!CommonUtils.isListEmpty(checkedPTags)) {
            for (int i = 0; i < checkedPTags.size(); i++) {
                FilterTag filterTag = checkedPTags.get(i);
                filterTagList.add(filterTag.getId());
            }
        }

        // q is added only for a non-empty search string.
        if (!TextUtils.isEmpty(queryString))
            params.put("q", trimSpaces(queryString));

        if (page > 0) {
            params.put("page", page + "");
        }

        // putAll may replace any base key, including client, query, timestamp, sign, strategy, q
        // and page. From page 2 on, query is reset to the method's argument. On page 1 or less, a
        // query taken from filters is kept. position is then merged into the query JSON, and the
        // sign is rebuilt from the final client, query and timestamp.
        if (filters != null) {
            params.putAll(filters);
            if (page > 1) {
                params.put("query", query);
            }
            String goodsQuery = params.get("query");
            params.put("query", addPosition(goodsQuery, position));
            // Signing runs last, so the sign matches whatever the three keys hold after the
            // overrides and addPosition.
            params.put("sign", sign(params.get("client"), params.get("query"), params.get("timestamp")));
        }

        // Checked tags become filters placed before checkedFilters, and filters that are null or
        // have no values are dropped.
        List<Filter> checkedTagsAndFilters = mergeFilters(checkedPTags, checkedFilters);
        checkedTagsAndFilters = removeEmptyFilters(checkedTagsAndFilters);
        // filterList is rewritten only when at least one non-empty filter remains. Filters parsed
        // from the filterList string in filters are then appended after them. Otherwise the
        // filterList copied by putAll, if any, is sent unchanged.
        if (!CommonUtils.isListEmpty(checkedTagsAndFilters)) {
            if(filters != null) {
                String filterListStr = filters.get("filterList");
                if(!StringUtils.isEmpty(filterListStr)) {
                    List<Filter> extFilters = JsonUtils.parseList(filterListStr, Filter.class);
                    // removeEmptyFilters always returns a new list on this branch, so addAll never
                    // changes the caller's checkedFilters.
                    checkedTagsAndFilters.addAll(extFilters);
                }
            }
            params.put("filterList", JsonUtils.toJson(checkedTagsAndFilters));
        }
        return toQueryString(params);
    }

    /**
     * 按 shopId 过滤的 URL 生成
     */
    public static String buildShopUrl(String query, String shopId, String sort) {
        Map<String, String> params = buildBaseParams(query);

        // filterList becomes a one-element array: an object with key "shopId", type "single" and
        // values [{"value": shopId}].
        JSONObject fromObject = new JSONObject();
        fromObject.put("key", "shopId");
        fromObject.put("type", "single");
        JSONArray fromObjectValues = new JSONArray();
        JSONObject fromObjectValue = new JSONObject();
        fromObjectValue.put("value", shopId);
        fromObjectValues.add(fromObjectValue);
        fromObject.put("values", fromObjectValues);
        JSONArray filterList = new JSONArray();
        filterList.add(fromObject);
        params.put("filterList", filterList.toJSONString());
        // sort is sent only when non-empty.
        if (!StringUtils.isEmpty(sort)) {
            params.put("sort", sort);
        }
        return toQueryString(params);
    }

    /**
     * Each tag becomes a "multiple" filter keyed and labelled by getFiled, with one value whose
     * label and value are the tag title and whose count is 0; tags come first, then filters. With
     * no tags, the filters argument itself is returned, which may be null.
     */
    private static List<Filter> mergeFilters(List<FilterTag> checkedTags, List<Filter> filters) {
        if (!CollectionUtils.isEmpty(checkedTags)) {
            List<Filter> checkedTagsAsFilters = new ArrayList<>();
            for (FilterTag filterTag : checkedTags) {
                Filter filter = new Filter();
                filter.setKey(filterTag.getFiled());
                filter.setLabel(filterTag.getFiled());
                filter.setType("multiple");
                List<FilterValue> filterValues = new ArrayList<>();
                FilterValue filterValue = new FilterValue();
                filterValue.setCount(0);
                filterValue.setLabel(filterTag.getTitle());
                filterValue.setValue(filterTag.getTitle());
                filterValues.add(filterValue);
                filter.setValues(filterValues);

                checkedTagsAsFilters.add(filter);
            }
            if (!CollectionUtils.isEmpty(filters)) {
                checkedTagsAsFilters.addAll(filters);
            }
            filters = checkedTagsAsFilters;
        }
        return filters;
    }

    /**
     * A null or empty list is returned as it is; otherwise a new list holds only non-null filters
     * with values.
     */
    private static List<Filter> removeEmptyFilters(List<Filter> filters) {
        if (!CollectionUtils.isEmpty(filters)) {
            List<Filter> checkedTagsAsFilters = new ArrayList<>();
            for (Filter filter : filters) {
                if (filter != null && !CollectionUtils.isEmpty(filter.getValues())) {
                    checkedTagsAsFilters.add(filter);
                }
            }

            filters = checkedTagsAsFilters;
        }
        return filters;
    }

    /**
     * 在 query 的 json 中加入 position
     *
     * @param query    query的json字符串
     * @param position 位置
     * @return 增加位置后的json字符串
     */
    private static String addPosition(String query, String position) {
        // Either value empty leaves query unchanged, as does a query that parses to null.
        if (TextUtils.isEmpty(query) || TextUtils.isEmpty(position)) {
            return query;
        }

        Map JsonMap = JsonUtils.parseObject(query, Map.class);
        if (JsonMap == null || TextUtils.isEmpty(position)) {
            return query;
        }

        // For example, {"module":"x"} with position "top" yields an object with both module and
        // position. The JSON is rewritten by fastjson, so key order and spacing may differ from
        // the input.
        JsonMap.put("position", position);

        return JSON.toJSONString(JsonMap);
    }

    public static String trimSpaces(String value) {
        // Null or empty input is returned unchanged.
        return !StringUtils.isEmpty(value) ? value.replace(" ", "") : value;
    }

    /**
     * Same signed client, query and timestamp as buildBaseParams, but without the strategy key.
     */
    public static String buildSignedQuery(String query) {
        Map<String, String> params = new HashMap<>();
        String clientJson = getClientJson();
        String timestamp = currentTimestamp();
        params.put("client", clientJson);
        params.put("query", query);
        params.put("timestamp", timestamp);
        params.put("sign", sign(clientJson, query, timestamp));
        return toQueryString(params);
    }

    public static Map<String, String> buildBaseParams(String query) {
        Map<String, String> params = new HashMap<>();
        String clientJson = getClientJson();
        // One timestamp value goes into both the map and the sign, so the two always agree.
        String timestamp = currentTimestamp();
        params.put("client", clientJson);
        params.put("query", query);
        params.put("timestamp", timestamp);
        String strategyId = AppManager.getInstance().getSettings().getStrategyId();
        // strategy is sent but is not part of the signed string.
        params.put("strategy", strategyId);
        params.put("sign", sign(clientJson, query, timestamp));
        return params;
    }

    /**
     * 包装misc参数
     */
    public static String buildMiscUrl(String miscStr) {
        // A null or empty source becomes "", so misc is always {"source": ...}.
        if (TextUtils.isEmpty(miscStr))
            miscStr = "";

        Map<String, String> params = new HashMap<>();
        String clientJson = getClientJson();
        String timestamp = currentTimestamp();
        params.put("client", clientJson);
        params.put("timestamp", timestamp);

        JSONObject misc = new JSONObject();
        misc.put("source", miscStr);
        params.put("misc", misc.toJSONString());

        // No query key is sent here, so the sign uses "" in the query's place.
        String sign = sign(clientJson, "", timestamp);
        params.put("sign", sign);
        return toQueryString(params);
    }

    public static String buildHashUrl(String query, String pubgoodsHash) {
        Map<String, String> params = buildBaseParams(query);
        params.put("hash", pubgoodsHash);
        return toQueryString(params);
    }

    /**
     * params must not be empty: with no keys the builder is empty and deleteCharAt(-1) throws
     * StringIndexOutOfBoundsException. Keys are not encoded, only values, and the trailing '&' is
     * removed, so {a:"1", b:"2"} gives a=1&b=2 in map order.
     */
    public static String toQueryString(Map<String, String> params) {
        StringBuilder stringBuilder = new StringBuilder();
        for (String s : params.keySet()) {
            stringBuilder.append(s).append("=").append(EncodeUtil.encode(params.get(s))).append("&");
        }
        //移除最后一个&
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        return stringBuilder.toString();
    }

    public static String getClientJson() {
        // A new Client is built on every call, so device and account values are read fresh each
        // time.
        return JSON.toJSONString(buildClient());
    }

    public static Client buildClient() {
        Client client = new Client();
        client.setPlatform(DeviceUtils.getPlatform());
        client.setPackageName(CommonUtils.getAppPackageName());
        client.setVersion(DeviceUtils.getVersionName(CalravoApplication.getAppContext()));
        client.setGender(getGenderString());
        client.setChannel(ErrorReportUtils.getChannel(CalravoApplication.getAppContext()));
        client.setImei(DeviceUtils.getImei(CalravoApplication.getAppContext()));
        client.setXingeToken(AppPreferences.getInstance().getXingeToken(CalravoApplication.getAppContext()));
        client.setDeviceId(AppPreferences.getInstance().getDeviceId(CalravoApplication.getAppContext()));
        client.setShopToken(AccountHelper.getAuthToken(CalravoApplication.getAppContext()));
        client.setAgeGroup(AppPreferences.getInstance().getAgeScope(CalravoApplication.getAppContext()));
        client.setUserId(AppManager.getInstance().getUserToken());
        client.setSessionId(AppManager.getInstance().getSessionId());
        client.setSdkVersion(Build.VERSION.RELEASE);
        client.setNet(NetworkUtils.getNetworkType(CalravoApplication.getAppContext()));
        client.setScreen(CommonUtils.getScreenSize());
        // TextUtils.concat returns a CharSequence, hence toString.
        client.setDeviceBrand(TextUtils.concat(DeviceUtils.getBrand(), " ", DeviceUtils.getModel()).toString());
        return client;
    }


    public static String sign(String client, String query, String timestamp) {
        // The three strings are joined with no separator; client "{}", query "q" and timestamp
        // "100" sign the text "{}q100". The first argument is a fixed key name passed to
        // SecurityHelper.
        return SecurityHelper.getUpperSign("ADS_API_SIGN_SECRET", client + query + timestamp);
    }

    public static String currentTimestamp() {
        // Seconds, not milliseconds: 1234567 ms gives "1234", because integer division drops the
        // remainder.
        return System.currentTimeMillis() / 1000 + "";
    }


    public static String getGenderString() {
        return AppPreferences.getInstance().getSexCode(CalravoApplication.getAppContext());
    }

    public static String buildComplaintUrl(String query, String goods, String suggestion) {
        Map<String, String> params = new HashMap<>();
        params.put("client", getClientJson());
        params.put("query", query);
        // Adds the account's phone number; this map has no timestamp or sign.
        params.put("phoneNum", AccountHelper.getPhoneNumber(CalravoApplication.getAppContext()));
        params.put("goodsInfo", goods);
        params.put("suggestion", suggestion);
        return toQueryString(params);
    }

    public static String buildDownloadUrl(String downloadUrl, String action, String time, String sign) {
        Map<String, String> params = new HashMap<>();
        params.put("client", getClientJson());
        params.put("downloadUrl", downloadUrl);
        params.put("action", action);
        params.put("time", time);
        // time and sign come from the caller and are sent as given, not computed here.
        params.put("sign", sign);

        return toQueryString(params);
    }

    //tabmenu 获取数据
    public static String buildTabMenuUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("client", getClientJson());
        // Fixed query text with the client only; no timestamp, strategy or sign.
        params.put("query", "{\"module\":\"seckill\",\"function\":\"tabmenu\"}");
        return toQueryString(params);
    }

    //个人中心
    public static String buildUcenterUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("module", "ucenter");
        params.put("function", "index");
        // The module/function map becomes the query JSON and then goes through buildBaseParams, so
        // this URL is fully signed.
        return toQueryString(buildBaseParams(JSON.toJSONString(params)));
    }

    // 订单模块，type 为空时不带 type
    public static String buildOrderUrl(String type) {
        Map<String, String> params = new HashMap<>();
        params.put("client", getClientJson());
        if (TextUtils.isEmpty(type)) {
            params.put("query", "{\"module\":\"order\"}");
        } else {
            // JSON.toJSONString quotes and escapes type, so "paid" becomes
            // {"module":"order","type":"paid"}.
            params.put("query", "{\"module\":\"order\",\"type\":" + JSON.toJSONString(type) + "}");
        }
        return toQueryString(params);
    }

    public static String buildCashierUrl() {
        Map<String, String> params = new HashMap<>();
        params.put("client", getClientJson());
        // Fixed query with the client only, like the tab menu URL.
        params.put("query", "{\"module\":\"cashier\"}");
        return toQueryString(params);
    }

    public static String buildUserListUrl(String fromUserId) {
        Map<String, String> params = new HashMap<>();
        // No client or sign; paging is fixed at page_num 1 and page_size 20, with count 2.
        params.put("from_user_id", fromUserId);
        params.put("page_num", "1");
        params.put("count", "2");
        params.put("page_size", "20");
        return toQueryString(params);
    }

}
