package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The personal centre's calls: the order counts of "我的订单" (order_summary), read from the
 * orders OrderApi keeps (order_current_status 1 unpaid, 2 paid, 3 shipped, 4 received and not
 * rated; refund_sn set: refunding), with the user's points.
 */
public final class PersonalApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.method("order_summary", this::orderSummary);
    }

    private Object orderSummary(ApiRequest request) {
        int[] byStatus = new int[7];
        int refunding = 0;
        List<JSONObject> orders = request.store.list("orders");
        synchronized (orders) {
            for (JSONObject order : orders) {
                byStatus[Math.max(0, Math.min(6, order.getIntValue("order_current_status")))]++;
                refunding += order.getString("refund_sn") != null ? 1 : 0;
            }
        }
        JSONObject summary = new JSONObject(true);
        summary.put("current_points", OrderApi.POINTS);
        summary.put("count_non_payment", byStatus[1]);
        summary.put("count_ys_no_payment", 0);
        summary.put("count_payment", byStatus[2]);
        summary.put("count_shiped", byStatus[3]);
        summary.put("count_no_comment", byStatus[4]);
        summary.put("count_refunding", refunding);
        JSONObject data = new JSONObject();
        data.put("summary", summary);
        return ApiRequest.ok(data);
    }
}
