/*
 * Path and install helpers for hot-updated React Native modules. A module's bundle lives at
 * "<storage dir>RNHotUpdate/<module>/<module>_<version>.jsbundle". The version comes from the
 * database config, or from "react/<module>/<module>.json" in the APK assets when the database has
 * no row or a forced read is asked for. installModule works on an IO thread: it empties the module
 * folder, unzips the downloaded archive into it, saves the config and recreates the module's host,
 * then posts an RnDownloadEvent on the main thread. updateTemplateSelector unzips the template
 * selector script from the temp folder when it is absent, then reads it.
 */
package com.calravo.purchase.react;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.app.storage.db.DbManager;
import com.calravo.purchase.app.storage.db.autogen.RnModuleConfig;
import com.calravo.purchase.app.util.ZipUtils;
import com.calravo.purchase.react.bean.RnDownloadEvent;
import com.calravo.purchase.react.bean.RnModuleConfigBean;
import com.calravo.purchase.react.d.RnModuleConfigs;
import com.calravo.purchase.react.c.RnErrorReporter;

import org.greenrobot.eventbus.EventBus;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.schedulers.Schedulers;
import rx.functions.Action1;
import rx.functions.Func1;

/**
 * rn bundle文件公用帮助类
 */

public class RnBundleUtils {
    /**
     * 获取临时下载的压缩包路径
     */
    public static String getTempZipPath(Context context, String moduleName) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return "";
        }
        // The storage path comes from the application context, not the passed one, and is joined
        // without a separator; for module "home" this gives "<storage
        // dir>RNHotUpdateTemp/home.zip".
        return DeviceUtils.getStorageDir(CalravoApplication.getAppContext()) + "RNHotUpdateTemp/" + moduleName + ".zip";
    }

    /**
     * 获取临时文件夹
     */
    public static String getTempDir() {
        return DeviceUtils.getStorageDir(CalravoApplication.getAppContext()) + "RNHotUpdateTemp/";
    }

    /**
     * 获取热更新文件夹路径
     */
    public static String getHotUpdateDir() {
        return DeviceUtils.getStorageDir(CalravoApplication.getAppContext()) + "RNHotUpdate/";
    }

    /**
     * 获取模块所在文件夹
     *
     * @param moduleName 模块名称
     * @return bundle文件夹路径
     */
    public static String getModuleDir(Context context, String moduleName) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return "";
        }
        // Unlike getHotUpdateDir, this path has no trailing separator, so callers add
        // File.separator before a file name.
        return DeviceUtils.getStorageDir(CalravoApplication.getAppContext()) + "RNHotUpdate/" + moduleName;
    }

    /**
     * 获取模块文件路径（不管有无）
     *
     * @param moduleName 模块名称
     */
    public static String getBundlePath(Context context, String moduleName) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return "";
        }
        String dir = getModuleDir(context, moduleName);
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        // forceRead is false, so a version saved in the database wins over the assets config.
        String bundleFile = getBundleFileName(context, moduleName, false);
        // Example: module "home" with configured version "2" gives "<storage
        // dir>RNHotUpdate/home/home_2.jsbundle".
        return TextUtils.isEmpty(dir) ? "" : (dir + File.separator + bundleFile);
    }

    /**
     * 获取已经存在模块文件的路径
     *
     * @param moduleName 名称
     * @return 路径，如果没有，返回空串
     */
    public static String getExistingBundlePath(Context context, String moduleName) {
        String bundlePath = getBundlePath(context, moduleName);
        // An empty string stands for a missing file, so callers test the result with
        // TextUtils.isEmpty rather than for null.
        return (TextUtils.isEmpty(bundlePath) || !DeviceUtils.isFileExists(bundlePath)) ? "" : bundlePath;
    }

    /**
     * 获取apk中assets配置文件路径
     *
     * @param moduleName 模块名称
     */
    public static String getConfigAssetPath(String moduleName) {
        // Example: "home" gives "react/home/home.json", a path relative to the APK assets root.
        return TextUtils.isEmpty(moduleName) ? "" : ("react/" + moduleName + File.separator +
                moduleName.concat(".json"));
    }

    /**
     * 获取带版本号的模块文件名
     *
     * @param moduleName 模块名称
     * @param forceRead  是否强制读取assets中的配置
     * @return 带版本号的模块文件名
     */
    public static String getBundleFileName(Context context, String moduleName, boolean forceRead) {
        if (TextUtils.isEmpty(moduleName)) {
            return "";
        }
        String version = getModuleVersion(context, moduleName, forceRead);
        return moduleName + "_" + version + ".jsbundle";
    }

    /**
     * 获取模块版本
     *
     * @param moduleName 模块名称
     * @param forceRead  是否强制读取assets中的配置
     * @return 版本字符串
     */
    private static String getModuleVersion(Context context, String moduleName, boolean forceRead) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return "";
        }
        RnModuleConfig config = getModuleConfig(context, moduleName, forceRead);
        // A missing config or version leaves the version part of the file name empty.
        return (config == null || TextUtils.isEmpty(config.getVersion())) ? "" : config.getVersion();
    }

    /**
     * 获取模块配置
     *
     * @param moduleName 模块名
     * @return RnModuleConfig
     */
    public static RnModuleConfig getModuleConfig(Context context, String moduleName, boolean forceRead) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return null;
        }
        RnModuleConfig config = DbManager.getInstance(context).getRnModuleConfig(moduleName);
        // A forced read ignores any database row; if the asset read then fails, the method returns
        // null.
        if (forceRead || config == null) {
            config = readConfigFromAssets(context, moduleName);
        }
        return config;
    }

    /**
     * 从assets中读取rn module配置
     */
    private static RnModuleConfig readConfigFromAssets(Context context, String moduleName) {
        RnModuleConfig rnModuleConfig = null;
        try {
            String assetsPath = getConfigAssetPath(moduleName);
            // The asset is opened with the passed context, unlike the storage paths, which use the
            // application context.
            InputStream is = context.getResources().getAssets().open(assetsPath);
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(isr);
            String line;
            String result = "";
            while ((line = reader.readLine()) != null) {
                // Lines are joined without line breaks, which keeps the JSON content intact.
                result += line;
            }
            RnModuleConfigBean bean = JsonUtils.fromJson(result, RnModuleConfigBean.class);
            rnModuleConfig = RnModuleConfigs.createModuleConfig(moduleName, bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rnModuleConfig;
    }

    /**
     * jsbundle文件是否缺失
     *
     * @param moduleName 模块名称
     * @param version    版本号
     */
    public static boolean isBundleMissing(Context context, String moduleName, String version) {
        if (context == null || TextUtils.isEmpty(moduleName) || TextUtils.isEmpty(version)) {
            // Invalid input reports the bundle as not missing, so callers take no download action
            // for it.
            return false;
        }
        String dir = getModuleDir(context, moduleName);
        if (TextUtils.isEmpty(dir)) {
            return false;
        }
        // Uses the same naming as getBundleFileName, but with the given version instead of the
        // configured one, so a specific version can be checked.
        String bundle = moduleName + "_" + version + ".jsbundle";
        return TextUtils.isEmpty(bundle) ? false : !DeviceUtils.hasFile(context, dir + File.separator + bundle);
    }

    /**
     * 根据模块名获取模块路径
     */
    public static String getMainModuleName(Context context, String moduleName) {
        // The main module path is relative, for example "home/index.android".
        return (context == null || TextUtils.isEmpty(moduleName)) ? "index.android" :
                moduleName + File.separator + "index.android";
    }


    /**
     * 获取template selector文件路径
     */
    public static String getTemplateSelectorPath() {
        return getHotUpdateDir() + "templateSelector.js";
    }

    /**
     * 获取template selector zip文件路径
     */
    public static String getTemplateSelectorZipPath() {
        return getTempDir() + "templateSelector.zip";
    }

    /**
     * 更新template selector文件
     */
    public static void updateTemplateSelector() {
        // The check, unzip and read all run on an IO thread, and the result is also observed
        // there.
        Observable.just(getTemplateSelectorPath())
                // 文件是否已存在
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        File file = new File(s);
                        return (file != null && file.exists());
                    }
                })
                // 文件不存在，则解压缩
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean aBoolean) {
                        if (!aBoolean) {
                            try {
                                String zipPath = getTemplateSelectorZipPath();
                                String targetDir = getHotUpdateDir();
                                // An unzip failure is reported, and the path is still returned, so
                                // the read below may find no file.
                                ZipUtils.unzip(zipPath, targetDir);
                            } catch (Exception e) {
                                if (e != null) {
                                    e.printStackTrace();
                                    RnErrorReporter.uploadError("", e.getMessage());
                                }
                            }
                        }
                        return getTemplateSelectorPath();
                    }
                })
                .map(new Func1<String, String>() {
                    @Override
                    public String call(String s) {
                        // The content read here goes to the subscriber below, which ignores it
                        // when it is empty.
                        return DeviceUtils.readFile(s);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (!TextUtils.isEmpty(s)) {
                            AppManager.getInstance().getStorage().setDeviceId(s);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (throwable != null) {
                            throwable.printStackTrace();
                        }
                    }
                });
    }

    /**
     * 安装模块
     *
     * @param moduleName 模块名称
     * @param bean       模块配置
     * @param zipPath    zip文件路径
     */
    public static boolean installModule(final Context context, final String moduleName,
                                        final RnModuleConfigBean bean, final String zipPath) {
        if (context == null || TextUtils.isEmpty(moduleName)) {
            return false;
        }

        final boolean[] result = {false};
        Observable.just(moduleName)
                .map(new Func1<String, Boolean>() {
                    @Override
                    public Boolean call(String s) {
                        // The config is saved and the host recreated only after the unzip
                        // succeeds, so a failed unzip leaves the database version as it was.
                        if (installBundle(context, zipPath, moduleName)) {
                            saveModuleConfig(context, moduleName, bean);
                            // Recreating the host makes the next getHost call for this module use
                            // a host that reads the newly installed bundle.
                            ReactHostCache.getInstance().recreateHost(moduleName);
                            return true;
                        }
                        return false;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isSuccess) {
                        // Posted on the main thread, where RnActivityDelegate handles it with its
                        // MAIN thread mode subscriber.
                        EventBus.getDefault().post(new RnDownloadEvent(isSuccess, moduleName));
                        result[0] = isSuccess;
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // An exception thrown in the install step is reported to subscribers as a
                        // failed download for this module.
                        EventBus.getDefault().post(new RnDownloadEvent(false, moduleName));

                        throwable.printStackTrace();
                    }
                });
        return result[0];
    }

    /**
     * 安装模块bundle文件（清空目录、解压缩）
     *
     * @param zipPath    压缩文件路径
     * @param moduleName 模块名称
     * @return 是否安装成功
     */
    private static boolean installBundle(Context context, String zipPath, String moduleName) {
        boolean result = true;
        try {
            // 先清除文件夹缓存内容
            clearBundleDir(context, moduleName);
            // 解压缩
            ZipUtils.unzipWithParentDirs(zipPath, getModuleDir(context, moduleName));
        } catch (Exception e) {
            // clearBundleDir catches its own exceptions, so in practice only a failed unzip
            // reaches this branch.
            result = false;
            if (e != null) {
                RnErrorReporter.uploadError("", e.getMessage());
            }
        }
        return result;
    }

    /**
     * 保存配置到数据库
     *
     * @param moduleName 模块名称
     * @param bean       模块配置
     */
    private static void saveModuleConfig(Context context, String moduleName, RnModuleConfigBean bean) {
        if (context == null || TextUtils.isEmpty(moduleName) || bean == null) {
            return;
        }
        RnModuleConfig config = DbManager.getInstance(context).getRnModuleConfig(moduleName);

        // A module seen for the first time gets a new row; otherwise the existing row's version,
        // url and sign are overwritten.
        if (null == config) {
            RnModuleConfig data = RnModuleConfigs.createModuleConfig(moduleName, bean);
            DbManager.getInstance(context).saveRnModuleConfig(data);
        } else {
            config.setModuleName(moduleName);
            config.setVersion(bean.getVersion());
            config.setUrl(bean.getUrl());
            config.setSign(bean.getSign());
            DbManager.getInstance(context).updateRnModuleConfig(config);
        }
    }

    /**
     * 清空bundle文件目录
     *
     * @param moduleName 模块名称
     */
    public static void clearBundleDir(Context context, String moduleName) {
        try {
            // Failures while deleting are reported and printed, not thrown, so installBundle goes
            // on to unzip.
            DeviceUtils.deleteDir(getModuleDir(context, moduleName));
        } catch (Exception e) {
            if (e != null) {
                RnErrorReporter.uploadError("", e.getMessage());
                e.printStackTrace();
            }
        }
    }

}
