/*
 * Validates phone-based auth forms and turns a login reply into stored account state. Each
 * validator returns a Chinese message for the first problem it finds, or null when the input
 * passes. Subclasses override buildRequest and getActionName as a pair.
 * SmsCountdownHelper.requestCode posts the body from buildRequest to the URL derived from
 * getActionName. saveLoginResult is shared by login and register flows.
 */
package com.calravo.purchase.account.model;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.common.InputValidator;
import com.calravo.purchase.account.AccountHelper;
import com.calravo.purchase.account.bean.UserInfo;

public class AuthRequest {
    /**
     * Empty and malformed numbers get the same message, so callers cannot tell the two apart; null
     * means the number passed.
     */
    public String validatePhone(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return "手机号输入错误";
        } else if(!InputValidator.isValidPhone(phoneNumber)){
            return "手机号输入错误";
        }

        return null;
    }

    public String validatePhoneAndImageCode(String phoneNumber, String imageCode) {
        String errorMsg = validatePhone(phoneNumber);
        // The image code is checked only after the phone passes, so a bad phone is reported even
        // when both fields are wrong.
        if(TextUtils.isEmpty(errorMsg)){
            if(TextUtils.isEmpty(imageCode)){
                errorMsg = "图形验证码输入错误";
            }
        }
        return errorMsg;
    }

    public String validatePhoneAndSmsCode(String phoneNumber, String smsCode) {
        String errorMsg = validatePhone(phoneNumber);
        if(TextUtils.isEmpty(errorMsg)){
            if(TextUtils.isEmpty(smsCode)){
                errorMsg = "短信验证码输入错误";
            }
        }
        return errorMsg;
    }

    public String buildRequest(SmsCountdownHelper.SmsParams params) {
        // The base supplies no request body or action; both come from the request subclasses.
        return null;
    }

    protected String getActionName() {
        return "";
    }

    public boolean saveLoginResult(Activity activity, String response) {
        // The verify type is recorded before parsing, so it is set even when the reply yields no
        // login. The token and user id are stored whenever the JSON parses. True is returned only
        // if a non-empty user_info object was also found and saved.
        AccountHelper.setVerifyType(activity, "phone");
        boolean isLogin = false;
        JSONObject jobj = JSON.parseObject(response);
        if(jobj != null) {
            final String token = jobj.getString("token"); // 返回的字段是 token
            AccountHelper.setAuthToken(activity, token);
            final String userId = jobj.getString("userId"); // 返回的字段是 userId
            AccountHelper.onAccountChanged(userId);
            // 用户信息
            Logger.info("token", TextUtils.isEmpty(token) ? "empty" : "received");
            final String user_info = jobj.getString("user_info");
            if(!TextUtils.isEmpty(user_info)) {
                JSON.parseObject(user_info, UserInfo.class).save(activity);
                isLogin = true;
            }
        }
        return isLogin;
    }
}
