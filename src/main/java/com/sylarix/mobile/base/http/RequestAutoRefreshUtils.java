/*
 * Re-sends a list of registered auto-refresh requests on a timer through one shared
 * AsyncHttpClient and passes each decoded Response to a listener. startRefresh makes a Timer whose
 * task, after mRefreshDelay ms and then every mRefreshPeriod ms, posts message 0 to mHandler. The
 * Handler calls onRefresh, which sends every stored request. addAutoRefresh builds that list,
 * first removing entries the listener marks as excluded by the new request's id. stopRefresh only
 * halts ticking, while cancel also drops the listener and the list. Timer, flag and list changes
 * are made under mLock.
 */
package com.sylarix.mobile.base.http;

import android.os.Handler;
import android.os.Message;

import com.sylarix.mobile.base.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络请求 自动刷新工具
 */
public class RequestAutoRefreshUtils{
    private static final String TAG = "AutoRefresh";

    /**
     * One client is shared by every instance, so all refreshers together use at most four pooled
     * connections.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    static {
        client.setMaxConnections(4);
    }

    /**
     * With the defaults the first tick comes 1000 ms after startRefresh, and later ticks come
     * about every 5000 ms.
     */
    private static final int DEFAULT_REFRESH_DELAY = 1000;
    private static final int DEFAULT_REFRESH_PERIOD = 5000;

    /**
     * Guards the timer fields, the running flag and the request list, which are touched from the
     * caller's thread, the Timer thread and the Handler's thread.
     */
    private Object mLock = new Object();
    //自动刷新监听
    private RequestAutoRefreshListener mAutoRefreshListener;

    private Timer mTimer;
    private TimerTask mRefreshTask;
    /**
     * Blocks a second timer in startRefresh, and lets the timer task skip ticks once it is false.
     */
    private boolean isTimerRunning;
    private int mRefreshDelay = DEFAULT_REFRESH_DELAY;
    private int mRefreshPeriod = DEFAULT_REFRESH_PERIOD;

