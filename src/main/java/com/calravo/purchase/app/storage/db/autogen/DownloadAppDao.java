/*
 * Maps DownloadApp objects onto the DOWNLOAD_APP SQLite table through greenDAO's AbstractDao,
 * keyed by the Long id. createTable and dropTable manage the schema, the two bindValues overloads
 * write an entity's fields into an insert or update statement, and readKey and readEntity rebuild
 * keys and entities from cursor rows. The column order is shared by the Properties ordinals, the
 * CREATE TABLE column list, the 1-based bind indices and the 0-based cursor offsets. A column that
 * is added or moved must change in all four places together.
 */
package com.calravo.purchase.app.storage.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_APP".
*/
public class DownloadAppDao extends AbstractDao<DownloadApp, Long> {

    public static final String TABLENAME = "DOWNLOAD_APP";

    /**
     * Properties of entity DownloadApp.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name;
         * the ordinal is the column's position, e.g. Status is ordinal 4, bound at index 5 and
         * read at offset + 4.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property FilePath = new Property(2, String.class, "filePath", false, "FILE_PATH");
        public final static Property PackageName = new Property(3, String.class, "packageName", false, "PACKAGE_NAME");
        public final static Property Status = new Property(4, Integer.class, "status", false, "STATUS");
        public final static Property Reserved_col_1 = new Property(5, String.class, "reserved_col_1", false, "RESERVED_COL_1");
        public final static Property Reserved_col_2 = new Property(6, String.class, "reserved_col_2", false, "RESERVED_COL_2");
    }


    public DownloadAppDao(DaoConfig config) {
        super(config);
    }
    
    public DownloadAppDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists set, this can run on a database that already holds the table without an
        // error; AUTOINCREMENT makes SQLite hand out ids that are not reused after rows are
        // deleted.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_APP\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"FILE_PATH\" TEXT," + // 2: filePath
                "\"PACKAGE_NAME\" TEXT," + // 3: packageName
                "\"STATUS\" INTEGER," + // 4: status
                "\"RESERVED_COL_1\" TEXT," + // 5: reserved_col_1
                "\"RESERVED_COL_2\" TEXT);"); // 6: reserved_col_2
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_APP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadApp entity) {
        // Clearing first resets every parameter to NULL, so a field that is null on this entity is
        // stored as NULL rather than keeping a value bound for an earlier entity.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite assign the next _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // The Integer status goes through bindLong, since SQLite integers are 64-bit;
            // readEntity reads it back with getInt.
            stmt.bindLong(5, status);
        }
 
        String reserved_col_1 = entity.getReserved_col_1();
        if (reserved_col_1 != null) {
            stmt.bindString(6, reserved_col_1);
        }
 
        String reserved_col_2 = entity.getReserved_col_2();
        if (reserved_col_2 != null) {
            stmt.bindString(7, reserved_col_2);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadApp entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String url = entity.getUrl();
        if (url != null) {
            stmt.bindString(2, url);
        }
 
        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(3, filePath);
        }
 
        String packageName = entity.getPackageName();
        if (packageName != null) {
            stmt.bindString(4, packageName);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(5, status);
        }
 
        String reserved_col_1 = entity.getReserved_col_1();
        if (reserved_col_1 != null) {
            stmt.bindString(6, reserved_col_1);
        }
 
        String reserved_col_2 = entity.getReserved_col_2();
        if (reserved_col_2 != null) {
            stmt.bindString(7, reserved_col_2);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column offset + 0, where offset is the index at which this entity's columns
        // start in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DownloadApp readEntity(Cursor cursor, int offset) {
        // Each column is checked with isNull first, so SQL NULL becomes a Java null instead of the
        // 0 that getLong or getInt would give; with offset 2, for example, url is read from column
        // 3.
        DownloadApp entity = new DownloadApp(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // url
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // filePath
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // packageName
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // status
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // reserved_col_1
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // reserved_col_2
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DownloadApp entity, int offset) {
        // Overwrites every field of an existing entity from the row, setting a field back to null
        // where its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUrl(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setFilePath(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPackageName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStatus(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setReserved_col_1(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReserved_col_2(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(DownloadApp entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so an entity inserted with a null id
        // reports the new value afterwards, e.g. 12.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DownloadApp entity) {
        // Returns null for a null entity, while hasKey below dereferences its argument and so
        // needs a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(DownloadApp entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Tells AbstractDao that entities of this type can be changed in place through their
        // setters, as the three-argument readEntity does.
        return true;
    }
    
}
