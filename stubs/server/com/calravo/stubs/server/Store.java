package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What requests write (cart, orders, favourites, coupons, posts, messages...), kept in memory for
 * the life of the server and answered from. Each collection is a list of JSON objects named by
 * its family; a test's StubServerRule clears it after each test.
 */
public final class Store {

    private final Map<String, List<JSONObject>> collections = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    /** The live collection (a synchronized list; lock it while iterating). */
    public List<JSONObject> list(String collection) {
        return collections.computeIfAbsent(collection, name -> Collections.synchronizedList(new ArrayList<JSONObject>()));
    }

    /** A copy of the collection, to read without holding its lock. */
    public List<JSONObject> snapshot(String collection) {
        List<JSONObject> items = list(collection);
        synchronized (items) {
            return new ArrayList<>(items);
        }
    }

    /** Whether an item of the collection holds value (not null) in field. */
    public boolean has(String collection, String field, String value) {
        for (JSONObject item : snapshot(collection)) {
            if (value.equals(item.getString(field))) {
                return true;
            }
        }
        return false;
    }

    /** A new id, unique for this server. */
    public String nextId() {
        return String.valueOf(ids.incrementAndGet());
    }

    void clear() {
        collections.clear();
    }
}
