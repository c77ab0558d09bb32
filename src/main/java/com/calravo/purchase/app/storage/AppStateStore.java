/*
 * In-memory application state: a ready flag, keyed boolean flags, a lazily created cart holder and
 * activity stack, and a domain map that resolves keys to base URLs. getDomain reads the map
 * through getDomainConfigMap. That method loads the JSON from preferences, falls back to a bundled
 * asset, and caches the parsed result. saveDomainConfig stores new JSON, drops the cache so the
 * next read parses it again, and then calls AppManager.applyDomainMap.
 */
package com.calravo.purchase.app.storage;

import android.text.TextUtils;
import android.util.SparseArray;

import com.calravo.core.activity.ActivityStack;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.encoding.Base64Utils;
import com.calravo.core.utils.io.IoUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.preference.PreferenceUtils;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.view.VerticallyCenteredImageSpan;
import com.calravo.purchase.microshop.goodscart.cart.CartGoodsHolder;
import com.calravo.purchase.react.RnBundleUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppStateStore {

    private boolean ready;
    private Map<String, Boolean> flagMap = new HashMap<String, Boolean>();
    private CartGoodsHolder goodsCart;

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * Null or empty keys are ignored; putting an existing key again overwrites its value.
     */
    public void putFlag(boolean flag, String key) {
        if (!TextUtils.isEmpty(key)) {
            flagMap.put(key, flag);
        }
    }

    private boolean skinDownloading;

    public boolean isSkinDownloading() {
        return skinDownloading;
    }

    public void setSkinDownloading(boolean skinDownloading) {
        this.skinDownloading = skinDownloading;
    }

    private List<Object> filterList = new ArrayList<Object>();

    public List<Object> getFilterList() {
        return filterList;
    }

    private boolean wechatPaySource;

    public boolean isWechatPaySource() {
        return wechatPaySource;
    }

    /**
     * Created on first access; every later call returns that same instance.
     */
    public CartGoodsHolder getGoodsCart() {
        if (goodsCart == null) {
            goodsCart = new CartGoodsHolder();
        }
        return goodsCart;
    }

    // -----------------------------Activity Stack-------------------------------------
    private ActivityStack activityStack;

    /**
     * Created on first access and reused afterwards; clearActivityStack empties it and never
     * replaces it.
     */
    public ActivityStack getActivityStack() {
        if (activityStack == null) {
            activityStack = new ActivityStack();
        }
        return activityStack;
    }

    public void clearActivityStack() {
        getActivityStack().clear();
    }


    //-----------------------------------base domain change control----------------------
    private SparseArray<VerticallyCenteredImageSpan> viewCache = new SparseArray<VerticallyCenteredImageSpan>();
    /**
     * Null means the map is not yet loaded or was invalidated by saveDomainConfig; the next
     * getDomainConfigMap call rebuilds it.
     */
    private ConcurrentHashMap<String, String> domainConfig;

    /**
     * get config domain
     */
    public String getDomain(String key) {
        // Falls back to ApiUrls.baseUrl in three cases: the key is empty, the map is null or
        // empty, or the key has no non-empty value. For example, the key "x" missing from the map
        // yields baseUrl.
        String domain;
        if (TextUtils.isEmpty(key)) {
            domain = ApiUrls.baseUrl;
        } else {
            if (getDomainConfigMap() == null || getDomainConfigMap().size() == 0) {  // 防止出现读取domain配置文件失败的情况
                Logger.warn(" >>>>>>>>>>>>>>> 解析商城域名配置失败 <<<<<<<<<<<<<<<< ");
                domain = ApiUrls.baseUrl;
            } else {
                domain = getDomainConfigMap().get(key);
                if (TextUtils.isEmpty(domain)) {  // 防止出现读取domain配置文件失败的情况
                    domain = ApiUrls.baseUrl;
                }
            }
        }
        return domain;
    }

    /**
     * save config file
     */
    public void saveDomainConfig(String config) {
        // Empty input is ignored, so the current cached map and stored config stay in place.
        if (!TextUtils.isEmpty(config)) {
            PreferenceUtils.putString(CalravoApplication.getAppContext(),
                    "ms_domain_config", config);
            // Clearing the cache forces the next getDomainConfigMap call to parse the newly stored
            // string; this happens before applyDomainMap is called.
            if (domainConfig != null) {
                domainConfig.clear();
                domainConfig = null;
            }
            AppManager.getInstance().applyDomainMap();
        }
    }

    /**
     * get domain config map
     */
    public Map<String,String> getDomainConfigMap () {
        if (domainConfig == null) {
           String config =  PreferenceUtils.getString(CalravoApplication.getAppContext(),
                    "ms_domain_config", "");
            // An empty preference value falls back to the bundled config/ms_domain.json. If
            // opening that asset throws, input stays null, and what readToString returns for it
            // decides whether the empty check below returns null.
            if (TextUtils.isEmpty(config)) {
                InputStream input = null;
                try {
                    input = CalravoApplication.getAppContext().getAssets().open("config/ms_domain.json");
                } catch (IOException ex) {
                    Logger.error("get ms config from assets failed:" +
                            (ex != null ? ex.getMessage() : "read default ms config failed."));
                    input = null;
                }
                config = IoUtils.readToString(input);
            }
            if (TextUtils.isEmpty(config)) {
                return null;
            }
            // The new map serves only to supply its runtime class to fromJson, which replaces it.
            // A null parse result returns null and leaves the cache null, so the next call tries
            // again.
            domainConfig = new ConcurrentHashMap<String, String>();
            domainConfig = JsonUtils.fromJson(config, domainConfig.getClass());
            // Adds an entry whose key is the Base64 encoding of baseUrl and whose value is
            // baseUrl, so looking up that encoded key returns the base URL.
            if (domainConfig != null)
                domainConfig.put(Base64Utils.encode(ApiUrls.baseUrl), ApiUrls.baseUrl);
            else
                return null;
        }
        return domainConfig;
    }

    //------------------------------------------debug control--------------------------
    private boolean debugEnabled;
    public boolean isDebugEnabled () {
        return debugEnabled;
    }

    public void setDebugEnabled (boolean debugEnabled) {
        this.debugEnabled  = debugEnabled;
    }

    private String deviceId ;
    public String getDeviceId() {
        // Generated from the template selector path only while the stored id is empty; setting
        // null or "" through setDeviceId causes a new id to be generated on the next call.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = DeviceUtils.generateDeviceId(RnBundleUtils.getTemplateSelectorPath());
        }
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
