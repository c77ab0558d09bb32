package com.calravo.stubs.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * The account calls: the image code (request_verify_code), SMS codes (send_sms_code_for_reg,
 * send_sms_code_for_login, send_sms_code), their check (verify_sms_code), register
 * (reg_user_by_phone), log in (login_by_phone), log out, reset and change the password
 * (reset_password, change_phone_password), profile edits (edit_info), binding a phone
 * (bind_phone), the bound third-party accounts (getbind_status), the password check of the
 * profile's change-password entry (exam_rand_pwd), the real-name records (get_realname,
 * set_realname), the session's upkeep
 * (token_status, renew_token) and the profile page's points tip (check_got_profile_points).
 *
 * The store keeps "image_codes" (series_number, code), "sms_codes" (phone_number, code, issued:
 * millis; a code lasts SMS_CODE_LIFE_MS and is spent by the call that uses it, so a test reads it
 * from there as the user reads the message), "users" (phone_number, password: the app's digest,
 * userId, user_info) and "sessions" (token, userId). A wrong password is refused with status 5
 * and an unknown phone with status 6; a wrong old password on change_phone_password with status 3,
 * and a changed password gives a new session.
 */
public final class AccountApi implements ApiFamily {

    static final long SMS_CODE_LIFE_MS = 5 * 60 * 1000L;
    private final Random random = new Random();

    @Override
    public void register(Routes routes) {
        routes.method("request_verify_code", this::imageCode);
        routes.method("send_sms_code_for_reg", this::sendSmsCode);
        routes.method("send_sms_code_for_login", this::sendSmsCode);
        routes.method("send_sms_code", this::sendSmsCode);
        routes.method("verify_sms_code", request -> checkSmsCode(request, false) == null
                ? ApiRequest.ok(new JSONObject()) : ApiRequest.error(1, checkSmsCode(request, false)));
        routes.method("reg_user_by_phone", this::registerUser);
        routes.method("login_by_phone", this::login);
        routes.method("logout", request -> ApiRequest.ok(new JSONObject()));
        routes.method("reset_password", this::resetPassword);
        routes.method("change_phone_password", this::changePassword);
        routes.method("edit_info", this::editInfo);
        routes.method("bind_phone", this::bindPhone);
        routes.method("token_status", request -> {
            JSONObject data = new JSONObject();
            data.put("timeout", signedIn(request) == null);
            return ApiRequest.ok(data);
        });
        routes.method("renew_token", this::renewToken);
        routes.method("getbind_status", this::bindStatus);
        // Whether the signed-in user's password is still unset (result 1), as for a user signed in
        // on the web site, or set (0).
        routes.method("exam_rand_pwd", request -> {
            JSONObject user = signedIn(request);
            if (user == null) {
                return ApiRequest.error(2, "请先登录");
            }
            JSONObject data = new JSONObject();
            data.put("result", user.getString("password") == null ? 1 : 0);
            return ApiRequest.ok(data);
        });
        routes.method("get_realname", request -> realNames(request, false));
        routes.method("set_realname", request -> realNames(request, true));
        // The stand-in runs no points campaign for filling in the profile: no tip to show.
        routes.method("check_got_profile_points", request -> {
            JSONObject data = new JSONObject();
            data.put("desc", "");
            return ApiRequest.ok(data);
        });
    }

    /** A live session's user gets a new session in place of the old one; an unknown token has expired (status 8). */
    private Object renewToken(ApiRequest request) {
        JSONObject user = signedIn(request);
        if (user == null) {
            return ApiRequest.error(8, "登录已失效");
        }
        synchronized (request.store.list("sessions")) {
            request.store.list("sessions").removeIf(session -> session.getString("token").equals(request.data.getString("token")));
        }
        return session(request, user);
    }

    /** A new image code under a new series number, shown as the image's file name. */
    private Object imageCode(ApiRequest request) {
        JSONObject code = new JSONObject();
        code.put("series_number", "vc" + request.store.nextId());
        code.put("code", String.valueOf(1000 + random.nextInt(9000)));
        request.store.list("image_codes").add(code);
        JSONObject data = new JSONObject();
        data.put("verify_code_img_url", "http://cdn.shop.example/verify/" + code.getString("series_number") + ".png");
        return ApiRequest.ok(data);
    }

    private Object sendSmsCode(ApiRequest request) {
        String phone = request.data.getString("phone_number") != null ? request.data.getString("phone_number")
                : request.data.getString("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            return ApiRequest.error(1, "手机号输入错误");
        }
        boolean registering = "register".equals(request.data.getString("_action"));
        if (registering && user(request, phone) != null) {
            return ApiRequest.error(1, "该手机号已注册");
        }
        JSONObject code = new JSONObject();
        code.put("phone_number", phone);
        code.put("code", String.valueOf(100000 + random.nextInt(900000)));
        code.put("issued", System.currentTimeMillis());
        request.store.list("sms_codes").add(code);
        return ApiRequest.ok(new JSONObject());
    }

