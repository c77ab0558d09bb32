/*
 * Maps LocalNotification objects onto the SQLite table named notification through greenDAO's
 * AbstractDao, keyed by the Long id stored in _id. All fifteen columns appear in the same order in
 * four places: the Properties ordinals, the CREATE TABLE statement, the 1-based parameters of both
 * bindValues overloads and the 0-based cursor offsets in readEntity. A column change has to be
 * made in all of them at once. Writes go from entity getters to bound parameters, reads go from
 * cursor columns to the LocalNotification constructor or its setters, and updateKeyAfterInsert
 * feeds the generated row id back to the entity.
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
 * DAO for table "notification".
*/
@Deprecated
public class LocalNotificationDao extends AbstractDao<LocalNotification, Long> {

    /**
     * Unlike DOWNLOAD_APP, this table name is lower case; this constant, the name used in
     * createTable and dropTable, and any hand-written SQL must all name the same table.
     */
    public static final String TABLENAME = "notification";

    /**
     * Properties of entity LocalNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The Property ordinal equals the column position: ActivityId is ordinal 1, bound as
         * parameter 2 and read at offset + 1, and the Extra columns sit at ordinals 11 to 14.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ActivityId = new Property(1, Integer.class, "activityId", false, "ACTIVITY_ID");
        public final static Property Template = new Property(2, String.class, "template", false, "TEMPLATE");
        public final static Property Query = new Property(3, String.class, "query", false, "QUERY");
        /**
         * AlarmTime is an Integer column, while LastEnterTime below is stored as text, so the two
         * fields are read with getInt and getString respectively.
         */
        public final static Property AlarmTime = new Property(4, Integer.class, "alarmTime", false, "ALARM_TIME");
        public final static Property Operation = new Property(5, Integer.class, "operation", false, "OPERATION");
        public final static Property Ticker = new Property(6, String.class, "ticker", false, "TICKER");
        public final static Property Title = new Property(7, String.class, "title", false, "TITLE");
        public final static Property Text = new Property(8, String.class, "text", false, "TEXT");
        public final static Property StatUrl = new Property(9, String.class, "statUrl", false, "STAT_URL");
        public final static Property LastEnterTime = new Property(10, String.class, "lastEnterTime", false, "LAST_ENTER_TIME");
        public final static Property Extra1 = new Property(11, String.class, "extra1", false, "EXTRA1");
        public final static Property Extra2 = new Property(12, String.class, "extra2", false, "EXTRA2");
        public final static Property Extra3 = new Property(13, String.class, "extra3", false, "EXTRA3");
        public final static Property Extra4 = new Property(14, String.class, "extra4", false, "EXTRA4");
    }

    public LocalNotificationDao(DaoConfig config) {
        super(config);
    }
    
    public LocalNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS is added only when asked for, so without it, creating over an existing
        // table fails.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column name is double-quoted, which lets the column named TEXT be used as an
        // identifier even though TEXT is also an SQLite type name.
        db.execSQL("CREATE TABLE " + constraint + "\"notification\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"ACTIVITY_ID\" INTEGER," + // 1: activityId
                "\"TEMPLATE\" TEXT," + // 2: template
                "\"QUERY\" TEXT," + // 3: query
                "\"ALARM_TIME\" INTEGER," + // 4: alarmTime
                "\"OPERATION\" INTEGER," + // 5: operation
                "\"TICKER\" TEXT," + // 6: ticker
                "\"TITLE\" TEXT," + // 7: title
                "\"TEXT\" TEXT," + // 8: text
                "\"STAT_URL\" TEXT," + // 9: statUrl
                "\"LAST_ENTER_TIME\" TEXT," + // 10: lastEnterTime
                "\"EXTRA1\" TEXT," + // 11: extra1
                "\"EXTRA2\" TEXT," + // 12: extra2
                "\"EXTRA3\" TEXT," + // 13: extra3
                "\"EXTRA4\" TEXT);"); // 14: extra4
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping removes every stored notification row; with ifExists false, a missing table
        // makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"notification\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, LocalNotification entity) {
        // Resetting all fifteen parameters to NULL before binding means a null getter result
        // leaves its column NULL instead of carrying over a value from an earlier entity bound to
        // the same reused statement.
        stmt.clearBindings();
 
        // Leaving parameter 1 unbound for a null id lets SQLite pick the _id on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer activityId = entity.getActivityId();
        if (activityId != null) {
            // Integer fields such as activityId, alarmTime and operation go through bindLong,
            // which widens the int to SQLite's 64-bit integer.
            stmt.bindLong(2, activityId);
        }
 
        String template = entity.getTemplate();
        if (template != null) {
            stmt.bindString(3, template);
        }
 
        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(4, query);
        }
 
        Integer alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            stmt.bindLong(5, alarmTime);
        }
 
        Integer operation = entity.getOperation();
        if (operation != null) {
            stmt.bindLong(6, operation);
        }
 
        String ticker = entity.getTicker();
        if (ticker != null) {
            stmt.bindString(7, ticker);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(9, text);
        }
 
        String statUrl = entity.getStatUrl();
        if (statUrl != null) {
            stmt.bindString(10, statUrl);
        }
 
        String lastEnterTime = entity.getLastEnterTime();
        if (lastEnterTime != null) {
            // lastEnterTime is bound as a string, matching its TEXT column, not as a number.
            stmt.bindString(11, lastEnterTime);
        }
 
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(12, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(13, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(14, extra3);
        }
 
        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            // Parameter 15 is the last column, extra4; the bind indices run from 1 to 15 against
            // ordinals 0 to 14.
            stmt.bindString(15, extra4);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, LocalNotification entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer activityId = entity.getActivityId();
        if (activityId != null) {
            stmt.bindLong(2, activityId);
        }
 
        String template = entity.getTemplate();
        if (template != null) {
            stmt.bindString(3, template);
        }
 
        String query = entity.getQuery();
        if (query != null) {
            stmt.bindString(4, query);
        }
 
        Integer alarmTime = entity.getAlarmTime();
        if (alarmTime != null) {
            stmt.bindLong(5, alarmTime);
        }
 
        Integer operation = entity.getOperation();
        if (operation != null) {
            stmt.bindLong(6, operation);
        }
 
        String ticker = entity.getTicker();
        if (ticker != null) {
            stmt.bindString(7, ticker);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(8, title);
        }
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(9, text);
        }
 
        String statUrl = entity.getStatUrl();
        if (statUrl != null) {
            stmt.bindString(10, statUrl);
        }
 
        String lastEnterTime = entity.getLastEnterTime();
        if (lastEnterTime != null) {
            stmt.bindString(11, lastEnterTime);
        }
 
        String extra1 = entity.getExtra1();
        if (extra1 != null) {
            stmt.bindString(12, extra1);
        }
 
        String extra2 = entity.getExtra2();
        if (extra2 != null) {
            stmt.bindString(13, extra2);
        }
 
        String extra3 = entity.getExtra3();
        if (extra3 != null) {
            stmt.bindString(14, extra3);
        }
 
        String extra4 = entity.getExtra4();
        if (extra4 != null) {
            stmt.bindString(15, extra4);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads just the _id column at the entity's offset and returns null when it is NULL,
        // instead of the 0 that getLong would give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocalNotification readEntity(Cursor cursor, int offset) {
        // Builds a new LocalNotification by passing all fifteen columns to its constructor in
        // ordinal order. Every column is NULL-checked, so an empty INTEGER column yields a null
        // Integer rather than 0. With offset 5, for instance, title comes from column 12.
        LocalNotification entity = new LocalNotification(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // activityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // template
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // query
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // alarmTime
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // operation
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // ticker
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // title
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // text
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // statUrl
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // lastEnterTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // extra1
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // extra2
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // extra3
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // extra4
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocalNotification entity, int offset) {
        // Refills an existing instance column by column, so any field whose column is NULL becomes
        // null on the entity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setActivityId(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setTemplate(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setQuery(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAlarmTime(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setOperation(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setTicker(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setTitle(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setText(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setStatUrl(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLastEnterTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setExtra1(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setExtra2(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setExtra3(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setExtra4(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(LocalNotification entity, long rowId) {
        // Writes the row id SQLite generated back into the entity and returns it as the key, so an
        // entity inserted with a null id afterwards reports that id, e.g. 3.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocalNotification entity) {
        // A null entity yields a null key here, whereas hasKey calls getId directly and so
        // requires a non-null entity.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(LocalNotification entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        // Lets AbstractDao treat these entities as mutable, which the setter-based readEntity
        // overload depends on.
        return true;
    }
    
}
