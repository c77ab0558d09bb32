/*
 * Manages downloadable tab-bar skins: it checks a server Skin description, downloads its zip after
 * a delay, verifies its MD5, unzips it and checks that every required icon and skinConfig.json is
 * present. Downloaded files land in the skin directory, while isSkinActive, loadSkinConfig and the
 * icon loader read the separate skin_using directory. The MD5 of the last package that passed
 * every check is kept in AppPreferences and compared on the next updateSkin call to decide whether
 * to download again. A skin-downloading flag in AppManager storage is set for the length of a
 * download and keeps clearSkinIfUnused from deleting files meanwhile.
 */
package com.calravo.purchase.main;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.device.DeviceUtils;
import com.calravo.core.utils.encoding.Digest;
import com.calravo.core.utils.json.JsonUtils;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.http.HttpHelper;
import com.calravo.purchase.app.model.Skin;
import com.calravo.purchase.app.storage.sp.AppPreferences;
import com.calravo.purchase.app.util.CommonUtils;
import com.calravo.purchase.app.util.ZipUtils;
import com.calravo.purchase.download.receiver.DownLoadBroadcastReceiver;
import com.calravo.purchase.skin.SkinConfig;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 皮肤包使用规则
 * 1接口含有皮肤下载地址，有免流量配置，生效起始时间和终止时间（时间戳）
 * 2客户端：下载成功后校验md5并解压，采用皮肤md5判断是否有更新
 * 3皮肤包中各个icon按照"tabType"命名：普通图标为"tabType.png"，选中图标为"tabType_checked.png"
 */
public class SkinManager {


    /**
     * saveDir must end with a separator, as both directory getters' results do: tab 8 under the
     * skin directory gives skin/8.png, and getCheckedIconPath gives skin/8_checked.png.
     */
    public static String getNormalIconPath(String saveDir, int tabType) {
        return saveDir + tabType + ".png";
    }

    public static String getCheckedIconPath(String saveDir, int tabType) {
        return saveDir + tabType + "_checked.png";
    }

    /**
     * Reads the config from the active skin_using directory, not from the freshly downloaded one.
     */
    public static SkinConfig loadSkinConfig() {
        return JsonUtils.parseJsonFile(getUsingSkinDir() + "skinConfig.json", SkinConfig.class);
    }

    /**
     * Nothing happens unless the conditions in checkAndDownload hold.
     */
    public void updateSkin(final Skin skin) {
        checkAndDownload(skin);
    }

