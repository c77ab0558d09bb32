/*
 * Reacts to the system download manager's broadcasts. On completion it reads the final status
 * through DownloadManagerWrapper and reports success or failure to any callback registered for
 * that id in DownloadCallbackRegistry. It then removes that callback. Successful APK downloads are
 * handed to ApkUtils for installing. A click on a download notification opens the system downloads
 * screen instead.
 */
package com.calravo.core.download.sdm;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.calravo.core.utils.apk.ApkUtils;

import java.io.File;

/**
 * 下载广播接收者
 */
public class DownloadBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Ignore calls without a context or an intent.
        if (context == null || null == intent) {
            return;
        }

        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            // The download has ended. It could be success, error or cancel.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.d("DownloadManager", "receive download broadcastReceiver. downloadId:" + downloadId);
            // -1 is the default given to getLongExtra, so it marks an intent without a download
            // id; no query is made for it.
            if (-1 == downloadId) {
                return;
            }

            // init(context) is chained on every broadcast, so the status, mime type, path and
            // reason queries below run against this receiver's context.
            DownloadManagerWrapper downloadManagerWrapper = DownloadManagerWrapper.getInstance().init(context);
            int downloadStatus = downloadManagerWrapper.getStatus(downloadId);
            if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                Log.d("DownloadManager", "download success.");
                // 下载回调机制
                if (null != DownloadCallbackRegistry.getInstance().getCallback(downloadId)) {
                    DownloadCallbackRegistry.getInstance().getCallback(downloadId).onSuccess(downloadId);
                    DownloadCallbackRegistry.getInstance().removeCallback(downloadId);
                }

                // 获取下载的mimeType
                String mimeType = downloadManagerWrapper.getMimeType(downloadId);
                // Only the APK mime type leads to installation; other successful downloads end
                // with the callback alone.
                if (!TextUtils.isEmpty(mimeType)
                        && "application/vnd.android.package-archive".equals(mimeType)) {
                    // 拿到下载路径
                    String path = downloadManagerWrapper.getFilePath(downloadId);
                    if (!TextUtils.isEmpty(path)) {
                        ApkUtils.installApk(context, new File(path));
                    }
                }
            } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                // The reason is read before the callback lookup and passed on as the failure
                // message.
                String reason = downloadManagerWrapper.getReason(downloadId);
                Log.d("DownloadManager", "download failed.");
                if (null != DownloadCallbackRegistry.getInstance().getCallback(downloadId)) {
                    DownloadCallbackRegistry.getInstance().getCallback(downloadId).onFailure(downloadId, reason);
                    DownloadCallbackRegistry.getInstance().removeCallback(downloadId);
                }
            } else if (downloadStatus == DownloadManager.STATUS_PAUSED) {
                // Paused and pending only log and leave the callback registered, so a later
                // broadcast for the same id can still report to it.
                Log.d("DownloadManager", "download paused.");
            } else if (downloadStatus == DownloadManager.STATUS_PENDING) {
                Log.d("DownloadManager", "download pending.");
            } else if (downloadStatus == 0) {
                // A status of 0 is handled as a cancellation and reported to the callback as a
                // failure with a fixed message.
                Log.d("DownloadManager", "download cancel.");
                if (null != DownloadCallbackRegistry.getInstance().getCallback(downloadId)) {
                    DownloadCallbackRegistry.getInstance().getCallback(downloadId).onFailure(downloadId, "user cancel.");
                    DownloadCallbackRegistry.getInstance().removeCallback(downloadId);
                }
            } else {
                // Any other status only logs, and the callback stays registered.
                Log.d("DownloadManager", "unknown error.");
            }
        } else if (DownloadManager.ACTION_NOTIFICATION_CLICKED.equals(intent.getAction())) {
            Log.d("DownloadManager", "download notification clicked.");
            Intent view = new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // NEW_TASK is needed because the activity is started from a receiver's context rather
            // than from an activity.
            view.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(view);
        }
    }
}
