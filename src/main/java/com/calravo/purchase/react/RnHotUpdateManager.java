/*
 * Fetches a remote React Native config and downloads the template selector and any module zips
 * that differ from what is installed locally. checkUpdate posts a form request, and its callback's
 * handleConfig applies the template selector (only when all modules are checked) and narrows the
 * per-OS module map through pickModule. processModules filters that map on an io thread with
 * needsModuleUpdate, then updateModules starts one download per module on the main thread. Each
 * downloaded zip passes verifySign before it is installed, and failures post a RnDownloadEvent
 * carrying false. The static downloadingModules set is shared by every instance and read through
 * isDownloading.
 */
package com.calravo.purchase.react;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetError;
import com.android.volley.ParseError;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.collection.CollectionUtils;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.io.FileUtils;
import com.calravo.core.utils.codec.StringCodec;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.storage.db.autogen.RnModuleConfig;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.react.bean.RnConfig;
import com.calravo.purchase.react.bean.RnDownloadEvent;
import com.calravo.purchase.react.bean.RnDownloadInfoBean;
import com.calravo.purchase.react.bean.RnModuleConfigBean;
import com.calravo.purchase.react.d.RnModuleConfigs;
import com.calravo.purchase.react.c.RnErrorReporter;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RnHotUpdateManager {

    /**
     * 下载中的模块列表
     */
    private static Set<String> downloadingModules;

    private static final String[] excludedModules = {"aboutUs"};

    /**
     * Holds the application context weakly; getContext falls back to
     * CalravoApplication.getAppContext once the reference is cleared.
     */
    private WeakReference<Context> contextRef;

    public RnHotUpdateManager(Context context) {
        // Only the application context is kept, so the manager never holds an Activity; a null
        // argument throws here.
        context = context.getApplicationContext();
        contextRef = new WeakReference<Context>(context);
    }

    /**
     * 检查活动热修复更新
     *
     * @param module 模块名，null代表下载所有模块
     */
    public void checkUpdate(final String module) {
        // With no base URL configured the whole check is skipped and no download event is posted.
        if (!TextUtils.isEmpty(getReactNativeBaseUrl())) {
            // Requests config_android.json under the base URL, sending the time-based token from
            // generateRequestToken, and parses the body into RnConfig.
            HttpHelper.getInstance().postForm(getReactNativeBaseUrl()
                            .concat("/ccj_rn/release/3.0/config_android.json"),
                    generateRequestToken(),
                    RnConfig.class,
                    new HttpCallback() {
                        @Override
                        public void onResponse(Object object) {
                            handleConfig((RnConfig) object);
                        }

                        @Override
                        public void onErrorResponse(NetWorkError error) {
                            Logger.error("react_native", "read config failed.");
                            //通知js模块下载失败
                            EventBus.getDefault().post(new RnDownloadEvent(false, module));
                            // Plain NetError failures are only logged, while any other non-null
                            // error has its message uploaded through RnErrorReporter.
                            if (error != null && !(error instanceof NetError)) {
                                if (error instanceof ParseError) {
                                    RnErrorReporter.uploadError("", error.getMessage());
                                } else {
                                    RnErrorReporter.uploadError("", error.getMessage());
                                }
                            }
                        }

                        /**
                         * 处理config
                         *
                         * @param config 活动热修复的配置文件
                         */
                        public void handleConfig(RnConfig config) {
                            if (config != null) {
                                // The template selector is refreshed only on an all-modules check,
                                // that is, when module is null or empty.
                                if (TextUtils.isEmpty(module)) {
                                    applyDownloadInfo(config.getTemplateSelector());
                                }
                                if (config.getReactNative() != null) {
                                    // The device's config key picks the inner module map: if the
                                    // key maps to {home, cart} and module is "cart", only cart
                                    // goes on to processModules.
                                    String os = DeviceUtils.getConfigKey(getContext());
                                    if (!TextUtils.isEmpty(os)) {
                                        Map<String, Map<String, RnModuleConfigBean>> reactNative = config.getReactNative();
                                        if (reactNative.get(os) != null) {
                                            processModules(pickModule(reactNative.get(os), module));
                                        }
                                    }
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * 挑选单个模块
     */
    private Map<String, RnModuleConfigBean> pickModule(Map<String, RnModuleConfigBean> modules, String name) {
        // Returns a one-entry map when name is found; otherwise the input map (possibly null or
        // empty) is returned unchanged. For example, a name "cart" missing from {home, order}
        // posts a failure event for cart and passes both home and order on.
        if (modules != null && modules.size() > 0) {
            if (!TextUtils.isEmpty(name)) {
                RnModuleConfigBean config = modules.get(name);
                if (config != null) {
                    // A new map is built so the map held by the parsed config is left unchanged.
                    modules = new HashMap<String, RnModuleConfigBean>();
                    modules.put(name, config);
                    return modules;
                }
            }
        }

        if (!TextUtils.isEmpty(name)) {
            //通知js模块下载失败
            EventBus.getDefault().post(new RnDownloadEvent(false, name));
        }

        return modules;
    }

    /**
     * 创建请求所含标识
     */
    private String generateRequestToken() {
        // The token is the current time in milliseconds, as a decimal string, encoded by
        // StringCodec.
        return StringCodec.encode(System.currentTimeMillis() + "");
    }

    /**
     * 应用下载任务
     */
    private void applyDownloadInfo(RnDownloadInfoBean bean) {
        // A null bean leaves both the selector and the stored sign untouched.
        if (bean != null) {
            if (needsUpdate(bean.getSign())) {
                downloadTemplateSelector(bean.getUrl(), bean.getSign());
            } else {
                RnBundleUtils.updateTemplateSelector();
            }

            // The sign is stored as soon as the download is started, before the asynchronous
            // download finishes or its sign is checked.
            AppPreferences.getInstance().setTemplateSwitchSign(getContext(), bean.getSign());
        }
    }

    /**
     * 检查是否需要更新模板选择器
     *
     * @param sign 模板选择器签名
     */
    private boolean needsUpdate(String sign) {
        // Defaults to true, so an empty sign always triggers a download.
        boolean needsUpdate = true;
        if (!TextUtils.isEmpty(sign)) {
            String currentSign = AppPreferences.getInstance().getTemplateSwitchSign(getContext());
            // The download is skipped only when the stored sign equals the new one and the
            // selector file is still on disk.
            if (!TextUtils.isEmpty(currentSign) && sign.equals(currentSign)
                    && FileUtils.exists(RnBundleUtils.getTemplateSelectorPath())) {
                needsUpdate = false;
            }
        }

        return needsUpdate;
    }

    /**
     * 下载模板选择器
     *
     * @param url  地址
     * @param sign 模板选择器签名
     */
    private void downloadTemplateSelector(String url, final String sign) {
        if (!TextUtils.isEmpty(url)) {
            // The current time is appended directly to the URL, so each request uses a different
            // address.
            url = url + System.currentTimeMillis() + "";
            final String path = RnBundleUtils.getTempDir();
            final String file = "templateSelector.zip";
            // Any zip left from an earlier attempt is deleted before downloading.
            FileUtils.deleteFile(new File(path + file));
            HttpHelper.getInstance().downloadToFile(url, path, file, new HttpHelper.DownloadCallback() {
                @Override
                public void onFileSuccess(File file, int tag) {
                    if (file != null) {
                        String tempPath = file.getAbsolutePath();
                        // On a sign mismatch only the temporary file is deleted and the existing
                        // selector stays in place.
                        if (verifySign(tempPath, sign)) {
                            // The old selector is removed before
                            // RnBundleUtils.updateTemplateSelector replaces it.
                            FileUtils.deletePath(getContext(), RnBundleUtils.getTemplateSelectorPath());
                            RnBundleUtils.updateTemplateSelector();
                        } else {
                            FileUtils.deletePath(getContext(), tempPath);
                        }
                    }
                }

                @Override
                public void onFileError(Call call, Exception e, int tag) {
                    if (e != null) {
                        e.printStackTrace();
                        // Only the exception's cause is reported, which may be null.
                        CrashLogger.report(e.getCause());
                    }
                }
            });
        }
    }

    /**
     * 处理Module
     */
    private void processModules(Map<String, RnModuleConfigBean> modules) {
        if (modules != null) {
            // Filtering runs on an io thread because needsModuleUpdate reads local configs and
            // files; the result comes back on the main thread, where updateModules starts the
            // downloads.
            Observable.just(modules).map(new Func1<Map<String, RnModuleConfigBean>, Map<String, RnModuleConfigBean>>() {

                @Override
                public Map<String, RnModuleConfigBean> call(Map<String, RnModuleConfigBean> moduleMap) {
                    return filterModules(moduleMap);
                }

                public Map<String, RnModuleConfigBean> filterModules(Map<String, RnModuleConfigBean> moduleMap) {
                    Map<String, RnModuleConfigBean> filteredMap = new HashMap<String, RnModuleConfigBean>();
                    for (Map.Entry<String, RnModuleConfigBean> entry : moduleMap.entrySet()) {
                        String name = entry.getKey();
                        RnModuleConfigBean bean = entry.getValue();
                        // Entries with an empty name or a null bean are dropped along with modules
                        // that need no update.
                        if (!TextUtils.isEmpty(name) && bean != null && needsModuleUpdate(name, bean)) {
                            filteredMap.put(name, bean);
                        }
                    }

                    return filteredMap;
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Map<String, RnModuleConfigBean>>() {
                @Override
                public void call(Map<String, RnModuleConfigBean> map) {
                    applyModules(map);
                }

                public void applyModules(Map<String, RnModuleConfigBean> map) {
                    updateModules(map);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    handleError(throwable);
                }

                public void handleError(Throwable throwable) {
                    // Errors in the chain are only printed; no download event is posted for them.
                    throwable.printStackTrace();
                }
            });
        }
    }

    private void updateModules(Map<String, RnModuleConfigBean> modules) {
        // A null or empty map starts no downloads.
        if (modules != null && modules.size() > 0) {
            for (Map.Entry<String, RnModuleConfigBean> entry : modules.entrySet()) {
                String name = entry.getKey();
                RnModuleConfigBean config = entry.getValue();
                if (!TextUtils.isEmpty(name) && config != null) {
                    downloadModule(name, config);
                }
            }
        }
    }

    /**
     * 网络下载RnModule.zip文件
     */
    private void downloadModule(final String name, final RnModuleConfigBean bean) {
        // Only a null base URL stops the download here; the file address itself comes from
        // bean.getUrl.
        if (getReactNativeBaseUrl() != null) {
            final String url = bean.getUrl();
            if (!TextUtils.isEmpty(url)) {
                // The module is marked as downloading before the request starts, so isDownloading
                // returns true while it runs.
                startDownload(name);

                final String zipPath = RnBundleUtils.getTempZipPath(getContext(), name);
                final String path = FileUtils.getStorageDir(CalravoApplication.getAppContext()) + "RNHotUpdateTemp/";
                final String zipName = name + ".zip";
                // The previous zip for this module is deleted so verification cannot read a stale
                // file.
                FileUtils.deleteFile(new File(zipPath));

                // The file is written as name + ".zip" under RNHotUpdateTemp/ in the storage
                // directory, while verification and installation read zipPath from
                // RnBundleUtils.getTempZipPath.
                HttpHelper.getInstance().downloadToFile(url, path, zipName, new HttpHelper.DownloadCallback() {
                    @Override
                    public void onFileSuccess(File file, int tag) {
                        Logger.info("react_native", "download " + name + " success");
                        // The module is installed only when the zip's digest matches its sign;
                        // finishDownload runs in both branches.
                        if (verifySign(zipPath, bean.getSign())) {
                            RnBundleUtils.installModule(getContext(), name, bean, zipPath);
                        } else {
                            //通知js模块下载失败
                            EventBus.getDefault().post(new RnDownloadEvent(false, name));
                        }
                        finishDownload(name);
                    }

                    @Override
                    public void onFileError(Call call, Exception e, int tag) {
                        Logger.info("react_native", "download " + name + " error: " + tag);
                        // A failed download is taken out of the downloading set before the failure
                        // event is posted.
                        finishDownload(name);
                        //通知js模块下载失败
                        EventBus.getDefault().post(new RnDownloadEvent(false, name));

                        if (e != null) {
                            CrashLogger.report(e.getCause());
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    /**
     * 开始下载某模块
     */
    private void startDownload(String moduleName) {
        // Adds the name to the shared downloading set and stores false for the module through
        // putFlag.
        addDownloading(moduleName);
        AppManager.getInstance().getStorage().putFlag(false, moduleName);
    }

    /**
     * 结束下载某模块
     */
    private void finishDownload(String moduleName) {
        // Removes the name from the downloading set and stores false through putFlag.
        removeDownloading(moduleName);
        AppManager.getInstance().getStorage().putFlag(false, moduleName);
    }

    /**
     * 判断是否需要更新某模块
     */
    private boolean needsModuleUpdate(String name, RnModuleConfigBean bean) {
        // An invalid bean never triggers an update.
        if (RnModuleConfigs.isValidBean(bean)) {
            // 1. 模块尚未安装
            if (isModuleNotInstalled(name, bean)) {
                return true;
            } else {
                RnModuleConfig config = RnBundleUtils.getModuleConfig(getContext(), name, false);
                // 2. 没有本地的配置
                if (config == null) {
                    return true;
                }

                // 模块有更新
                if (!bean.getVersion().trim().equals(config.getVersion().trim())) {
                    return true;
                } else if (RnBundleUtils.isBundleMissing(getContext(), name, config.getVersion())) {
                    // bundle文件丢失
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 1. 模块尚未安装
     *
     * @param name 模块名
     * @param bean 模块的配置
     */
    private boolean isModuleNotInstalled(String name, RnModuleConfigBean bean) {
        // True when the module is not ready locally and the bean is valid.
        return !RnModuleConfigs.isModuleReady(getContext(), name) && RnModuleConfigs.isValidBean(bean);
    }

    /**
     * 验证签名
     *
     * @param zipPath 验证文件路径
     * @param sign    签名
     * @return 本地文件与签名一致
     */
    private boolean verifySign(String zipPath, String sign) {
        if (!TextUtils.isEmpty(zipPath) && !TextUtils.isEmpty(sign)) {
            // The file digest is compared with the sign ignoring case.
            String fileSign = Digest.fileDigest(new File(zipPath));
            return sign.equalsIgnoreCase(fileSign);
        } else {
            // A missing path or sign is reported and returns false, so such a file is never
            // installed.
            RnErrorReporter.reportError("", R.string.rn_verity_sign);
            return false;
        }
    }

    /**
     * 把模块添加到下载列表
     */
    private void addDownloading(String module) {
        if (!TextUtils.isEmpty(module)) {
            // The set is created lazily on first use and is static, so every instance shares it.
            if (downloadingModules == null) {
                downloadingModules = new HashSet<String>();
            }

            downloadingModules.add(module);
        }
    }

    /**
     * 把模块移出下载列表
     */
    private void removeDownloading(String module) {
        // Removing a name that is absent, or from a null set, does nothing.
        if (!TextUtils.isEmpty(module)
                && !CollectionUtils.isEmpty(downloadingModules)
                && downloadingModules.contains(module)) {
            downloadingModules.remove(module);
        }
    }

    /**
     * 判断某个模块是否正在下载
     */
    public static boolean isDownloading(String module) {
        // Returns false for an empty name and while the set is null or empty.
        if (!TextUtils.isEmpty(module) && !CollectionUtils.isEmpty(downloadingModules)) {
            return downloadingModules.contains(module);
        }

        return false;
    }

    public Context getContext() {
        if (contextRef != null && contextRef.get() != null) {
            return contextRef.get();
        }
        return CalravoApplication.getAppContext();
    }

    public String getReactNativeBaseUrl() {
        // The base URL comes from the app settings on every call, so a settings change applies to
        // the next check.
        return AppManager.getInstance().getSettings().getReactNativeUrl();
    }

}
