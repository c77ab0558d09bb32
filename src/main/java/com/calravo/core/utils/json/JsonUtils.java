/*
 * Wraps fastjson's static JSON calls for objects, lists, string maps and single fields, and reads
 * and writes JSON files through FileUtils. Many public methods are alternate names that delegate
 * to one implementation (fromJson, fromJsonList, parseStringMap, getField, readFromFile,
 * saveToFile), so behaviour changes belong there. Parse faults are caught as RuntimeException and
 * logged under TAG before null is returned.
 */
package com.calravo.core.utils.json;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.calravo.core.utils.io.FileUtils;
import com.calravo.core.utils.log.Logger;

import java.util.List;
import java.util.Map;

/**
 * JSON through fastjson. Reading gives null for empty or malformed text (the fault is logged),
 * so callers test the result instead of catching.
 */
public final class JsonUtils {
    private static final String TAG = "JsonUtils";

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return JSON.toJSONString(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        // TextUtils.isEmpty treats null and "" alike; blank text such as " " still reaches
        // fastjson.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseObject(json, clazz);
        } catch (RuntimeException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static JSONObject parseObject(String json) {
        return fromJson(json, JSONObject.class);
    }

    public static JSONObject parseJson(String json) {
        return parseObject(json);
    }

    public static JSONObject parseJsonObject(String json) {
        return parseObject(json);
    }

    /** A JSON object from JSON text, or from a bean or map. */
    public static JSONObject toJsonObject(Object object) {
        // Text goes through parsing, so "{\"a\":1}" gives an object while malformed text gives
        // null; null input stops at the empty check.
        if (object == null || object instanceof CharSequence) {
            return parseObject(object == null ? null : object.toString());
        }
        // JSON.toJSON gives a JSONObject for a bean or map but a JSONArray for a collection and
        // the value itself for a plain value, which the instanceof check turns into null.
        Object json = JSON.toJSON(object);
        return json instanceof JSONObject ? (JSONObject) json : null;
    }

    public static JSONObject toJSONObject(Object object) {
        return toJsonObject(object);
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return JSON.parseArray(json, clazz);
        } catch (RuntimeException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static <T> List<T> parseList(String json, Class<T> clazz) {
        return fromJsonList(json, clazz);
    }

    public static Map<String, String> parseMap(String json) {
        return parseStringMap(json);
    }

    public static Map<String, String> parseStringMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            // The anonymous TypeReference subclass keeps the generic Map<String, String> type so
            // fastjson builds string values.
            return JSON.parseObject(json, new TypeReference<Map<String, String>>() {
            });
        } catch (RuntimeException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    /** The value under key of a JSON object text, as the given type; null when absent or unreadable. */
    public static <T> T getField(String json, String key, Class<T> clazz) {
        JSONObject object = parseObject(json);
        if (object == null) {
            return null;
        }
        try {
            // getObject converts the stored value to clazz, e.g. {"n":"5"} read with Integer.class
            // gives 5; a missing key gives null.
            return object.getObject(key, clazz);
        } catch (RuntimeException e) {
            Logger.error(TAG, e);
            return null;
        }
    }

    public static <T> T getValue(String json, String key, Class<T> clazz) {
        return getField(json, key, clazz);
    }

    public static <T> T getJsonValue(String json, String key, Class<T> clazz) {
        return getField(json, key, clazz);
    }

    // ----- files -----

    public static <T> T readFromFile(String path, Class<T> clazz) {
        // FileUtils.readFile returns null for a null or unreadable path, which fromJson turns into
        // null without logging.
        return fromJson(FileUtils.readFile(path), clazz);
    }

    public static <T> T readObject(String path, Class<T> clazz) {
        return readFromFile(path, clazz);
    }

    public static <T> T parseJsonFile(String path, Class<T> clazz) {
        return readFromFile(path, clazz);
    }

    public static boolean saveToFile(Object object, String path) {
        // Encodes as UTF-8, matching readFile's decoding so a saved object reads back; errors from
        // toJson are not caught.
        return FileUtils.writeFile(toJson(object).getBytes(java.nio.charset.Charset.forName("UTF-8")), path);
    }

    public static boolean writeObject(Object object, String path) {
        return saveToFile(object, path);
    }
}
