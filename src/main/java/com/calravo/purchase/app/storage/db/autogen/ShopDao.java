/*
 * Maps Shop objects to the SHOP table with greenDAO, keyed by a String shop_id that the caller
 * supplies rather than a generated row id. The two constructors differ in whether a DaoSession is
 * kept. attachEntity passes that stored session to each entity greenDAO attaches, so a ShopDao
 * built with the one-argument constructor hands entities a null session. bindValues writes the six
 * columns by position for inserts and updates, and readEntity builds or refills an entity from a
 * cursor row. Positions 0 to 5 must agree across Properties, the CREATE statement, binding and
 * reading.
 */
package com.calravo.purchase.app.storage.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SHOP". */
public class ShopDao extends AbstractDao<Shop, String> {

    public static final String TABLENAME = "SHOP";

    /** Properties of entity Shop.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the text primary key, so loads, updates and deletes by key use the shop_id
         * value directly.
         */
        public final static Property Shop_id = new Property(0, String.class, "shop_id", true, "SHOP_ID");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Goodscart_sn = new Property(2, String.class, "goodscart_sn", false, "GOODSCART_SN");
        public final static Property TimeTag = new Property(3, Long.class, "timeTag", false, "TIME_TAG");
        public final static Property TrackId = new Property(4, String.class, "trackId", false, "TRACK_ID");
        public final static Property StatisticId = new Property(5, String.class, "statisticId", false, "STATISTIC_ID");
    };

    /**
     * Set only by the two-argument constructor and null otherwise; attachEntity hands it to each
     * attached Shop.
     */
    private DaoSession daoSession;


    public ShopDao(DaoConfig config) {
        super(config);
    }
    
    public ShopDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only SHOP_ID is NOT NULL. The other five columns accept NULL, which is why binding and
        // reading check each of them for null.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOP\" (" +
                "\"SHOP_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: shop_id
                "\"TITLE\" TEXT," + // 1: title
                "\"GOODSCART_SN\" TEXT," + // 2: goodscart_sn
                "\"TIME_TAG\" INTEGER," + // 3: timeTag
                "\"TRACK_ID\" TEXT," + // 4: trackId
                "\"STATISTIC_ID\" TEXT);"); // 5: statisticId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOP\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, Shop entity) {
        // Clearing is required because the optional columns are bound only when non-null; without
        // it, a reused statement could carry a previous shop's title into a shop whose title is
        // null.
        stmt.clearBindings();
        // shop_id is bound without a null check because its column is the NOT NULL primary key.
        stmt.bindString(1, entity.getShop_id());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String goodscart_sn = entity.getGoodscart_sn();
        if (goodscart_sn != null) {
            stmt.bindString(3, goodscart_sn);
        }
 
        Long timeTag = entity.getTimeTag();
        if (timeTag != null) {
            // TIME_TAG is an INTEGER column, so the Long is bound as a 64-bit integer and read
            // back with getLong.
            stmt.bindLong(4, timeTag);
        }
 
        String trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindString(5, trackId);
        }
 
        String statisticId = entity.getStatisticId();
        if (statisticId != null) {
            stmt.bindString(6, statisticId);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, Shop entity) {
        stmt.clearBindings();
        stmt.bindString(1, entity.getShop_id());
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String goodscart_sn = entity.getGoodscart_sn();
        if (goodscart_sn != null) {
            stmt.bindString(3, goodscart_sn);
        }
 
        Long timeTag = entity.getTimeTag();
        if (timeTag != null) {
            stmt.bindLong(4, timeTag);
        }
 
        String trackId = entity.getTrackId();
        if (trackId != null) {
            stmt.bindString(5, trackId);
        }
 
        String statisticId = entity.getStatisticId();
        if (statisticId != null) {
            stmt.bindString(6, statisticId);
        }
    }

    /**
     * greenDAO calls this when an entity becomes tied to this DAO; after the base step, the stored
     * session is handed to the entity, and that session is null when the one-argument constructor
     * was used.
     */
    @Override
    protected final void attachEntity(Shop entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without the isNull check the other columns
        // get.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public Shop readEntity(Cursor cursor, int offset) {
        // Offsets are relative to the given start, so with offset 3 the shop_id comes from column
        // 3 and statisticId from column 8.
        Shop entity = new Shop(
            cursor.getString(offset + 0), // shop_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // goodscart_sn
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // timeTag
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // trackId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // statisticId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, Shop entity, int offset) {
        entity.setShop_id(cursor.getString(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setGoodscart_sn(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTimeTag(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTrackId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatisticId(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected final String updateKeyAfterInsert(Shop entity, long rowId) {
        // The SQLite rowId is ignored because the text key was already on the entity before the
        // insert; the method returns that key unchanged.
        return entity.getShop_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(Shop entity) {
        if(entity != null) {
            return entity.getShop_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(Shop entity) {
        // Every call throws, whatever the entity holds, so code that needs the key reads it
        // through getKey instead.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
