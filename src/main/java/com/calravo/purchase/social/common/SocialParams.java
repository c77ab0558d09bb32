/*
 * Builds the signed query strings sent to social feed endpoints, along two paths. encodeParams
 * passes a JSON string to UrlBuilder.buildBaseParams and renders the result. The toUser, userFeed
 * and notice builders instead fill their own map with query, client, timestamp and a sign from
 * UrlBuilder.sign over client, query and timestamp. buildDataParams has the same shape but puts
 * the payload under data.
 */
package com.calravo.purchase.social.common;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.social.bean.FeedAddModel;

import java.util.HashMap;
import java.util.Map;

public class SocialParams {

    public static String getFeedUrl(String params) {
        return new StringBuilder(ApiUrls.socialUrl).append(params).toString();
    }


    /**
     * 封装请求参数
     *
     * @param queryString 查询的json字符串
     */
    public static String encodeParams(String queryString) {
        // buildSearchQuery, buildFeedAddParams and each LiveRoomParams builder pass through here,
        // so a change to the base parameters affects all of them.
        return UrlBuilder.toQueryString(UrlBuilder.buildBaseParams(queryString));
    }

    public static String buildSearchQuery(String keyword, String type){
        Map<String, String> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("type", type);
        String queryString = JsonUtils.toJson(map);
        return SocialParams.encodeParams(queryString);
    }



    /**
     * 构建添加话题的参数
     */
    public static String buildFeedAddParams(FeedAddModel feedAddModel) {
        // The whole model is serialized, so every field that JsonUtils emits becomes part of the
        // request.
        String queryString = JsonUtils.toJson(feedAddModel);
        return encodeParams(queryString);
    }

    /**
     * 封装参数
     *
     * @param queryString 作为data传递的数据
     */
    public static String buildDataParams(String queryString) {
        Map<String, String> dateMap = new HashMap<>();

        // The client JSON and timestamp are read once into locals, so the values that are sent are
        // the same ones passed to sign.
        String clientJson = UrlBuilder.getClientJson();
        String timestamp = UrlBuilder.currentTimestamp();
        String queryStirng = new String();

        dateMap.put("data", queryString);
        dateMap.put("client", clientJson);
        dateMap.put("query", queryStirng);
        dateMap.put("timestamp", timestamp);
        // The sign covers client, the query entry and timestamp only; the data payload is not part
        // of the signed input.
        dateMap.put("sign", UrlBuilder.sign(clientJson, queryStirng, timestamp));

        return UrlBuilder.toQueryString(dateMap);
    }

    /**
     * 构建带toUserId的请求Params
     *
     * @param toUserId 目标用户Id
     */
    public static String buildToUserQuery(String toUserId) {
        Map<String, String> queryMap = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("toUserId", toUserId);

        String clientJson = UrlBuilder.getClientJson();
        String timestamp = UrlBuilder.currentTimestamp();
        // query holds the fastjson output, for example {"toUserId":"42"}, and that same string is
        // sent and signed.
        String queryString = jsonObject.toJSONString();

        queryMap.put("query", queryString);
        queryMap.put("client", clientJson);
        queryMap.put("timestamp", timestamp);
        queryMap.put("sign", UrlBuilder.sign(clientJson, queryString, timestamp));

        return UrlBuilder.toQueryString(queryMap);
    }

    /**
     * 构建带userId和feedId的请求Params
     */
    public static String buildUserFeedQuery(String userId, String feedId) {
        Map<String, String> queryMap = new HashMap<String, String>();

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", userId);
        jsonObject.put("feedId", feedId);

        String clientJson = UrlBuilder.getClientJson();
        String timestamp = UrlBuilder.currentTimestamp();
        String queryString = jsonObject.toJSONString();

        queryMap.put("query", queryString);
        queryMap.put("client", clientJson);
        queryMap.put("timestamp", timestamp);
        queryMap.put("sign", UrlBuilder.sign(clientJson, queryString, timestamp));

        return UrlBuilder.toQueryString(queryMap);
    }


    /**
     * 构建查询通知的queryString
     */
    public static String buildNoticeQuery(int type, String lastNoticeId) {
        Map<String, String> queryMap = new HashMap<>();

        JSONObject jsonObject = new JSONObject();
        // noticeType is put as an int, so it serializes as a JSON number, while noticeId is put as
        // a string.
        jsonObject.put("noticeType", type);
        jsonObject.put("noticeId", lastNoticeId);
        String queryJsonString = jsonObject.toJSONString();

        String clientJson = UrlBuilder.getClientJson();
        String timestamp = UrlBuilder.currentTimestamp();

        queryMap.put("query", queryJsonString);
        queryMap.put("client", clientJson);
        queryMap.put("timestamp", timestamp);
        queryMap.put("sign", UrlBuilder.sign(clientJson, queryJsonString, timestamp));

        return UrlBuilder.toQueryString(queryMap);
    }
}
