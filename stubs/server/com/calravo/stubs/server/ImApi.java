/*
 * Each of the six routes, on either host, first decodes the body into the call's query and answers
 * status 2 when its uid (or "from") is empty, null or "0". send stores the user's message already
 * delivered plus the shop's reply undelivered, one second later, except for type 103, which only
 * gets its time back. pull then marks each undelivered message to the uid as delivered and returns
 * copies carrying the shop's name. conversations walks the shared list from its end, keeping one
 * entry per shop with the first content it meets and a count of undelivered replies.
 * deleteConversation drops the messages in both directions between the uid and that shop.
 */
package com.calravo.stubs.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.codec.StringCodec;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The IM api (im-api.example, and test-im-api.example that the client uses on its test switch): the
 * body is the StringCodec-encoded JSON {client, query, timestamp, sign} of ImApi, with query the
 * call's own JSON. Answers are {"status":0,"info":"","data":...}; status 2 is a missing login.
 * Messages live in the store's "im_messages" ({id, from, to, type, content, time, delivered});
 * a shop's waiter is "shopId#1"; every message the user sends gets the seller's plain answer,
 * which the next message/pull delivers.
 */
public final class ImApi implements ApiFamily {

    private static final String MESSAGES = "im_messages";

    @Override
    public void register(Routes routes) {
        for (String host : new String[]{"im-api.example", "test-im-api.example"}) {
            routes.path(host, "/user/login", this::login);
            routes.path(host, "/user/transfer", this::transfer);
            routes.path(host, "/conversation/list", this::conversations);
            routes.path(host, "/conversation/delete", this::deleteConversation);
            routes.path(host, "/message/send", this::send);
            routes.path(host, "/message/pull", this::pull);
        }
    }

    /** The call's query JSON, decoded from the body; never null. */
    private static JSONObject query(ApiRequest request) {
        JSONObject envelope = ApiRequest.parseJson(StringCodec.decode(new String(request.body, StandardCharsets.UTF_8).trim()));
        JSONObject query = envelope == null ? null : ApiRequest.parseJson(envelope.getString("query"));
        return query == null ? new JSONObject() : query;
    }

    private static String target(String uid) {
        if (uid == null) {
            return "";
        }
        int index = uid.indexOf('#');
        return index < 0 ? uid : uid.substring(0, index);
    }

    private static boolean loggedOut(String uid) {
        return uid == null || uid.isEmpty() || "0".equals(uid);
    }

    private Object login(ApiRequest request) {
        if (loggedOut(query(request).getString("uid"))) {
            return ApiRequest.error(2, "login expired");
        }
        JSONObject connector = new JSONObject();
        connector.put("host", request.host);
        connector.put("port", 443);
        JSONObject data = new JSONObject();
        data.put("connector", connector);
        return ApiRequest.ok(data);
    }

    private static JSONObject shopModel(JSONObject shop) {
        JSONObject model = new JSONObject();
        model.put("cnName", shop.getString("name"));
        model.put("shopHeaderImageUrl", shop.getString("logo"));
        return model;
    }

    private Object transfer(ApiRequest request) {
        JSONObject query = query(request);
        String uid = query.getString("uid");
        if (loggedOut(uid)) {
            return ApiRequest.error(2, "login expired");
        }
        JSONObject shop = request.catalogue.find("shops", target(query.getString("shopId")));
        if (shop == null) {
            return ApiRequest.error(1, "no such shop");
        }
        JSONObject waiter = new JSONObject();
        waiter.put("sessionId", uid + "-" + shop.getString("id"));
        JSONObject recent = new JSONObject();
        recent.put("uid", shop.getString("id") + "#1");
        recent.put("nickName", shop.getString("name"));
        recent.put("avatar", shop.getString("logo"));
        recent.put("status", 1);
        waiter.put("sessionRecent", recent);
        JSONObject data = new JSONObject();
        data.put("waiter", waiter);
        data.put("shopModel", shopModel(shop));
        return ApiRequest.ok(data);
    }

