/*
 * Carries the signed parameters a WeChat pay call needs: app and partner ids, prepay id, nonce,
 * timestamp, package value and signature, each behind plain accessors. It is Serializable, so the
 * request can be passed between components as one object.
 */
package com.calravo.purchase.microshop.vo;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/** The WeChat pay request the server signs (the order's order_info JSON; keys such as appid, partnerid, package). */
public class WXPayReq implements Serializable {
    private static final long serialVersionUID = 1L;
    private String appId;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timeStamp;
    /**
     * package is a Java keyword, so the field has another name and this fastjson annotation maps
     * it to the JSON key package.
     */
    @JSONField(name = "package")
    private String packageValue;
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Prints only the app, partner and prepay ids; the nonce, timestamp, package and sign stay
        // out of the text.
        return "WXPayReq{appId=" + appId + ", partnerId=" + partnerId + ", prepayId=" + prepayId + "}";
    }
}
