/*
 * Fetches incremental stock list updates from the server and saves them to the local database.
 * startSync sends the last saved sync timestamp. On a non-empty reply it saves the stocks on a
 * background thread and then records the reply's timestamp, so the next call asks only from that
 * point. The timestamp lives in its own private preferences file and defaults to "0".
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;

import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.http.ResponseInterface;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.db.DBStockListUtils;
import com.sylarix.mobile.cnfin.model.StockList;
import com.sylarix.mobile.cnfin.request.StockSyncRequest;

import java.util.List;

public class StockSyncUtils {

    private static final String SYNC_SP_NAME = "stock_list_sync";
    private static final String LAST_SYNC_TIME = "last_sync_time";
    private static final String TAG = "StockListSyncUtils";
    private volatile static StockSyncUtils instance;


    private StockSyncUtils() {
    }

    public static StockSyncUtils getInstance() {
        if (instance == null) {
            synchronized (StockSyncUtils.class) {
                instance = new StockSyncUtils();
            }
        }
        return instance;

    }


    /**
     * 重置
     */
    public static void resetLastSyncTime() {
        // Writes "0", the same value getLastSyncTime returns when none is stored.
        getInstance().setLastSyncTime("0");
    }


    public void startSync() {
        // Taken before the request, so the logged duration covers network time plus the database
        // save.
        final long currentTime = System.currentTimeMillis();

        GXAsyncHttpClient.excuteRequest(null, StockSyncRequest.getStocks(getLastSyncTime(), "sh,sz"), new ResponseInterface() {
            @Override
            public void onRequestSuccess(int errorCode, final Response response) {
                Object data = response.getData();
                if (data instanceof StockList) {
                    final StockList stocks = (StockList) data;
                    // An empty reply leaves the stored timestamp unchanged.
                    if (stocks.isEmpty()) {
                        return;
                    }

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            List stockItems = stocks.getStocks();
                            if (stockItems != null) {
                                DBStockListUtils.getInstance().saveAll(stockItems);
                                // Integer division gives whole seconds; for example, 2500 ms is
                                // logged as 2s.
                                L.d(TAG, "更新股票:" + stockItems.size() + " 耗时:" + (System.currentTimeMillis() - currentTime) / 1000 + "s");
                            }
                            // Runs after saveAll, so the timestamp only moves once the stocks have
                            // been written. It still runs when the stock list is null.
                            setLastSyncTime(stocks.getTimestamp());
                            System.gc();
                        }
                    }).start();


                }

            }

            // Failures are ignored and the timestamp stays put, so a later sync asks again from
            // the same point.
            @Override
            public void onRequestFailure(int errorCode, Response response) {

            }
        });
    }

    private String getLastSyncTime() {
        return GXApplication.getContext().getSharedPreferences(SYNC_SP_NAME, Context.MODE_PRIVATE).getString(LAST_SYNC_TIME, "0");
    }

    private boolean setLastSyncTime(String syncTime) {

        // A missing timestamp in the reply is refused, which keeps the previous value.
        if (syncTime == null || syncTime.length() == 0) {
            return false;
        }

        return GXApplication.getContext().getSharedPreferences(SYNC_SP_NAME, Context.MODE_PRIVATE).edit().putString(LAST_SYNC_TIME, syncTime).commit();
    }
}
