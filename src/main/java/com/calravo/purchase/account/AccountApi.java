/*
 * Wraps the account endpoints: each public method posts a form to the URL that
 * ApiUrls.translateUrl resolves for an action key, with a body built by MicroshopRequestBuilder,
 * and passes the parsed response of the named type to the caller's HttpCallback. The phone number,
 * password and SMS code are fixed at construction and go into the login, reset and bind bodies.
 * Calls that need a session take their token from getToken, which prefers the saved auth token
 * over the temporary one. Binding reads the stored third-party identity through AccountHelper to
 * fill in the bind body.
 */
package com.calravo.purchase.account;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.account.bean.LoginResponse;
import com.calravo.purchase.account.bind.BaseResponse;
import com.calravo.purchase.account.bind.BindResponse;
import com.calravo.purchase.account.bind.BindStatusResponse;
import com.calravo.purchase.account.bind.RandomPasswordResponse;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.microshop.api.MicroshopRequestBuilder;
import com.calravo.purchase.thirdparty.ThirdPartyUtils;

public class AccountApi {
    private Context context;
    private String smsCode, password, phoneNumber;
    private String tokenCache = "";


    /**
     * The context is kept for the AccountHelper lookups in getToken and buildBindParams; the three
     * strings are stored unchecked, so any validation has to happen before construction.
     */
    public AccountApi(Context context, String phoneNumber, String password, String smsCode) {
        this.context = context;
        this.phoneNumber = phoneNumber;
        this.password = password;
        this.smsCode = smsCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public String getSmsCode() {
        return smsCode;
    }


    /**
     * Sends the constructor's phone and password; the remaining builder arguments are fixed at 0
     * and empty strings for every call.
     */
    public void loginByPhone(HttpCallback<LoginResponse> callback) {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("login_by_phone"),
                MicroshopRequestBuilder.loginByPhone(getPhoneNumber(), getPassword(), 0, "", "", ""),
                LoginResponse.class, callback);
    }

    /**
     * Sends the constructor's password together with its phone and SMS code.
     */
    public void resetPassword(HttpCallback<LoginResponse> callback) {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("reset_password"),
                MicroshopRequestBuilder.resetPassword(getPhoneNumber(), getPassword(), getSmsCode()),
                LoginResponse.class, callback);
    }

    /**
     * The bind_phone value picks the direction of the bind as resolved in buildBindParams: either
     * "PHONE" or a third-party type name.
     */
    public void bindPhone(String bind_phone, HttpCallback<BindResponse> callback) {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("bind_phone"),
                buildBindParams(bind_phone),
                BindResponse.class, callback);
    }

    public void unbindPhone(String thirdPartyType, HttpCallback<BaseResponse> callback) {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("unbind_phone"),
                MicroshopRequestBuilder.unbindThirdParty("unbind_phone", getToken(), thirdPartyType),
                BaseResponse.class, callback);
    }

    public void getBindStatus(HttpCallback<BindStatusResponse> callback) {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("getbind_status"),
                MicroshopRequestBuilder.buildTokenRequest("getbind_status", getToken()),
                BindStatusResponse.class, callback);
    }

    public void getRandomPassword(HttpCallback<RandomPasswordResponse> callback) {
        HttpHelper.getInstance().postForm(ApiUrls.translateUrl("exam_rand_pwd"),
                MicroshopRequestBuilder.buildTokenAction("exam_rand_pwd", getToken()),
                RandomPasswordResponse.class, callback);
    }

    /**
     * Chooses which side is the account being bound. With "PHONE", a user signed in through a
     * third party binds a phone: thirdType and secret follow the stored verify type, and userType
     * is PHONE. Any other value names the third party being bound: thirdType is PHONE, while
     * userType and secret follow bindType. A type outside the three known ones leaves secret null,
     * and in the PHONE branch thirdType null as well.
     */
    private String buildBindParams(String bindType) {
        String token = getToken();
        String phone = getPhoneNumber();
        String sms = getSmsCode();

        String userType, openId, unionId, thirdType, secret;
        if (bindType.equals("PHONE")) {
            thirdType = AccountHelper.getVerifyType(context).equals("qq") ? "QQ" : AccountHelper.getVerifyType(context).equals("weixin") ? "WEIXIN" : AccountHelper.getVerifyType(context).equals("taobao") ? "TAOBAO" : null;
            userType = "PHONE";
            openId = AccountHelper.getOpenId(context);
            unionId = AccountHelper.getUnionId(context);
            if (AccountHelper.getVerifyType(context).equals("qq")) {
                secret = ThirdPartyUtils.getQQAppKey();
            } else if (AccountHelper.getVerifyType(context).equals("weixin")) {
                secret = ThirdPartyUtils.getWxAppKey();
            } else if (AccountHelper.getVerifyType(context).equals("taobao")) {
                secret = ThirdPartyUtils.getTaobaoAppSecret();
            } else {
                secret = null;
            }
        } else { // Third account
            thirdType = "PHONE";
            userType = bindType;
            openId = AccountHelper.getOpenId(context);
            unionId = AccountHelper.getUnionId(context);
            if (bindType.equals("QQ")) {
                secret = ThirdPartyUtils.getQQAppKey();
            } else if (bindType.equals("WEIXIN")) {
                secret = ThirdPartyUtils.getWxAppKey();
            } else if (bindType.equals("TAOBAO")) {
                secret = ThirdPartyUtils.getTaobaoAppSecret();
            } else {
                secret = null;
            }
        }

        return MicroshopRequestBuilder.bindThirdParty("bind_phone",
                token, phone, sms, thirdType, userType, openId, unionId, secret);
    }

    /**
     * Falls back to the temporary token whenever the saved auth token is null or empty; the debug
     * log records which branch ran.
     */
    private String getToken() {
        // 优先使用登录时保存的token，否则使用临时token
        String token;
        if (!TextUtils.isEmpty(AccountHelper.getAuthToken(context))) {
            token = AccountHelper.getAuthToken(context);
            Logger.debug("login", "token1");
        } else {
            token = AccountHelper.getTempToken(context);
            Logger.debug("login", "token2");
        }
        return token;
    }
}
