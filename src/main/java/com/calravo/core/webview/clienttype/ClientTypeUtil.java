/*
 * Reads an integer client type from a URL's ccj_client_type query parameter and classifies it as
 * web-led, native-led or both. Parsing falls back to 0 for a null or empty URL, a URI that cannot
 * be built, a missing parameter or a non-integer value. normalizeClientType maps anything outside
 * 0 to 3 to 0 before classification.
 */
package com.calravo.core.webview.clienttype;

import android.net.Uri;
import android.text.TextUtils;

import com.calravo.core.utils.codec.StringCodec;

/**
 * webview中客户端类型辅助判断类
 */
public class ClientTypeUtil {

    /**
     * 解析客户端类型：若没有传，默认返回0
     *
     * @param url
     * @return 客户端类型
     */
    public static int parseClientType(String url) {
        int clientType = 0;
        if (!TextUtils.isEmpty(url)) {
            Uri uri = StringCodec.toUri(url);
            if (uri != null) {
                String clientTypeStr = uri.getQueryParameter("ccj_client_type");
                if (!TextUtils.isEmpty(clientTypeStr)) {
                    try {
                        // Example: "12" parses to 12 here and becomes 0 only later in
                        // normalizeClientType; "abc" throws and leaves 0.
                        clientType = Integer.parseInt(clientTypeStr);
                    } catch (Exception e) {
                        // do nothing
                    }
                }
            }
        }
        return clientType;
    }

    /**
     * 是否以web为主导
     */
    public static boolean isWebClientUrl(String url) {
        return isWebClientType(parseClientType(url));
    }

    /**
     * 是否以native为主导
     */
    public static boolean isNativeClientUrl(String url) {
        return isNativeClientType(parseClientType(url));
    }

    /**
     * 是否以web为主导
     */
    public static boolean isWebClientType(int type) {
        type = normalizeClientType(type);
        // Types 0 and 1 are web-led; type 1 is also native-led, and type 3 is neither.
        return type == 0 || type == 1;
    }

    /**
     * 是否以Native为主导
     */
    public static boolean isNativeClientType(int type) {
        type = normalizeClientType(type);
        return type == 1 || type == 2;
    }

    public static int normalizeClientType(int clientType) {
        // Example: 5 and -1 both become 0, which counts as web-led; 3 stays 3.
        return clientType > 3 || clientType < 0 ? 0 : clientType;
    }
}
