/*
 * Builds a pull-to-refresh WebView in initViewsProperty, loads the column URL into it and attaches
 * a WebViewClient that stops the refresh indicator, runs the optional script and sends later link
 * taps to a new activity. mHomeLoaded links those steps: it is false until the first page load
 * finishes, and onDestroyView resets it. Refresh, resume, pause and destroy all work on the same
 * mPtrWebView and do nothing while it is null.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylarix.mobile.base.app.GXBaseFragment;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.utils.AdsConfigUtils;
import com.sylarix.mobile.cnfin.widget.PtrWebView;

/**
 * 网页栏目：新闻页签中以网页展示的栏目。
 * Arguments: "url" (the column page) and "column_name". The page sits in a pull-to-refresh frame.
 * Links tapped in the column page open in XinpiCommonWebviewActivity, so the tab itself always
 * shows the column page.
 */
public class NewsColumnWebFragment extends GXBaseFragment implements RefreshInterface {

    /**
     * Created in initViewsProperty and set back to null in onDestroyView, which is why every other
     * method checks it for null first.
     */
    private PtrWebView mPtrWebView;
    private String mUrl;
    /**
     * Script text from the "Js" key of checkNeedInject's result; when it is empty, no script is
     * run.
     */
    private String mJs;
    /**
     * Set after the column page has loaded once. Navigations before that are redirects of the
     * column page itself and stay in this WebView.
     */
    private boolean mHomeLoaded;

    @Override
    public int layoutResID() {
        return R.layout.fragment_news_column_web;
    }

    @Override
    public void initViewsProperty() {
        // Without arguments no WebView is built, so refresh and the lifecycle methods below find
        // mPtrWebView null and do nothing.
        if (mBundle == null) {
            return;
        }
        mUrl = mBundle.getString("url");
        // The server may supply a script for this URL, run after every page load.
        mJs = AdsConfigUtils.checkNeedInject(new Bundle(mBundle)).getString("Js");

        // The frame fills R.id.container; onDestroyView later removes it from that parent again.
        mPtrWebView = new PtrWebView(getActivity());
        ((ViewGroup) $(R.id.container)).addView(mPtrWebView.getLayout(),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        WebView webView = mPtrWebView.getWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // A wide viewport with overview mode shrinks pages laid out for a wide screen to the
        // view's width, and a text zoom of 100 keeps text at its page size.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextZoom(100);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (mHomeLoaded && url != null && url.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", "");
                    bundle.putString("id", "");
                    startActivity(XinpiCommonWebviewActivity.class, AdsConfigUtils.checkNeedInject(bundle));
                    // Returning true keeps this WebView from loading the URL itself.
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs on every finished load, and the first one switches link handling to
                // opening a new activity.
                mHomeLoaded = true;
                mPtrWebView.refreshComplete();
                if (!TextUtils.isEmpty(mJs)) {
                    // The script runs through a javascript: URL in the finished page, so it runs
                    // again after every reload.
                    view.loadUrl("javascript:" + mJs);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load also ends the pull, so the frame does not stay in its refreshing
                // state.
                mPtrWebView.refreshComplete();
            }
        });

        if (!TextUtils.isEmpty(mUrl)) {
            webView.loadUrl(mUrl);
        }
    }

    /**
     * Reloads the column page.
     */
    @Override
    public void onRefresh() {
        if (mPtrWebView != null) {
            // Reloads the current page, which is normally the column page because later links open
            // elsewhere.
            mPtrWebView.getWebView().reload();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPtrWebView != null) {
            // The WebView is resumed and paused along with the fragment, so its page work stops
            // while the fragment is paused.
            mPtrWebView.getWebView().onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPtrWebView != null) {
            mPtrWebView.getWebView().onPause();
        }
    }

    @Override
    public void onDestroyView() {
        if (mPtrWebView != null) {
            WebView webView = mPtrWebView.getWebView();
            ((ViewGroup) mPtrWebView.getLayout().getParent()).removeView(mPtrWebView.getLayout());
            webView.destroy();
            mPtrWebView = null;
        }
        // Reset so that a rebuilt view treats redirects during its first load as part of the
        // column page.
        mHomeLoaded = false;
        super.onDestroyView();
    }
}
