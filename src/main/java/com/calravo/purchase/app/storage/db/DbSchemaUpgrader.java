/*
 * Upgrades the local SQLite schema for greenDAO, entering a chain of steps at the stored old
 * version. Each step adds columns, creates tables or migrates data inside its own transaction. The
 * largest step copies rows from the legacy notification table into NotificationInfo, converting
 * their fields and times. Steps without a catch stop the whole chain when they fail, while steps
 * that catch exceptions roll back only their own changes and let later steps run.
 */
package com.calravo.purchase.app.storage.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.app.storage.db.autogen.AdvertisementBarDao;
import com.calravo.purchase.app.storage.db.autogen.DownloadAppDao;
import com.calravo.purchase.app.storage.db.autogen.LocalNotificationDao;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfoDao;
import com.calravo.purchase.app.storage.db.autogen.RnModuleConfigDao;
import com.calravo.purchase.app.storage.db.autogen.ShopFavoriteDao;
import com.calravo.purchase.app.storage.db.autogen.SocialNotificationDao;

import org.greenrobot.greendao.database.Database;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The programmer is responsible for maintaining the database versions and the
 * upgrading process.
 */
public class DbSchemaUpgrader {

    /**
     * newVersion is only logged; oldVersion alone decides which steps run.
     */
    public static void upgrade(Database db, int oldVersion, int newVersion) {
        Logger.info("dev[DBSchemas]", "upgradeDatabase(), " + "oldVersion-->" + oldVersion + "; newVersion-->"
                + newVersion);
        // No case has a break, so the entry case and every case below it run in order. For
        // example, oldVersion 20 runs seven steps, from migrateNotificationTable through
        // createRnModuleConfigTable. A version with no case, such as 3 or 51, runs nothing. A new
        // step goes at the bottom, with the previous schema version as its case label.
        switch (oldVersion) {
            case 1:
                addShopTrackId(db);
            case 2:
                // The true argument is greenDAO's ifNotExists flag, so the table is created only
                // when it is absent.
                LocalNotificationDao.createTable(db, true);
            case 5:
                ShopFavoriteDao.createTable(db, true);
            case 10:
                addShopStatisticId(db);
            case 15:
                addNotificationExtraColumns(db);
            case 20:
                migrateNotificationTable(db);
            case 25:
                createDownloadAppTable(db);
            case 30:
                createSocialNotificationTable(db);
            case 35:
                createAdvertisementBarTable(db);
            case 40:
                addProductTrackColumns(db);
            case 45:
                addNotificationMsgImgUrl(db);
            case 50:
                createRnModuleConfigTable(db);
        }
    }

