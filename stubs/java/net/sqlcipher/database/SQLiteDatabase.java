/*
 * Stand-in for SQLCipher for Android (net.sqlcipher.database.SQLiteDatabase): an Android SQLite
 * database, unencrypted, with the members greenDAO 3.2.2 calls. See net/sqlcipher/Cursor.java.
 */
package net.sqlcipher.database;

import android.content.Context;
import android.database.CursorWrapper;

public class SQLiteDatabase {

    /**
     * Stand-in: SQLCipher's cursor factory; not used.
     */
    public interface CursorFactory {
    }

    final android.database.sqlite.SQLiteDatabase db;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase db) {
        this.db = db;
    }

    /**
     * Nothing to load: there is no native library.
     */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        db.execSQL(sql);
    }

    public void execSQL(String sql, Object[] bindArgs) {
        db.execSQL(sql, bindArgs);
    }

    /**
     * Unlike SQLCipher, whose query reads through its own native cursor, this stub runs the query
     * on Android's SQLite and wraps the result only to give it SQLCipher's cursor type.
     */
    public net.sqlcipher.Cursor rawQuery(String sql, String[] selectionArgs) {
        return new WrappedCursor(db.rawQuery(sql, selectionArgs));
    }

    public void beginTransaction() {
        db.beginTransaction();
    }

    public void endTransaction() {
        db.endTransaction();
    }

    public boolean inTransaction() {
        return db.inTransaction();
    }

    public void setTransactionSuccessful() {
        db.setTransactionSuccessful();
    }

    public SQLiteStatement compileStatement(String sql) {
        return new SQLiteStatement(db.compileStatement(sql));
    }

    public boolean isDbLockedByCurrentThread() {
        return db.isDbLockedByCurrentThread();
    }

    public void close() {
        db.close();
    }

    private static class WrappedCursor extends CursorWrapper implements net.sqlcipher.Cursor {
        WrappedCursor(android.database.Cursor cursor) {
            super(cursor);
        }
    }
}