    /** Null when the request's sms_code is the phone_number's latest live code; else the refusal. */
    private String checkSmsCode(ApiRequest request, boolean spend) {
        return checkSmsCode(request, request.data.getString("phone_number"), request.data.getString("sms_code"), spend);
    }

    private String checkSmsCode(ApiRequest request, String phone, String given, boolean spend) {
        JSONObject latest = null;
        synchronized (request.store.list("sms_codes")) {
            for (JSONObject code : request.store.list("sms_codes")) {
                if (code.getString("phone_number").equals(phone)) {
                    latest = code;
                }
            }
        }
        if (latest == null || given == null || !given.equals(latest.getString("code"))) {
            return "验证码错误";
        }
        if (System.currentTimeMillis() - latest.getLongValue("issued") > SMS_CODE_LIFE_MS) {
            return "验证码已过期，请重新获取";
        }
        if (spend) {
            request.store.list("sms_codes").remove(latest);
        }
        return null;
    }

    private Object registerUser(ApiRequest request) {
        String phone = request.data.getString("phone_number");
        String refusal = checkSmsCode(request, true);
        if (refusal != null) {
            return ApiRequest.error(1, refusal);
        }
        if (user(request, phone) != null) {
            return ApiRequest.error(1, "该手机号已注册");
        }
        JSONObject user = new JSONObject();
        user.put("phone_number", phone);
        user.put("password", request.data.getString("password"));
        user.put("userId", "u" + request.store.nextId());
        JSONObject info = request.data.getJSONObject("user_info");
        JSONObject userInfo = new JSONObject();
        userInfo.put("userId", user.getString("userId"));
        userInfo.put("phoneNumber", phone);
        userInfo.put("nickName", "用户" + phone.substring(phone.length() - 4));
        userInfo.put("gender", info == null ? "" : info.getString("gender"));
        userInfo.put("occupation", info == null ? "" : info.getString("occupation"));
        userInfo.put("headImageUrl", "");
        user.put("user_info", userInfo);
        request.store.list("users").add(user);
        return session(request, user);
    }

    private Object login(ApiRequest request) {
        JSONObject user = user(request, request.data.getString("phone_number"));
        if (user == null) {
            return ApiRequest.error(6, "帐号不存在,请先注册");
        }
        if (!user.getString("password").equals(request.data.getString("password"))) {
            return ApiRequest.error(5, "帐号或者密码错误");
        }
        return session(request, user);
    }

    private Object resetPassword(ApiRequest request) {
        JSONObject user = user(request, request.data.getString("phone_number"));
        if (user == null) {
            return ApiRequest.error(6, "帐号不存在,请先注册");
        }
        String refusal = checkSmsCode(request, true);
        if (refusal != null) {
            return ApiRequest.error(1, refusal);
        }
        user.put("password", request.data.getString("password"));
        return session(request, user);
    }

    private Object changePassword(ApiRequest request) {
        JSONObject user = signedIn(request);
        if (user == null) {
            return ApiRequest.error(2, "请先登录");
        }
        if (!user.getString("password").equals(request.data.getString("oldPwd"))) {
            return ApiRequest.error(3, "原密码错误");
        }
        user.put("password", request.data.getString("newPwd"));
        return session(request, user);
    }

    /**
     * Writes the given fields of user_info (nick_name, gender, occupation, head_image_url: the
     * avatar uploaded through img_upload) onto the user; data holds
     * the token and the user_info as the app reads them.
     */
    private Object editInfo(ApiRequest request) {
        JSONObject user = signedIn(request);
        if (user == null) {
            return ApiRequest.error(2, "请先登录");
        }
        JSONObject edits = request.data.getJSONObject("user_info");
        JSONObject info = user.getJSONObject("user_info");
        if (edits != null) {
            if (edits.containsKey("nick_name")) {
                info.put("nickName", edits.getString("nick_name"));
            }
            if (edits.containsKey("gender")) {
                info.put("gender", edits.getString("gender"));
            }
            if (edits.containsKey("occupation")) {
                info.put("occupation", edits.getString("occupation"));
            }
            if (edits.containsKey("head_image_url")) {
                info.put("headImageUrl", edits.getString("head_image_url"));
            }
        }
        JSONObject data = new JSONObject();
        data.put("token", request.data.getString("token"));
        data.put("user_info", appUserInfo(info));
        return ApiRequest.ok(data);
    }

    /**
     * The third-party accounts bound to the signed-in user (BindStatusData's bind_status: QQ,
     * WEIXIN, TAOBAO). Accounts here are made with a phone and the sign-in services are stand-ins
     * that never sign in, so none is bound.
     */
    private Object bindStatus(ApiRequest request) {
        if (signedIn(request) == null) {
            return ApiRequest.error(2, "请先登录");
        }
        JSONObject data = new JSONObject();
        data.put("bind_status", new JSONArray());
        return ApiRequest.ok(data);
    }

