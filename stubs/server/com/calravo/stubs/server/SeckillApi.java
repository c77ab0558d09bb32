package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The browse part's flash sale (api module "seckill"; PanicBuyWithTabActivity, PanicBuyResponse):
 * the tab menu (function tabmenu: one tab of template SECKILL), that tab's time slots (no
 * function: one coming slot, a tab group of positionId 2) and the slot's list (function list):
 * the catalogue's products, in the one-product style that shows a reminder button (styleId 1000),
 * in one group whose countdown starts an hour from the request and lasts an hour; reminders (function reminder, type
 * add or remove, idList) are kept in the store as "seckill_reminders" (product ids).
 */
public final class SeckillApi implements ApiFamily {

    private static final String LIST_QUERY = "{\"module\":\"seckill\",\"function\":\"list\"}";

    @Override
    public void register(Routes routes) {
        routes.module("seckill", "tabmenu", this::tabMenu);
        routes.module("seckill", null, this::slots);
        routes.module("seckill", "list", this::list);
        routes.module("seckill", "reminder", this::reminder);
    }

    private Object tabMenu(ApiRequest request) {
        JSONObject tab = new JSONObject();
        tab.put("title", "Flash sale");
        tab.put("template", "SECKILL");
        tab.put("query", "{\"module\":\"seckill\"}");
        JSONArray tabs = new JSONArray();
        tabs.add(tab);
        JSONObject menu = new JSONObject();
        menu.put("tabList", tabs);
        JSONObject data = new JSONObject();
        data.put("tabMenu", menu);
        return ApiRequest.ok(data);
    }

    private Object slots(ApiRequest request) {
        JSONObject slot = new JSONObject();
        slot.put("classType", "Banner");
        slot.put("title", "Coming");
        slot.put("template", "SECKILL");
        slot.put("query", LIST_QUERY);
        slot.put("isActive", 1);
        List<String> slots = new ArrayList<>();
        slots.add(slot.toJSONString());
        return ApiRequest.ok(groups(2, slots, null));
    }

    private Object list(ApiRequest request) {
        long begin = System.currentTimeMillis() / 1000 + 3600;
        List<String> beans = new ArrayList<>();
        for (JSONObject item : request.catalogue.list("products")) {
            beans.add(SearchApi.product(item).toJSONString());
        }
        JSONObject style = new JSONObject();
        style.put("styleId", 1000);
        style.put("columns", 1);
        style.put("styleType", "Product");
        JSONObject data = groups(4, beans, style);
        // The slot's countdown is the group's: the list hands it to each of its products (SeckillTabList.onBeanGroup).
        JSONObject countdown = new JSONObject();
        countdown.put("beginTime", begin);
        countdown.put("endTime", begin + 3600);
        data.getJSONArray("groupList").getJSONObject(0).put("countdown", countdown);
        return ApiRequest.ok(data);
    }

    private Object reminder(ApiRequest request) {
        List<JSONObject> reminders = request.store.list("seckill_reminders");
        synchronized (reminders) {
            for (Object id : JSONArray.parseArray(request.param("idList"))) {
                reminders.removeIf(r -> String.valueOf(id).equals(r.getString("id")));
                if ("add".equals(request.param("type"))) {
                    JSONObject reminder = new JSONObject();
                    reminder.put("id", String.valueOf(id));
                    reminders.add(reminder);
                }
            }
        }
        return ApiRequest.ok(new JSONObject());
    }

    private static JSONObject groups(int positionId, List<String> dataList, JSONObject style) {
        JSONObject group = new JSONObject();
        group.put("groupId", positionId);
        group.put("positionId", positionId);
        group.put("dataList", dataList);
        if (style != null) {
            group.put("dataListStyle", style);
        }
        JSONArray groups = new JSONArray();
        groups.add(group);
        JSONObject data = new JSONObject();
        data.put("page", 1);
        data.put("hasNext", false);
        data.put("groupList", groups);
        return data;
    }
}
