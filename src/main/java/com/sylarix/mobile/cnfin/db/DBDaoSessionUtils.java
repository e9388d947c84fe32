/*
 * Keeps one greenDAO session over the "cnfin.db" database for the whole process. init must run
 * before getDaoSession, which returns null until then, and the other db utilities fetch their DAOs
 * from this session in their constructors.
 */
package com.sylarix.mobile.cnfin.db;

import android.content.Context;

import com.sylarix.mobile.cnfin.DaoMaster;
import com.sylarix.mobile.cnfin.DaoSession;

public class DBDaoSessionUtils {
    private static volatile DBDaoSessionUtils instance;
    private DaoSession mDaoSession;
    private static final String DB_NAME = "cnfin.db";

    private DBDaoSessionUtils() {

    }

    public static DBDaoSessionUtils getInstance() {
        if (instance == null) {
            synchronized (DBDaoSessionUtils.class) {
                if (instance == null) {
                    instance = new DBDaoSessionUtils();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        DaoMaster.OpenHelper openHelper = new DaoMaster.DevOpenHelper(context, DB_NAME, null);
        // Opening the writable database here creates or upgrades the schema at init time rather
        // than on the first query.
        DaoMaster daoMaster = new DaoMaster(openHelper.getWritableDatabase());
        mDaoSession = daoMaster.newSession();
    }

    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * Throws NullPointerException if init has never run, because the session is still null.
     */
    public void close() {
        mDaoSession.getDatabase().close();
    }

}