    private List<Request> mRequests = new ArrayList<>(4);
    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs this
     * object. Message 0 moves each Timer tick onto that thread before onRefresh runs.
     */
    private final Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 0){
                onRefresh();
            }
            return true;
        }
    });

    /**
     *
     * @param l 自动刷新 返回 Listener
     */
    public RequestAutoRefreshUtils(RequestAutoRefreshListener l){
        mAutoRefreshListener = l;
    }

    /**
     * 设置 刷新延迟 时间，小于0时忽略
     * @param refreshDelay 延迟（毫秒）
     */
    public void setRefreshDelay(int refreshDelay){
        if (refreshDelay<0){
            return;
        }
        this.mRefreshDelay = refreshDelay;
    }

    /**
     * 设置 刷新周期 时间，小于等于0时忽略
     * @param refreshPeriod 周期（毫秒）
     */
    public void setRefreshPeriod(int refreshPeriod){
        if (refreshPeriod<=0){
            return;
        }
        this.mRefreshPeriod = refreshPeriod;
    }

    public void startRefresh(){
        L.i(TAG, logListener() + "'s timer startRefresh");
        synchronized (mLock){
            if (isTimerRunning){
                return;
            }
            // A cancelled java.util.Timer cannot schedule again, so each start makes a fresh Timer
            // and task.
            mTimer = new Timer();
            mRefreshTask = new TimerTask() {
                @Override
                public void run() {
                    // The flag is read again on every tick, so setTimerRunning(false) silences
                    // ticks while the timer keeps going.
                    if (!isTimerRunning){
                        return;
                    }
                    if (mAutoRefreshListener == null){
                        return;
                    }
                    mHandler.sendEmptyMessage(0);
                }
            };
            // This is fixed-delay scheduling: with the defaults, ticks come at about 1 s, 6 s and
            // 11 s, and a late tick pushes the later ones back.
            mTimer.schedule(mRefreshTask,mRefreshDelay,mRefreshPeriod);
            isTimerRunning = true;
        }
    }

    /**
     * Keeps the listener and the stored requests, so a later startRefresh resumes with the same
     * list.
     */
    public void stopRefresh(){
        L.i(TAG, logListener() + "'s timer stopRefresh");
        synchronized (mLock){
            if (mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            if (mRefreshTask != null){
                mRefreshTask.cancel();
                mRefreshTask = null;
            }
            isTimerRunning = false;
        }
    }

    /**
     * Unlike stopRefresh, also clears the listener and the list. Responses still in flight then
     * find no listener and are dropped, and onRefresh ignores any tick still queued.
     */
    public void cancel(){
        L.i(TAG, logListener() + "'s timer cancel");
        synchronized (mLock){
            mAutoRefreshListener = null;
            if (mTimer != null){
                mTimer.cancel();
                mTimer = null;
            }
            if (mRefreshTask != null){
                mRefreshTask.cancel();
                mRefreshTask = null;
            }
            if (mRequests != null){
                mRequests.clear();
                mRequests = null;
            }
            isTimerRunning = false;
        }
    }

    public void setTimerRunning(boolean timerRunning) {
        synchronized (mLock){
            this.isTimerRunning = timerRunning;
        }
    }

    /**
     * Example: stored ids [1, 2] and a new id 1 for which the listener excludes 1 gives [2, 1].
     * Requests with equal ids both stay unless the listener excludes them.
     */
    public void addAutoRefresh(Request newRequest){
        if (newRequest == null){
            return;
        }
        if (!newRequest.isAutoRefresh()){
            return;
        }
        synchronized (mLock){
            if (!mRequests.isEmpty()){
                List<Request> requestList = findExcludeRequest(newRequest.getId());
                if (requestList != null){
                    mRequests.removeAll(requestList);
                }
            }
            mRequests.add(newRequest);
        }
    }

    /**
     * Asks the listener about each stored id, so a listener must be set. Returns null, not an
     * empty list, when nothing matches.
     */
    private List<Request> findExcludeRequest(int newRequestId){
        List<Request> result = null;
        for (Request request:mRequests){
            if (mAutoRefreshListener.isExcludeRequest(request.getId(),newRequestId)){
                if (result == null){
                    result = new ArrayList<>();
                }
                result.add(request);
            }
        }
        return result;
    }

    private void onRefresh() {
        synchronized (mLock){
            // 已 cancel 时列表为 null，忽略残留的刷新消息
            if (mRequests == null || mRequests.isEmpty()){
                return;
            }
            // Each request is only sent here; its response arrives later through excuteRequest's
            // handler, outside the lock.
            for (Request request:mRequests){
                excuteRequest(request);
            }
        }
    }

    /**
     * Success and failure are wrapped the same way, so Response decodes the body before the
     * listener sees it. The listener is checked again because cancel may have cleared it while the
     * request was in flight.
     */
    private void excuteRequest(final Request request){
        //按照request配置请求远程数据
        AsyncHttpResponseHandler requestListener = new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Response response = new Response(request).withCode(statusCode).withHeaders(headers).withBody(responseBody);
                if (mAutoRefreshListener != null){
                    mAutoRefreshListener.onRequestFailure(request.getId(),response);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Response response = new Response(request).withCode(statusCode).withHeaders(headers).withBody(responseBody);
                if (mAutoRefreshListener != null){
                    mAutoRefreshListener.onRequestSuccess(request.getId(),response);
                }
            }

            @Override public void onProgress(long bytesWritten, long totalSize) {}
        };
        //执行请求
        L.d(TAG, request.toString());
        // Any method other than GET is sent as POST with the request's content type.
        if (request.getMethod() == Request.Method.GET){
            client.get(null, request.getUrl(), request.buildRequestHeaders(), request.buildRequestParams(), requestListener);
        }else {
            client.post(null, request.getUrl(), request.buildRequestHeaders(), request.buildRequestParams(),
                    request.getContentType(), requestListener);
        }
    }

    /**
     * Reads the field once into a local, so the null check and the class lookup see the same
     * value.
     */
    private String logListener(){
        RequestAutoRefreshListener listener = mAutoRefreshListener;
        return listener == null ? "null" : listener.getClass().getSimpleName();
    }
}
