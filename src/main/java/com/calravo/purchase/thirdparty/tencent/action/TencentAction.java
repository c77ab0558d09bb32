/*
 * Sends in-app user actions to the remote user-actions endpoint in URL and keeps the access token
 * it needs. onEvent checks the per-type switch in the dynamic settings from AppManager, builds one
 * action object and wraps it with the account id. upload then posts it with the token cached in
 * AppPreferences. If no token is cached, or the server answers 30101 or 30102, requestToken
 * fetches one from the settings' token URL and saves it to preferences before upload is called
 * again. All members are static, so the preference token and the AppManager settings are the only
 * shared state.
 */
package com.calravo.purchase.thirdparty.tencent.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.TrackedCallback;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.thirdparty.tencent.action.bean.SettingsDynamic;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 广点通上传
 *
 */

public class TencentAction {
    private static final String TAG = "TencentAction";
    public static final String URL = "https://api.e.qq.com/v1.0/user_actions/add";
    /**
     * Sent as account_id in every request body built by getParams.
     */
    private static final String ACCOUNT_ID="YOUR_ACCOUNT_ID";
    /**
     * getAppId picks between this and APP_ID_JKJ by package name, and createAction sends the
     * result as mobile_app_id.
     */
    private static final int APP_ID_HLT = 0;
    private static final int APP_ID_JKJ = 0;

    /**
     * isNeedUpload returns this, so the event is uploaded, when the type is empty, when the
     * settings or their txAdConf are null, or when the type is not one of the six it checks.
     */
    private static final boolean DEFAULT_CONFIG = true;

    /**
     * Callback for requestToken. onTokenSuccess gets a non-empty token. onTokenFailed is called
     * only on a network error, not when the reply carries a bad code or no token.
     */
    interface ITokenListener{
        void onTokenSuccess(String token);
        void onTokenFailed(NetWorkError error);
    }

    /** 上传数据
     * @param actionType 枚举/自定义行为
     * @param customAction 自定义的行为以及说明
     * @param params 行为参数
     */
    public static void onEvent(String actionType, String customAction, JSONObject params,int value) {
        // check if upload need.
        if (!isNeedUpload(actionType)) {
            return;
        }

        // Each call sends a list of exactly one action, so every request carries one event.
        JSONObject action = createAction(actionType, customAction, params,value);
        List<JSONObject> list = new ArrayList<JSONObject>();
        list.add(action);
        upload(getParams(list));
    }

    /** 上传数据
     * @param actionType
     * @param customAction
     * @param value
     * @param skuid 请求参数接口的 skuid
     * @param commonMap 请求参数接口的 commonMap
     */
    public static void onEvent(final String actionType, final String customAction, final int value, String skuid, final Map commonMap) {
        // The skuid variant first fetches upload data asynchronously. Nothing is sent when that
        // call fails or returns null data.
        ActionModel.getActionUploadData(skuid, new ActionModel.IUploadDataListener() {
            @Override
            public void onSuccess(UploadInfo uploadData) {
                if (uploadData == null) {
                    Logger.log(TAG, "uploadData is null");
                    return;
                }
                // Params built from commonMap and the fetched data go to the four-argument
                // onEvent, which still applies the upload switch.
                JSONObject params = ActionUtil.getParamsFromUploadInfo(commonMap, uploadData);
                onEvent(actionType, customAction, params, value);
            }

            @Override
            public void onFailed(NetWorkError error) {
                Logger.log(TAG, "uploadData is error");
                error.printStackTrace();
            }
        });
    }

    /** 再次校验开关
     * @param actionType
     */
    private static boolean isNeedUpload(String actionType){
        // An empty or null actionType skips the config lookup and gets the default of true.
        if(!TextUtils.isEmpty(actionType)){
            SettingsDynamic settingsDynamic = AppManager.getInstance().getSettingsDynamic();
            if (settingsDynamic == null || settingsDynamic.getTxAdConf() == null) {
                return DEFAULT_CONFIG;
            }
            TencentActionConfig configMgr = settingsDynamic.getTxAdConf();
            // Matching is exact and case-sensitive. For example, "ADD_TO_CART" with its flag false
            // returns false and the event is dropped, while "add_to_cart" or "PURCHASED_USER" has
            // no case and falls through to true.
            switch (actionType) {
                case "VIEW_CONTENT":
                    return configMgr.isVIEW_CONTENT();
                case "SEARCH":
                    return configMgr.isSEARCH();
                case "ADD_TO_CART":
                    return configMgr.isADD_TO_CART();
                case "ADD_TO_WISHLIST":
                    return configMgr.isADD_TO_WISHLIST();
                case "INITIATE_CHECKOUT":
                    return configMgr.isINITIATE_CHECKOUT();
                case "COMPLETE_ORDER":
                    return configMgr.isCOMPLETE_ORDER();
                default:
                    return DEFAULT_CONFIG;
            }
        }
        return DEFAULT_CONFIG;
    }

    private static void upload( final Map params){
        // The cached token is reused for every upload until the server rejects it with 30101 or
        // 30102.
        String token = AppPreferences.getInstance().getTencentToken(CalravoApplication.getAppContext());
        // if token is empty, then request token firstly
        if(TextUtils.isEmpty(token)) {
            requestTokenUpload(params);
        } else {
            Logger.log(TAG, "request params: " + params);

            // The params map is posted as the JSON body, and nonce, timestamp and token go in the
            // query string built by getUrl.
            HttpHelper.getInstance().postJson(getUrl(),params,
                    TencentBaseResponse.class, new TrackedCallback<TencentBaseResponse>(TencentBaseResponse.class) {
                @Override
                public void onResponse(TencentBaseResponse response, int tag) {
                    // A null response is neither logged nor retried.
                    if (response != null) {
                        int code= response.getCode();
                        if(code==0) {
                            Logger.log(TAG, "upload success");
                        } else {
                            Logger.log(TAG, "upload failed " + (response == null ? " null resp" : ",code : " + response.getCode()));
                            // code=30101和30102时需要重新请求token
                            if(code==30101||code==30102){
                                // Only these two codes start a token fetch and a fresh upload of
                                // the same params. Other non-zero codes are only logged.
                                requestTokenUpload(params);
                            }
                        }
                    }
                }

                @Override
                public void onError(Call call,Exception e,int tag) {
                    // Transport errors are not retried, so the event is lost.
                    Logger.log(TAG, "upload failed");
                    if(e != null)e.printStackTrace();
                }
            });

        }
    }