    private Object send(ApiRequest request) {
        JSONObject query = query(request);
        String from = query.getString("from");
        String to = query.getString("to");
        if (loggedOut(from)) {
            return ApiRequest.error(2, "login expired");
        }
        JSONObject shop = request.catalogue.find("shops", target(to));
        if (shop == null) {
            return ApiRequest.error(1, "no such shop");
        }
        JSONObject data = new JSONObject();
        long time = query.getLongValue("time") > 0 ? query.getLongValue("time") : System.currentTimeMillis();
        if (query.getIntValue("type") == 103) {
            data.put("time", time);
            return ApiRequest.ok(data);
        }
        JSONObject message = message(request.store.nextId(), from, to, query.getIntValue("type"), query.getString("content"), time, true);
        request.store.list(MESSAGES).add(message);
        JSONObject content = ApiRequest.parseJson(query.getString("content"));
        String text = content == null || content.getString("content") == null ? "" : content.getString("content");
        JSONObject answer = new JSONObject();
        answer.put("type", 1);
        answer.put("content", shop.getString("name") + " has received your message: " + text);
        request.store.list(MESSAGES).add(message(request.store.nextId(), shop.getString("id") + "#1", from, 1,
                answer.toJSONString(), time + 1, false));
        data.put("id", message.getLongValue("id"));
        data.put("time", time);
        return ApiRequest.ok(data);
    }

    private static JSONObject message(String id, String from, String to, int type, String content, long time, boolean delivered) {
        JSONObject message = new JSONObject();
        message.put("id", Long.parseLong(id));
        message.put("from", from);
        message.put("to", to);
        message.put("type", type);
        message.put("content", content);
        message.put("time", time);
        message.put("delivered", delivered);
        return message;
    }

    private Object pull(ApiRequest request) {
        String uid = query(request).getString("uid");
        if (loggedOut(uid)) {
            return ApiRequest.error(2, "login expired");
        }
        JSONArray list = new JSONArray();
        List<JSONObject> messages = request.store.list(MESSAGES);
        synchronized (messages) {
            for (JSONObject message : messages) {
                if (uid.equals(message.getString("to")) && !message.getBooleanValue("delivered")) {
                    message.put("delivered", true);
                    JSONObject shop = request.catalogue.find("shops", target(message.getString("from")));
                    JSONObject item = message.clone();
                    item.remove("delivered");
                    item.put("name", shop == null ? null : shop.getString("name"));
                    list.add(item);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", list);
        return ApiRequest.ok(data);
    }

    /** The shops the user has messages with, newest first: last message and undelivered count. */
    private Object conversations(ApiRequest request) {
        String uid = query(request).getString("uid");
        if (loggedOut(uid)) {
            return ApiRequest.error(2, "login expired");
        }
        Map<String, JSONObject> byShop = new LinkedHashMap<>();
        List<JSONObject> messages = request.store.list(MESSAGES);
        synchronized (messages) {
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject message = messages.get(i);
                boolean sent = uid.equals(message.getString("from"));
                if (!sent && !uid.equals(message.getString("to"))) {
                    continue;
                }
                String shopId = target(sent ? message.getString("to") : message.getString("from"));
                JSONObject entry = byShop.get(shopId);
                if (entry == null) {
                    JSONObject shop = request.catalogue.find("shops", shopId);
                    entry = new JSONObject();
                    entry.put("shopId", shopId);
                    entry.put("shopModel", shop == null ? null : shopModel(shop));
                    entry.put("count", 0);
                    entry.put("msg", message.getString("content"));
                    byShop.put(shopId, entry);
                }
                if (!sent && !message.getBooleanValue("delivered")) {
                    entry.put("count", entry.getIntValue("count") + 1);
                }
            }
        }
        JSONObject data = new JSONObject();
        data.put("list", new ArrayList<>(byShop.values()));
        return ApiRequest.ok(data);
    }

    private Object deleteConversation(ApiRequest request) {
        JSONObject query = query(request);
        String uid = query.getString("uid");
        if (loggedOut(uid)) {
            return ApiRequest.error(2, "login expired");
        }
        String shopId = target(query.getString("shopId"));
        List<JSONObject> messages = request.store.list(MESSAGES);
        synchronized (messages) {
            for (Iterator<JSONObject> it = messages.iterator(); it.hasNext(); ) {
                JSONObject message = it.next();
                if ((uid.equals(message.getString("from")) && shopId.equals(target(message.getString("to"))))
                        || (uid.equals(message.getString("to")) && shopId.equals(target(message.getString("from"))))) {
                    it.remove();
                }
            }
        }
        return ApiRequest.ok(JSON.parseObject("{}"));
    }
}
