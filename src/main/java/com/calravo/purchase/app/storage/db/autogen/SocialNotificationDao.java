/*
 * Maps SocialNotification objects to T_SOCIAL_NOTIFICATION with greenDAO, keyed by a generated
 * Long row id. Each row holds a type code, text content and a time value. createTable builds the
 * table and two indexes, and bindValues writes all four columns by position, leaving null fields
 * unbound so they are stored as NULL. readKey and readEntity convert cursor rows back, turning
 * NULL columns into null fields. updateKeyAfterInsert stores the row id SQLite assigns, and
 * positions 0 to 3 must agree across Properties, the CREATE statement, binding and reading.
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
 * DAO for table T_SOCIAL_NOTIFICATION.
 */
public class SocialNotificationDao extends AbstractDao<SocialNotification, Long> {

    public static final String TABLENAME = "T_SOCIAL_NOTIFICATION";

    /**
     * Properties of entity SocialNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * type is an Integer field stored in an INTEGER column; it is written with bindLong and
         * read back with getInt.
         */
        public final static Property Type = new Property(1, Integer.class, "type", false, "TYPE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property Time = new Property(3, Long.class, "time", false, "TIME");
    };


    public SocialNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public SocialNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix applies to the table and both indexes, so calling createTable with true
        // on a database that already has them leaves them in place instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"T_SOCIAL_NOTIFICATION\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER," + // 1: type
                "\"CONTENT\" TEXT," + // 2: content
                "\"TIME\" INTEGER);"); // 3: time
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_T_SOCIAL_NOTIFICATION__id ON T_SOCIAL_NOTIFICATION"
                + " (\"_id\");");
        // This index lets SQLite find rows by TYPE without scanning the whole table.
        db.execSQL("CREATE INDEX " + constraint + "IDX_T_SOCIAL_NOTIFICATION_TYPE ON T_SOCIAL_NOTIFICATION"
                + " (\"TYPE\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // SQLite removes a table's indexes along with it, so both indexes created above go away
        // here too.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"T_SOCIAL_NOTIFICATION\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SocialNotification entity) {
        // Clearing is needed because every column here is bound only when non-null; without it, a
        // reused statement could keep a value from the previous notification.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            // The Integer is widened to long for binding; for example, type 3 is stored as INTEGER
            // 3.
            stmt.bindLong(2, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SocialNotification entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer type = entity.getType();
        if (type != null) {
            stmt.bindLong(2, type);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        Long time = entity.getTime();
        if (time != null) {
            stmt.bindLong(4, time);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SocialNotification readEntity(Cursor cursor, int offset) {
        // Offsets are relative, so with offset 2 the id is read from column 2 and time from column
        // 5, which allows reading this entity from a row whose columns for it start later.
        SocialNotification entity = new SocialNotification(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // type
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3) // time
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SocialNotification entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTime(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(SocialNotification entity, long rowId) {
        // Writes the assigned row id onto the entity and returns it as the key, so the entity can
        // be updated or deleted by that id afterward.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SocialNotification entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SocialNotification entity) {
        // A null id means the notification has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
