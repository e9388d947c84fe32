/*
 * Records recently viewed stocks through the RecentStock DAO taken from the DBDaoSessionUtils
 * session, which must be initialised first. save inserts a stock only when no row with its code
 * exists, so an existing entry is never refreshed or moved.
 */
package com.sylarix.mobile.cnfin.db;

import com.sylarix.mobile.cnfin.RecentStock;
import com.sylarix.mobile.cnfin.RecentStockDao;
import com.sylarix.mobile.cnfin.Stock;

import java.util.List;

public class DBRecentStockUtils {
    private static volatile DBRecentStockUtils instance;
    private RecentStockDao mRecentStockDao;

    private DBRecentStockUtils() {
        mRecentStockDao = DBDaoSessionUtils.getInstance().getDaoSession().getRecentStockDao();
    }

    public static DBRecentStockUtils getInstance() {
        if (instance == null) {
            synchronized (DBStockListUtils.class) {
                if (instance == null) {
                    instance = new DBRecentStockUtils();
                }
            }
        }
        return instance;
    }

    public List<RecentStock> loadAll() {
        return mRecentStockDao.queryBuilder().list();
    }

    public void delAll() {
        mRecentStockDao.deleteAll();
    }

    public void save(Stock stock) {
        if (has(stock.getCode())) {
            return;
        }

        mRecentStockDao.insertOrReplace(RecentStock.newInstance(stock));
    }

    private boolean has(String code) {
        return getStockId(code) != null;
    }

    /**
     * unique() throws when more than one row matches. That exception, like any other, is swallowed
     * and treated as no match, so has then returns false and save adds yet another row.
     */
    private Long getStockId(String code) {
        Long id = null;
        try {
            RecentStock stock = mRecentStockDao.queryBuilder().where(RecentStockDao.Properties.Code.eq(code)).unique();
            id = stock == null ? null : stock.getId();
        } catch (Exception e) {
            //ignore
        }
        return id;
    }

}
