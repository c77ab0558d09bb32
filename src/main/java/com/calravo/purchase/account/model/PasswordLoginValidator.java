/*
 * Checks password-login forms and returns the first error message, or null when the form passes.
 */
package com.calravo.purchase.account.model;

import android.text.TextUtils;

public class PasswordLoginValidator extends AuthRequest {
    /**
     * 校验登陆流程是否正确
     */
    public String validateLogin(String phoneNumber, String password, String code) {
        String errorMsg = "";

        // A null code means no captcha field, so the check is skipped; an empty string fails it.
        if (code != null && TextUtils.isEmpty(code)) {
            return "图形验证码输入错误";
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            errorMsg = "手机号输入错误";
            return errorMsg;
        }

        if (TextUtils.isEmpty(password)) {
            errorMsg = "密码不能为空";
            return errorMsg;
        }

        // The phone format is checked last, so empty fields get their own messages first.
        return validatePhone(phoneNumber);
    }

    /**
     * 校验手机+密码
     */
    public String validatePhoneAndPassword(String phoneNumber, String password) {
        // Same as validateLogin without the captcha check.
        String errorMsg = "";

        if (TextUtils.isEmpty(phoneNumber)) {
            errorMsg = "手机号输入错误";
            return errorMsg;
        }

        if (TextUtils.isEmpty(password)) {
            errorMsg = "密码不能为空";
            return errorMsg;
        }

        return validatePhone(phoneNumber);
    }
}