    /**
     * There is no catch: a failure rolls back in finally and then propagates, leaving the upgrade
     * unfinished.
     */
    private static void createRnModuleConfigTable(Database db) {
        db.beginTransaction();
        try {
            RnModuleConfigDao.createTable(db, true);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Any failure, such as the column already existing, is swallowed. Because the transaction is
     * never marked successful it rolls back, and the upgrade carries on.
     */
    private static void addNotificationMsgImgUrl(Database db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE NotificationInfo ADD MSG_IMG_URL TEXT");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // ignore
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Both columns share one transaction: if the second ALTER fails, the first is rolled back too,
     * and the error is swallowed.
     */
    private static void addProductTrackColumns(Database db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE PRODUCT ADD TRACK_ID TEXT");
            db.execSQL("ALTER TABLE PRODUCT ADD STATISTICS_ID TEXT");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // ignore
        } finally {
            db.endTransaction();
        }
    }

    /**
     * There is no catch: a failure rolls back and propagates, aborting the remaining steps.
     */
    private static void createSocialNotificationTable(Database db) {
        db.beginTransaction();
        try {
            SocialNotificationDao.createTable(db, true);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void createAdvertisementBarTable(Database db) {
        db.beginTransaction();
        try {
            AdvertisementBarDao.createTable(db, true);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static void createDownloadAppTable(Database db) {
        db.beginTransaction();
        try {
            DownloadAppDao.createTable(db, true);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Creates NotificationInfo, then converts each row of the legacy notification table into one
     * inserted row, all inside a single transaction.
     */
    private static void migrateNotificationTable(Database db) {
        db.beginTransaction();
        try {
            NotificationDBInfoDao.createTable(db, true);
            Object rawDb = db.getRawDatabase();
            // Returning here skips setTransactionSuccessful, so finally rolls back the table
            // created just above.
            if (!(rawDb instanceof SQLiteDatabase)) {
                return;
            }
            SQLiteDatabase sqLiteDatabase = (SQLiteDatabase) rawDb;
            Cursor cursor = sqLiteDatabase.query("notification", null, null, null, null, null, null);
            if (cursor == null) {
                return;
            }
            try {
                // Used below to parse LAST_ENTER_TIME values written as yy-MM-dd.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd");
                while (cursor.moveToNext()) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(NotificationDBInfoDao.Properties.Template.columnName,
                            cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Template.columnName)));
                    contentValues.put(NotificationDBInfoDao.Properties.Query.columnName,
                            cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Query.columnName)));
                    contentValues.put(NotificationDBInfoDao.Properties.Ticker.columnName,
                            cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Ticker.columnName)));
                    contentValues.put(NotificationDBInfoDao.Properties.Title.columnName,
                            cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Title.columnName)));
                    contentValues.put(NotificationDBInfoDao.Properties.Text.columnName,
                            cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Text.columnName)));
                    contentValues.put(NotificationDBInfoDao.Properties.StatUrl.columnName,
                            cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.StatUrl.columnName)));

                    String extra1 = cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Extra1.columnName));
                    // A legacy row whose EXTRA1 equals "tlb" is treated as a recommended product.
                    boolean isRecommendedProduct = !TextUtils.isEmpty(extra1) && extra1.equals("tlb");
                    boolean isActivity = false;
                    // An ActivityId column holding 1 marks the row as an activity; this decides
                    // both the AdType and how the times are derived below.
                    if (cursor.getInt(cursor.getColumnIndex(LocalNotificationDao.Properties.ActivityId.columnName)) == 1) {
                        isActivity = true;
                    }
                    // 如果是推荐商品，将商品信息写入
                    if (isRecommendedProduct) {
                        // AdType encoding written by this migration: 1 for a recommended product,
                        // 2 for an activity, 3 for anything else.
                        contentValues.put(NotificationDBInfoDao.Properties.AdType.columnName, 1);
                        // For products, the notification id comes from EXTRA2. The query JSON
                        // built below overwrites the Query value copied earlier, because
                        // ContentValues.put replaces a key's previous value.
                        contentValues.put(NotificationDBInfoDao.Properties.NotificationId.columnName,
                                cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Extra2.columnName)));
                        cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Extra3.columnName));
                        cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Extra4.columnName));
                        // 格式为"query":{"productId":"4893064","shopId":"3951891","trackId":"1420291170574","static_id":403}，将query改掉
                        String query = "{\"productId\":\""
                                + cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Extra2.columnName))
                                + "\",\"shopId\":\""
                                + cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.ActivityId.columnName))
                                + "\",\"trackId\":\""
                                + cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Extra3.columnName))
                                + "\",\"static_id\":"
                                + cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.Extra4.columnName))
                                + " }";
                        // 将对应字段替换为新的数据
                        contentValues.put(NotificationDBInfoDao.Properties.Query.columnName, query);
                    } else {
                        // 活动写入活动id
                        contentValues.put(NotificationDBInfoDao.Properties.AdType.columnName,
                                isActivity ? 2 : 3);
                        // Activities and other non-product rows take their notification id from
                        // the ActivityId column.
                        contentValues.put(NotificationDBInfoDao.Properties.NotificationId.columnName,
                                cursor.getString(cursor.getColumnIndex(LocalNotificationDao.Properties.ActivityId.columnName)));
                    }

                    // Read as hours for activities and as epoch seconds for all other rows.
                    int alarmTime = cursor.getInt(cursor.getColumnIndex(LocalNotificationDao.Properties.AlarmTime.columnName));
                    if (isActivity) {
                        // Example: 3 hours becomes 3 * 60 * 60 = 10,800 seconds.
                        contentValues.put(NotificationDBInfoDao.Properties.NotificationTime.columnName, alarmTime * 60 * 60); // 单位为小时,需要转换为秒
                        contentValues.put(NotificationDBInfoDao.Properties.EndTime.columnName, 2012232704L);
                        String lastEnterTime = cursor.getString(cursor
                                .getColumnIndex(LocalNotificationDao.Properties.LastEnterTime.columnName));
                        if (TextUtils.isEmpty(lastEnterTime)) {
                            // 如果没有数据，立即开始
                            contentValues.put(NotificationDBInfoDao.Properties.StartTime.columnName,
                                    System.currentTimeMillis() / 1000);
                        } else {
                            try {
                                // Example: "15-01-20" parses to local midnight of that day;
                                // dividing by 1,000 gives seconds, and adding 86,400 starts the
                                // reminder the following day. A parse failure starts it now.
                                Date date = dateFormat.parse(lastEnterTime);
                                // 将时间精确到天，+86400表示第二天
                                contentValues.put(NotificationDBInfoDao.Properties.StartTime.columnName,
                                        (date.getTime()) / 1000 + 86400);
                            } catch (Exception e) {
                                contentValues.put(NotificationDBInfoDao.Properties.StartTime.columnName,
                                        System.currentTimeMillis() / 1000);
                            }
                        }
                    } else {
                        // 不是活动，按照实际情况计算时间
                        contentValues.put(NotificationDBInfoDao.Properties.NotificationTime.columnName,
                                DateUtils.secondsIntoDay(alarmTime));
                        // The reminder window spans 60 seconds on either side of the alarm; for
                        // example, alarmTime 1,000,000 gives start 999,940 and end 1,000,060.
                        contentValues.put(NotificationDBInfoDao.Properties.StartTime.columnName, alarmTime - 60);
                        contentValues.put(NotificationDBInfoDao.Properties.EndTime.columnName, alarmTime + 60);
                    }
                    // Every migrated row starts with its notification switch on.
                    contentValues.put(NotificationDBInfoDao.Properties.NotificationSwitch.columnName, 1);

                    // SQLiteDatabase.insert returns -1 rather than throwing when a row fails, so
                    // one bad row does not stop the loop.
                    sqLiteDatabase.insert("NotificationInfo", null, contentValues);
                }

            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Reached only after every row is copied; the legacy notification table is left in
            // place.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Any failure is reported and the whole migration rolls back. Returning here, rather
            // than rethrowing, lets the later upgrade steps still run.
            CrashLogger.report(e);
            return;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * The five ALTERs share one transaction, so a failure in any of them rolls back all five; the
     * error is reported and the upgrade continues.
     */
    private static void addNotificationExtraColumns(Database db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE notification ADD LAST_ENTER_TIME VARCHAR(300)");
            db.execSQL("ALTER TABLE notification ADD EXTRA1 VARCHAR(1000)");
            db.execSQL("ALTER TABLE notification ADD EXTRA2 VARCHAR(1000)");
            db.execSQL("ALTER TABLE notification ADD EXTRA3 VARCHAR(1000)");
            db.execSQL("ALTER TABLE notification ADD EXTRA4 VARCHAR(1000)");
            db.setTransactionSuccessful();
        } catch (Exception e) {
            CrashLogger.report(e);
            return;
        } finally {
            db.endTransaction();
        }
    }

    /**
     * There is no catch: a failed ALTER rolls back and propagates, aborting the remaining steps.
     */
    private static void addShopStatisticId(Database db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE SHOP ADD STATISTIC_ID VARCHAR(300)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * There is no catch: a failed ALTER rolls back and propagates, so none of the later steps run.
     */
    private static void addShopTrackId(Database db) {
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE SHOP ADD TRACK_ID VARCHAR(300)");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
