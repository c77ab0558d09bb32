/*
 * Builds the request strings for live-room endpoints. Each builder puts its arguments into a
 * string map and turns that map into JSON with JsonUtils. It then hands the JSON to
 * SocialParams.encodeParams, which wraps it with the shared base parameters and renders a query
 * string. getRoomUrl only prefixes the live base URL, so callers join the URL and the encoded
 * parameters themselves.
 */
package com.calravo.purchase.social.common;

import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.app.http.ApiUrls;

import java.util.HashMap;
import java.util.Map;

public class LiveRoomParams {

    public static String getRoomUrl(String params) {
        // This is plain concatenation, so no separator is added between ApiUrls.liveUrl and
        // params.
        return new StringBuilder(ApiUrls.liveUrl).append(params).toString();
    }

    public static String buildRoomIdQuery(String roomId) {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        String queryString = JsonUtils.toJson(map);
        return SocialParams.encodeParams(queryString);
    }

    public static String buildRoomOpQuery(String roomId, String productId, int opType, String content) {
        Map<String, String> map = new HashMap<>();
        map.put("roomId", roomId);
        // The "" + prefix turns a null productId into the text "null" rather than a JSON null. The
        // opType int becomes its decimal text, for example 3 becomes "3".
        map.put("productId", "" + productId);
        map.put("opType", "" + opType);
        map.put("content", content);
        String queryString = JsonUtils.toJson(map);
        return SocialParams.encodeParams(queryString);
    }

    public static String buildRoomUserQuery(String roomId, String userId, boolean isHost) {
        Map<String, String> map = new HashMap<>();
        // Only a host request carries roomId; for anyone else the JSON holds userId alone, for
        // example {"userId":"42"}.
        if (isHost) {
            map.put("roomId", roomId);
        }
        map.put("userId", "" + userId);

        String queryString = JsonUtils.toJson(map);
        return SocialParams.encodeParams(queryString);
    }

    /**
     * 用户查询入参
     */
    public static String buildUserQuery(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        String queryString = JsonUtils.toJson(map);
        return SocialParams.encodeParams(queryString);
    }

    /**
     * 直接封装查询入参
     */
    public static String buildRawQuery(String query) {
        // Skips the map-and-JSON step, so query reaches encodeParams exactly as given.
        return SocialParams.encodeParams(query);
    }

    /**
     * hostId查询入参
     */
    public static String buildHostQuery(String hostId) {
        Map<String, String> map = new HashMap<>();
        map.put("hostId", hostId);
        String queryString = JsonUtils.toJson(map);
        return SocialParams.encodeParams(queryString);
    }
}
