/*
 * Wraps a set of greenDAO DAOs behind one lazily built singleton that acts as the app's local
 * store for ads, behavior records, shipping addresses, search history, orders, notifications,
 * browsed products and their shops, favorite shops, downloaded apps and module configs.
 * getInstance must run first. It pulls every DAO from one DaoSession and publishes the manager,
 * and each later call works through those shared DAO fields. Several writers look up an existing
 * row by a natural key before inserting. The ad and search tables insert first and then trim their
 * oldest rows by id. Many readers return null or an empty string when nothing is found, and many
 * methods log exceptions instead of throwing them.
 */
package com.calravo.purchase.app.storage.db;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.apk.ApkUtils;
import com.calravo.core.utils.crash.CrashLogger;
import com.calravo.core.utils.log.Logger;
import com.calravo.purchase.AppManager;
import com.calravo.purchase.CalravoApplication;
import com.calravo.purchase.app.storage.db.autogen.AdvertisementBar;
import com.calravo.purchase.app.storage.db.autogen.AdvertisementBarDao;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddress;
import com.calravo.purchase.app.storage.db.autogen.CustomerAddressDao;
import com.calravo.purchase.app.storage.db.autogen.DaoSession;
import com.calravo.purchase.app.storage.db.autogen.DownloadApp;
import com.calravo.purchase.app.storage.db.autogen.DownloadAppDao;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfo;
import com.calravo.purchase.app.storage.db.autogen.NotificationDBInfoDao;
import com.calravo.purchase.app.storage.db.autogen.Order;
import com.calravo.purchase.app.storage.db.autogen.OrderDao;
import com.calravo.purchase.app.storage.db.autogen.Product;
import com.calravo.purchase.app.storage.db.autogen.ProductDao;
import com.calravo.purchase.app.storage.db.autogen.RnModuleConfig;
import com.calravo.purchase.app.storage.db.autogen.RnModuleConfigDao;
import com.calravo.purchase.app.storage.db.autogen.SearchRecord;
import com.calravo.purchase.app.storage.db.autogen.SearchRecordDao;
import com.calravo.purchase.app.storage.db.autogen.Shop;
import com.calravo.purchase.app.storage.db.autogen.ShopDao;
import com.calravo.purchase.app.storage.db.autogen.ShopFavorite;
import com.calravo.purchase.app.storage.db.autogen.ShopFavoriteDao;
import com.calravo.purchase.app.storage.db.autogen.SocialNotificationDao;
import com.calravo.purchase.app.storage.db.autogen.UserBehaviorRecord;
import com.calravo.purchase.app.storage.db.autogen.UserBehaviorRecordDao;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.WhereCondition;

public class DbManager {
    /**
     * Declared volatile so the unlocked read in getInstance sees a fully assigned manager. It is
     * written once and never cleared.
     */
    private static volatile DbManager instance = null;
    /**
     * These DAO fields are assigned only inside getInstance, before the instance is published, and
     * are not reassigned afterwards. When a field is null, the per-method null checks return a
     * neutral result instead of throwing.
     */
    private CustomerAddressDao customerAddressDao;
    private UserBehaviorRecordDao userBehaviorRecordDao;
    private SearchRecordDao searchRecordDao;
    private OrderDao orderDao;
    private ShopDao shopDao;
    private ProductDao productDao;
    private ShopFavoriteDao shopFavoriteDao;
    private NotificationDBInfoDao notificationDbInfoDao;
    private DownloadAppDao downloadAppDao;
    private SocialNotificationDao socialNotificationDao;
    private AdvertisementBarDao advertisementBarDao;
    private RnModuleConfigDao rnModuleConfigDao;

    /**
     * Private, so instances come only from getInstance.
     */
    private DbManager() {
    }

    /**
     * Uses double-checked locking. The first check skips the lock once the singleton exists, and
     * the second check inside the lock stops two racing threads from both building one. The
     * manager is filled through a local variable and only then stored in the volatile field, so no
     * thread sees it with DAO fields still null. The context is used only on the call that builds
     * the instance; later calls ignore it.
     */
    public static DbManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    DbManager manager = new DbManager();
                    DaoSession daoSession = AppManager.getInstance().getDaoSession(context);
                    manager.customerAddressDao = daoSession.getCustomerAddressDao();
                    manager.userBehaviorRecordDao = daoSession.getUserBehaviorRecordDao();
                    manager.searchRecordDao = daoSession.getSearchRecordDao();
                    manager.shopDao = daoSession.getShopDao();
                    manager.orderDao = daoSession.getOrderDao();
                    manager.productDao = daoSession.getProductDao();
                    manager.shopFavoriteDao = daoSession.getShopFavoriteDao();
                    manager.notificationDbInfoDao = daoSession.getNotificationDBInfoDao();
                    manager.downloadAppDao = daoSession.getDownloadAppDao();
                    manager.socialNotificationDao = daoSession.getSocialNotificationDao();
                    manager.advertisementBarDao = daoSession.getAdvertisementBarDao();
                    manager.rnModuleConfigDao = daoSession.getRnModuleConfigDao();
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Round-trips the list through Java serialization to get an independent list with new element
     * objects, so callers can edit the result without touching the entities held by the DAO
     * session. Every element must be Serializable or writeObject throws. A null list is serialized
     * as null and comes back as null.
     */
    private <T> List<T> deepCopy(List<T> src) throws IOException,
            ClassNotFoundException {
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(byteOut);
        out.writeObject(src);

        ByteArrayInputStream byteIn = new ByteArrayInputStream(
                byteOut.toByteArray());
        ObjectInputStream in = new ObjectInputStream(byteIn);
        @SuppressWarnings("unchecked")
        List<T> dest = (List<T>) in.readObject();
        return dest;
    }

