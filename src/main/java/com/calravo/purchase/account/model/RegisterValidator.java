/*
 * Holds the registration step's state. readArguments loads the phone, SMS code and register flag
 * from a Bundle, and the getters return null or false until it has run. validatePasswordPair
 * checks the chosen password. handleRegisterResponse stores the login through saveLoginResult,
 * then keeps reg_user_url for getRegUserUrl.
 */
package com.calravo.purchase.account.model;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class RegisterValidator extends AuthRequest {
    private String phoneNumber;
    private String smsCodeValue;

    private String regUserUrl;

    private boolean isRegisterFlag;

    public String getRegUserUrl() {
        return regUserUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getSmsCode() {
        return smsCodeValue;
    }

    public boolean isRegister() {
        return isRegisterFlag;
    }

    /**
     * Unlike PasswordChangeValidator, values are not trimmed, so spaces count toward the length.
     * Lengths 6 to 20 pass.
     */
    public String validatePasswordPair(final String newPassword, final String confirmPassword) {
        String errorMsg;
        if (TextUtils.isEmpty(newPassword) || TextUtils.isEmpty(confirmPassword)) {
            errorMsg = "密码不能为空";
            return errorMsg;
        }

        // 校验密码
        if (!newPassword.equals(confirmPassword)) {
            return "两次输入的密码不一致，请重新设置";

        } else if (newPassword.length() < 6) {
            return "您输入的密码过短，请输入超过6位数以上的密码，建议字母与数字结合";

        } else if (newPassword.length() > 20) {
            return "您输入的密码过长，请输入小于20位数以上的密码，建议字母与数字结合";
        }

        return null;
    }

    public boolean handleRegisterResponse(Activity activity, final String response) {
        // The response is parsed twice. reg_user_url is read only when saveLoginResult returned
        // true, so if user_info is missing, the earlier URL is kept.
        boolean valid = saveLoginResult(activity, response);
        if (valid) {
            JSONObject jobj = JSON.parseObject(response);
            regUserUrl = jobj.getString("reg_user_url");
        }
        return valid;
    }

    public void readArguments(Bundle args) {
        phoneNumber = args.getString("phoneNumber");
        smsCodeValue = args.getString("sms_code");
        // is_register defaults to true when the key is absent; missing strings become null.
        isRegisterFlag = args.getBoolean("is_register", true);
    }
}
