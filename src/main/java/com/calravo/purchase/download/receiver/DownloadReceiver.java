/*
 * A download listener that, when recording is switched on, stores a finished download's source URI
 * and local file path in the database. Failures are only logged.
 */
package com.calravo.purchase.download.receiver;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.download.DownloadManager;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.storage.db.DbManager;

/**
 * 网页中发起的下载：完成后(需要时)把下载的App记入数据库，供之后统计安装。
 */
public class DownloadReceiver implements DownLoadBroadcastReceiver.DownloadListener {

    private final boolean recordApp;

    public DownloadReceiver(boolean recordApp) {
        this.recordApp = recordApp;
    }

    @Override
    public void onComplete(Context context, long downloadId) {
        if (!recordApp) {
            return;
        }
        // A record is written only when the local data path is known; the URI is queried
        // separately and stored with it even if it is empty.
        DownloadManager manager = new DownloadManager(context);
        String path = manager.queryColumn(downloadId, DownloadManager.COLUMN_DATA);
        if (!TextUtils.isEmpty(path)) {
            DbManager.getInstance(context).addDownloadApp(
                    manager.queryColumn(downloadId, DownloadManager.COLUMN_URI), path);
        }
    }

    @Override
    public void onFailure(Context context, int errorCode, long downloadId) {
        Logger.warn("download failed, id-->" + downloadId + "; code-->" + errorCode);
    }
}