    /**
     * Inserts first, then trims. If the table now holds more than 30 rows, the surplus with the
     * smallest ids is deleted in one transaction. Example: 33 rows after the insert gives
     * deleteCount 3, so the three lowest ids go and 30 remain. Any failure, including a null DAO,
     * is only logged.
     */
    public void saveAdvertisement(AdvertisementBar advertisementBar) {
        try {
            advertisementBarDao.insert(advertisementBar);
            if (advertisementBarDao.count() > 30) {// 除去误差后最多保存30条广告栏信息
                int deleteCount = (int) advertisementBarDao.count() - 30;
                List<AdvertisementBar> list = advertisementBarDao.queryBuilder()
                        .orderAsc(AdvertisementBarDao.Properties.Id).limit(deleteCount)
                        .build().list();
                advertisementBarDao.deleteInTx(list);
            }
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
    }

    /**
     * 判断是否有该广告
     */
    public boolean hasAdvertisement(String adsId) {
        if (advertisementBarDao == null || adsId == null)
            return false;
        try {
            // unique() returns null when no row matches and throws when more than one does. That
            // exception is caught below, so duplicate ad ids also yield false.
            AdvertisementBar mAdvertisementBar = advertisementBarDao.queryBuilder().where(AdvertisementBarDao.Properties.Ads_id.eq(adsId)).build().unique();
            if (mAdvertisementBar != null) {
                return true;
            }
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        return false;
    }

    /**
     * 保存用户行为记录
     */
    public void saveUserBehaviorRecord(UserBehaviorRecord record) {
        try {
            // There is no duplicate check, so each call adds a row. A null DAO or an insert error
            // is only logged.
            userBehaviorRecordDao.insert(record);
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
    }

    /**
     * 除去时间戳小于传入参数的行为记录
     */
    public void deleteBehaviorRecordsBefore(long time) {
        if (userBehaviorRecordDao == null)
            return;
        // le makes the bound inclusive, so a record whose timestamp equals time is removed too.
        // This is a bulk SQL delete: entities already loaded into the session are not detached and
        // can still be returned from its identity scope.
        userBehaviorRecordDao.queryBuilder()
                .where(UserBehaviorRecordDao.Properties.Timestamp.le(time)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }

    /**
     * 批量更新用户行为记录
     */
    public void updateBehaviorRecords(List<UserBehaviorRecord> records) {
        if (userBehaviorRecordDao == null) {
            return;
        }
        // Writes every record in one transaction, and each record must already carry its row key.
        userBehaviorRecordDao.updateInTx(records);
    }

    /**
     * 根据session_id查询用户行为记录
     *
     * @param limitCount 返回条数
     */
    public List<UserBehaviorRecord> queryBehaviorRecords(String session_id, int status, int limitCount) {
        if (userBehaviorRecordDao == null)
            return null;
        // A row must match both session_id and status. At most limitCount rows come back, with no
        // explicit ordering.
        return userBehaviorRecordDao.queryBuilder()
                .where(UserBehaviorRecordDao.Properties.Session_id.eq(session_id),
                        UserBehaviorRecordDao.Properties.Status.eq(status))
                .limit(limitCount).build().list();
    }

    /**
     * 获取最早的一条session_id
     */
    public String getFirstSessionId(int status) {
        // Relies on getSessionIds sorting by timestamp, so index 0 is the session whose grouped
        // row sorts first. Returns null when no session has this status.
        List<String> idList = getSessionIds(status);
        if (idList == null || idList.isEmpty()) {
            return null;
        } else {
            return idList.get(0);
        }
    }

    /**
     * 获取该session_id对应的最早的记录
     */
    public UserBehaviorRecord getEarliestBehaviorRecord(String session_id) {
        if (userBehaviorRecordDao == null) {
            return null;
        }
        // Ascending timestamp with limit 1 picks the oldest record of the session. An empty result
        // maps to null.
        List<UserBehaviorRecord> records = userBehaviorRecordDao.queryBuilder()
                .where(UserBehaviorRecordDao.Properties.Session_id.eq(session_id)).orderAsc(UserBehaviorRecordDao.Properties.Timestamp).limit(1).build().list();
        if (records == null || records.isEmpty()) {
            return null;
        } else {
            return records.get(0);
        }
    }

    /**
     * 根据状态获取所有的session_id
     */
    public List<String> getSessionIds(int status) {
        if (userBehaviorRecordDao == null)
            return null;
        // The raw condition appends GROUP BY and ORDER BY to the WHERE text. The query therefore
        // returns one row per session_id with the given status, sorted by timestamp. status is an
        // int, so the concatenation can only insert a number into the SQL.
        List<UserBehaviorRecord> idList = userBehaviorRecordDao.queryBuilder()
                .where(new WhereCondition.StringCondition(UserBehaviorRecordDao.Properties.Status.columnName + "=" + status
                        + " GROUP BY " + UserBehaviorRecordDao.Properties.Session_id
                        .columnName + " ORDER BY " + UserBehaviorRecordDao.Properties.Timestamp.columnName))
                .build().list();
        // An empty result yields null rather than an empty list, and getFirstSessionId checks for
        // both.
        if (!idList.isEmpty()) {
            List<String> sessionIds = new ArrayList<String>();
            for (UserBehaviorRecord sessionId : idList) {
                sessionIds.add(sessionId.getSession_id());
            }
            return sessionIds;
        } else {
            return null;
        }
    }

    /**
     * 根据session_id、状态查询用户行为数目
     */
    public long countBehaviorRecords(String session_id, long status) {
        if (userBehaviorRecordDao == null)
            return 0;
        // Counts rows that match both session_id and status, or returns 0 when the DAO is missing.
        return userBehaviorRecordDao.queryBuilder()
                .where(UserBehaviorRecordDao.Properties.Session_id.eq(session_id),
                        UserBehaviorRecordDao.Properties.Status.eq(status)).count();
    }

    /**
     * 保存收货地址
     *
     * @return 保存操作返回参数： 1.插入成功：插入数据在数据库中的id 2.插入失败或该数据已存在在数据库中：0
     */
    public long saveCustomerAddress(CustomerAddress address,
                                    boolean isChooseAsDefaultAddress) {
        try {
            // An address counts as a duplicate only when city, name, phone, detailed address,
            // district and province all match. More than one match makes unique() throw, and the
            // catch turns that into a return of 0.
            CustomerAddress oldAddress = customerAddressDao.queryBuilder().where(CustomerAddressDao.Properties.City
                            .eq(address.getCity()),
                    CustomerAddressDao.Properties.CustomerName.eq(address.getCustomerName()),
                    CustomerAddressDao.Properties.CustomerPhoneNumber.eq(address.getCustomerPhoneNumber()),
                    CustomerAddressDao.Properties.DetailedAddress.eq(address.getDetailedAddress()),
                    CustomerAddressDao.Properties.District.eq(address.getDistrict()),
                    CustomerAddressDao.Properties.Province.eq(address.getProvince())).build().unique();
            // Runs after the duplicate query and before any write, so count() sees the table as it
            // was before this insert. Example: empty table, flag true and isDefault 0 gives
            // isDefault 1; then existing defaults are cleared (there are none here) and the insert
            // returns the new row id.
            if (isChooseAsDefaultAddress
                    && customerAddressDao.count() == 0
                    && address.getIsDefault() == 0) {
                // 当本次添加的是第一条收货地址并且不是默认收货地址时，设置为默认收货地址
                address.setIsDefault(1);
            }
            // Clearing runs before the insert or update, so the address promoted below ends up as
            // the only row with isDefault 1. This also happens when the address is a duplicate.
            if (isChooseAsDefaultAddress && address.getIsDefault() == 1) {
                //如果是默认收货地址，并且选择设为默认地址，清理旧的默认地址
                clearDefaultAddress();
            }
            // For a duplicate, the incoming object is never written. Only the stored row may be
            // promoted to default, and 0 is returned either way.
            if (oldAddress != null) {
                if (isChooseAsDefaultAddress && address.getIsDefault() == 1) {
                    //如果地址已存在并且本次是设置为默认地址，设置为默认地址
                    oldAddress.setIsDefault(1);
                    customerAddressDao.update(oldAddress);
                }
                return 0;
            } else {
                // insert returns the new row id, so a non-zero result means a fresh row was
                // created.
                return customerAddressDao.insert(address);
            }
        } catch (Exception e) {
            Logger.error(e.getMessage());
            return 0;
        }
    }

    /**
     * 设置默认收货地址
     */
    public void setDefaultAddress(long cutomerAddressId,
                                  boolean isChooseAsDefaultAddress) {
        if (customerAddressDao == null)
            return;
        // Looks the address up by id. An unknown id leaves every row unchanged.
        CustomerAddress inputAddress = customerAddressDao.queryBuilder().
                where(CustomerAddressDao.Properties.Id.eq(cutomerAddressId)).build().unique();
        if (inputAddress == null) {
            return;
        }
        // If the requested address is already the default, nothing is written. The old default is
        // cleared only when isChooseAsDefaultAddress is true. With the flag false, the target is
        // still marked default and no other row is cleared.
        CustomerAddress oldDefaultAddress = getDefaultAddress();
        if (oldDefaultAddress != null) {
            if (oldDefaultAddress.getId() == cutomerAddressId) {
                return;//默认收货地址不变
            } else {
                if (isChooseAsDefaultAddress
                        && oldDefaultAddress.getId() != cutomerAddressId) {
                    //选择设为默认地址时，清理旧的默认地址
                    clearDefaultAddress();
                }
            }
        }
        // Reached when there is no current default, or after clearing. It writes the loaded
        // entity, so the other columns keep their stored values.
        inputAddress.setIsDefault(1);
        customerAddressDao.update(inputAddress);
    }

    /**
     * 清除旧的默认收货地址
     */
    private void clearDefaultAddress() {
        if (customerAddressDao == null)
            return;
        // Loads every address, sets isDefault to 0 on all of them and writes them in one
        // transaction. Afterwards no row is default, whatever state the table started in.
        List<CustomerAddress> oldDefaultAddress = customerAddressDao.loadAll();
        for (CustomerAddress tmpAddress : oldDefaultAddress) {
            tmpAddress.setIsDefault(0);
        }
        customerAddressDao.updateInTx(oldDefaultAddress);
    }

    /**
     * 删除数据库中该收货地址
     */
    public boolean deleteCustomerAddress(CustomerAddress address,
                                         boolean isChooseAsDefaultAddress) {
        // Only the id of the passed object is used; its other fields are ignored.
        return deleteCustomerAddressById(address.getId(),
                isChooseAsDefaultAddress);
    }

    public void deleteCustomerAddresses(List<CustomerAddress> addressList) {
        if (customerAddressDao == null || addressList == null) {
            return;
        }
        // Deletes the given entities in one transaction without touching the default flag of the
        // rows that remain.
        customerAddressDao.deleteInTx(addressList);
    }

    /**
     * 删除数据库中该收货地址
     */
    public boolean deleteCustomerAddressById(long customerAddressId,
                                             boolean isChooseAsDefaultAddress) {
        // Returns false only for a missing DAO or an empty table. Past this check it returns true
        // even when no row had this id.
        if (customerAddressDao == null || customerAddressDao.count() == 0) {
            return false;
        }
        customerAddressDao.queryBuilder().where(CustomerAddressDao.Properties.Id.eq(customerAddressId))
                .buildDelete().executeDeleteWithoutDetachingEntities();
        // When the flag is set, rows remain, and none of them is default any more, the row with
        // the largest id (from getFirstAddress) becomes the new default. Example: deleting the
        // default among ids 3, 5 and 8 promotes id 8.
        if (isChooseAsDefaultAddress && customerAddressDao.count() > 0) {
            if (getDefaultAddress() == null) {
                //如果是删除了默认收货地址，并且选择设为默认地址，则取第一条记录作为默认地址
                CustomerAddress address = getFirstAddress();
                if (address != null) {
                    address.setIsDefault(1);
                    customerAddressDao.update(address);
                }
            }
        }
        return true;
    }

    /**
     * 修改数据库中已存在的收货地址信息
     */
    public void updateCustomerAddress(CustomerAddress address,
                                      boolean isChooseAsDefaultAddress) {
        if (customerAddressDao == null)
            return;
        // The clear must happen before the update; in the reverse order it would also reset this
        // address. It is skipped when this address is already the stored default, so the other
        // rows keep their flags. When no default exists, the update alone makes this address the
        // default.
        if (isChooseAsDefaultAddress && address.getIsDefault() == 1) {
            CustomerAddress oldDefaultAddress = getDefaultAddress();
            if (oldDefaultAddress != null
                    && !oldDefaultAddress.getId().equals(address.getId())) {
                clearDefaultAddress();
            }
        }
        customerAddressDao.update(address);
    }

    /**
     * 获取所有收货地址信息副本，避免反复从数据库中取数据
     */
    public List<CustomerAddress> getCustomerAddresses() throws IOException,
            ClassNotFoundException {
        // Returns null, not an empty list, when there are no addresses.
        if (customerAddressDao == null || customerAddressDao.count() == 0) {
            // 没有地址
            return null;
        } else {
            // Gets the non-default addresses newest-first by id and copies them through deepCopy,
            // so the returned list is separate from the query result.
            List<CustomerAddress> addresses = deepCopy(customerAddressDao
                    .queryBuilder()
                    .where(CustomerAddressDao.Properties.IsDefault.eq(0)).orderDesc(CustomerAddressDao.Properties.Id).build()
                    .list());
            // When a default address exists, it goes at index 0. The list then reads default
            // first, followed by the rest in descending id order. getDefaultAddress runs its query
            // a second time for the insert.
            if (getDefaultAddress() != null) {
                // 有默认地址
                addresses.add(0, getDefaultAddress());
            }
            return addresses;
        }
    }

    /**
     * 获取默认地址，若不存在返回null
     */
    public CustomerAddress getDefaultAddress() {
        if (customerAddressDao == null || customerAddressDao.count() == 0) {
            return null;
        } else {
            CustomerAddress defaultAddress = null;
            try {
                // limit(1) stops unique() from seeing more than one row even if several are
                // flagged default. No match gives null.
                defaultAddress = customerAddressDao.queryBuilder().where(CustomerAddressDao.Properties.IsDefault.eq(1)).limit(1).build().unique();
            } catch (NullPointerException e) {
                // 有可能取不到默认收货地址
            }
            return defaultAddress;
        }
    }

    /**
     * 获取id最大的一条地址
     */
    public CustomerAddress getFirstAddress() {
        if (customerAddressDao == null || customerAddressDao.count() == 0) {
            return null;
        } else {
            CustomerAddress address = null;
            try {
                // Despite the name, ordering by id descending returns the most recently inserted
                // address.
                address = customerAddressDao.queryBuilder().orderDesc(CustomerAddressDao.Properties.Id).limit(1).build().unique();
            } catch (NullPointerException e) {
                // 有可能取不到地址
            }
            return address;
        }
    }

    /**
     * 获取数据库中所有的收货地址信息总数
     */
    public long getCustomerAddressCount() {
        if (customerAddressDao == null)
            return 0;
        return customerAddressDao.count();
    }

    /**
     * 设置默认搜索记录保存的条目
     */
    public int getSearchRecordLimit() {
        // A fixed cap used both by the trimming in saveSearchRecord and by the scan window in
        // deleteSearchRecord.
        return 20;
    }

    /**
     * 保存用户的搜索记录
     *
     * @param searchRecord 用户的搜索记录
     * @see SearchRecord 保存的是用户搜索记录数据库
     */
    public void saveSearchRecord(SearchRecord searchRecord) {
        try {
            // Uses the same insert-then-trim scheme as the ad table, with the cap from
            // getSearchRecordLimit. Example: 21 rows after the insert gives deleteCount 1, which
            // removes the record with the smallest id.
            searchRecordDao.insert(searchRecord);
            if (searchRecordDao.count() > getSearchRecordLimit()) {// 除去误差后最多保存x个
                int deleteCount = (int) searchRecordDao.count() - getSearchRecordLimit();
                List<SearchRecord> list = searchRecordDao.queryBuilder()
                        .orderAsc(SearchRecordDao.Properties.Id).limit(deleteCount)
                        .build().list();
                searchRecordDao.deleteInTx(list);
            }
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
    }

    /**
     * 删除记录
     *
     * @param key 用户的搜索记录
     * @see SearchRecord 保存的是用户搜索记录数据库
     */
    public void deleteSearchRecord(String key) {
        if (key != null) {
            try {
                // Scans only the newest getSearchRecordLimit() records. Every one of them whose
                // keyword equals key is deleted, so repeated keywords are all removed.
                List<SearchRecord> quy = getSearchRecords(getSearchRecordLimit());
                if (quy != null) {
                    int i = quy.size();
                    for (int j = 0; j < i; j++) {
                        if (key.equals(quy.get(j).getKeyword())) {
                            searchRecordDao.delete(quy.get(j));
                        }
                    }
                }
            } catch (Exception e) {
                Logger.error("deleteSearchRecord" + e.getMessage());
            }
        }

    }

    /**
     * 获取最新的搜索记录列表
     *
     * @param countsOfSearchRecord 搜索记录数量
     */
    public List<SearchRecord> getSearchRecords(int countsOfSearchRecord) {
        if (searchRecordDao == null)
            return null;
        // Returns at most countsOfSearchRecord rows, newest first by id. The result is null only
        // when the DAO is missing.
        return searchRecordDao.queryBuilder()
                .orderDesc(SearchRecordDao.Properties.Id).limit(countsOfSearchRecord)
                .build().list();
    }

    /**
     * 获取最新的搜索记录列表副本，避免在操作搜索记录列表时从数据库中取数据
     *
     * @param countsOfSearchRecord 搜索记录数量
     */
    public List<SearchRecord> getSearchRecordsCopy(int countsOfSearchRecord)
            throws IOException, ClassNotFoundException {
        // A null list from getSearchRecords passes through deepCopy, which then returns null.
        return deepCopy(getSearchRecords(countsOfSearchRecord));
    }

    /**
     * 清除数据库中的搜索记录
     */
    public void clearSearchRecords() {
        if (searchRecordDao == null)
            return;
        // Removes every search history row in one call.
        searchRecordDao.deleteAll();
    }

    /**
     * 批量插入订单信息
     */
    public void saveOrders(List<Order> list) {
        if (list != null) {
            try {
                // The whole list is inserted in one transaction. A failure is only logged and is
                // not passed to the caller.
                orderDao.insertInTx(list);
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }
        }
    }

    /**
     * 获取验证信息
     */
    public String getOrderVerifyKey(String orderSn) {
        if (orderDao == null) {
            return "";
        }
        if (orderSn != null) {
            // Matches on order_sn with limit 1 and returns the stored verify key, which may be
            // null. Returns an empty string when the DAO, the serial number or the order is
            // missing.
            Order order = orderDao.queryBuilder()
                    .where(OrderDao.Properties.Order_sn.eq(orderSn)).limit(1).build().unique();
            if (order != null) {// 取的到order
                return order.getVerify_key();
            }
        }
        return "";
    }

    /**
     * 批量删除订单
     */
    public void deleteOrders(List<Order> orders) {
        if (orderDao == null || orders == null)
            return;
        orderDao.deleteInTx(orders);
    }

    /**
     * 获取订单数据，见体注释
     *
     * @param page 若为0，则取第0-9个元素；若为1，则取10-19个元素；以此类推
     * @return 返回值为null，表明page太超过大或取序列中元素失败
     */
    public List<Order> getOrderPage(int page) {
        // Pages hold 10 orders, newest id first. The bound allows page*10 to equal the count. With
        // 20 orders, page 2 passes and returns an empty list. With 25 orders, page 2 returns the
        // last 5 and page 3 returns null.
        if (orderDao == null || (orderDao.count() == 0) || page < 0
                || page * 10 > orderDao.count()) {
            return null;
        }
        List<Order> mOrders;
        mOrders = orderDao.queryBuilder()
                .orderDesc(OrderDao.Properties.Id).offset(page * 10).limit(10).build().list();
        return mOrders;
    }

    /**
     * 获取所有订单数量
     */
    public long getOrderCount() {
        if (orderDao == null) {
            return 0;
        }
        return orderDao.count();
    }

    /**
     * 保存推送信息
     */
    public long saveNotificationInfo(NotificationDBInfo info) {
        // Returns -1 for null input or any error. Otherwise it returns the row id of the inserted
        // or updated record.
        if (info == null) {
            return -1;
        }
        long id;
        // A record is identified by adType plus notificationId. unique() throws if more than one
        // row shares that pair, and the catch below handles that case.
        try {
            //数据库中是否有该推送信息
            NotificationDBInfo oldInfo = notificationDbInfoDao.queryBuilder()
                    .where(NotificationDBInfoDao.Properties.AdType.eq(info.getAdType()),
                            NotificationDBInfoDao.Properties.NotificationId.eq(info.getNotificationId())).build().unique();
            // An existing row is overwritten with the incoming info by giving the info the stored
            // id. The caller's object therefore ends up carrying that id.
            if (oldInfo == null) {
                //数据库中没有该信息，插入一条
                id = notificationDbInfoDao.insert(info);
            } else {
                //数据库已有该信息，避免重复，不进行插入操作，更新推送中的信息
                id = oldInfo.getId();
                info.setId(id);
                notificationDbInfoDao.update(info);
            }
        } catch (Exception e) {
            // On failure, the caller's object is marked with id -1 so it matches the return value.
            info.setId(-1L);
            id = -1;
            Logger.error("insert or update notificationInfo error:" + e.getMessage());
        }
        return id;
    }

    /**
     * 查询该推送内容是否已存在于数据库中
     */
    public NotificationDBInfo getNotificationInfo(int adType, String notificationId) {
        NotificationDBInfo info = null;
        try {
            // Stays null when nothing matches, or when the query throws, for example because of a
            // missing DAO or duplicate matches.
            info = notificationDbInfoDao
                    .queryBuilder()
                    .where(NotificationDBInfoDao.Properties.AdType.eq(adType),
                            NotificationDBInfoDao.Properties.NotificationId.eq(notificationId)).build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info;
    }

    public void deleteNotificationInfo(NotificationDBInfo info) throws DaoException {
        if (info == null || notificationDbInfoDao == null) {
            return;
        } else {
            // Deletes by adType and notificationId rather than by the passed object's row id.
            deleteNotificationInfoById(info.getAdType(), info.getNotificationId());
        }
    }

    public void deleteNotificationInfoById(int adType, String notificationId) {
        // Looks the row up first, so deleting an absent record does nothing.
        NotificationDBInfo info = getNotificationInfo(adType, notificationId);
        if (info == null) {
            return;
        } else {
            notificationDbInfoDao.delete(info);
        }
    }

    public List<NotificationDBInfo> getAllNotificationInfos() {
        if (notificationDbInfoDao == null) {
            return null;
        } else {
            // Returns all notification rows, newest id first.
            List<NotificationDBInfo> infos = notificationDbInfoDao.queryBuilder().orderDesc(NotificationDBInfoDao.Properties.Id).build().list();
            return infos;
        }
    }

    /**
     * 获取指定店铺的trackId
     */
    public String getShopTrackId(String shopId) {
        String trackId = "";
        try {
            // When no shop matches, unique() returns null and the chained getter throws. The catch
            // then leaves the empty string as the result.
            trackId = shopDao.queryBuilder().where(ShopDao.Properties.Shop_id.eq(shopId))
                    .build().unique().getTrackId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return trackId;
    }

    /**
     * 获取该店铺的统计ID
     */
    public String getShopStatisticId(String shopId) {
        String statisticId = "";
        try {
            // Same lookup as getShopTrackId; a missing shop also yields an empty string.
            statisticId = shopDao.queryBuilder()
                    .where(ShopDao.Properties.Shop_id.eq(shopId)).build().unique().getStatisticId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statisticId;
    }

    /**
     * 保存浏览商品信息
     */
    public void saveProduct(Product product) throws NullPointerException {
        if (product != null) {
            try {
                // A product without a shop is rejected by throwing into the outer catch, which
                // only logs. Nothing is saved, and the exception does not reach the caller.
                Shop shop = product.getShop();//每个商品中都有店铺信息
                if (shop == null) {// 保存商品是必须要有店铺的
                    throw new NullPointerException("店铺信息不可为空");
                } else {
                    // Inserts or updates the shop, keyed by shop_id. Both branches stamp the
                    // current time into timeTag, which getShopProductPage sorts by, so a shop
                    // moves to the front each time one of its products is saved.
                    Shop shopTemp = shopDao.queryBuilder()
                            .where(ShopDao.Properties.Shop_id.eq(shop.getShop_id())).build().unique();
                    if (shopTemp == null) {// 插入新商铺信息
                        shop.setTimeTag(System.currentTimeMillis());// 设置时间标签
                        shopDao.insert(shop);
                    } else {// 有相同的商铺记录,更新时间戳
                        shopTemp.setTimeTag(System.currentTimeMillis());
                        shopDao.update(shopTemp);// 更新该商铺
                    }
                }
                // 判断是否已有该商品
                Product productTemp = productDao.queryBuilder()
                        .where(ProductDao.Properties.Product_id.eq(product.getProduct_id()),
                                ProductDao.Properties.Product_sku_id.eq(product.getProduct_sku_id())).build().unique();
                // A product is identified by product_id plus product_sku_id. A new pair is
                // inserted as given.
                if (productTemp == null) {// 没有记录
                    productDao.insert(product);// 插入商品
                } else {
                    // 累加购买数量
                    try {
                        // For a repeat product, the two buy counts are added as integers and
                        // stored back as a string. Example: stored 2 and incoming 3 give 5. If
                        // either value is not a number, the row is left unchanged.
                        int oldCount = Integer.parseInt(productTemp.getBuy_num());
                        int newCount = Integer.parseInt(product.getBuy_num());
                        productTemp.setBuy_num(oldCount + newCount + "");
                        productDao.update(productTemp);
                    } catch (NumberFormatException e) {
                        // 购买数量异常
                    }

                }
            } catch (Exception e) {
                Logger.warn(e.getMessage());
            }
        }
    }

    /**
     * 判断是否存在该商品
     */
    public boolean hasProduct(Product product) throws NullPointerException {
        try {
            // null input and any query error give false. A stored match on product_id and
            // product_sku_id gives true.
            if (product == null) {
                return false;
            }
            Product productTemp = productDao
                    .queryBuilder()
                    .where(ProductDao.Properties.Product_id.eq(product.getProduct_id()),
                            ProductDao.Properties.Product_sku_id.eq(product.getProduct_sku_id())).build().unique();
            if (productTemp != null) {// 该商品已存在
                return true;
            }

        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }
        return false;
    }

    /**
     * 批量保存商品信息
     */
    public void saveProducts(List<Product> products) throws NullPointerException {
        if (products != null) {
            if (products.size() == 0) {
                return;
            }
            // Each product is saved on its own, so one failing product does not stop the others.
            for (Product product : products) {
                saveProduct(product);
            }
        }
    }

    /**
     * 删除商品，若相关联的店铺下已没有商品则一并删除店铺信息
     */
    public void deleteProduct(Product product) throws DaoException {
        if ((product == null) || (productDao == null) || shopDao == null)
            return;
        // Finds the stored row by product_id and SKU, so the passed object need not be a loaded
        // entity.
        Product productTemp = productDao.queryBuilder()
                .where(ProductDao.Properties.Product_id.eq(product.getProduct_id()),
                        ProductDao.Properties.Product_sku_id.eq(product.getProduct_sku_id()))
                .limit(1).build().unique();
        if (productTemp == null) {
            return;
        } else {
            productDao.delete(productTemp);
            // After the delete, the shop is removed too when no stored product still references
            // its shop_id. deleteByKey is given that shop_id as the shop's key.
            List<Product> products = productDao.queryBuilder()
                    .where(ProductDao.Properties.Shop_id.eq(productTemp.getShop_id())).build().list();
            //如果该商铺下已经没有浏览商品了
            if (products == null || products.size() == 0) {
                shopDao.deleteByKey(productTemp.getShop_id());
            }
        }
    }

    public void deleteProducts(List<Product> products) {
        if (products == null)
            return;
        for (Product mProduct : products) {
            deleteProduct(mProduct);
        }
    }

    public Product getProduct(String productId) {
        Product product = null;
        if (productId == null || productDao == null || shopDao == null)
            return null;
        // Matches on product_id only, so when several SKUs are stored, one of them is returned.
        // Returns null when none exists.
        product = productDao.queryBuilder().where(ProductDao.Properties.Product_id.eq(productId)).limit(1).build().unique();
        return product;
    }

    public int getShopPageSize() {
        // The page size used by getShopProductPage.
        return 5;
    }

    public long getShopCount() {
        if (shopDao == null) {
            return 0;
        } else {
            return shopDao.count();
        }
    }

    public long getProductCount() {
        if (productDao == null) {
            return 0;
        }
        return productDao.count();
    }

    /**
     * 获取商品信息，见具体注释
     *
     * @param page 设置页码，每页10个商品，参数若为0。则取第0-9个商品；参数为1，则取10-19个商品
     * @return 返回null，表示参数不合适，无法取得正确结果
     */
    public List<Product> getProductPage(int page) {
        // Uses the same 10-per-page scheme and bounds as getOrderPage, newest product id first.
        if (productDao == null || (productDao.count() == 0) || page < 0
                || page * 10 > productDao.count()) {
            // 库中没有任何数据
            return null;
        }
        List<Product> products = null;

        products = productDao.queryBuilder()
                .orderDesc(ProductDao.Properties.Id)
                .offset(page * 10).limit(10).build().list();
        return products;

    }

    /**
     * 获取商品所在商店的信息，见具体注释
     *
     * @param page 设置页码，每页5个店铺，参数若为0。则取第0-4个店铺；参数为1，则取5-9个店铺
     * @return 返回null，表示参数不合适，无法取得正确结果
     */
    public List<List<Product>> getShopProductPage(int page) {
        // Follows the same bound rule as the other pagers, with 5 shops per page. Example: with 12
        // shops, page 2 passes because 10 is not above 12, and it returns the last two shops.
        if (shopDao == null || (shopDao.count() == 0) || page < 0
                || (page * getShopPageSize()) > shopDao.count()) {
            // 库中没有任何数据
            return null;
        }
        List<List<Product>> products = null;
        // Shops come first by most recent timeTag, which saveProduct refreshes on each save.
        List<Shop> shops = shopDao
                .queryBuilder()
                .orderDesc(ShopDao.Properties.TimeTag)
                .offset(page * getShopPageSize()).limit(getShopPageSize()).build().list();
        products = new ArrayList<List<Product>>();
        for (Shop mShop : shops) {
            // resetProducts drops the cached to-many list, so getProducts reloads the shop's
            // products from the database. That list is then reversed in place before it is added.
            mShop.resetProducts();
            List<Product> productsInShop = mShop.getProducts();
            Collections.reverse(productsInShop);// 逆序
            products.add(productsInShop);
        }
        return products;
    }

    /**
     * 添加相应的商店关注
     *
     * @param shopId 需添加关注的店铺id
     */
    public void addShopFavorite(String shopId) {
        if (shopFavoriteDao == null) {
            return;
        }
        try {
            // There is no duplicate check, so calling twice for one shopId stores two rows.
            ShopFavorite favorite = new ShopFavorite();
            favorite.setShop_id(shopId);
            shopFavoriteDao.insert(favorite);
        } catch (Exception e) {
            Logger.warn(e.getMessage());
        }

    }

    /**
     * 删除数据库中记录的店铺关注
     *
     * @param shopIds 用户取消关注的店铺id
     */
    public void removeShopFavorites(List<String> shopIds) {
        if (shopFavoriteDao == null || shopIds == null || shopIds.size() < 1) {
            return;
        }
        for (String shopId : shopIds) {
            // Each id is looked up and deleted on its own, and ids with no row are skipped.
            ShopFavorite shopFavorite = shopFavoriteDao.queryBuilder()
                    .where(ShopFavoriteDao.Properties.Shop_id.eq(shopId)).build().unique();
            if (shopFavorite != null) {// 有记录，去除
                shopFavoriteDao.delete(shopFavorite);
            }
        }
    }

    /**
     * 获取关注店铺，最多20个
     */
    public List<String> getShopFavorites() {
        if (shopFavoriteDao == null) {
            return null;
        }
        List<ShopFavorite> quy = null;
        List<String> strings = new ArrayList<String>();
        // Both branches return at most 20 ids in the query's natural order. The split only decides
        // whether a limit is applied.
        if (shopFavoriteDao.count() < 20) {// 少于20条，全部返回
            quy = shopFavoriteDao.queryBuilder().build().list();
        } else {
            quy = shopFavoriteDao.queryBuilder().offset(0).limit(20).build().list();
        }
        for (ShopFavorite shopFavorite : quy) {
            strings.add(shopFavorite.getShop_id());
        }
        return strings;
    }

    /**
     * 分页获取关注店铺，每页10个
     */
    public List<String> getShopFavoritePage(int page) {
        // Pages here start at 1, so page 1 reads from offset 0. Example: with 15 favorites, page 2
        // passes because 10 is not above 15, and it returns the last 5 ids.
        if (shopFavoriteDao == null || (shopFavoriteDao.count() == 0) || page < 0
                || (page - 1) * 10 > shopFavoriteDao.count()) {
            // 库中没有任何数据
            return null;
        }
        List<String> shopStrings = null;
        List<ShopFavorite> shops = shopFavoriteDao.queryBuilder().offset((page - 1) * 10).limit(10).build().list();
        shopStrings = new ArrayList<String>();
        for (ShopFavorite shop : shops) {
            shopStrings.add(shop.getShop_id());
        }
        return shopStrings;
    }

    public boolean isShopFavorite(String shopId) {
        if (shopFavoriteDao == null || shopId == null) {
            return false;
        }
        // True when a favorite row exists for this shopId.
        ShopFavorite unique = shopFavoriteDao.queryBuilder().where(ShopFavoriteDao.Properties.Shop_id.eq(shopId)).build().unique();
        if (unique != null) {
            return true;
        } else {
            return false;
        }
    }

    public long getShopFavoriteCount() {
        if (shopFavoriteDao == null) {
            return 0;
        }
        return shopFavoriteDao.count();
    }

    /**
     * 添加一个下载App
     *
     * @param url      下载App的页面地址
     * @param filePath App在手机中的文件路径
     */
    public void addDownloadApp(String url, String filePath) {
        if (downloadAppDao != null) {
            // The package name is read from the file at filePath. If it comes back empty, the app
            // is not recorded.
            DownloadApp appInfo = createDownloadApp(url, filePath);
            if (TextUtils.isEmpty(appInfo.getPackageName())) {
                return;
            }
            // Only the first download of a package is stored. Later calls for the same package
            // leave the existing row, including its url and path, untouched.
            DownloadApp oldInfo = getDownloadAppByPackage(appInfo.getPackageName());
            if (oldInfo == null) {
                downloadAppDao.insert(appInfo);//插入
                Logger.debug("devlog[DBUtils]", "[addApp] downloadAppInfo-->" + appInfo + "; List.size-->" + downloadAppDao.loadAll().size());
            }
        }
    }

    private DownloadApp createDownloadApp(String url, String filePath) {
        DownloadApp appInfo = new DownloadApp();
        appInfo.setUrl(url);
        appInfo.setFilePath(filePath);
        // Uses the application context rather than one passed in by the caller.
        appInfo.setPackageName(ApkUtils.getApkPackageName(CalravoApplication.getAppContext(), filePath));
        return appInfo;
    }

    /**
     * 获取第一条安装完成的应用
     *
     * @return 如果没有，为null
     */
    public DownloadApp getFirstInstallFinishedApp() {
        if (downloadAppDao == null) {
            return null;
        }
        DownloadApp queryResult;
        try {
            // Returns one app whose status is install-finished. Once markDownloadAppUploaded moves
            // it to upload-finished, it is no longer returned. Query errors are sent to
            // CrashLogger and give null.
            queryResult = downloadAppDao.queryBuilder().where(DownloadAppDao.Properties.Status.eq(DownloadApp.APP_STATUS_INSTALL_FINISH)).limit(1).build().unique();
        } catch (Exception e) {
            CrashLogger.log(e);
            return null;
        }
        return queryResult;
    }

    /**
     * 通过包名取下载的应用
     *
     * @param packageName 包名
     * @return 如果没有，为null
     */
    public DownloadApp getDownloadAppByPackage(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }
        DownloadApp queryResult;
        // Creates the table if it does not exist yet, so the query below does not fail on a fresh
        // database.
        DownloadAppDao.createTable(downloadAppDao.getDatabase(), true);
        // unique() throws if more than one row shares the package name. addDownloadApp inserts
        // only when no row for the package exists.
        queryResult = downloadAppDao.queryBuilder().where(DownloadAppDao.Properties.PackageName.eq(packageName)).build().unique();
        return queryResult;
    }

    /**
     * 标记指定包名的App为安装完成状态
     *
     * @param packageName App的包名
     */
    public void markAppInstalled(String packageName) {
        if (downloadAppDao != null) {
            // The status changes only for a package that addDownloadApp already recorded.
            updateDownloadAppStatus(packageName, DownloadApp.APP_STATUS_INSTALL_FINISH);
        }
    }

    /**
     * 标记已经上传安装信息
     *
     * @param downloadApp 标记将要被更新的App
     */
    public void markDownloadAppUploaded(DownloadApp downloadApp) {
        if (downloadAppDao != null) {
            // The passed entity must carry its row key, because update writes by key.
            downloadApp.setStatus(DownloadApp.APP_STATUS_UPLOAD_FINISH);
            downloadAppDao.update(downloadApp);
        }
    }

    /**
     * 更新指定包名的App的状态
     *
     * @param packageName packageName App的包名
     * @param newStatus   App将要更新的状态
     */
    private void updateDownloadAppStatus(String packageName, int newStatus) {
        // Does nothing when the package has no row.
        DownloadApp downloadApp = getDownloadAppByPackage(packageName);
        if (downloadApp != null) {
            downloadApp.setStatus(newStatus);
            downloadAppDao.update(downloadApp);
            Logger.debug("devlog[DBUtils]", "[updateDownloadAppStatus] downloadAppInfo-->" + downloadApp);
        }
    }

    /**
     * 保存远程模块信息
     */
    public void saveRnModuleConfig(RnModuleConfig rnModuleConfig) {
        // Configs without a module name are not stored, and there is no check for an existing row
        // with the same name.
        if (rnModuleConfigDao != null && rnModuleConfig != null && !TextUtils.isEmpty(rnModuleConfig.getModuleName())) {
            rnModuleConfigDao.insert(rnModuleConfig);
        }
    }

    /**
     * 更新远程模块配置信息
     */
    public void updateRnModuleConfig(RnModuleConfig rnModuleConfig) {
        if (rnModuleConfigDao != null && rnModuleConfig != null && !TextUtils.isEmpty(rnModuleConfig.getModuleName())) {
            // update writes by the entity's key, so the config must have been loaded or saved
            // before.
            rnModuleConfigDao.update(rnModuleConfig);
        }
    }

    /**
     * 查找指定远程模块信息
     *
     * @param moduleName 远程模块名称
     */
    public RnModuleConfig getRnModuleConfig(String moduleName) {
        if (rnModuleConfigDao != null && !TextUtils.isEmpty(moduleName)) {
            // When several rows share one module name, limit(1) makes this return just one of
            // them; it returns null for an empty name or a missing DAO.
            return rnModuleConfigDao.queryBuilder().where(RnModuleConfigDao.Properties.ModuleName.eq(moduleName)).limit(1).build().unique();
        } else {
            return null;
        }
    }
}
