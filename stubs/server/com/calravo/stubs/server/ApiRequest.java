package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.codec.StringCodec;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the stand-in server, decoded as the app encodes it: the URL query and a form
 * body give params; a microshop call carries data=<StringCodec-encoded JSON>, decoded with the
 * app's own codec into data; an api call carries query=<JSON> (with module and function) in
 * query; a JSON body is in json.
 */
public final class ApiRequest {

    public final String verb;
    public final String host;
    public final String path;
    public final byte[] body;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Raw (not URL-decoded) form and query values, as the codec output is sent unescaped. */
    final Map<String, String> rawParams = new LinkedHashMap<>();
    public final JSONObject data;
    public final JSONObject query;
    public final JSONObject json;
    public final Catalogue catalogue;
    public final Store store;

    ApiRequest(String verb, String host, String path, String rawQuery, String contentType, byte[] body,
               Catalogue catalogue, Store store) {
        this.verb = verb;
        this.host = host;
        this.path = path;
        this.body = body;
        this.catalogue = catalogue;
        this.store = store;
        String text = new String(body, StandardCharsets.UTF_8);
        parseForm(rawQuery);
        String type = contentType == null ? "" : contentType.toLowerCase();
        JSONObject bodyJson = null;
        if (type.contains("json")) {
            bodyJson = parseJson(text);
        } else if (!type.startsWith("multipart/")) {
            parseForm(text);
        }
        this.json = bodyJson;
        this.data = rawParams.containsKey("data") ? decodeData(rawParams.get("data"), params.get("data")) : null;
        this.query = params.containsKey("query") ? parseJson(params.get("query")) : null;
    }

    public String param(String name) {
        return params.get(name);
    }

    /** The app's answer convention: status 0 is success, info a message, data the payload. */
    public static JSONObject ok(Object data) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", 0);
        answer.put("info", "");
        answer.put("data", data);
        return answer;
    }

    public static JSONObject error(int status, String info) {
        JSONObject answer = new JSONObject(true);
        answer.put("status", status);
        answer.put("info", info);
        return answer;
    }

    private void parseForm(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            rawParams.put(key, value);
            params.put(urlDecode(key), urlDecode(value));
        }
    }

    private static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    static JSONObject parseJson(String text) {
        try {
            Object parsed = JSON.parse(text);
            return parsed instanceof JSONObject ? (JSONObject) parsed : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The codec's output is sent as is (not URL-encoded); the decoded form is tried second. */
    private static JSONObject decodeData(String raw, String urlDecoded) {
        for (String candidate : new String[]{raw, urlDecoded}) {
            JSONObject decoded = parseJson(StringCodec.decode(candidate));
            if (decoded != null) {
                return decoded;
            }
        }
        return null;
    }
}
