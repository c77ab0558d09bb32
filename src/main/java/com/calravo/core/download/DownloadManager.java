/*
 * Each download is a row of DownloadProvider's table, addressed by the uri my_downloads/<id>.
 * enqueue turns a Request into column values, marks the row pending with the current time, inserts
 * it and starts DownloadService. Every later read goes through queryColumn, which reads one column
 * of one row. remove, getStatus and openDownloadedFile are built on it, so a download's id is all
 * they need.
 */
package com.calravo.core.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;

import com.alibaba.fastjson.JSON;
import com.calravo.core.download.provider.DownloadContract;
import com.calravo.core.download.provider.DownloadService;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's own download manager: enqueue stores a request in the download provider
 * ({@link DownloadContract}) and starts {@link DownloadService}, which fetches it into the
 * destination file and then broadcasts android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE with
 * the download id. Rows keep the HTTP-like status of {@link DownloadContract}; getStatus gives
 * it in android.app.DownloadManager's terms (8 successful, 16 failed, ...).
 */
public class DownloadManager {

    /**
     * These names are also the table's column names, since DownloadProvider builds its table from
     * them.
     */
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_DATA = "_data";
    public static final String COLUMN_MIME_TYPE = "mimetype";
    public static final String COLUMN_HEADERS = "headers";
    public static final String COLUMN_ALLOWED_NETWORK_TYPES = "allowed_network_types";
    public static final String COLUMN_ALLOW_ROAMING = "allow_roaming";
    public static final String COLUMN_VISIBILITY = "visibility";
    public static final String COLUMN_VISIBLE_IN_DOWNLOADS_UI = "is_visible_in_downloads_ui";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_TOTAL_BYTES = "total_bytes";
    public static final String COLUMN_CURRENT_BYTES = "current_bytes";
    public static final String COLUMN_ERROR = "error_msg";
    public static final String COLUMN_LAST_MODIFICATION = "lastmod";

    /**
     * The row's own status codes. A status above 192 that DownloadContract counts as neither error
     * nor finished reads as paused in getStatus, for example 196.
     */
    public static final int STATUS_PENDING = 190;
    public static final int STATUS_RUNNING = 192;
    public static final int STATUS_QUEUED_FOR_WIFI = 196;
    public static final int STATUS_SUCCESS = 200;
    public static final int STATUS_UNKNOWN_ERROR = 491;

    /** android.app.DownloadManager.Request.NETWORK_WIFI */
    public static final int NETWORK_WIFI = 2;

    private final Context context;
    private final ContentResolver resolver;

    public DownloadManager(Context context) {
        // Falls back to the given context only when getApplicationContext returns null; otherwise
        // the manager keeps no reference to a short-lived activity context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.resolver = this.context.getContentResolver();
    }

