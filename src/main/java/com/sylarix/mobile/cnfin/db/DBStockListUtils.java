/*
 * Wraps the Stock DAO that holds the searchable stock list. saveAll upserts a batch,
 * search(String, int) runs prefix lookups, and the remaining lookups find one stock by exact code.
 * The DAO comes from the DBDaoSessionUtils session in the constructor, so that session must be
 * initialised before getInstance.
 */
package com.sylarix.mobile.cnfin.db;

import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.StockDao;

import java.util.ArrayList;
import java.util.List;

public class DBStockListUtils {
    private static volatile DBStockListUtils instance;
    private StockDao mStockDao;

    private DBStockListUtils() {
        mStockDao = DBDaoSessionUtils.getInstance().getDaoSession().getStockDao();
    }

    public static DBStockListUtils getInstance() {
        if (instance == null) {
            synchronized (DBStockListUtils.class) {
                if (instance == null) {
                    instance = new DBStockListUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Stocks that already carry an id keep it. For the rest, an id found by code makes
     * insertOrReplace overwrite that row instead of adding a duplicate. The callers' Stock objects
     * are modified, all rows are written in one transaction, and the list must not be null.
     */
    public void saveAll(final List<Stock> list) {
        // reuse the existing row id for codes already stored
        for (Stock stock : list) {
            if (stock.getId() == null) {
                Long id = getId(stock);
                if (id != null) {
                    stock.setId(id);
                }
            }
        }

        mStockDao.insertOrReplaceInTx(list);
    }

    /**
     * Only rows with flag 1 are considered, and the OR group is ANDed with that condition. For
     * example, "60" with limit 10 returns up to ten such stocks whose code, pinyin or name starts
     * with "60", sorted by code.
     */
    public List<Stock> search(String queryString, int limit) {
        return mStockDao.queryBuilder().limit(limit).where(StockDao.Properties.Flag.eq(1))
                .whereOr(StockDao.Properties.Code.like(queryString + "%"),
                        StockDao.Properties.Pinyin.like(queryString + "%"),
                        StockDao.Properties.Name.like(queryString + "%"))
                .orderAsc(StockDao.Properties.Code).list();
    }

    /**
     * Returns null for null or empty input but an empty list when nothing matches. Codes not found
     * are dropped, so the result can be shorter than the input.
     */
    public List<Stock> searchAll(List<String> codeList) {
        if(codeList == null || codeList.size() == 0) {
            return null;
        }
        List<Stock> list = new ArrayList<>(codeList.size());
        for(String code : codeList) {
            Stock s = search(code);
            if(s != null) {
                list.add(s);
            }
        }
        return list;
    }

    /**
     * Returns null both when no row has the code and when the query throws, as unique() does when
     * several rows match.
     */
    public Stock search(String code) {
        Stock stock = null;
        try {
            stock =  mStockDao.queryBuilder().where(StockDao.Properties.Code.eq(code)).unique();
        } catch (Exception e) {
            //ignore
        }
        return stock;
    }

    public String getTradeType(String code) {
        Stock s = search(code);
        if (s != null) {
            return s.getTradeType();
        }
        return null;
    }

    private Long getId(Stock newStock) {
        Long id = null;
        try {
            Stock stock =
                    mStockDao.queryBuilder().where(StockDao.Properties.Code.eq(newStock.getCode())).unique();
            id = stock == null ? null : stock.getId();
        } catch (Exception e) {
            //ignore
        }
        return id;
    }

}
