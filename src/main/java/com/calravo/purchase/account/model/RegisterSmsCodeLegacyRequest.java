/*
 * Builds the registration SMS-code request with flag 0 and an empty type, under the
 * send_sms_code_for_reg action.
 */
package com.calravo.purchase.account.model;

import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

public class RegisterSmsCodeLegacyRequest extends AuthRequest {
    @Override
    public String buildRequest(SmsCountdownHelper.SmsParams params) {
        return MicroshopRequestBuilder.requestPhoneAction(
                params.phone, params.imageCode, params.smsCode, 0, "send_sms_code_for_reg", "");
    }

    @Override
    protected String getActionName() {
        return "send_sms_code_for_reg";
    }
}