    /**
     * @return the download id, or -1 when the request could not be stored
     */
    public long enqueue(Request request) {
        ContentValues values = request.toContentValues();
        // Set here and not by Request, so every new row starts pending with its creation time.
        values.put(COLUMN_STATUS, STATUS_PENDING);
        values.put(COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        Uri row = resolver.insert(DownloadContract.myDownloadsUri, values);
        // The provider answers null when its SQLite insert fails; no service is started then.
        if (row == null) {
            return -1;
        }
        context.startService(new Intent(context, DownloadService.class));
        // The id is the last segment of the returned uri, for example 12 from .../my_downloads/12.
        return ContentUris.parseId(row);
    }

    /**
     * Removes the downloads and their files.
     */
    public int remove(long... ids) {
        // Ids with no row add 0 to the count; an empty id list returns 0.
        int removed = 0;
        for (long id : ids) {
            // The path is read before the row is deleted, since it can no longer be found
            // afterwards. A failed file delete is ignored.
            String path = queryColumn(id, COLUMN_DATA);
            if (path != null) {
                new File(path).delete();
            }
            removed += resolver.delete(ContentUris.withAppendedId(DownloadContract.myDownloadsUri, id), null, null);
        }
        return removed;
    }

    /**
     * The value of a column of a download, or null when there is no such download.
     */
    public String queryColumn(long id, String column) {
        Cursor cursor = resolver.query(ContentUris.withAppendedId(DownloadContract.myDownloadsUri, id),
                new String[]{column}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Every column comes back as text, so getStatus parses the number itself. A missing
            // row and a null column both give null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public String getColumnString(long id, String column) {
        return queryColumn(id, column);
    }

    /**
     * The status in android.app.DownloadManager's terms: 1 pending, 2 running, 4 paused,
     * 8 successful, 16 failed; 0 when there is no such download.
     */
    public int getStatus(long id) {
        // A null status column also gives 0, like a missing download.
        String value = queryColumn(id, COLUMN_STATUS);
        if (value == null) {
            return 0;
        }
        int status = Integer.parseInt(value);
        // Errors are tested first, so a code both helpers accept reads as failed. Example: 192
        // gives 2 (running), and 190 gives 1 (pending) when neither helper accepts it.
        if (DownloadContract.isErrorStatus(status)) {
            return android.app.DownloadManager.STATUS_FAILED;
        }
        if (DownloadContract.isFinishedStatus(status)) {
            return android.app.DownloadManager.STATUS_SUCCESSFUL;
        }
        if (status == STATUS_RUNNING) {
            return android.app.DownloadManager.STATUS_RUNNING;
        }
        if (status > STATUS_RUNNING) {
            return android.app.DownloadManager.STATUS_PAUSED;
        }
        return android.app.DownloadManager.STATUS_PENDING;
    }

    public ParcelFileDescriptor openDownloadedFile(long id) throws FileNotFoundException {
        String path = queryColumn(id, COLUMN_DATA);
        // Both a stored path and a successful status are needed; otherwise the caller gets
        // FileNotFoundException, not null.
        if (path == null || getStatus(id) != android.app.DownloadManager.STATUS_SUCCESSFUL) {
            throw new FileNotFoundException("download " + id + " has no finished file");
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    /**
     * What to download and where to.
     */
    public static class Request {
        private final Uri uri;
        private Uri destinationUri;
        private String title;
        private String description;
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        /**
         * ~0 sets every bit, allowing any network. Roaming and visibility in the downloads UI are
         * allowed by default.
         */
        private int allowedNetworkTypes = ~0;
        private boolean roamingAllowed = true;
        private int notificationVisibility;
        private boolean visibleInDownloadsUi = true;

        public Request(Uri uri) {
            // The scheme test is case-sensitive and rejects null, so a null uri or one with any
            // other scheme fails here, not at enqueue.
            String scheme = uri == null ? null : uri.getScheme();
            if (!"http".equals(scheme) && !"https".equals(scheme)) {
                throw new IllegalArgumentException("Can only download HTTP/HTTPS URIs: " + uri);
            }
            this.uri = uri;
        }

        public Request setDestinationUri(Uri destinationUri) {
            this.destinationUri = destinationUri;
            return this;
        }

        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            File dir = Environment.getExternalStoragePublicDirectory(dirType);
            // The result of mkdirs is ignored; the destination is the file subPath inside that
            // public directory.
            dir.mkdirs();
            this.destinationUri = Uri.fromFile(new File(dir, subPath));
            return this;
        }

        public Request setTitle(CharSequence title) {
            this.title = title == null ? null : title.toString();
            return this;
        }

        public Request setDescription(CharSequence description) {
            this.description = description == null ? null : description.toString();
            return this;
        }

        public Request addHeader(String name, String value) {
            // A null name or value is dropped. A repeated name replaces the earlier value, while
            // the LinkedHashMap keeps first-insertion order.
            if (name != null && value != null) {
                headers.put(name, value);
            }
            return this;
        }

        /**
         * {@link #NETWORK_WIFI} downloads only on Wi-Fi.
         */
        public Request setAllowedNetworkTypes(int flags) {
            this.allowedNetworkTypes = flags;
            return this;
        }

        public Request setAllowedOverMobile(boolean allowed) {
            // false limits the download to NETWORK_WIFI (2); true restores every bit.
            this.allowedNetworkTypes = allowed ? ~0 : NETWORK_WIFI;
            return this;
        }

        public Request setRoamingAllowed(boolean allowed) {
            this.roamingAllowed = allowed;
            return this;
        }

        public Request setNotificationVisibility(int visibility) {
            this.notificationVisibility = visibility;
            return this;
        }

        public Request setShowRunningNotification(boolean show) {
            this.notificationVisibility = show ? 0 : 2;
            return this;
        }

        public Request setVisibleInDownloadsUi(boolean visible) {
            this.visibleInDownloadsUi = visible;
            return this;
        }

        ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(COLUMN_URI, uri.toString());
            if (destinationUri != null) {
                // Only the path of the destination is stored. Without a destination the row has no
                // _data, so remove deletes no file and openDownloadedFile throws.
                values.put(COLUMN_DATA, destinationUri.getPath());
            }
            values.put(COLUMN_TITLE, title);
            values.put(COLUMN_DESCRIPTION, description);
            // Headers are stored as one fastjson object string, for example {"Referer":"x"}; no
            // headers gives "{}".
            values.put(COLUMN_HEADERS, JSON.toJSONString(headers));
            values.put(COLUMN_ALLOWED_NETWORK_TYPES, allowedNetworkTypes);
            values.put(COLUMN_ALLOW_ROAMING, roamingAllowed ? 1 : 0);
            values.put(COLUMN_VISIBILITY, notificationVisibility);
            values.put(COLUMN_VISIBLE_IN_DOWNLOADS_UI, visibleInDownloadsUi ? 1 : 0);
            return values;
        }
    }
}
