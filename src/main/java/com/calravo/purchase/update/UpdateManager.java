/*
 * Checks the server for a new app build, prompts the user, and downloads, verifies and installs
 * the APK. checkUpdateFromHome and checkUpdateFromProfile set the manual-check flag in
 * UpdateSettings and stop when Wi-Fi is off. Otherwise requestUpdate sends a query whose "from"
 * value comes from that flag. The answer decides whether to open UpdateDialogActivity, what to
 * report to the single static UpdateCallback, and the saved has-update preference. The dialog's
 * choices come back through ignoreVersion and downloadUpdate, and the server's file MD5 ties them
 * together.
 */
package com.calravo.purchase.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.alibaba.fastjson.JSONObject;
import com.calravo.core.download.DownloadManager;
import com.calravo.core.exception.NetWorkError;
import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.log.Logger;
import com.calravo.core.utils.net.NetworkUtils;
import com.calravo.core.utils.toast.ToastUtils;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.R;
import com.calravo.purchase.app.http.ApiUrls;
import com.calravo.purchase.app.http.HttpCallback;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.http.UrlBuilder;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.download.receiver.DownLoadBroadcastReceiver;
import com.calravo.purchase.frontpage.FloatingLayerState;
import com.calravo.purchase.statistic.culiustat.CalravoStat;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

/**
 * 版本更新管理类
 * 
 */
public class UpdateManager {

    /**
     * One listener is shared by all callers; setCallback replaces any earlier one, and every
     * report below is skipped while it is null.
     */
    private static UpdateCallback callback = null;

    /**
     * 触发版本更新检查
     */
    public static void checkUpdateFromHome(Context context) {
        // Must be set before requestUpdate, since buildUpdateQuery and the ignore rule in the
        // response handler both read this flag.
        setDialogShown(false);
        // Only Wi-Fi counts; on mobile data no request is sent and the listener gets onNoWifi.
        if (!NetworkUtils.isWifiConnected(context)) {
            if (callback != null) {
                callback.onNoWifi();
            }
            return;
        }
        requestUpdate(context);
    }

    /**
     * 从个人中心触发检测更新
     */
    public static void checkUpdateFromProfile(Context context) {
        // True marks a check the user asked for. It sends "from" as "profile" and shows the dialog
        // even for an ignored build.
        setDialogShown(true);
        if (!NetworkUtils.isWifiConnected(context)) {
            if (callback != null) {
                callback.onNoWifi();
            }
            return;
        }
        requestUpdate(context);
    }

