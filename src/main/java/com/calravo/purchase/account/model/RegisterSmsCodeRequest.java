/*
 * Builds the registration SMS-code request with flag 1 and type "register", under the
 * send_sms_code_for_reg action.
 */
package com.calravo.purchase.account.model;

import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

public class RegisterSmsCodeRequest extends AuthRequest {
    @Override
    public String buildRequest(SmsCountdownHelper.SmsParams params) {
        return MicroshopRequestBuilder.requestPhoneAction(
                params.phone, params.imageCode, params.smsCode, 1, "send_sms_code_for_reg", "register");
    }

    @Override
    protected String getActionName() {
        return "send_sms_code_for_reg";
    }
}
