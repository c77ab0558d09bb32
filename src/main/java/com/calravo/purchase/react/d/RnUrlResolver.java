/*
 * Maps an integer URL type from React Native to an endpoint or request string. resolveUrl picks
 * among fixed API URLs and module-specific social, live room and IM URLs for types 0 to 5, with
 * type 1 translating the "method" entry of the params. resolveUrlFromMap instead serializes a
 * ReadableMap: type 1 becomes an encoded microshop JSON payload, and every other valid type
 * becomes a query string. Types outside 0 to 5 give "" from both methods.
 */
package com.calravo.purchase.react.d;

import com.alibaba.fastjson.JSONObject;
import com.calravo.imlib.core.http.ImApi;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.social.common.LiveRoomParams;
import com.calravo.purchase.social.common.SocialParams;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

import java.util.Map;

public class RnUrlResolver {

    public static String resolveUrl(int urlType, String moduleName, ReadableMap params) {
        if (!isValidUrlType(urlType)) {
            return "";
        }
        String method;
        switch (urlType) {
            // Types 0 and 2 ignore moduleName and params, and types 3 to 5 use only moduleName.
            case 0:
                return getDefaultUrl();
            case 1:
                method = getMethodName(params);
                return buildUrl(method);
            case 2:
                return getSecondaryUrl();
            case 3:
                return getSocialUrl(moduleName);
            case 4:
                return getShareUrl(moduleName);
            case 5:
                return getImUrl(moduleName);
            default:
                return "";
        }
    }

    public static String resolveUrlFromMap(int urlType, ReadableMap params) {
        if (!isValidUrlType(urlType)) {
            return "";
        }
        // Only type 1 is special here; 0 and 2 to 5 all produce the same query string.
        if (urlType == 1) {
            return buildMicroshopUrl(params);
        } else {
            return buildQueryUrl(params);
        }
    }

    private static String getDefaultUrl() {
        return ApiUrls.apiUrl;
    }

    private static String buildUrl(String methodName) {
        return ApiUrls.translateUrl(methodName);
    }

    private static String getSecondaryUrl() {
        return ApiUrls.searchUrl;
    }

    private static String getSocialUrl(String moduleName) {
        return SocialParams.getFeedUrl(moduleName);
    }

    private static String getShareUrl(String moduleName) {
        return LiveRoomParams.getRoomUrl(moduleName);
    }

    private static String getImUrl(String moduleName) {
        return ImApi.buildUrl(moduleName);
    }

    private static boolean isValidUrlType(int urlType) {
        return urlType >= 0 && urlType <= 5;
    }

    private static String getMethodName(ReadableMap params) {
        // Only the map is null-checked; the presence of a "method" key is not checked here.
        if (params == null) {
            return "";
        }
        return params.getString("method");
    }

    private static String buildQueryUrl(ReadableMap params) {
        if (params == null) {
            return "";
        }
        // The "query" value seeds the base parameters and is then skipped in the loop, so it is
        // not repeated as a plain key.
        Map<String, String> map = UrlBuilder.buildBaseParams(params.getString("query"));
        ReadableMapKeySetIterator it = params.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            if (key.equals("query")) {
                continue;
            }
            // Values become strings. Numbers go through getInt, so 3 gives "3" and a fractional
            // value keeps only its integer part. Booleans, nulls, maps and arrays all become "". A
            // key matching a base parameter overwrites it.
            if (params.getType(key).equals(ReadableType.String)) {
                map.put(key, params.getString(key));
            } else if (params.getType(key).equals(ReadableType.Number)) {
                map.put(key, String.valueOf(params.getInt(key)));
            } else {
                map.put(key, "");
            }
        }
        return UrlBuilder.toQueryString(map);
    }

    private static String buildMicroshopUrl(ReadableMap params) {
        // The method name seeds the base payload. Because "method" is not skipped below, it is
        // also copied into the JSON as a plain string entry.
        JSONObject jsonObject = MicroshopRequestBuilder.baseParams(getMethodName(params));
        // A null map still yields an encoded payload holding just the base fields, built with an
        // empty method name.
        if (params == null) {
            return MicroshopRequestBuilder.encodeData(jsonObject.toString());
        }
        ReadableMapKeySetIterator it = params.keySetIterator();
        while (it.hasNextKey()) {
            String key = it.nextKey();
            // Uses the same value conversion as buildQueryUrl, except that no key is skipped and
            // results go into the JSON before encoding.
            if (params.getType(key).equals(ReadableType.String)) {
                jsonObject.put(key, params.getString(key));
            } else if (params.getType(key).equals(ReadableType.Number)) {
                jsonObject.put(key, String.valueOf(params.getInt(key)));
            } else {
                jsonObject.put(key, "");
            }
        }
        return MicroshopRequestBuilder.encodeData(jsonObject.toString());
    }
}