    /**
     * 发起版本更新检查的请求
     */
    private static void requestUpdate(final Context context) {
        HttpHelper.getInstance().getObject(ApiUrls.apiUrl, buildUpdateQuery(),
                UpdateVersionResponse.class, new HttpCallback() {
                    @Override
                    public void onResponse(Object t) {
                        handleResponse((UpdateVersionResponse) t);
                    }

                    public void handleResponse(UpdateVersionResponse response) {
                        // A null response or a nonzero code is reported as onTimeOut, the same as
                        // a network error, and leaves the saved has-update flag unchanged.
                        if (response != null) {
                            if (response.getCode() == 0) {
                                if (response.getData() != null && response.getData().getUpgradeInfo() != null
                                        && response.getData().getUpgradeInfo().isHasUpdate()) {
                                    // 显示更新对话框
                                    if (isPromptEnabled()) {
                                        // Automatic checks stop here for an ignored build: the
                                        // UPDATE layer event is posted, but the listener is not
                                        // told and the has-update flag is not saved. A profile
                                        // check passes this test and shows the dialog.
                                        if (isIgnoredVersion(context, response) && !UpdateManager.isDialogShown()) {
                                            EventBus.getDefault().post(
                                                    new FloatingLayerState.LayerEvent(FloatingLayerState.FloatingLayer.UPDATE, true));
                                            return;// 如果是忽略的版本并且不是手动检测升级，则忽略弹框
                                        }
                                        showUpdateDialog(context, response);
                                    }
                                    // Reached whether or not isPromptEnabled allowed the dialog,
                                    // so the listener and the saved flag follow the server answer
                                    // either way.
                                    if (callback != null) {
                                        callback.onHasUpdate(response);
                                    }
                                    AppPreferences.getInstance().setHasVersionUpdate(context, true);
                                } else {
                                    if (callback != null) {
                                        callback.onNoUpdate(response);
                                    }
                                    AppPreferences.getInstance().setHasVersionUpdate(context, false);
                                }
                            } else if (callback != null) {
                                callback.onTimeOut();
                            }
                        } else {
                            if (callback != null) {
                                callback.onTimeOut();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(NetWorkError error) {
                        if (callback != null) {
                            callback.onTimeOut();
                        }
                    }
                });
    }

    /**
     * 是否是忽略的版本
     */
    public static boolean isIgnoredVersion(Context context, UpdateVersionResponse response) {
        // Compares the saved ignored MD5 with this response's file MD5. The response must carry
        // data and upgrade info, which handleResponse checks before calling here.
        return getIgnoredVersion(context).equals(response.getData().getUpgradeInfo().getFileMd5());
    }

    /**
     * 忽略该版本
     */
    public static void ignoreVersion(Context context, UpdateVersionResponse response) {
        UpdateSettings.saveIgnoredVersion(context, response.getData().getUpgradeInfo().getFileMd5());
    }

    /**
     * 获取上次被用户忽略的更新版本
     */
    public static String getIgnoredVersion(Context context) {
        return UpdateSettings.getIgnoredVersion(context);
    }

    /**
     * 显示更新对话框
     */
    public static void showUpdateDialog(Context context, UpdateVersionResponse response) {
        Intent intent = new Intent();
        intent.setClass(context, UpdateDialogActivity.class);
        intent.putExtra("update_data", response);
        // The context is only typed as a Context, and Android requires a new task to start an
        // activity from outside an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 是否提示用户有新版本出现
     */
    public static boolean isPromptEnabled() {
        return UpdateSettings.isPromptEnabled();
    }

    /**
     * 设置是否自动检查更新
     */
    public static void setAutoCheck(boolean flag) {
        UpdateSettings.setAutoCheck(flag);
    }

    /**
     * 标志是否为手动检测更新
     */
    public static boolean isDialogShown() {
        return UpdateSettings.isDialogShown();
    }

    public static void setDialogShown(boolean flag) {
        UpdateSettings.setDialogShown(flag);
    }

    public static void setCallback(UpdateCallback callback) {
        UpdateManager.callback = callback;
    }

    public static UpdateCallback getCallback() {
        return callback;
    }

    /**
     * 构造检查更新的请求参数
     */
    public static String buildUpdateQuery() {
        // The query JSON holds module "downloads" and function "upgrade". For a profile check it
        // also holds from "profile", and an automatic check sends "homePopup". The client JSON
        // from UrlBuilder follows after "&client=".
        JSONObject updateQuery = new JSONObject();
        updateQuery.put("module", "downloads");
        updateQuery.put("function", "upgrade")
;
        if (isDialogShown()) {
            updateQuery.put("from", "profile");
        } else {
            updateQuery.put("from", "homePopup");
        }
        return "query=" + updateQuery.toJSONString() + "&client=" + UrlBuilder.getClientJson();
    }

    /**
     * 安装
     */
    public static void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Hands the file to the package installer through a file URI with the APK MIME type.
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    /**
     * 
     * 下载升级文件
     * 
     */
    public static void downloadUpdate(final Context context, final UpdateVersionResponse response) {
        // 下载新版本时，判断当前存储卡上是否已有多余apk
        if (response == null || response.getData() == null  || response.getData().getUpgradeInfo() == null || response.getData().getUpgradeInfo().getFileUrl() == null) {
            return;
        }
        // Downloads go into a fixed update folder on external storage, which is created when it is
        // not already a directory.
        File desti = new File(Environment.getExternalStorageDirectory() + File.separator
                + "Android/data/com.calravo.purchase/update");
        if (!desti.exists() || !desti.isDirectory()) {
            desti.mkdirs();
        }

        // 如果文件有效，则直接安装
        final File apkFile = new File(desti, response.getData().getUpgradeInfo().getFileMd5() + ".apk");
        if (apkFile.exists()) {
            String md5 = AppPreferences.getInstance().getRealApkMd5(context);
            // The file is installed straight away only when three MD5s match: the one saved after
            // the last verified download, the server's, and one freshly computed from the file.
            // Otherwise the stale file is deleted and downloaded again.
            if (md5.equals(response.getData().getUpgradeInfo().getFileMd5()) && md5.equals(Digest.computeMd5(apkFile))) {
                installApk(context, apkFile);
                return;
            } else {// 如果md5值不同，则删除文件，重新下载
                DeviceUtils.deleteFile(apkFile);
            }
        }

        // 提示正在下载
        ToastUtils.showResToast((Activity)context, R.string.Downloading);

        // The shared receiver must exist before a listener is registered on it below.
        AppManager.getInstance().ensureDownloadReceiver();
        final DownloadManager downloadManager = new DownloadManager(context);

        final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(response.getData().getUpgradeInfo().getFileUrl()));

        request.setTitle(context.getResources().getString(R.string.app_name) + "正在下载更新...                                        ");
        request.setDestinationUri(Uri.fromFile(apkFile));
        request.setNotificationVisibility(2);
        request.setAllowedOverMobile(true);
        request.setVisibleInDownloadsUi(false);
        // The download may run over mobile data and is hidden from the downloads list. Only a
        // reference of zero or more gets a completion listener.
        long downloadReference = downloadManager.enqueue(request);

        if (0 <= downloadReference) {
            AppManager.getInstance().getDownloadReceiver()
                    .registerListener(downloadReference, new DownLoadBroadcastReceiver.DownloadListener() {

                        @Override
                        public void onComplete(Context context, long downloadId) {
                            DownloadManager downloadManager = new DownloadManager(context);
                            String text = downloadManager.queryColumn(downloadId, "description");
                            try {
                                Logger.debug("..........text: "+text);
                                Logger.debug("..........md5: " + Digest.computeMd5(apkFile) + "!=" +response.getData().getUpgradeInfo().getFileMd5());
                                // The finished file's MD5 must equal the server value before
                                // install. It is then saved as the real APK MD5, so the reuse
                                // check above can install without downloading next time. A
                                // mismatch deletes the file and logs an updateMd5 error event, and
                                // exceptions here are only logged.
                                if (Digest.computeMd5(apkFile).equals(response.getData().getUpgradeInfo().getFileMd5())) {
                                    AppPreferences.getInstance().setRealApkMd5(context, response.getData().getUpgradeInfo().getFileMd5());//保存新apk的md5数据
                                    installApk(context, apkFile);
                                    Logger.debug("rename failed :" + apkFile.getAbsolutePath());
                                } else {
                                    Logger.debug("..........md5 not equals to " + Digest.computeMd5(apkFile) + "!=" + response.getData().getUpgradeInfo().getFileMd5());
                                    DeviceUtils.deleteFile(apkFile);
                                    CalravoStat.getInstance().onEvent("purchase://error/updateMd5");
                                }
                            } catch (Exception e) {
                                Logger.debug(".......... exception" + e.getMessage());
                            }

                        }

                        @Override
                        public void onFailure(Context context, int errorCode, long downloadId) {
                            // A failed download removes any partial file, so the next attempt
                            // starts clean.
                            DeviceUtils.deleteFile(apkFile);
                            Logger.debug("..........error response");
                        }
                    });
        }

    }
}
