/*
 * Singleton implementing IPushUrlHelper that asks the server for a live push URL by id. It always
 * answers the callback with either the server result and error string, or a null URL and a fixed
 * network-error message.
 */
package com.sylarix.mobile.cnfin.utils;

import com.sylarix.mobile.alivc.lib.listener.IPushUrlHelper;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.http.ResponseInterface;
import com.sylarix.mobile.cnfin.model.CommonStringResult;
import com.sylarix.mobile.cnfin.request.LiveJiaBinRequest;

public class LivePushUrlHelper implements IPushUrlHelper {

    /**
     * Double-checked locking: the volatile field makes other threads see a fully built instance,
     * and the lock keeps a second one from being created.
     */
    public static LivePushUrlHelper getInstance() {
        if (sInstance == null) {
            synchronized (LivePushUrlHelper.class) {
                if (sInstance == null) {
                    sInstance = new LivePushUrlHelper();
                }
            }
        }
        return sInstance;
    }

    private LivePushUrlHelper() {
    }

    private static volatile LivePushUrlHelper sInstance;

    @Override
    public void getPushUrlAsync(String id, final Callback callback) {

        // A null context is passed to the HTTP client.
        GXAsyncHttpClient.excuteRequest(null, LiveJiaBinRequest.getLivePushUrl(id), new ResponseInterface() {
            @Override
            public void onRequestSuccess(int requestID, Response response) {

                // With a null callback the response is dropped.
                if (callback == null) {
                    return;
                }

                CommonStringResult stringResult = (CommonStringResult) response.getData();
                if (stringResult != null){
                    // The URL and the server's error string are passed together; the URL may be
                    // empty when the server reports an error.
                    callback.onPushUrlRev(((CommonStringResult) response.getData()).getResult(),stringResult.getErrstr());
                }else {
                    // A null parsed body is reported the same way as a request failure.
                    callback.onPushUrlRev(null,"网络异常");
                }

            }

            @Override
            public void onRequestFailure(int requestID, Response response) {

                if (callback == null) {
                    return;
                }

                callback.onPushUrlRev(null,"网络异常");

            }
        });

    }
}
