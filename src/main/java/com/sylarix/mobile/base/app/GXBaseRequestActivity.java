/*
 * Activity base that validates and sends HTTP requests, either at once, after a delay or on
 * repeat, and acts as the listener for their results. Valid requests go to GXAsyncHttpClient with
 * this activity as the callback. Requests marked for auto refresh are also registered with a
 * lazily built RequestAutoRefreshUtils, which is started in onResume, stopped in onPause and
 * cancelled in onDestroy. mHandler carries delayed sends as code 3, and initRequest() supplies the
 * requests sent once creation has finished.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.RequestAutoRefreshListener;
import com.sylarix.mobile.base.http.RequestAutoRefreshUtils;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.ToasterUtils;
import com.sylarix.mobile.library.R;

import java.util.List;

/**
 * <p>
 * 用于发送网络请求的基类<br>
 * </p>
 */
public abstract class GXBaseRequestActivity extends GXBaseActivity implements Handler.Callback, RequestAutoRefreshListener {
    /**
     * stopRefresh effect
     */
    protected static final long STOP_REFRESH_DELAY = 400;
    /**
     * 加载数据完成效果
     */
    protected static final long HIDE_LOADING_VIEW_DELAY = 600;
    
    
    /**
     * Built with this activity as its callback; subclasses add their own message codes in
     * handleMessage and fall back to super.
     */
    protected final    Handler                   mHandler           = new Handler(this);
    protected          RequestAutoRefreshUtils   mAutoRefreshUtils;
    
    
    /**
     * 发送网络请求
     *
     * @param request 要发送的请求
     */
    public void sendRequest(Request request) {
        if (!isValid(request)) {
            return;
        }
        // The request is sent at once, whether or not it is also registered for auto refresh
        // below.
        GXAsyncHttpClient.excuteRequest(this, request, this);
        if (request.isAutoRefresh()) {
            ensureAutoRefreshUtils();
            mAutoRefreshUtils.addAutoRefresh(request);
        }
    }
    
    /**
     * 发送网络请求
     *
     * @param requestList 要发送的请求列表
     */
    protected void sendRequest(List<Request> requestList) {
        // A null or empty list sends nothing; each invalid entry is skipped on its own, and the
        // rest are sent in order.
        if (requestList != null && !requestList.isEmpty()) {
            for (Request request : requestList) {
                sendRequest(request);
            }
        }
    }
    
    /**
     * 延迟发送网络请求
     *
     * @param request     要发送的请求
     * @param delayMillis 延迟发送的毫秒数
     */
    protected void sendRequest(Request request, int delayMillis) {
        if (!isValid(request)) {
            return;
        }
        // what == 3: 延迟发送网络请求
        Message msg = Message.obtain(mHandler, 3, request);
        // When the message arrives, the request passes through sendRequest(Request) and is checked
        // again.
        mHandler.sendMessageDelayed(msg, delayMillis);
    }
    
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3: {
                if (msg.obj instanceof Request) {
                    sendRequest((Request) msg.obj);
                }
                return true;
            }
        }
        // Returning false lets the Handler fall back to its own handleMessage for codes not
        // handled here.
        return false;
    }
    
    
    
    private boolean isValid(Request request) {
        if (request == null) {
            return false;
        }
        // Only http and https URLs pass; a null, empty or relative URL is dropped without notice.
        return URLUtil.isNetworkUrl(request.getUrl());
    }
    
    
    private void ensureAutoRefreshUtils() {
        if (mAutoRefreshUtils != null) {
            return;
        }
        initAutoRefreshUtils();
    }
    
    /**
     * Protected so subclasses can supply their own instance; ensureAutoRefreshUtils calls it only
     * while the field is null.
     */
    protected void initAutoRefreshUtils() {
        mAutoRefreshUtils = new RequestAutoRefreshUtils(this);
    }
    
    
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate has finished; the default initRequest() returns null, which sends
        // nothing.
        sendRequest(initRequest());
    }
    
    protected List<Request> initRequest() {
        return null;
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.startRefresh();
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.stopRefresh();
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed sends so that no request starts after the activity is destroyed.
        mHandler.removeMessages(3);
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.cancel();
        }
    }
    
    /**
     * 显示接口返回的提示信息
     *
     * @param errorNo   接口返回的错误码
     * @param errorStr  接口返回的提示信息
     * @param isShowSuc 是否显示请求成功的提示
     *
     */
    protected void showRequestSuccessTips(String errorNo, String errorStr, boolean isShowSuc) {
        // errorNo "0" means success: a tip is shown only if isShowSuc is set and errorStr is
        // non-empty. Any other code, or an empty one, shows errorStr, or the request_fail string
        // when errorStr is empty; for example ("12", "", false) shows request_fail.
        if (!TextUtils.isEmpty(errorNo)) {
            if ("0".equals(errorNo)) {
                if (isShowSuc && !TextUtils.isEmpty(errorStr)) {
                    ToasterUtils.showShort(errorStr);
                }
            } else {
                if (!TextUtils.isEmpty(errorStr)) {
                    ToasterUtils.showShort(errorStr);
                } else {
                    ToasterUtils.showShort(getString(R.string.request_fail));
                }
            }
        } else {
            if (!TextUtils.isEmpty(errorStr)) {
                ToasterUtils.showShort(errorStr);
            } else {
                ToasterUtils.showShort(getString(R.string.request_fail));
            }
        }
    }
    
    @Override
    public void onRequestSuccess(int requestID, Response response) {
    }
    
    @Override
    public void onRequestFailure(int requestID, Response response) {
    }
    
    @Override
    public boolean isExcludeRequest(int aRequestId, int bRequestId) {
        // Two IDs exclude each other only when they are equal: (5, 5) gives true and (5, 6) gives
        // false.
        return aRequestId == bRequestId;
    }
    
}
