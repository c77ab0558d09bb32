package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * J39's statistics upload (NetUpload / StatUploader): the JSON session package (a session with
 * its session_id and uid, and its events with seq, time and uri) is kept in the store's
 * "stat_packages"; the answer is CalravoStat's {"code":200,"msg":...}, or code 400 for a package
 * without a session id or events.
 */
public final class StatsApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.path("reporting.examplemall.example", "/stat-v1.php", this::upload);
    }

    private Object upload(ApiRequest request) {
        JSONObject pkg = request.json;
        JSONObject session = pkg == null ? null : pkg.getJSONObject("session");
        JSONArray events = pkg == null ? null : pkg.getJSONArray("events");
        JSONObject answer = new JSONObject();
        if (session == null || session.getString("session_id") == null || events == null || events.isEmpty()) {
            answer.put("code", 400);
            answer.put("msg", "bad package");
            return answer;
        }
        request.store.list("stat_packages").add(pkg);
        answer.put("code", 200);
        answer.put("msg", "ok");
        return answer;
    }
}