    /**
     * Runs the download once, 5000 ms later, on the timer's own thread; cancelling the timer
     * inside the task lets that thread end after this single run.
     */
    private void scheduleDownload(final Skin skin) {
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                downloadSkinPackage(skin.getDownloadUrl(), skin.isOnlyWifi(), skin.getMd5());
            }
        };
        timer.schedule(task, 5000L);
    }

    /**
     * 判断皮肤是否有效: 1.时间合法;2.文件存在且合法
     *
     * @return 判断皮肤是否生效
     */
    public boolean isSkinActive() {
        // Times are compared in whole seconds and strictly: with begin 100 and end 200, a current
        // time of 150 counts as active but exactly 100 or 200 does not. The null check on getSkin
        // comes before its times are read, and the chain stops at the first false.
        return isSkinComplete(getUsingSkinDir())
                && AppManager.getInstance().getSettings().getSkin() != null
                && System.currentTimeMillis() / 1000 > CommonUtils.parseLongSafe(AppManager.getInstance().getSettings().getSkin().getBeginTime())
                && System.currentTimeMillis() / 1000 < CommonUtils.parseLongSafe(AppManager.getInstance().getSettings().getSkin().getEndTime());
    }

    public void clearSkinIfUnused() {
        // Skipped while a download is in progress so its files are not deleted underneath it; only
        // the download directory is removed, never skin_using.
        if (!AppManager.getInstance().getStorage().isSkinDownloading()) {
            deleteSkinDirectory();
            Logger.error("Front[SkinManager]", "clearSkin OK");
        }
    }

    private void deleteSkinDirectory() {
        try {
            // An IOException here is dropped and the caller carries on.
            DeviceUtils.deleteDirectory(getSkinDir());
        } catch (IOException ignored) {
        }
    }

    public static void clearUsingSkin() {
        try {
            DeviceUtils.deleteDirectory(getUsingSkinDir());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkAndDownload(final Skin skin) {
        // All five fields must be non-empty, and a download happens only when the MD5 differs from
        // the stored one or the skin directory fails the completeness check; the old files are
        // deleted before scheduling.
        if (skin != null
                && !TextUtils.isEmpty(skin.getDownloadUrl())
                && !TextUtils.isEmpty(skin.getMd5())
                && !TextUtils.isEmpty(skin.getBeginTime())
                && !TextUtils.isEmpty(skin.getEndTime())
                && (isMd5Changed(skin.getMd5()) || !isSkinComplete(getSkinDir()))) {
            deleteSkinDirectory();
            scheduleDownload(skin);
        }
    }

    private boolean isMd5Changed(String currentMd5) {
        // Case-insensitive, so a stored hash in different letter case counts as unchanged.
        return !currentMd5.equalsIgnoreCase(AppPreferences.getInstance().getSkinMd5(CalravoApplication.getAppContext()));
    }

    private void downloadSkinPackage(String url, boolean onlyWifi, final String saveMd5) {
        final String savePath = getSkinPackagePath();
        AppManager.getInstance().getStorage().setSkinDownloading(true);
        HttpHelper.getInstance().downloadFile(url, savePath, onlyWifi, new DownLoadBroadcastReceiver.DownloadListener() {
            @Override
            public void onComplete(Context context, long downloadId) {
                Logger.debug("Front[SkinManager]", "[downloadSkinPackage]onResponse, downloadId-->" + downloadId);
                // Short-circuits in order: a wrong hash skips the unzip, and a failed unzip skips
                // the completeness check. Only when all pass is the new MD5 stored; otherwise the
                // directory is deleted and the unchanged stored MD5 makes the next updateSkin try
                // again.
                if (verifyMd5(savePath, saveMd5)
                        && unzipSkinPackage(savePath)
                        && isSkinComplete(getSkinDir())) {
                    AppPreferences.getInstance().setSkinMd5(context, saveMd5);
                } else {
                    deleteSkinDirectory();
                    Logger.warn("Front[SkinManager]", "SkinPackage checked Failed！");
                }
                // The flag is cleared on both outcomes so clearSkinIfUnused can delete again.
                AppManager.getInstance().getStorage().setSkinDownloading(false);
            }

            @Override
            public void onFailure(Context context, int reason, long downloadId) {
                Logger.error("Front[SkinManager]", "onErrorResponse, reason-->" + reason);
                AppManager.getInstance().getStorage().setSkinDownloading(false);
            }
        });
    }

    private String getSkinPackagePath() {
        return DeviceUtils.getStorageDir(CalravoApplication.getAppContext()) + "skinPackage.zip";
    }

    private boolean verifyMd5(String path, String md5) {
        // A null expected hash fails without reading the file.
        return md5 != null && md5.equalsIgnoreCase(Digest.md5(new File(path)));
    }

    private boolean unzipSkinPackage(String zipPath) {
        try {
            // Old skin files are removed first so leftovers from an earlier package cannot make an
            // incomplete new one pass isSkinComplete; the archive is extracted into the storage
            // root, not into the skin directory itself.
            deleteSkinDirectory();
            ZipUtils.unzip(zipPath, DeviceUtils.getStorageDir(CalravoApplication.getAppContext()));
            return true;
        } catch (Exception e) {
            Logger.warn("Front[SkinManager]", "UnZip Error-->" + e.getMessage());
            return false;
        }
    }

    /**
     * 查看皮肤完整性
     */
    private boolean isSkinComplete(String path) {
        // Tags 1 to 5, 8 and 15 need both a normal and a checked image; 6, 7, 17 and 18 need only
        // the normal one, and tag 16 is not required, matching the icon loader that lets tag 16 be
        // missing.
        for (int iconTag = 1; iconTag <= 5; iconTag++) {
            if (!hasIconPair(path, iconTag)) {
                return false;
            }
        }

        return hasIconPair(path, 8)
                && hasIconPair(path, 15)
                && hasNormalIcon(path, 6)
                && hasNormalIcon(path, 7)
                && hasNormalIcon(path, 17)
                && hasNormalIcon(path, 18)
                && hasSkinConfig(path);
    }

    private boolean hasNormalIcon(String parentPath, int tabType) {
        return DeviceUtils.fileExists(CalravoApplication.getAppContext(), getNormalIconPath(parentPath, tabType));
    }

    private boolean hasIconPair(String parentPath, int tabType) {
        return DeviceUtils.fileExists(CalravoApplication.getAppContext(), getNormalIconPath(parentPath, tabType))
                && DeviceUtils.fileExists(CalravoApplication.getAppContext(), getCheckedIconPath(parentPath, tabType));
    }

    private boolean hasSkinConfig(String parentPath) {
        return DeviceUtils.fileExists(CalravoApplication.getAppContext(), parentPath + "skinConfig.json");
    }

    /**
     * Both directory paths end in a slash so the path builders above can append file names
     * directly.
     */
    public static String getSkinDir() {
        return DeviceUtils.getStorageDir(CalravoApplication.getAppContext()) + "skin/";
    }

    /**
     * 返回正在生效的皮肤包存储目录
     */
    public static String getUsingSkinDir() {
        return DeviceUtils.getStorageDir(CalravoApplication.getAppContext()) + "skin_using/";
    }


}
