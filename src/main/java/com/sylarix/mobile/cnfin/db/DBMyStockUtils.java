/*
 * Stores the user's watch list through the MyStock DAO taken from the DBDaoSessionUtils session,
 * so that session must be initialised before getInstance is first called. Every read through
 * loadAll first seeds three default entries once, guarded by a flag in the "mystock"
 * SharedPreferences file, which also holds a separate has-read-server flag. Writes rewrite the
 * whole table: saveStock reads all rows, prepends the new stock and hands the lot to saveAll,
 * which deletes everything and reinserts with ids 1 to n in list order.
 */
package com.sylarix.mobile.cnfin.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.MyStock;
import com.sylarix.mobile.cnfin.MyStockDao;
import com.sylarix.mobile.cnfin.Stock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DBMyStockUtils {
    private static volatile DBMyStockUtils instance;
    private MyStockDao mMyStockDao;

    private static final String IS_FRIST_INIT = "is_frist_init";
    private static final String K_HAS_READ = "has_read_server";
    private static final String SYNC_SP_NAME = "mystock";

    private DBMyStockUtils() {
        mMyStockDao = DBDaoSessionUtils.getInstance().getDaoSession().getMyStockDao();
    }

    public static DBMyStockUtils getInstance() {
        if (instance == null) {
            synchronized (DBMyStockUtils.class) {
                if (instance == null) {
                    instance = new DBMyStockUtils();
                }
            }
        }
        return instance;
    }

    public void deleteAll() {
        mMyStockDao.deleteAll();
    }

    /**
     * Returns null rather than an empty list when there are no rows, so callers must check for
     * null; on the very first call the seeding in loadAll means three maps come back.
     */
    public List<Map<String, String>> loadAllMap() {
        List<MyStock> list = loadAll();
        if (list == null || list.isEmpty()) {
            return null;
        } else {
            List<Map<String, String>> newList = new ArrayList<>();
            for (MyStock s : list) {
                newList.add(s.convertToMap());
            }
            return newList;
        }
    }

    public List<MyStock> loadAll() {
        checkIsFristInit();
        return mMyStockDao.queryBuilder().list();
    }

    public void saveAll(List<Stock> list) {
        // Runs before the empty check, so passing null or an empty list clears the whole watch
        // list.
        mMyStockDao.deleteAll();

        if (list == null || list.isEmpty()) return;

        int size = list.size();

        List<MyStock> myStockList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            MyStock stock = MyStock.newInstance(list.get(i));

            // ids are renumbered from 1 in list order
            stock.setId(i + 1l);

            myStockList.add(stock);
        }
        mMyStockDao.insertInTx(myStockList);
    }

    /**
     * Returns false without writing if the code is already stored. The new stock goes to index 0,
     * so after saveAll it gets id 1 and each existing row moves up by one; with two stored rows,
     * saving a third gives it id 1 and the old rows ids 2 and 3.
     */
    public boolean saveStock(Stock stock) {
        if (has(stock.getCode())) {
            return false;
        }

        List list = new ArrayList<>();
        List<MyStock> myStockList = loadAll();
        if (myStockList != null) {
            list.addAll(myStockList);
        }
        list.add(0, stock);
        saveAll(list);

        return true;
    }


    /**
     * Deletes by id and queries again until no row with the code remains, so duplicate rows are
     * all removed; returns false only when none existed.
     */
    public boolean delStock(String code) {
        Long id = getStockId(code);
        if (id == null) {
            return false;
        }
        while (id != null) {
            mMyStockDao.deleteByKey(id);
            id = getStockId(code);
        }
        return true;
    }

    public boolean has(String code) {
        return getStockId(code) != null;
    }

    /**
     * Returns null both when there is no match and when the query throws. When several rows
     * share the code, the id of the first one is returned.
     */
    private Long getStockId(String code) {
        Long id = null;
        try {
            MyStock stock = mMyStockDao.queryBuilder().where(MyStockDao.Properties.Code.eq(code)).limit(1).unique();
            id = stock == null ? null : stock.getId();
        } catch (Exception e) {
            //ignore
        }
        return id;
    }

    /**
     * The flag defaults to true, so on a fresh install the defaults are written before the first
     * read. saveAll clears the table first, and commit writes the flag synchronously so the
     * seeding happens once.
     */
    private void checkIsFristInit() {
        SharedPreferences sp = GXApplication.getContext().getSharedPreferences(SYNC_SP_NAME, Context.MODE_PRIVATE);
        boolean isFrist = sp.getBoolean(IS_FRIST_INIT, true);
        if (isFrist) {
            saveDefault();
            sp.edit().putBoolean(IS_FRIST_INIT, false).commit();
        }
    }

    private void saveDefault() {
        List<Stock> list = new ArrayList<>(3);
        list.add(new Stock(null, "000001.sh", "上证指数"));
        list.add(new Stock(null, "399001.sz", "深证成指"));
        list.add(new Stock(null, "399006.sz", "创业板指"));
        saveAll(list);
    }

    public static boolean isHasReadServer() {
        SharedPreferences sp = GXApplication.getContext().getSharedPreferences(SYNC_SP_NAME, Context.MODE_PRIVATE);
        return sp.getBoolean(K_HAS_READ, false);
    }

    /**
     * Returns the result of commit, false if the flag could not be written.
     */
    public static boolean setHasReadServer(boolean hasRead) {
        SharedPreferences sp = GXApplication.getContext().getSharedPreferences(SYNC_SP_NAME, Context.MODE_PRIVATE);
        return sp.edit().putBoolean(K_HAS_READ, hasRead).commit();
    }

}
