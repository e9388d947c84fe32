/*
 * Deprecated helpers that add or remove a stock in the local watchlist database. When the local
 * change succeeds and a user is logged in, they mirror it to the server. A successful server reply
 * sends the local broadcast "com.mystock.addordelete" so screens can refresh. The boolean returned
 * reflects only the local database write, because the server call finishes later.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.content.Intent;

import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.http.ResponseInterface;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.Stock;
import com.sylarix.mobile.cnfin.db.DBMyStockUtils;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.request.MyStockRequest;

@Deprecated
public class MyStockUtils {
    private static final String TAG = "MyStockUtils";

    /**
     * Note the argument order: Stock takes the id, then the code, then the name. The id -1 marks a
     * stock that is not yet stored.
     */
    public static boolean add(Context context, String stockName, String stockCode) {
        return add(context, new Stock(Long.valueOf(-1), stockCode, stockName));
    }

    public static boolean add(final Context context, final Stock stock) {
        // The server is contacted only if the local save succeeded; a failed local save returns
        // false with no network call.
        boolean result = DBMyStockUtils.getInstance().saveStock(stock);
        if (result && UserAuthUtils.isUserLogin(context)) {
            // The access token is read from the shared logged-in user, which isLoginUser has just
            // confirmed.
            GXAsyncHttpClient.excuteRequest(context, MyStockRequest.add(UserAuthUtils.user.getAccess_token(), stock), new ResponseInterface() {
                @Override
                public void onRequestSuccess(int requestID, Response response) {
                    CommonResult result = (CommonResult) response.getData();
                    // Failed or unsuccessful server replies are ignored, so the local change stays
                    // and no broadcast is sent.
                    if (result != null && result.isSuccess()) {
                        L.d(TAG, String.format("添加自选[%s]:%s", stock.getName(), result.getErrstr()));
                        //通知UI更新
                        Intent intent = new Intent();
                        intent.setAction("com.mystock.addordelete");
                        LocalBroadcastUtil.sendBroadcast(context, intent);
                    }
                }

                @Override
                public void onRequestFailure(int requestID, Response response) {

                }
            });
        }
        // Returned before the server answers.
        return result;
    }

    public static boolean del(Context context, String stockName, String stockCode) {
        return del(context, new Stock(Long.valueOf(-1), stockCode, stockName));
    }

    public static boolean del(final Context context, final Stock stock) {
        // Deletion matches on stock code alone; the name only appears in the log line.
        boolean result = DBMyStockUtils.getInstance().delStock(stock.getCode());
        if (result && UserAuthUtils.isUserLogin(context)) {
            GXAsyncHttpClient.excuteRequest(context, MyStockRequest.del(UserAuthUtils.user.getAccess_token(), stock), new ResponseInterface() {
                @Override
                public void onRequestSuccess(int requestID, Response response) {
                    CommonResult result = (CommonResult) response.getData();
                    if (result != null && result.isSuccess()) {
                        L.d(TAG, String.format("删除自选[%s]:%s", stock.getName(), result.getErrstr()));
                        //通知UI更新
                        Intent intent = new Intent();
                        intent.setAction("com.mystock.addordelete");
                        LocalBroadcastUtil.sendBroadcast(context, intent);
                    }
                }

                @Override
                public void onRequestFailure(int requestID, Response response) {

                }
            });
        }
        // Reflects only the local delete, not the server's answer.
        return result;
    }
}
