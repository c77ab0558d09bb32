/*
 * Specializes JsScriptRunner to run the JavaScript function rnSelector, passing the channel URL,
 * the response, the string "3.0" and a JSON object with platform and client version. The script
 * text is the value returned by the storage's getDeviceId, and the result is runFunction's string
 * or null.
 */
package com.calravo.purchase.react.js;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.storage.AppStateStore;

import java.util.HashMap;
import java.util.Map;

/**
 * 模板选择器的运行
 */
public class RnSelectorRunner extends JsScriptRunner {

    /**
     * JSON of the platform and client version, built once on first use.
     */
    private String clientInfo;

    public RnSelectorRunner(Context context) {
        super(context);
    }

    /**
     * 获取客户端信息
     */
    public String getClientInfo() {
        // Built only while the cached value is null or empty, so later calls reuse the same
        // string.
        if (TextUtils.isEmpty(clientInfo)) {
            Map<String, String> clientInfoMap = new HashMap<String, String>();
            clientInfoMap.put("platform", DeviceUtils.getPlatform());
            clientInfoMap.put("clientVersion", DeviceUtils.getClientVersion(context));
            clientInfo = JsonUtils.toJson(clientInfoMap);
        }

        return clientInfo;
    }

    /**
     * 执行模板选择器
     *
     * @param channelUrl    渠道地址
     * @param resp          接口返回
     */
    public String callRnSelector(String channelUrl, String resp) {
        // Returns null when channelUrl is empty, storage is null or the stored text is empty.
        if (!TextUtils.isEmpty(channelUrl)) {
            AppStateStore storage = AppManager.getInstance().getStorage();
            if (storage != null) {
                // This string is the source that runFunction evaluates before calling rnSelector.
                String text = storage.getDeviceId();
                if (!TextUtils.isEmpty(text)) {
                    Object[] params = new Object[] {
                            channelUrl,
                            resp,
                            "3.0",
                            getClientInfo()
                    };
                    return runFunction(text, "rnSelector", params);
                }
            }
        }

        return null;
    }

}
