package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The stand-in server's catalogue, read from the data file that the run passes to
 * StubServer.start (default stubs/server/data/catalogue.json).
 *
 * Format: one JSON object; each key names a collection ("products", "shops", "brands",
 * "categories", "ads", ...), each value is an array of objects, each with a string "id". The other
 * fields are named as the app's response models name them, so that a family hands items on
 * unchanged; each part adds the collections and fields its calls answer from. Where an item
 * refers to another it holds that item's id (a product's "shop_id", "brand_id", "category_id").
 */
public final class Catalogue {

    private final JSONObject root;

    private Catalogue(JSONObject root) {
        this.root = root;
    }

    static Catalogue load(File file) throws IOException {
        JSONObject root = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        return new Catalogue(root == null ? new JSONObject() : root);
    }

    /** The items of a collection (empty when the file has none). */
    public List<JSONObject> list(String collection) {
        JSONArray items = root.getJSONArray(collection);
        if (items == null) {
            return Collections.emptyList();
        }
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            result.add(items.getJSONObject(i));
        }
        return result;
    }

    /** The item of a collection with this id, or null. */
    public JSONObject find(String collection, String id) {
        List<JSONObject> found = where(collection, "id", id);
        return found.isEmpty() ? null : found.get(0);
    }

    /** The items of a collection whose field, as text, equals value. */
    public List<JSONObject> where(String collection, String field, Object value) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : list(collection)) {
            if (String.valueOf(value).equals(item.getString(field))) {
                result.add(item);
            }
        }
        return result;
    }
}
