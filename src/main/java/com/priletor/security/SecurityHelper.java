/*
 * Exposes two native methods from a library loaded when the class first initializes; the static
 * helpers create a new instance on each call to reach them.
 */
package com.priletor.security;

/**
 * NDK加密接口
 *
 */
public class SecurityHelper {

    static {
        System.loadLibrary("calravo-security");
    }

    public native String generateSign(String json, String appkey);

    public native String getAppKey(String appkey, String imei);

    public static String getUpperSign(String json, String appKey) {
        // The native signature is upper-cased with the default locale.
        return new SecurityHelper().generateSign(json, appKey).toUpperCase();
    }

    public static String getSecretAppKey(String appKey, String imei) {
        return new SecurityHelper().getAppKey(appKey, imei);
    }
}
