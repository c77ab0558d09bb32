/*
 * Builds a request's parameter map together with its signature. buildParams fills per-call values:
 * timestamp, session, network type, gender code, user token, and brand with model. It adds
 * device-wide values cached once in commonParams, then signs the union of those with the caller's
 * own parameters. The returned map holds the per-call and common values plus sg, but not the
 * caller's parameters, which are left for the caller to send.
 */
package com.calravo.purchase.qa.api;

import android.os.Build;
import android.text.TextUtils;

import com.priletor.security.SecurityHelper;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.device.ErrorReportUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignedParamsBuilder {

    /** 公共参数Map*/
    private static Map<String, String> commonParams;

    public static Map<String, String> buildParams(Map<String, String> parameters) {
        initCommonParams();
        Map<String, String> result = new HashMap<>();
        // Seconds since the epoch; for example 1700000000123 ms becomes "1700000000".
        result.put("ts", (System.currentTimeMillis() / 1000) + "");
        result.put("si", AppManager.getInstance().getSessionId());
        result.put("nt", NetworkUtils.getNetworkType(CalravoApplication.getAppContext()));
        result.put("ge", AppPreferences.getInstance().getSexCode(CalravoApplication.getAppContext()));
        result.put("uid", AppManager.getInstance().getUserToken());
        result.put("bd", TextUtils.concat(DeviceUtils.getBrand(), " ", DeviceUtils.getModel()).toString());

        Map<String, String> signParams = new HashMap<>();
        signParams.putAll(result);
        // Caller parameters enter only the signed set. A caller key that matches a per-call key
        // overrides it there, but not in the returned map.
        if (parameters != null) {
            signParams.putAll(parameters);
        }
        // Common values are written last into both maps, so a caller key such as "di" is replaced
        // by the common value before signing.
        result.putAll(commonParams);
        signParams.putAll(commonParams);
        result.put("sg", sign(signParams));

        return result;
    }

    private static String sign(Map<String, String> params) {
        // TreeMap orders keys by natural string order, so the signed text does not depend on
        // HashMap iteration order. For example, {uid=7, ts=9} becomes "ts9uid7", and a null value
        // is appended as the text null.
        Set<Map.Entry<String, String>> entries = new TreeMap<String, String>(params).entrySet();
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> item : entries) {
            builder.append(item.getKey()).append(item.getValue());
        }
        // The key-value text is signed by SecurityHelper under the named key, and its result is
        // lower-cased to give sg.
        return SecurityHelper.getUpperSign("APP_API_SIGN_SECRET", builder.toString()).toLowerCase();
    }

    private static void initCommonParams() {
        // The map is built once and then reused, so values such as the device id are read only at
        // that moment. An empty map causes a rebuild.
        if (commonParams == null || commonParams.size() == 0) {
            commonParams = new HashMap<>();
            commonParams.put("di", AppPreferences.getInstance().getDeviceId(CalravoApplication.getAppContext()));
            commonParams.put("cv", DeviceUtils.getAppVersionCode(CalravoApplication.getAppContext()));
            commonParams.put("os", DeviceUtils.getOsName());
            commonParams.put("ov", Build.VERSION.RELEASE);
            commonParams.put("vn", "1.0");
            commonParams.put("sc", CommonUtils.getScreenSize());
            commonParams.put("ch", ErrorReportUtils.getChannel(CalravoApplication.getAppContext()));
            commonParams.put("pn", CommonUtils.getAppPackageName());
            commonParams.put("im", DeviceUtils.getImei(CalravoApplication.getAppContext()));
            commonParams.put("pt", AppPreferences.getInstance().getXingeToken(CalravoApplication.getAppContext()));
        }
    }
}
