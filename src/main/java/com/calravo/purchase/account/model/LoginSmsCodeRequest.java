/*
 * SMS-code login: checks the login form and builds the request that sends a login SMS code.
 */
package com.calravo.purchase.account.model;

import android.text.TextUtils;

import com.calravo.core.utils.string.StringUtils;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

public class LoginSmsCodeRequest extends AuthRequest {
    public String validateLoginForm(final String phoneNumber, final String imageCode, final String smsCode) {
        // A null imageCode means no captcha is asked for, so this check is skipped; an empty
        // string fails it.
        if (imageCode != null && TextUtils.isEmpty(imageCode)) {
            return "请输入图形验证码";
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            return "请输入手机号";
        }

        if (StringUtils.isBlank(smsCode)) {
            return "请输入短信验证码";
        }
        // The format check comes last, so a missing field is reported before a malformed phone.
        return validatePhone(phoneNumber);
    }

    @Override
    public String buildRequest(SmsCountdownHelper.SmsParams params) {
        // Uses flag 1 and type "login"; the action name matches getActionName.
        return MicroshopRequestBuilder.requestPhoneAction(
                params.phone, params.imageCode, params.smsCode, 1, "send_sms_code_for_login", "login");
    }

    @Override
    protected String getActionName() {
        return "send_sms_code_for_login";
    }
}