    /**
     * The signed-in user's real-name records (RealNameAuthData's realname_list: name, card), kept on
     * the user as "realnames"; set_realname adds the data's realName and card first, once per card.
     */
    private Object realNames(ApiRequest request, boolean add) {
        JSONObject user = signedIn(request);
        if (user == null) {
            return ApiRequest.error(2, "请先登录");
        }
        JSONArray records = user.getJSONArray("realnames");
        if (records == null) {
            records = new JSONArray();
            user.put("realnames", records);
        }
        if (add) {
            String name = request.data.getString("realName");
            String card = request.data.getString("card");
            if (name == null || name.isEmpty() || card == null || !card.matches("\\d{17}[\\dXx]|\\d{15}")) {
                return ApiRequest.error(3, "身份信息有误");
            }
            if (!records.toJSONString().contains("\"card\":\"" + card + "\"")) {
                JSONObject record = new JSONObject(true);
                record.put("name", name);
                record.put("card", card);
                records.add(record);
            }
        }
        JSONObject data = new JSONObject();
        data.put("realname_list", records);
        return ApiRequest.ok(data);
    }

    private Object bindPhone(ApiRequest request) {
        JSONObject user = signedIn(request);
        String refusal = checkSmsCode(request, request.data.getString("phone"), request.data.getString("code"), true);
        if (user == null || refusal != null) {
            return ApiRequest.error(1, user == null ? "请先登录" : refusal);
        }
        user.getJSONObject("user_info").put("phoneNumber", request.data.getString("phone"));
        JSONObject data = new JSONObject();
        data.put("user_info", appUserInfo(user.getJSONObject("user_info")));
        return ApiRequest.ok(data);
    }

    /** The SMS code last sent to a phone, as its user reads it from the message (null if none). */
    public static String smsCodeSentTo(String phone) {
        String last = null;
        synchronized (StubServer.store().list("sms_codes")) {
            for (JSONObject code : StubServer.store().list("sms_codes")) {
                if (code.getString("phone_number").equals(phone)) {
                    last = code.getString("code");
                }
            }
        }
        return last;
    }

    /** The user_info the stand-in keeps for a phone's user (null if none), as the user's other pages see it. */
    public static JSONObject userInfoOf(String phone) {
        synchronized (StubServer.store().list("users")) {
            for (JSONObject user : StubServer.store().list("users")) {
                if (user.getString("phone_number").equals(phone)) {
                    return user.getJSONObject("user_info");
                }
            }
        }
        return null;
    }

    /** Ages the codes sent to a phone past their life, as if the user waited too long. */
    public static void expireSmsCodes(String phone) {
        synchronized (StubServer.store().list("sms_codes")) {
            for (JSONObject code : StubServer.store().list("sms_codes")) {
                if (code.getString("phone_number").equals(phone)) {
                    code.put("issued", code.getLongValue("issued") - SMS_CODE_LIFE_MS - 1);
                }
            }
        }
    }

    /** A new session: data holds token, userId and user_info, as the app saves them. */
    private Object session(ApiRequest request, JSONObject user) {
        JSONObject session = new JSONObject();
        session.put("token", "tk" + request.store.nextId());
        session.put("userId", user.getString("userId"));
        request.store.list("sessions").add(session);
        JSONObject data = new JSONObject();
        data.put("token", session.getString("token"));
        data.put("userId", user.getString("userId"));
        data.put("user_info", appUserInfo(user.getJSONObject("user_info")));
        return ApiRequest.ok(data);
    }

    /** A stored user_info under the names the app's UserInfo and profile pages read. */
    static JSONObject appUserInfo(JSONObject info) {
        JSONObject shown = new JSONObject();
        shown.put("user_id", info.getString("userId"));
        shown.put("nick_name", info.getString("nickName"));
        shown.put("head_image_url", info.getString("headImageUrl"));
        shown.put("phone_number", info.getString("phoneNumber"));
        shown.put("gender", info.getString("gender"));
        shown.put("occupation", info.getString("occupation"));
        return shown;
    }

    static JSONObject user(ApiRequest request, String phone) {
        synchronized (request.store.list("users")) {
            for (JSONObject user : request.store.list("users")) {
                if (user.getString("phone_number").equals(phone)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** The user of the request's token (data token, or the query's tk). */
    static JSONObject signedIn(ApiRequest request) {
        String token = request.data != null && request.data.getString("token") != null ? request.data.getString("token")
                : request.param("tk");
        String userId = null;
        synchronized (request.store.list("sessions")) {
            for (JSONObject session : request.store.list("sessions")) {
                if (session.getString("token").equals(token)) {
                    userId = session.getString("userId");
                }
            }
        }
        synchronized (request.store.list("users")) {
            for (JSONObject user : request.store.list("users")) {
                if (user.getString("userId").equals(userId)) {
                    return user;
                }
            }
        }
        return null;
    }
}