    /** 先请求token，然后重新上传
     * @param params
     */
    private static void requestTokenUpload(final Map params) {
        // upload is retried only when the fetched token is non-empty. A failed fetch does nothing
        // further, so the event is dropped.
        requestToken(new ITokenListener() {
            @Override
            public void onTokenSuccess(String token) {
                if (!TextUtils.isEmpty(token)) {
                    upload(params);
                }
            }

            @Override
            public void onTokenFailed(NetWorkError error) {
            }
        });
    }

    private static Map getParams(List<JSONObject> actions){
        // The body has the form {"account_id": ACCOUNT_ID, "actions": [action, ...]}.
        Map map = new HashMap();
        map.put("account_id",ACCOUNT_ID);
        map.put("actions",actions);
        return map;
    }

    public static JSONObject createAction(String actionType,String customAction,JSONObject params,int value){
        JSONObject action = new JSONObject();
        action.put("mobile_app_id",getAppId());
        action.put("mobile_app_type","ANDROID");
        // Seconds, not milliseconds: a clock of 1234567890123 ms gives 1234567890.
        action.put("action_time",System.currentTimeMillis()/1000);
        action.put("user_id",getUserId());
        action.put("action_type",actionType);
        // custom_action, action_param and value are optional. They are left out for an empty
        // string, null params or a value of zero or less.
        if(!TextUtils.isEmpty(customAction))action.put("custom_action",customAction);
        if(params!=null)action.put("action_param",params);
        if(value>0) action.put("value",value);
        Logger.log(TAG, "createAction: " + action.toJSONString());
        return action;
    }

    /**
     * Always returns an object with the single key hash_imei. It holds Digest.hash of the IMEI
     * when that has at least 5 characters, and an empty string otherwise.
     */
    private static JSONObject getUserId(){
        JSONObject userId = new JSONObject();
        String imei = DeviceUtils.getImei(CalravoApplication.getAppContext());
        if(!TextUtils.isEmpty(imei)&&imei.length()>=5){
            userId.put("hash_imei", Digest.hash(imei));
        } else {
            userId.put("hash_imei","");
        }
        return userId;
    }

    private static int getAppId(){
        String packageName = CalravoApplication.getAppContext().getPackageName();
        // Only the exact package com.calravo.purchase gets APP_ID_JKJ; every other package uses
        // APP_ID_HLT.
        if(!TextUtils.isEmpty(packageName)&&packageName.equals("com.calravo.purchase")){
            return APP_ID_JKJ;
        } else {
            return APP_ID_HLT;
        }
    }

    private static String getUrl(){
        // The nonce is a hash of the current millisecond time, and an empty string if the hash
        // returns null.
        String nonce=Digest.hash(String.valueOf(System.currentTimeMillis()));
        // The result has the form URL?nonce=<hash>&timestamp=<seconds>&access_token=<cached
        // token>, with the token read again from preferences at call time.
        return URL+
                ("?nonce=" + (nonce==null?"":nonce))+
                ("&timestamp=" + System.currentTimeMillis()/1000)+
                ("&access_token=" + AppPreferences.getInstance().getTencentToken(CalravoApplication.getAppContext()));
    }

    /**
     * 请求token，缓存到sp
     */
    private static void requestToken(final ITokenListener callBack) {
        // With no settings or no token URL, it returns without calling either callback, so a
        // pending upload is silently dropped.
        SettingsDynamic settingsDynamic = AppManager.getInstance().getSettingsDynamic();
        if (settingsDynamic == null || TextUtils.isEmpty(settingsDynamic.getTxAdRefTk())) {
            return;
        }
        String url = settingsDynamic.getTxAdRefTk();
        // The configured URL must already have a query string, since only "&timestamp=" is
        // appended.
        url = url + ("&timestamp=" + System.currentTimeMillis() / 1000);

        HttpHelper.getInstance().getObject(url,TencentResponse.class, new HttpCallback<TencentResponse>(){
            @Override
            public void onResponse(TencentResponse object) {
                // Success requires code 0 and a non-empty access_token. Any other reply is only
                // logged, and the callback is not invoked.
                if (object!=null && object.getCode()==0){
                    TokenData tokenData = object.getData();
                    if(tokenData==null || TextUtils.isEmpty(tokenData.getAccess_token())){
                        Logger.log(TAG, "request token failed data or token is null");
                        return;
                    }
                    String token = tokenData.getAccess_token();
                    if(callBack!=null){
                        callBack.onTokenSuccess(token);
                    }
                    // The token is written to preferences after the callback runs, and later
                    // uploads read it from there.
                    AppPreferences.getInstance().setTencentToken(CalravoApplication.getAppContext(), token);
                    Logger.log(TAG, "request token success");
                } else {
                    Logger.log(TAG, "request token failed " +(object==null? " null resp" : ",code : " + object.getCode()));
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.log(TAG, "request token failed");
                if(callBack!=null){
                    callBack.onTokenFailed(error);
                }
                if(error != null)error.printStackTrace();
            }
        });
    }
}
