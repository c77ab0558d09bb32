/*
 * Builds the plain send_sms_code request from the phone, image code and SMS code.
 */
package com.calravo.purchase.account.model;

import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;

public class SendSmsCodeRequest extends AuthRequest {
    @Override
    public String buildRequest(SmsCountdownHelper.SmsParams params) {
        return MicroshopRequestBuilder.sendSmsCode(
                params.phone, params.imageCode, params.smsCode);
    }

    @Override
    protected String getActionName() {
        return "send_sms_code";
    }
}
