/*
 * Fetches app settings from the server and applies them across the app. loadSettings posts the
 * settings request, then fires the dynamic-settings request and the IP lookup at once, without
 * waiting for the first reply. A usable settings reply is stored in AppManager, drives the IM SDK,
 * skin and statistics setup, and then reaches the listener. The dynamic reply is stored in
 * AppManager and may send an activation event. The IP lookup runs on an RxJava IO thread, and a
 * non-empty result is saved to preferences on the main thread.
 */
package com.calravo.purchase.session;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.model.SettingsResponse;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.main.SkinManager;
import com.calravo.purchase.statistic.culiustat.CalravoStat;
import com.calravo.purchase.thirdparty.tencent.action.TencentAction;
import com.calravo.purchase.thirdparty.tencent.action.TencentActionConfig;
import com.calravo.purchase.thirdparty.tencent.action.bean.SettingsDynamicResponse;

import java.util.HashMap;

import rx.Observable;

/**
 * 用来获取设置信息的类
 */
public class SettingsModel {

    /**
     * May be null; each callback checks it before calling.
     */
    SettingsListener listener;

    public SettingsModel(SettingsListener listener) {
        super();
        this.listener = listener;
        // Set in the constructor, so the host is in place before loadSettings or
        // loadDynamicSettings builds a URL.
        ApiUrls.setApiHost("api.shop.example");
    }

    @SuppressWarnings("unchecked")
    public void loadSettings(String tag) {

        // 组建参数请求集合
        HashMap<String, Object> dataModules = new HashMap<String, Object>();
        // The map is serialized to JSON with fastjson and passed to UrlBuilder with the current
        // settings version. The version is concatenated with an empty string to turn the number
        // into a String.
        dataModules.put("module", "settings");
        // 组建URL
        String url = UrlBuilder.buildVersionUrl(JSON.toJSONString(dataModules),
                AppManager.getInstance().getSettings().getVersion() + "");
        HttpHelper.getInstance().postForm(tag, url, SettingsResponse.class, new HttpCallback(false) {
            @Override
            public void onResponse(Object response) {
                SettingsResponse data = (SettingsResponse) response;
                handleSettings(data);
            }

            // Only a successful reply with non-null data and settings is applied. Any other reply
            // does nothing at all, and the listener hears neither onSettingsLoaded nor
            // onSettingsFailed.
            public void handleSettings(SettingsResponse data) {
                if (data != null && data.isRequestSuccess() && data.getData() != null
                        && data.getData().getSettings() != null) {
                    // The new settings are stored before the IM SDK, skin and statistics steps
                    // run, and the listener is told only after all of them.
                    AppManager.getInstance().setSettings(data.getData().getSettings());
                    Logger.log("dns", "Settings回来了！");
                    AppManager.getInstance().initImSdk();

                    // 加载动态皮肤
                    new SkinManager().updateSkin(data.getData().getSettings().getSkin());

                    CalravoStat.getInstance().updateConfig(data.getData().getSettings().getStatis());

                    if (listener != null) {
                        listener.onSettingsLoaded();
                    }
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
                Logger.log("dev[SettingsModel]", "onErrorResponse-->");
                // Only a network error reaches onSettingsFailed; an unsuccessful or empty reply is
                // silently ignored above.
                if (listener != null) {
                    listener.onSettingsFailed();
                }
            }
        });

        // 加载动态Session
        loadDynamicSettings(tag);

        //获取当前网络的IP
        resolveNetworkIp();
    }

    /**
     * Uses the same URL scheme as loadSettings plus a function key set to dynamic. Errors from
     * this request are ignored.
     */
    @SuppressWarnings("unchecked")
    public void loadDynamicSettings(String tag) {

        // 组建参数请求集合
        HashMap<String, Object> dataModules = new HashMap<String, Object>();
        dataModules.put("module", "settings");
        dataModules.put("function", "dynamic");
        // 组建URL
        String url = UrlBuilder.buildVersionUrl(JSON.toJSONString(dataModules),
                AppManager.getInstance().getSettings().getVersion() + "");
        HttpHelper.getInstance().postForm(tag, url, SettingsDynamicResponse.class, new HttpCallback(false) {
            @Override
            public void onResponse(Object response) {
                SettingsDynamicResponse data = (SettingsDynamicResponse) response;
                handleDynamicSettings(data);
            }

            public void handleDynamicSettings(SettingsDynamicResponse data) {
                if (data != null && data.isRequestSuccess() && data.getData() != null
                        && data.getData().getSettingsDynamic() != null) {
                    AppManager.getInstance().setSettingsDynamic(data.getData().getSettingsDynamic());

                    // 腾讯广告监测（激活）
                    TencentActionConfig txAdConf = data.getData().getSettingsDynamic().getTxAdConf();
                    // The activation event is sent only when the reply carries this config and its
                    // purchased-user flag is true.
                    if (txAdConf != null && txAdConf.isPURCHASED_USER()) {
                        TencentAction.onEvent("CUSTOM", "activate_app", null, -1);
                    }
                }
            }

            @Override
            public void onErrorResponse(NetWorkError error) {
            }
        });
    }

    /**
     * The just("") seed is ignored by the map step. The lookup runs on the IO scheduler, and the
     * result is handled on the Android main thread, where preferences are written.
     */
    public void resolveNetworkIp() {
        Observable.just("")
                .map(new rx.functions.Func1<String, String>() {
                    @Override
                    public String call(String o) {
                        return lookupNetworkIp(o);
                    }

                    private String lookupNetworkIp(String param) {
                        // Only the first host IP is kept. If the lookup throws, for example on an
                        // empty array, RxJava routes the exception to the error subscriber below.
                        String ip = NetworkUtils.getHostIps()[0];
                        return ip;
                    }
                })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String result) {
                        saveNetworkIp(result);
                    }

                    private void saveNetworkIp(String ip) {
                        // A null or empty IP leaves the stored value unchanged.
                        if (!TextUtils.isEmpty(ip)) {
                            AppPreferences.getInstance().setNetworkIp(CalravoApplication.getAppContext(), ip);
                            Logger.log("NetworkIp: " + ip);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onNetworkIpError(throwable);
                    }

                    private void onNetworkIpError(Throwable throwable) {
                        // A failure is only logged; there is no retry.
                        Logger.log("NetworkIp failed");
                        throwable.printStackTrace();
                    }
                });
    }

    /**
     * Session加载监听器
     */
    public interface SettingsListener {

        /**
         * Called after a usable settings reply has been stored and applied.
         */
        public void onSettingsLoaded();

        /**
         * Called only when the settings request fails at the network level.
         */
        public void onSettingsFailed();
    }
}
