/*
 * Supplies app IDs, keys and secrets for third-party SDKs. Most getters first ask
 * SecurityHelper.getSecretAppKey for the value stored under the app's package name and a fixed key
 * name. When that lookup yields null or an empty string, they fall back to a bundled string
 * resource. A few getters read the resource alone.
 */
package com.calravo.purchase.thirdparty;

import android.text.TextUtils;

import com.priletor.security.SecurityHelper;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;

/**
 * 第三方组件应用Key的工具类<br/>
 */
public class ThirdPartyUtils {

    private static final String TAG = "ThirdPartyUtils";
    private static final String PRILETOR_PACKAGE_NAME = "com.lanridex.huanletao";

    private static final String SQ_PACKAGE_NAME = "com.calravo.qqpurchase";


    /**
     * wx 申请的appId
     */
    public static String getWXAppId() {
        // TextUtils.isEmpty covers both null and the empty string, so either result from
        // SecurityHelper switches to the wx_app_id resource.
        String wxAppId = SecurityHelper.getSecretAppKey(CalravoApplication.getAppContext().getPackageName(), "WECHAT_APP_ID");
        if (TextUtils.isEmpty(wxAppId)) {
            wxAppId = getString(R.string.wx_app_id);
        }
        return wxAppId;
    }

    /**
     * 获取QQ支付App Id
     */
    public static String getQQPayAppId() {
        String qqAppId = SecurityHelper.getSecretAppKey(CalravoApplication.getAppContext().getPackageName(), "QQ_PAY_APP_ID");
        if (TextUtils.isEmpty(qqAppId)) {
            // Unlike the other lookups, this fallback is a fixed literal rather than a string
            // resource.
            qqAppId = "YOUR_QQ_PAY_APP_ID";
        }
        return qqAppId;
    }

    public static String getWxAppKey() {
        // Reads the WECHAT_APP_SECRET entry into a variable named wxAppId; the fallback is the
        // wx_app_secret resource.
        String wxAppId = SecurityHelper.getSecretAppKey(CalravoApplication.getAppContext().getPackageName(), "WECHAT_APP_SECRET");
        if (TextUtils.isEmpty(wxAppId)) {
            wxAppId = getString(R.string.wx_app_secret);
        }
        return wxAppId;
    }

    /**
     * 获取QQApp Id
     */
    public static String getQQAppId() {
        String qqAppId = SecurityHelper.getSecretAppKey(CalravoApplication.getAppContext().getPackageName(), "QQ_APP_ID");
        if (TextUtils.isEmpty(qqAppId)) {
            qqAppId = getString(R.string.qq_app_id);
        }
        return qqAppId;
    }

    public static String getQQAppKey() {
        String qqAppKey = SecurityHelper.getSecretAppKey(CalravoApplication.getAppContext().getPackageName(), "QQ_APP_KEY");
        if (TextUtils.isEmpty(qqAppKey)) {
            qqAppKey = getString(R.string.qq_app_key);
        }
        return qqAppKey;
    }

    /**
     * mta
     *
     * @return
     */
    public static String getMtaAppKey() {
        // No SecurityHelper lookup is made here, nor in getTaobaoSchemas or getTalkingDataAppId;
        // their values come only from resources.
        return getString(R.string.mta_app_key);
    }

    public static String getTaobaoAppKey() {
        String taobaoAppKey = SecurityHelper.getSecretAppKey(CalravoApplication.getAppContext().getPackageName(), "TAOBAO_APP_KEY");
        if (TextUtils.isEmpty(taobaoAppKey)) {
            taobaoAppKey = getString(R.string.tb_app_key);
        }
        return taobaoAppKey;
    }

    public static String getTaobaoAppSecret() {
        String taobaoAppSecret = SecurityHelper.getSecretAppKey(CalravoApplication.getAppContext().getPackageName(), "TAOBAO_APP_SECRET");
        if (TextUtils.isEmpty(taobaoAppSecret)) {
            taobaoAppSecret = getString(R.string.tb_app_secret);
        }
        return taobaoAppSecret;
    }

    public static String getTaobaoSchemas() {
        return getString(R.string.tb_app_schemas);
    }

    public static String getTalkingDataAppId() {
        return getString(R.string.talkingdata_app_id);
    }

    private static String getString(int stringId) {
        // Reads through the application context, so it works without an Activity. An unknown id
        // makes Resources.getString throw Resources.NotFoundException.
        return CalravoApplication.getAppContext().getResources().getString(stringId);
    }

}
