/*
 * Looks up one system download by id and reads its status, file path, reason or mime type. init
 * must run first; before it every getter gives null, or 0 for the status.
 */
package com.calravo.core.download.sdm;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * Reads the state of a download of the system's DownloadManager.
 */
public class DownloadManagerWrapper {

    private static final DownloadManagerWrapper INSTANCE = new DownloadManagerWrapper();

    private DownloadManager downloadManager;

    private DownloadManagerWrapper() {
    }

    public static DownloadManagerWrapper getInstance() {
        return INSTANCE;
    }

    public DownloadManagerWrapper init(Context context) {
        if (downloadManager == null) {
            // Only the first init fetches the service, through the application context; later
            // calls keep it.
            downloadManager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return this;
    }

    /**
     * A DownloadManager.STATUS_* value, or 0 when the download is gone (cancelled).
     */
    public int getStatus(long downloadId) {
        String status = column(downloadId, DownloadManager.COLUMN_STATUS);
        // The column is read as text and parsed, e.g. "8" gives 8 (STATUS_SUCCESSFUL); a missing
        // row gives 0.
        return status == null ? 0 : Integer.parseInt(status);
    }

    public String getMimeType(long downloadId) {
        return downloadManager == null ? null : downloadManager.getMimeTypeForDownloadedFile(downloadId);
    }

    /**
     * The path of the downloaded file, or null.
     */
    public String getFilePath(long downloadId) {
        String localUri = column(downloadId, DownloadManager.COLUMN_LOCAL_URI);
        return localUri == null ? null : Uri.parse(localUri).getPath();
    }

    public String getReason(long downloadId) {
        // The reason is returned as the text of the column's value, or null.
        return column(downloadId, DownloadManager.COLUMN_REASON);
    }

    /**
     * Null when not initialised, when the query gives no cursor or no row, or when the column is
     * absent.
     */
    private String column(long downloadId, String column) {
        if (downloadManager == null) {
            return null;
        }
        Cursor cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
        if (cursor == null) {
            return null;
        }
        try {
            if (!cursor.moveToFirst()) {
                return null;
            }
            int index = cursor.getColumnIndex(column);
            return index < 0 ? null : cursor.getString(index);
        } finally {
            cursor.close();
        }
    }
}
