/*
 * Opens one encrypted greenDAO database per key and hands out one session per key, caching both in
 * maps so that repeat calls reuse them. getDaoSession takes the key from IMManager's stored string
 * for the logged-in user's uid, and it calls getDaoMaster only when no session is cached for that
 * key.
 */
package com.calravo.imlib.core.db;

import android.content.Context;
import android.text.TextUtils;

import com.calravo.core.utils.log.Logger;
import com.calravo.imlib.core.IMManager;
import com.calravo.imlib.core.db.autogen.DaoMaster2;
import com.calravo.imlib.core.db.autogen.DaoSession2;

import java.util.HashMap;

import org.greenrobot.greendao.database.Database;

public class DaoMasterProvider {

    private HashMap<String, DaoMaster2> daoMasters = new HashMap<>();
    private HashMap<String, DaoSession2> daoSessions = new HashMap<>();

    /**
     * The key names the database file, "im_db_" followed by the key, and is also the password used
     * to open it encrypted.
     */
    private DaoMaster2 getDaoMaster(Context mContent, String uid) {
        DaoMaster2 daoMaster;

        boolean isEncrypted = true;
        // uid doubles as the database password, so it is kept out of the log
        Logger.debug("IM_CHAT", "get dao master. is encrypted:" + isEncrypted);

        if (daoMasters.get(uid) == null) {
            DaoMaster2.DevOpenHelper devOpenHelper1 = new DaoMaster2.DevOpenHelper(
                    mContent, "im_db_" + uid);
            Database database = devOpenHelper1.getEncryptedWritableDb(uid);
            daoMaster = new DaoMaster2(database);
            daoMasters.put(uid, daoMaster);
        } else {
            daoMaster = daoMasters.get(uid);
        }
        return daoMaster;
    }

    /**
     * Synchronized so that two threads cannot open the same database or create two sessions for
     * one key. Returns null when no user is logged in or the stored key is empty.
     */
    public synchronized DaoSession2 getDaoSession() {
        DaoSession2 daoSession2;

        if (IMManager.getInstance().getLoginUser() == null) {
            daoSession2 = null;
        } else {
            String disposableId = IMManager.getInstance().getString(IMManager.getInstance().getLoginUser().getUid(), "");
            if (TextUtils.isEmpty(disposableId)) {
                Logger.error("getDaoSession key is null. you must login success first.");
                return null;
            }
            if (daoSessions.get(disposableId) == null) {
                Context context = IMManager.getInstance().getContext();
                DaoMaster2 daoMaster = getDaoMaster(context, disposableId);
                daoSession2 = daoMaster.newSession();

                daoSessions.put(disposableId, daoSession2);
            } else {
                daoSession2 = daoSessions.get(disposableId);
            }
        }
        return daoSession2;
    }

}
