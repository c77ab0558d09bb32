package com.calravo.purchase.account;

import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Url相关工具方法
 */
public class UrlUtils {
    /**
     * 给url添加http前缀
     * @param url 原始url
     * @return 如果原始url为空或已带有http://、https://、file://前缀则原样返回，否则添加：http://
     */
    public static String addHttpPrefix(String url) {
        String result = url;
        if (!TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("file://")) {
            result = "http://" + url;
        }
        return result;
    }


    /**
     * URL解码
     * @param encodedURL 编码后的字符串
     * @return url decode后的字符串；输入为空时返回空字符串""，解码失败时返回原字符串
     */
    public static String decodeUrl(String encodedURL) {
        String decodedURL = "";
        if (TextUtils.isEmpty(encodedURL)) {
            return decodedURL;
        }

        try {
            decodedURL = URLDecoder.decode(encodedURL, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Falls back to the raw input so callers still receive a usable string.
            decodedURL = encodedURL;
            Logger.log("url decode failed. exception:" + e.getMessage());
        }
        return decodedURL;
    }
}
