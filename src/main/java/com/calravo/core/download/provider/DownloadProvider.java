/*
 * One SQLite table in downloads.db holds every download, with columns named by DownloadManager's
 * constants. query, update and delete narrow to one row when the uri ends in an id, through where
 * and args, which must agree: where appends "_id = ?" last and args appends the id last. insert
 * ignores the uri's id and always answers with a my_downloads/<id> uri. Each write notifies
 * observers of the given uri, and query cursors watch that uri.
 */
package com.calravo.core.download.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.calravo.core.download.DownloadManager;

/**
 * Stores the downloads of {@link DownloadManager}, under the authority of
 * {@link DownloadContract}: content://AUTHORITY/my_downloads[/id] and .../all_downloads[/id].
 */
public class DownloadProvider extends ContentProvider {

    static final String TABLE = "downloads";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // Version 1 with an empty onUpgrade, so raising the version leaves an existing table as it
        // is.
        helper = new SQLiteOpenHelper(getContext(), "downloads.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE + " ("
                        + DownloadContract._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DownloadManager.COLUMN_URI + " TEXT, "
                        + DownloadManager.COLUMN_TITLE + " TEXT, "
                        + DownloadManager.COLUMN_DESCRIPTION + " TEXT, "
                        + DownloadManager.COLUMN_DATA + " TEXT, "
                        + DownloadManager.COLUMN_MIME_TYPE + " TEXT, "
                        + DownloadManager.COLUMN_HEADERS + " TEXT, "
                        + DownloadManager.COLUMN_ALLOWED_NETWORK_TYPES + " INTEGER, "
                        + DownloadManager.COLUMN_ALLOW_ROAMING + " INTEGER, "
                        + DownloadManager.COLUMN_VISIBILITY + " INTEGER, "
                        + DownloadManager.COLUMN_VISIBLE_IN_DOWNLOADS_UI + " INTEGER, "
                        + DownloadManager.COLUMN_STATUS + " INTEGER, "
                        + DownloadManager.COLUMN_TOTAL_BYTES + " INTEGER DEFAULT -1, "
                        + DownloadManager.COLUMN_CURRENT_BYTES + " INTEGER DEFAULT 0, "
                        + DownloadManager.COLUMN_ERROR + " TEXT, "
                        + DownloadManager.COLUMN_LAST_MODIFICATION + " INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * The row id of a .../id uri, or -1 for the whole table.
     */
    private static long rowId(Uri uri) {
        // my_downloads has one path segment and gives -1; my_downloads/5 has two and gives 5. A
        // non-numeric last segment makes parseId throw.
        return uri.getPathSegments().size() > 1 ? ContentUris.parseId(uri) : -1;
    }

    private static String where(Uri uri, String selection) {
        if (rowId(uri) < 0) {
            return selection;
        }
        String byId = DownloadContract._ID + " = ?";
        // The parentheses keep an OR in the caller's selection from escaping the id test. Example:
        // "status = ?" on .../all_downloads/7 becomes "(status = ?) AND _id = ?".
        return selection == null ? byId : "(" + selection + ") AND " + byId;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        long id = rowId(uri);
        if (id < 0) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] all = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, all, 0, n);
        }
        // The id goes last to match the last placeholder added by where, for example ["192", "7"].
        all[n] = Long.toString(id);
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        Context context = getContext();
        // Lets the cursor's observers learn of the notifyChange calls made by the write methods.
        cursor.setNotificationUri(context.getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return rowId(uri) < 0 ? "vnd.android.cursor.dir/download" : "vnd.android.cursor.item/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A failed insert returns -1 here and null to the caller, which DownloadManager.enqueue
        // turns into -1.
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        getContext().getContentResolver().notifyChange(uri, null);
        // The returned uri always uses my_downloads, even for an insert through all_downloads.
        return ContentUris.withAppendedId(DownloadContract.myDownloadsUri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, where(uri, selection), args(uri, selectionArgs));
        // Observers are notified even when no row was deleted.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(TABLE, values, where(uri, selection), args(uri, selectionArgs));
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
