/*
 * Routes system download-complete broadcasts to per-download listeners. registerListener stores a
 * listener under its download id. onReceive removes that listener, reads the status through the
 * core DownloadManager, and calls onComplete or onFailure. Because the listener is removed before
 * it is called, each one hears at most once, and broadcasts for ids with no listener are dropped.
 */
package com.calravo.purchase.download.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calravo.core.utils.log.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载完成广播：按下载id找到登记的监听，读出下载结果后通知一次并移除。
 */
public class DownLoadBroadcastReceiver extends BroadcastReceiver {

    private final Map<Long, DownloadListener> listeners = new ConcurrentHashMap<Long, DownloadListener>();

    public void registerListener(long downloadId, DownloadListener listener) {
        if (listener != null) {
            listeners.put(downloadId, listener);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null
                || !DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // A missing extra yields -1, which matches no listener unless one was registered under -1.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        DownloadListener listener = listeners.remove(downloadId);
        if (listener == null) {
            return;
        }
        com.calravo.core.download.DownloadManager manager = new com.calravo.core.download.DownloadManager(context);
        int status = manager.getStatus(downloadId);
        Logger.debug("download", "complete, id-->" + downloadId + "; status-->" + status);
        // Any status other than successful, such as failed or pending, is passed to onFailure as
        // the error code.
        if (status == DownloadManager.STATUS_SUCCESSFUL) {
            listener.onComplete(context, downloadId);
        } else {
            listener.onFailure(context, status, downloadId);
        }
    }

    /**
     * 一次下载的结果
     */
    public interface DownloadListener {

        void onComplete(Context context, long downloadId);

        void onFailure(Context context, int errorCode, long downloadId);
    }
}
