/*
 * Hosts a web page in an AgentWeb-managed WebView, with an optional share menu. Callers use the
 * static open methods, which pack the URL, title, extra user-agent text, header choice and share
 * flag into the intent. initStartIntent unpacks these before initViewsProperty builds and loads
 * the web view. The chrome client records each page title and asks the page for its meta
 * description through a JavaScript bridge. The share popup uses that title, that description and
 * the current URL. Lifecycle and key events are forwarded to AgentWeb.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.WebChromeClient;

import java.util.Collections;

public class AgentWebActivity extends GXBaseUMToolBarActivity {

    private static final String KEY_URL = "url";
    private static final String KEY_TITLE = "title";
    private static final String KEY_UA = "ua";
    private static final String KEY_ADD_APP_HEADER = "isAddAppHeader";
    private static final String KEY_CAN_SHARE = "canShare";

    /**
     * Opens with sharing enabled, no extra user agent and no app headers.
     */
    public static void open(Context context, String title, String url){
        open(context, title, url, null, false, true);
    }

    public static void openWithoutShare(Context context, String title, String url){
        open(context, title, url, null, false, false);
    }

    public static void open(Context context, String title, String url, String ua, boolean isAddAppHeader, boolean canShare) {
        // Returns without opening anything on a null context or on a URL that is not http or
        // https.
        if (null == context || !URLUtil.isNetworkUrl(url)) return;
        context.startActivity(new Intent(context, AgentWebActivity.class)
                .putExtra(KEY_URL, url)
                .putExtra(KEY_TITLE, title)
                .putExtra(KEY_UA, ua)
                .putExtra(KEY_ADD_APP_HEADER, isAddAppHeader)
                .putExtra(KEY_CAN_SHARE, canShare));
    }

    private String mUrl;
    private String mTitle;
    private String mUA;
    private String mDesc;
    private boolean mIsAddAppHeader;

    private AgentWeb mAgentWeb;
    private SharePopupWindow mSharePop;

    @Override
    public int layoutResID() {
        return R.layout.activity_qiche_web;
    }

    @Override
    public int menuResID() {
        // Zero means no menu, so the share action appears only when the caller allowed sharing.
        return mCanShare ? R.menu.h5_share_menu : 0;
    }

    /**
     * Defaults to true. initStartIntent overwrites it from the intent, again defaulting to true
     * when the extra is absent.
     */
    private boolean mCanShare = true;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            onShareAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void onShareAction() {
        // The popup is built once and reused. Its click handler reads mTitle, mDesc and the
        // WebView's current URL at click time, so it shares the page showing then, not the page
        // first opened.
        if (null == mSharePop) {
            mSharePop = new SharePopupWindow(this, UmengShareUtils.getShareItemsWithCopyUrl(this));
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    UmengShareUtils.shareAction(AgentWebActivity.this, mTitle,
                            mDesc, "", mAgentWeb.getWebCreator().getWebView().getUrl(),
                            toPlatform);
                }
            });
        }
        mSharePop.show(getWindow());
    }

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        // Without extras there is no URL to load, so the screen closes. The early return leaves
        // every field at its default.
        if (null == mBundle) {
            finish();
            return;
        }
        mUrl = mBundle.getString(KEY_URL);
        mTitle = mBundle.getString(KEY_TITLE);
        mUA = mBundle.getString(KEY_UA);
        mIsAddAppHeader = mBundle.getBoolean(KEY_ADD_APP_HEADER);
        mCanShare = mBundle.getBoolean(KEY_CAN_SHARE, true);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(mTitle);
        mAgentWeb = AgentWeb.with(this)
                .setAgentWebParent((LinearLayout) findViewById(R.id.container), new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator(getResources().getColor(R.color.accent_color), 1)
                .setWebChromeClient(mWebChromeClient)
                .additionalHttpHeader(mUrl, (mIsAddAppHeader ? GXAsyncHttpClient.getmClientHeader() : Collections.EMPTY_MAP))
                .createAgentWeb()
                .ready()
                .go(mUrl);

        if (!TextUtils.isEmpty(mUA)) {
            WebSettings ws = mAgentWeb.getAgentWebSettings().getWebSettings();
            // Appends the caller's text after a space to the WebView's default user agent instead
            // of replacing it. For example, a default string ending in "Mobile" plus ua "x" gives
            // "... Mobile x".
            ws.setUserAgentString(ws.getUserAgentString().concat(" ").concat(mUA));
        }

        // Registers the bridge under the name "android", which is the window.android object that
        // the script in onReceivedTitle calls.
        mAgentWeb.getJsInterfaceHolder().addJavaObject("android", new JsInterface());
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // mDesc is cleared first so a new page never keeps the previous page's description.
            // The injected script calls back into showDescription. If the page has no description
            // meta tag, the script throws and mDesc stays null.
            mDesc = null;
            view.loadUrl("javascript:window.android.showDescription(document.querySelector('meta[name=\"description\"]').getAttribute('content'));");
            super.onReceivedTitle(view, title);
            mTitle = title;
        }
    };

    private class JsInterface {
        @JavascriptInterface
        public void showDescription(String content) {
            mDesc = content;
        }

    }

    @Override
    public void onBackPressed() {
        // back() first steps back through the WebView history. The activity closes only when there
        // is no earlier page.
        if (mAgentWeb.back()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        mAgentWeb.getWebLifeCycle().onPause();//WebView生命周期
        super.onPause();
    }

    @Override
    protected void onResume() {
        mAgentWeb.getWebLifeCycle().onResume();//WebView生命周期
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is torn down after the base onDestroy, whereas pause and resume notify it
        // before calling super.
        mAgentWeb.getWebLifeCycle().onDestroy();//WebView生命周期
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb sees the key first, so the back key walks page history before the activity
        // handles it.
        if (mAgentWeb.handleKeyEvent(keyCode, event)) {
            return true; //拦截返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
