/*
 * Turns an RxJava Observer of CommonSimpleResult into simpler callbacks. onStart runs on
 * subscribe, each emitted result calls onSuccess or onError(code, msg), and onFinish runs on
 * completion or failure. Transport failures and HTTP error responses are mapped to a code and
 * message. The server's own errno and errstr are used when the error body parses as a
 * CommonSimpleResult.
 */
package com.sylarix.mobile.cnfin.api;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<CommonSimpleResult<T>> {
    private static final Gson GSON = new GsonBuilder()
            .create();
    /**
     * Code reported for any failure that has no server errno, including HTTP errors whose body
     * cannot be parsed.
     */
    public static final String ERROR_CODE_NETWORK = "-1";

    @Override
    public void onSubscribe(Disposable d) {
        onStart();
    }

    /**
     * 请求成功回调
     *
     * @param result 请求结果
     */
    @Override
    public void onNext(CommonSimpleResult<T> result) {
        // A result the server marks unsuccessful still arrives through onNext, so it is turned
        // into onError here, and onComplete later calls onFinish.
        if (result.isSuccess()) {
            onSuccess(result);
        } else {
            onError(result.getErrno(), result.getErrstr());
        }
    }

    /**
     * 请求异常回调
     *
     * @param throwable 异常信息
     */
    @Override
    public void onError(Throwable throwable) {
        // Here onFinish runs before the error callback, while on success it runs after onSuccess,
        // so subclasses see the two in different orders.
        onFinish();

        if (throwable instanceof UnknownHostException || throwable instanceof ConnectException) {
            onError(ERROR_CODE_NETWORK, "似乎已断开与互联网的连接。");
        } else if (throwable instanceof SocketTimeoutException) {
            onError(ERROR_CODE_NETWORK, "请求超时");
        } else if (throwable instanceof HttpException) {
            CommonSimpleResult result = null;

            try {
                // A null errorBody, an IOException from string() or JSON that does not match is
                // caught and leaves result null, which falls to the generic branch below.
                result = GSON.fromJson(((HttpException) throwable).response().errorBody().string(),
                        CommonSimpleResult.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (result != null) {
                onError(result.getErrno(), result.getErrstr());
            } else {
                onError(ERROR_CODE_NETWORK, throwable.getMessage());
            }
        } else {
            onError(ERROR_CODE_NETWORK, throwable.getMessage());
        }
    }

    @Override
    public void onComplete() {
        onFinish();
    }

    /**
     * 请求开始
     */
    public void onStart() {
    }

    /**
     * 请求成功
     *
     * @param result 请求结果
     */
    public abstract void onSuccess(CommonSimpleResult<T> result);

    /**
     * 请求失败
     *
     * @param code 错误编码
     * @param msg  错误信息
     */
    public abstract void onError(String code, String msg);

    /**
     * 请求结束
     */
    public void onFinish() {
    }
}
