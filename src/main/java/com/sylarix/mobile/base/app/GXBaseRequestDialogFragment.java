/*
 * Base dialog fragment that loads data over HTTP once its activity is created. It reads its
 * arguments and lets the subclass set up its views, then sends whatever initRequest returns
 * through GXAsyncHttpClient with itself as the listener. Requests flagged auto-refresh are also
 * registered with a RequestAutoRefreshUtils that is created lazily. That timer is started in
 * onResume, stopped in onPause, paused or resumed by hidden changes and cancelled in onDestroy.
 * The success, failure and message callbacks are empty hooks for subclasses.
 */
package com.sylarix.mobile.base.app;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.URLUtil;

import androidx.fragment.app.DialogFragment;

import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.RequestAutoRefreshListener;
import com.sylarix.mobile.base.http.RequestAutoRefreshUtils;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;

import java.util.List;

/**
 * <p>
 * 请求数据的BaseDialogFragment
 * </p>
 */
public abstract class GXBaseRequestDialogFragment extends DialogFragment implements Handler.Callback, RequestAutoRefreshListener,GXLayoutInterface {

    protected static final long HIDE_LOADING_VIEW_DELAY = 400;
    protected static final long STOP_REFRESH_DELAY = 400;

    protected final String TAG = getClass().getSimpleName();

    /**
     * Built with this fragment as its callback, so its messages reach handleMessage.
     * Handler(Callback) binds to the looper of the thread that constructs the fragment.
     */
    protected final Handler mHandler = new Handler(this);

    protected Bundle mBundle;

    protected RequestAutoRefreshUtils mAutoRefreshUtils;

    /**
     * The default null is treated by sendRequest(List) as nothing to send.
     */
    protected List<Request> initRequest() {
        return null;
    }

    protected void sendRequest(List<Request> requests) {
        // A null or empty list sends nothing. Each entry goes through the single-request path, so
        // one invalid request is skipped without stopping the rest.
        if (requests != null && !requests.isEmpty()) {
            for (final Request request : requests) {
                sendRequest(request);
            }
        }
    }

    protected void sendRequest(Request request) {
        // A null request or a non-network URL is dropped silently, and no failure callback fires
        // for it.
        if (!isValid(request)) {
            return;
        }

        // The request runs once right away. Only afterwards, if flagged, is it handed to the
        // auto-refresh helper.
        GXAsyncHttpClient.excuteRequest(getActivity(), request, this);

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
        if (mAutoRefreshUtils != null) {
            return;
        }

        // Only the first auto-refresh request creates the helper. Fragments that never send one
        // keep it null, and every lifecycle hook skips it.
        initAutoRefreshUtils();
    }

    protected void initAutoRefreshUtils() {
        mAutoRefreshUtils = new RequestAutoRefreshUtils(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before the subclass hooks run, so they can read it. It is null when the dialog was
        // given no arguments.
        mBundle = getArguments();
        // Views are prepared before any request is sent, so the callbacks find them ready.
        initViewsProperty();
        sendRequest(initRequest());
    }

    @Override
    public void onResume() {
        if (mAutoRefreshUtils != null) {
            mAutoRefreshUtils.startRefresh();
            // The timer is started first and then paused if a parent fragment is hidden, because a
            // child is not told of its parent's hidden state.
            if (isParentVisible() == false) {
                mAutoRefreshUtils.setTimerRunning(false);
            }
        }
        super.onResume();
    }

    //子Fragment在onResume中是无法获取到父Fragment是否可见的,且onHiddenChanged方法也不会被回调,只能手动的在onResume中设置初始值
    public boolean isParentVisible() {
        if (isChildFragment()) {
            // A top-level fragment counts as visible. A child takes its parent's current
            // isVisible.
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
            // hidden=true pauses the refresh timer and hidden=false resumes it, without cancelling
            // the registered requests.
            mAutoRefreshUtils.setTimerRunning(!hidden);
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        L.i(TAG, "----------onCreateView ");
        if(isNeedTitle()){
            // With the default true, the title bar feature is removed before the view is built.
            // Subclasses override isNeedTitle to change this.
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        // attachToRoot is false because the fragment machinery adds the returned view itself.
        return inflater.inflate(layoutResID(), container, false);
    }

    public final <T extends View> T $(int id) {
        // The cast is unchecked, so a wrong target type fails with ClassCastException where the
        // result is assigned. Valid only once onCreateView has produced a view.
        return (T) getView().findViewById(id);
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public boolean isExcludeRequest(int aRequestId, int bRequestId) {
        // Two request ids count as excluding each other only when they are equal.
        return aRequestId == bRequestId;
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {

    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {

    }


    /**
     * 是否需要获取标题样式
     */
    public boolean isNeedTitle(){
        return true;
    }
}
