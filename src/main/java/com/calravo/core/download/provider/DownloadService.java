/*
 * Each start command queues one pass on a single worker thread, so passes, and the downloads
 * inside them, never overlap. A pass picks the rows that are pending or queued for Wi-Fi, oldest
 * id first, and fetches them synchronously one by one. For each row the status goes to RUNNING,
 * then to a final status with byte counts or an error text, and then a completion broadcast goes
 * out. The provider row is the only state shared between these steps.
 */
package com.calravo.core.download.provider;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.calravo.core.download.DownloadManager;
import com.calravo.core.networks.okhttp.OkHttpManager;
import com.calravo.core.utils.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

/**
 * Fetches the waiting downloads of {@link DownloadProvider} one after another, each into its
 * destination file (or the app's download folder), and broadcasts
 * android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE with the id when one ends, well or not.
 * A Wi-Fi-only download waits while the device is on another network.
 */
public class DownloadService extends Service {

    private static final String TAG = "DownloadService";

    /**
     * With one thread, a start that arrives during a pass waits for that pass to end and then
     * makes its own pass.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // stopSelf(startId) leaves the service running if a newer start came in meanwhile,
                // so that start's queued pass still runs.
                runPending(DownloadService.this);
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        worker.shutdown();
        super.onDestroy();
    }

    /**
     * Fetches every waiting download of the provider.
     */
    private static void runPending(Context context) {
        // Rows queued for Wi-Fi are matched again on every pass, so a later start retries them.
        Cursor cursor = context.getContentResolver().query(DownloadContract.myDownloadsUri,
                new String[]{DownloadContract._ID},
                DownloadManager.COLUMN_STATUS + " IN (?, ?)",
                new String[]{Integer.toString(DownloadManager.STATUS_PENDING), Integer.toString(DownloadManager.STATUS_QUEUED_FOR_WIFI)},
                DownloadContract._ID);
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                // Each download blocks until its file is written or it fails, so rows are handled
                // strictly in id order.
                download(context, cursor.getLong(0));
            }
        } finally {
            cursor.close();
        }
    }

    private static void download(Context context, long id) {
        Uri row = ContentUris.withAppendedId(DownloadContract.myDownloadsUri, id);
        // The indices 0 to 3 read below follow the order of this projection.
        Cursor cursor = context.getContentResolver().query(row, new String[]{DownloadManager.COLUMN_URI,
                DownloadManager.COLUMN_DATA, DownloadManager.COLUMN_HEADERS, DownloadManager.COLUMN_ALLOWED_NETWORK_TYPES}, null, null, null);
        if (cursor == null) {
            return;
        }
        String url;
        String path;
        String headers;
        int allowedNetworks;
        try {
            // A row deleted since the pass query is skipped, with no status change and no
            // broadcast.
            if (!cursor.moveToFirst()) {
                return;
            }
            url = cursor.getString(0);
            path = cursor.getString(1);
            headers = cursor.getString(2);
            allowedNetworks = cursor.getInt(3);
        } finally {
            cursor.close();
        }
        // Only exactly NETWORK_WIFI waits; any other value downloads on any network. A waiting row
        // gets no broadcast and stays for a later pass.
        if (allowedNetworks == DownloadManager.NETWORK_WIFI && !onWifi(context)) {
            update(context, row, DownloadManager.STATUS_QUEUED_FOR_WIFI, null);
            return;
        }
        if (path == null) {
            File dir = context.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS);
            if (dir == null) {
                dir = new File(context.getFilesDir(), "downloads");
            }
            String name = url == null ? null : Uri.parse(url).getLastPathSegment();
            if (name != null) {
                // A decoded segment can contain a slash (from %2F); getName keeps only the part
                // after the last one, and ".", ".." or an empty name fall back to download-<id>.
                name = new File(name).getName();
                if (name.isEmpty() || name.equals(".") || name.equals("..")) {
                    name = null;
                }
            }
            path = new File(dir, name == null ? "download-" + id : name).getAbsolutePath();
            ContentValues values = new ContentValues();
            values.put(DownloadManager.COLUMN_DATA, path);
            // The chosen path is stored in the row, so a later run of this row reuses it.
            context.getContentResolver().update(row, values, null, null);
        }
        update(context, row, DownloadManager.STATUS_RUNNING, null);

        int status;
        String error = null;
        ContentValues result = new ContentValues();
        try {
            // A null or malformed url makes the builder throw an unchecked exception, which ends
            // as STATUS_UNKNOWN_ERROR below.
            Request.Builder builder = new Request.Builder().url(url);
            if (headers != null) {
                // The headers column holds a JSON object; each value is turned into text, e.g.
                // {"X-Id":42} adds the header X-Id: 42. JSON that fails to parse ends as a
                // failure.
                Map<String, Object> map = JSON.parseObject(headers);
                for (Map.Entry<String, Object> header : map.entrySet()) {
                    builder.addHeader(header.getKey(), String.valueOf(header.getValue()));
                }
            }
            // The call blocks the worker thread; network errors surface as IOException.
            Response response = OkHttpManager.getInstance().getClient().newCall(builder.build()).execute();
            try {
                if (response.isSuccessful()) {
                    File file = new File(path);
                    if (file.getParentFile() != null) {
                        // If the folder cannot be made, opening the file throws and the download
                        // fails.
                        file.getParentFile().mkdirs();
                    }
                    // An existing file at the path is overwritten from its start.
                    long written = copy(response.body().byteStream(), file);
                    status = DownloadManager.STATUS_SUCCESS;
                    // Both byte counts are the bytes actually written, not any length the server
                    // announced.
                    result.put(DownloadManager.COLUMN_TOTAL_BYTES, written);
                    result.put(DownloadManager.COLUMN_CURRENT_BYTES, written);
                    okhttp3.MediaType type = response.body().contentType();
                    if (type != null) {
                        // Parameters are dropped, e.g. "text/html; charset=utf-8" is stored as
                        // text/html.
                        result.put(DownloadManager.COLUMN_MIME_TYPE, type.type() + "/" + type.subtype());
                    }
                } else {
                    // A non-2xx code from 400 to 599 is stored as the status itself (404 stays
                    // 404); others such as 304 become STATUS_UNKNOWN_ERROR.
                    status = response.code() >= 400 && response.code() < 600 ? response.code() : DownloadManager.STATUS_UNKNOWN_ERROR;
                    error = "HTTP " + response.code();
                }
            } finally {
                // The response is closed even when the copy throws.
                response.close();
            }
        } catch (IOException e) {
            status = DownloadManager.STATUS_UNKNOWN_ERROR;
            error = e.toString();
            Logger.warn(TAG, "download " + id + " failed: " + e);
        } catch (RuntimeException e) {
            status = DownloadManager.STATUS_UNKNOWN_ERROR;
            error = e.toString();
            Logger.warn(TAG, "download " + id + " failed: " + e);
        }
        // This final update is reached on every path after RUNNING; on success the null error
        // clears any earlier error text.
        result.put(DownloadManager.COLUMN_STATUS, status);
        result.put(DownloadManager.COLUMN_ERROR, error);
        result.put(DownloadManager.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        context.getContentResolver().update(row, result, null, null);

        Intent done = new Intent(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // Limiting the broadcast to this package keeps other apps' receivers from getting it.
        done.setPackage(context.getPackageName());
        done.putExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, id);
        context.sendBroadcast(done);
    }

    /**
     * Returns the number of bytes copied and closes both streams when done or on failure.
     */
    private static long copy(InputStream in, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        long total = 0;
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                total += n;
            }
        } finally {
            out.close();
            in.close();
        }
        return total;
    }

    /**
     * A null error clears the error column; the modification time is set to now.
     */
    private static void update(Context context, Uri row, int status, String error) {
        ContentValues values = new ContentValues();
        values.put(DownloadManager.COLUMN_STATUS, status);
        values.put(DownloadManager.COLUMN_ERROR, error);
        values.put(DownloadManager.COLUMN_LAST_MODIFICATION, System.currentTimeMillis());
        context.getContentResolver().update(row, values, null, null);
    }

    @SuppressWarnings("deprecation")
    private static boolean onWifi(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False with no connectivity service, no active network, or a network that is not
        // connected Wi-Fi, so a Wi-Fi-only download also waits while offline.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
