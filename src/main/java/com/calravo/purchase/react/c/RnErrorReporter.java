/*
 * Sends a React Native error report to a configured endpoint. reportError turns a string resource
 * id into a message, and uploadError skips the request when no report URL is configured.
 * buildReportParams wraps the code, message and device details into a JSON "data" field next to a
 * timestamp, an app key and a signature. The HTTP outcome is only logged; it is never returned or
 * retried.
 */
package com.calravo.purchase.react.c;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.priletor.security.SecurityHelper;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.TrackedCallback;
import com.calravo.purchase.app.util.CommonUtils;

import java.util.HashMap;

import okhttp3.Call;

public class RnErrorReporter {

    /**
     * Read on every upload, so a settings change takes effect on the next report.
     */
    private static String getReportUrl() {
        return AppManager.getInstance().getSettings().getReactNativeReportUrl();
    }

    /**
     * Report rn error code
     * @param code Error code
     * @param id Error msg string id
     */
    public static void reportError(String code, int id) {
        // An id of zero or less gives an empty message instead of a resource lookup.
        String message = getErrorMessage(id);
        uploadError(code, message);
    }

    public static void uploadError(String code, String msg) {
        String url = getReportUrl();
        // With no URL configured the report is dropped silently and no request is made.
        if(!TextUtils.isEmpty(url)) {
            HttpHelper.getInstance().getMap(url,
                    buildReportParams(code, msg),
                    String.class,
                    new TrackedCallback<String>(String.class) {
                        @Override
                        public void onResponse(String response, int id) {
                            // Both callbacks only log, so callers never learn whether the upload
                            // succeeded.
                            Logger.log("react_native", "upload rn error success!");
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Logger.log("react_native", "upload rn error failed!");
                        }
                    });
        }
    }

    /**
     * Positive ids go to Resources.getString, which throws for an id that does not exist; zero or
     * negative ids mean "no message".
     */
    private static String getErrorMessage(int id) {
        if (id <= 0) {
            return "";
        }
        return CalravoApplication.getAppContext().getResources().getString(id);
    }

    private static HashMap buildReportParams(String code, String msg) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errCode", code);
        // The message, bundle id and phone model pass through StringCodec.encode, while the code,
        // platform, versions and network type are sent as they are.
        jsonObject.put("errMsg", StringCodec.encode(msg));
        jsonObject.put("platform", DeviceUtils.getPlatform());
        jsonObject.put("bundleId", StringCodec.encode(CommonUtils.getAppPackageName()));
        jsonObject.put("appVersion", DeviceUtils.getAppVersion(CalravoApplication.getAppContext()));
        jsonObject.put("net", NetworkUtils.getNetworkType(CalravoApplication.getAppContext()));
        jsonObject.put("sdkVersion", Build.VERSION.RELEASE);
        jsonObject.put("phoneModel", StringCodec.encode(TextUtils.concat(DeviceUtils.getManufacturer(), " ", DeviceUtils.getModel()).toString()));
        HashMap params = new HashMap();
        // The timestamp is in seconds, not milliseconds: 12345678 ms becomes "12345".
        params.put("timestamp", "" + System.currentTimeMillis() / 1000);
        params.put("data", jsonObject.toJSONString());
        params.put("appkey", "YOUR_APP_KEY");
        // The signature covers only the timestamp followed by the app key, so the data field is
        // not part of what is signed. This step must run after both values are in the map.
        String sign = SecurityHelper.getUpperSign("ADS_API_SIGN_SECRET", ((String)params.get("timestamp")) + ((String)params.get("appkey")));
        params.put("sign", sign);
        return params;
    }
}
