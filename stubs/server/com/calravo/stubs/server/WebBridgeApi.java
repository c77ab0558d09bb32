package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONObject;

/**
 * The calls from web pages through the JS bridge: syncLogin hands the page's token to
 * ActivityWebViewHandler.loginByToken, which asks get_user_info (token in data) for the user and
 * signs in with it (LoginResponce: status, data = the user's user_info). A token of no session is
 * refused with status 410.
 */
public final class WebBridgeApi implements ApiFamily {

    @Override
    public void register(Routes routes) {
        routes.method("get_user_info", this::userInfo);
    }

    private Object userInfo(ApiRequest request) {
        JSONObject user = AccountApi.signedIn(request);
        return user == null ? ApiRequest.error(410, "token expired") : ApiRequest.ok(user.getJSONObject("user_info"));
    }

    /**
     * A user signed in on the web site, as the site would hold it: the user (with its nick name)
     * and a session; returns the session's token, which the page hands to syncLogin.
     */
    public static String signedInOnTheWeb(String phone, String nickName) {
        Store store = StubServer.store();
        JSONObject info = new JSONObject();
        info.put("userId", "u" + store.nextId());
        info.put("phoneNumber", phone);
        info.put("nickName", nickName);
        info.put("gender", "");
        info.put("headImageUrl", "");
        JSONObject user = new JSONObject();
        user.put("phone_number", phone);
        user.put("userId", info.getString("userId"));
        user.put("user_info", info);
        store.list("users").add(user);
        JSONObject session = new JSONObject();
        session.put("token", "tk" + store.nextId());
        session.put("userId", user.getString("userId"));
        store.list("sessions").add(session);
        return session.getString("token");
    }
}
