/*
 * Base fragment that sends HTTP requests once its activity is created. It sends whatever
 * initRequest returns through GXAsyncHttpClient with itself as the listener, and registers
 * auto-refresh requests with a lazily created RequestAutoRefreshUtils. That timer is driven by the
 * lifecycle: started in onResume, stopped in onPause, toggled by onHiddenChanged and cancelled in
 * onDestroy. A helper turns an error code and message into a short toast. The result callbacks are
 * empty hooks for subclasses.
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
 *
 * 请求数据的BaseFragment
 *
 */
public abstract class GXBaseRequestFragment extends GXBaseFragment implements Handler.Callback, RequestAutoRefreshListener {

    protected static final long HIDE_LOADING_VIEW_DELAY = 400;
    protected static final long STOP_REFRESH_DELAY = 400;

    /**
     * Routes messages to handleMessage and is bound to the looper of the constructing thread.
     */
    protected final Handler mHandler = new Handler(this);

    protected RequestAutoRefreshUtils mAutoRefreshUtils;

    protected List<Request> initRequest() {
        return null;
    }

    protected void sendRequest(List<Request> requests) {
        // A null or empty list is ignored. Each request is validated on its own.
        if (requests != null && !requests.isEmpty()) {
            for (final Request request : requests) {
                sendRequest(request);
            }
        }
    }

    protected void sendRequest(Request request) {
        // A null request or a URL that is not http(s) is skipped, with no callback.
        if (!isValid(request)) {
            return;
        }

        GXAsyncHttpClient.excuteRequest(getActivity(), request, this);

        // Registration happens after the first execution, so an auto-refresh request is also sent
        // immediately.
        if (request.isAutoRefresh()) {
            ensureAutoRefreshUtils();
            mAutoRefreshUtils.addAutoRefresh(request);
        }
    }

    private boolean isValid(Request request) {
        if (request == null) {
            return false;
        }

        return URLUtil.isNetworkUrl(request.getUrl());
    }

    private void ensureAutoRefreshUtils() {
        // The helper is created on the first auto-refresh request. It stays null otherwise, so the
        // lifecycle hooks do nothing.
        if (mAutoRefreshUtils != null) {
            return;
        }

        initAutoRefreshUtils();
    }

    protected void initAutoRefreshUtils() {
        // Overridable so subclasses can supply their own helper. It runs only while the field is
        // null.
        mAutoRefreshUtils = new RequestAutoRefreshUtils(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sends the initial requests after GXBaseFragment's own setup in super has run.
        sendRequest(initRequest());
    }

    @Override
    public void onResume() {
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.startRefresh();
            // A child cannot learn its parent's visibility from onHiddenChanged, so the timer is
            // paused here when the parent is hidden.
            if (isParentVisible() == false) {
                mAutoRefreshUtils.setTimerRunning(false);
            }
        }
        super.onResume();
    }

    //子Fragment在onResume中是无法获取到父Fragment是否可见的,且onHiddenChanged方法也不会被回调,只能手动的在onResume中设置初始值
    public boolean isParentVisible() {
        if (isChildFragment()) {
            return getParentFragment().isVisible();
        } else {
            return true;
        }

    }

    public boolean isChildFragment() {
        return getParentFragment() != null;
    }

    @Override
    public void onPause() {
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.stopRefresh();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (mAutoRefreshUtils != null) {
            // Hiding pauses the timer and showing resumes it. Registered requests are kept.
            mAutoRefreshUtils.setTimerRunning(!hidden);
        }
        super.onHiddenChanged(hidden);
    }

    protected void showRequestSuccessTips(String errorNo, String ErrStr, boolean isShowSuc) {
        // The rules, by example. ("0", "Saved", true) toasts "Saved". ("0", "Saved", false) shows
        // nothing. ("5", "", any) shows request_fail. ("5", "Bad", any) shows "Bad". An empty or
        // null errorNo is handled like a nonzero code.
        if (!TextUtils.isEmpty(errorNo)) {
            if ("0".equals(errorNo)) {
                if (isShowSuc && !TextUtils.isEmpty(ErrStr)) {
                    ToasterUtils.showShort(ErrStr);
                }
            } else {
                if (!TextUtils.isEmpty(ErrStr)) {
                    ToasterUtils.showShort(ErrStr);
                } else {
                    ToasterUtils.showShort(getString(R.string.request_fail));
                }
            }
        } else {
            if (!TextUtils.isEmpty(ErrStr)) {
                ToasterUtils.showShort(ErrStr);
            } else {
                ToasterUtils.showShort(getResources().getString(R.string.request_fail));
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean isExcludeRequest(int aRequestId, int bRequestId) {
        // Request ids exclude each other only when they are equal.
        return aRequestId == bRequestId;
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {

    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {

    }

}
