/*
 * Builds request URLs and the signed, encoded form parameters for the IM HTTP API. Each query
 * builder puts its fields in a map, serializes the map to JSON and hands it to encodeParams.
 * encodeParams wraps that JSON with a client-info JSON snapshot and a timestamp in seconds, signs
 * the three together and encodes the resulting map with StringCodec. The base URL lives in static
 * state that setUseTestServer and setHttpsEnabled change and that buildUrl reads on every call.
 */
package com.calravo.imlib.core.http;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.priletor.security.SecurityHelper;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.device.DensityUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.encoding.CipherUtils;
import com.calravo.core.utils.io.FileUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.imlib.core.IMManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ImApi {

    /**
     * These static fields are shared by every caller in the process, and a change affects only
     * URLs built afterwards.
     */
    private static boolean useTestServer = false;
    private static String testBaseUrl = "http://test-im-api.example/";
    private static String baseUrl = "https://im-api.example/";

    public static void setUseTestServer(boolean useTestServer){
        ImApi.useTestServer = useTestServer;
    }

    private static String currentBaseUrl(){
        return useTestServer ? testBaseUrl : baseUrl;
    }

    public static String buildUrl(String method){
        return currentBaseUrl() + method;
    }

    public static String encodeParams(String query) {
        return StringCodec.encode(buildSignedParams(query));
    }

    /**
     * client and timestamp are computed once, and the same strings go both into the map and into
     * signParams, so the sign matches the sent values. Recomputing either one could break the
     * match if the second ticks over in between.
     */
    public static Map<String, String> buildSignedParams(String query) {
        Map<String, String> params = new HashMap<>();
        String client = buildClientInfoJson();
        String timestamp = currentTimestamp();
        params.put("client", client);
        params.put("query", query);
        params.put("timestamp", timestamp);
        params.put("sign", signParams(client, query, timestamp));
        return params;
    }

    /**
     * Reads most values from IMManager's string store using keys from its config, with fallbacks
     * of "" for the xinge and shop tokens, "0" for the device, user and session ids, and "ALL" for
     * ageGroup. IMManager must already have a context and a config.
     */
    public static String buildClientInfoJson() {
        ClientInfo clientInfo = new ClientInfo();
        clientInfo.setPlatform(DeviceUtils.getPlatform());
        clientInfo.setPackageName(IMManager.getInstance().getContext().getPackageName());
        clientInfo.setVersion(DeviceUtils.getVersionName(IMManager.getInstance().getContext()));
        clientInfo.setChannel(IMManager.getInstance().getConfig().getChannel());
        clientInfo.setImei(DeviceUtils.getImei(IMManager.getInstance().getContext()));
        clientInfo.setXingeToken(IMManager.getInstance().getString(IMManager.getInstance().getConfig().getXingeTokenKey(), ""));
        clientInfo.setDeviceId(IMManager.getInstance().getString(IMManager.getInstance().getConfig().getDeviceIdKey(), "0"));
        // The stored shop token is encrypted before it is placed in the client JSON, so its raw
        // form is not sent.
        clientInfo.setShopToken(CipherUtils.encrypt(IMManager.getInstance().getString(IMManager.getInstance().getConfig().getShopTokenKey(), "")));
        clientInfo.setAgeGroup(IMManager.getInstance().getString(IMManager.getInstance().getConfig().getAgeGroupKey(), "ALL"));
        clientInfo.setUserId(IMManager.getInstance().getString(IMManager.getInstance().getConfig().getUserIdKey(), "0"));
        clientInfo.setSessionId(IMManager.getInstance().getString(IMManager.getInstance().getConfig().getSessionIdKey(), "0"));
        clientInfo.setSdkVersion(Build.VERSION.RELEASE);
        clientInfo.setNet(NetworkUtils.getNetworkType(IMManager.getInstance().getContext()));
        clientInfo.setScreen(DensityUtils.getScreenSize(IMManager.getInstance().getContext()));
        clientInfo.setDeviceBrand(TextUtils.concat(
                DeviceUtils.getManufacturer(),
                " ",
                DeviceUtils.getModel()
        ).toString());
        return JSON.toJSONString(clientInfo);
    }

    /**
     * The parts are concatenated without separators, so client "{}", query "q" and timestamp "12"
     * sign the string "{}q12".
     */
    public static String signParams(String client, String query, String timestamp) {
        return SecurityHelper.getUpperSign("ADS_API_SIGN_SECRET", client + query + timestamp);
    }

    public static String currentTimestamp() {
        // Whole seconds as a decimal string: 12345678 ms gives "12345".
        return System.currentTimeMillis() / 1000 + "";
    }

    public static String buildUidQuery(){
        Map<String, String> params = new HashMap<>();
        params.put("uid", IMManager.getInstance().getString(IMManager.getInstance().getConfig().getUserIdKey(), "0"));
        return encodeParams(JsonUtils.toJson(params));
    }

    public static String buildShopQuery(String shopId, String uid, String sessionId){
        Map<String, String> params = new HashMap<>();
        params.put("shopId", shopId);
        params.put("uid", uid);
        // sessionId is left out of the JSON when it is null or empty, rather than sent blank.
        if(!TextUtils.isEmpty(sessionId)){
            params.put("sessionId", sessionId);
        }
        return encodeParams(JsonUtils.toJson(params));
    }

    /**
     * Adds the file as Base64 under dataStream to the caller's own map, then encodes that map
     * directly, without client info, timestamp or sign.
     */
    public static String buildFileParams(Map<String, String> params, File file){
        params.put("dataStream", FileUtils.toBase64(file));
        return StringCodec.encode(params);
    }

    public static String buildEmptyQuery(){
        return encodeParams(JsonUtils.toJson(new HashMap<>()));
    }

    public static String buildScoreQuery(String sessionId, int score){
        // Object values let the int score stay an Integer instead of being turned into a String
        // before serialization.
        Map<String, Object> params = new HashMap<>();
        params.put("sessionId", sessionId);
        params.put("score", score);
        return encodeParams(JsonUtils.toJson(params));
    }

    public static String buildUserQuery() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", IMManager.getInstance().getString(IMManager.getInstance().getConfig().getUserIdKey(), "0"));
        return encodeParams(JsonUtils.toJson(params));
    }

    public static String buildShopUidQuery(String shopId){
        Map<String, String> params = new HashMap<>();
        params.put("uid", IMManager.getInstance().getString(IMManager.getInstance().getConfig().getUserIdKey(), "0"));
        params.put("shopId", shopId);
        return encodeParams(JsonUtils.toJson(params));
    }

    /**
     * Only the production URL switches scheme; testBaseUrl keeps http.
     */
    public static void setHttpsEnabled(boolean enabled){
        if(enabled){
            baseUrl = "https://im-api.example/";
        } else {
            baseUrl = "http://im-api.example/";
        }
    }

}
