/*
 * Supplies AgentWeb with a pull-to-refresh page. It inflates include_ptr_webview, which holds a
 * MyWebView inside a PtrFrameLayout, and adds a PtrClassicHeader as both the header view and a UI
 * handler. Pulling down is allowed only when the web view can be pulled down, and starting a
 * refresh reloads the page. The caller ends the refresh with refreshComplete, for example when
 * loading finishes, and the header then records the update time.
 */
package com.sylarix.mobile.cnfin.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.sylarix.mobile.cnfin.R;
import com.just.agentweb.IWebLayout;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class PtrWebView implements IWebLayout<MyWebView, PtrFrameLayout> {
    private PtrFrameLayout ptrLayout;
    private MyWebView webView;

    public PtrWebView(Context context) {
        // Inflated with no parent; the caller attaches the PtrFrameLayout returned by getLayout.
        View view = View.inflate(context, R.layout.include_ptr_webview, null);
        webView = (MyWebView) view.findViewById(R.id.webView);

        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Decided once per gesture on ACTION_DOWN. Touches inside the web view's touch
                // area keep the sideways-scrolling ancestor from taking over the gesture, and
                // touches outside it release that ancestor. Without such an ancestor nothing is done.
                if (event.getAction() == MotionEvent.ACTION_DOWN && webView.findViewParentIfNeed() != null) {
                    if (webView.isTouchFocus(event.getX(), event.getY())) {
                        webView.findViewParentIfNeed().requestDisallowInterceptTouchEvent(true);
                    } else {
                        webView.findViewParentIfNeed().requestDisallowInterceptTouchEvent(false);
                    }
                }
                // Returning false leaves every event to the web view's own handling.
                return false;
            }
        });

        PtrClassicHeader header = new PtrClassicHeader(context);
        // Passing the context gives the header a non-empty key, so its last-update time shows
        // after the first completed refresh.
        header.setLastUpdateTimeRelateObject(context);

        ptrLayout = (PtrFrameLayout) view.findViewById(R.id.ptrLayout);
        ptrLayout.setHeaderView(header);
        ptrLayout.addPtrUIHandler(header);
        ptrLayout.disableWhenHorizontalMove(true);//水平滑动禁止刷新其与viewpager
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the web view rather than the content argument, so the pull starts only
                // when the web view itself can be pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, webView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                // The header stays in its refreshing state until refreshComplete is called.
                webView.reload();
            }
        });
    }


    /**
     * 刷新完成
     */
    public void refreshComplete() {
        // Calls made while no refresh is running, such as after an ordinary page load, do nothing.
        if (ptrLayout.isRefreshing()) {//加载结束以后
            ptrLayout.refreshComplete();
        }

    }

    @Override
    public PtrFrameLayout getLayout() {
        return ptrLayout;
    }


    @Override
    public MyWebView getWebView() {
        return webView;
    }


}
