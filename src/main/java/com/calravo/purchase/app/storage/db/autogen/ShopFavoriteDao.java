/*
 * Maps ShopFavorite objects to rows of the SHOPFAV table with greenDAO, keyed by a generated Long
 * row id, with each row holding one shop_id. createTable and dropTable manage the schema, and
 * bindValues fills insert and update statements by position. readKey and readEntity read a cursor
 * row back, and updateKeyAfterInsert puts the new row id onto the entity. Positions 0 and 1 must
 * match across Properties, the CREATE statement, binding and reading.
 */
package com.calravo.purchase.app.storage.db.autogen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/** DAO for table "SHOPFAV". */
public class ShopFavoriteDao extends AbstractDao<ShopFavorite, Long> {

    public static final String TABLENAME = "SHOPFAV";

    /** Properties of entity ShopFavorite.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Ordinal 1 holds the shop's text id, but it is not a key of this table; the row id at
         * ordinal 0 is.
         */
        public final static Property Shop_id = new Property(1, String.class, "shop_id", false, "SHOP_ID");
    };


    public ShopFavoriteDao(DaoConfig config) {
        super(config);
    }
    
    public ShopFavoriteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SHOP_ID is UNIQUE but nullable. A second favorite for the same shop fails on insert,
        // while SQLite's UNIQUE rule still lets several rows hold NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SHOPFAV\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SHOP_ID\" TEXT UNIQUE );"); // 1: shop_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SHOPFAV\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(DatabaseStatement stmt, ShopFavorite entity) {
        // Clearing first keeps values from an earlier binding out of the slots that are skipped
        // when id or shop_id is null.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // When id is null, slot 1 stays NULL and AUTOINCREMENT assigns a new id.
            stmt.bindLong(1, id);
        }
 
        String shop_id = entity.getShop_id();
        if (shop_id != null) {
            stmt.bindString(2, shop_id);
        }
    }

    /** @inheritdoc */
    @Override
    protected final void bindValues(SQLiteStatement stmt, ShopFavorite entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String shop_id = entity.getShop_id();
        if (shop_id != null) {
            stmt.bindString(2, shop_id);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public ShopFavorite readEntity(Cursor cursor, int offset) {
        // Both columns may be NULL in the table, so each is read with an isNull check and comes
        // back as a null field rather than 0 or an empty value.
        ShopFavorite entity = new ShopFavorite(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // shop_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, ShopFavorite entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setShop_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected final Long updateKeyAfterInsert(ShopFavorite entity, long rowId) {
        // For example, after inserting a favorite that became row 12, the entity's id is 12 and
        // later updates of that entity target that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(ShopFavorite entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(ShopFavorite entity) {
        // A null id marks a favorite that has not been inserted yet.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
