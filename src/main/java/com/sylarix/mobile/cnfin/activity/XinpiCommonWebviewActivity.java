/*
 * Displays an article page in a pull-to-refresh web view. Unless it was opened from an
 * announcement page, the title comes from the bundle's "title", shortened and enlarged. Each time
 * a page title arrives, a script reads the page's meta description into mDesc, and share actions
 * send it with the current title and URL. The share menu item is hidden when a load starts and
 * shown about 100 ms after a load finishes if the current title is not blank. Each change calls
 * invalidateOptionsMenu so that onCreateOptionsMenu applies mCanShare again. Back moves through
 * web history before leaving the screen.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.blankj.utilcode.util.StringUtils;
import com.sylarix.mobile.base.app.GXBaseWebViewActivity;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 咨询详情的H5页面
 */
public class XinpiCommonWebviewActivity extends GXBaseWebViewActivity implements View.OnClickListener {


    /**
     * Built only when mHomeUrl is non-empty, from the bundle title and the home URL.
     */
    private NewsDetailResult detailResult;

    /**
     * Created on the first share and reused afterwards; dismissed in onStop if it is showing.
     */
    private SharePopupWindow mSharePop;

    /**
     * Meta description of the current page. It stays empty below API 19, when the page has none,
     * or when parsing fails.
     */
    private String mDesc;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        //如果是公告页面，不能在主页面进行赋值
        if (!fromGongGao) {
            String title = mBundle.getString("title");
            if (mBundle != null && !TextUtils.isEmpty(title)) {
                SpannableString titleSpan;
                // A 20-character title becomes its first 14 characters plus "...."; a 14-character
                // title is also cut to 14 plus "....", and a 13-character title is kept whole.
                if (title.length() >= 15) {
                    titleSpan = new SpannableString(title.substring(0, 14) + "....");
                } else {
                    titleSpan = new SpannableString(title);
                }

                //H5页面标题字体变大
                AbsoluteSizeSpan span = new AbsoluteSizeSpan(18, true);
                titleSpan.setSpan(span, 0, titleSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setTitle(titleSpan);
            }
        }

    }

    /**
     * Controls whether the share item is visible. It is false until a load finishes with a
     * non-blank title.
     */
    private boolean mCanShare;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        if (!TextUtils.isEmpty(mHomeUrl)) {
            detailResult = new NewsDetailResult();
            detailResult.setTitle(mBundle.getString("title"));
            detailResult.setUrl(mHomeUrl);
        }
        // Records the bundle's "id" through NewsUtil.saveRead as the page opens.
        NewsUtil.saveRead(this, mBundle.getString("id"));
        // 公告页面禁用下拉刷新
        if (fromGongGao) {
            mPullToRefreshWebView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        mPullToRefreshWebView.getRefreshableView().setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Reset before the asynchronous script runs, so a previous page's description is
                // not shared with the new page.
                mDesc = "";
                // evaluateJavascript exists only from API 19, so older devices never get a
                // description.
                if (Build.VERSION.SDK_INT >= 19) {
                    // The script looks for a "description" meta tag in either capitalization,
                    // backslash-escapes quotes and backslashes in its content, and returns the
                    // content or null.
                    view.evaluateJavascript(
                            "javascript:(function() {" +
                                    "var meta = document.querySelector('meta[name=\"description\"], meta[name=\"Description\"]');" +
                                    "var content = meta ? meta.getAttribute('content') : null;" +
                                    "if (content) { content = content.replace(/[\"\\\\]/g, '\\\\$&'); }" +
                                    "return content;" +
                                    "})();",
                            value -> {
                                // A string result comes back as a JSON string literal, which is
                                // decoded, and the script's own escapes are then undone. A null
                                // result or an empty string ("" = 2 characters) is skipped.
                                if (value != null && value.length() > 2 && value.startsWith("\"")) {
                                    try {
                                        // Wrapping the literal in brackets lets JSONArray decode
                                        // it. The regex then removes the backslashes the script
                                        // added before quotes and backslashes. A parse error
                                        // leaves mDesc empty.
                                        mDesc = new JSONArray("[" + value + "]").getString(0)
                                                .replaceAll("\\\\([\"\\\\])", "$1");
                                    } catch (JSONException ignored) {
                                    }
                                }
                            }
                    );
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The refresh indicator stops only when progress reaches 100.
                if (newProgress == 100) {
                    mPullToRefreshWebView.onRefreshComplete();
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final boolean res = super.onCreateOptionsMenu(menu);
        final MenuItem item = menu.findItem(R.id.action_share);
        // Visibility is applied again each time invalidateOptionsMenu rebuilds the menu.
        item.setVisible(mCanShare);
        return res;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == R.id.action_share) {
            onShareAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void onShareAction() {
        if (mSharePop == null) {
            // Share items come from getShareItemsWithCopyUrl, so the list includes a copy-URL
            // entry.
            mSharePop = new SharePopupWindow(XinpiCommonWebviewActivity.this, UmengShareUtils.getShareItemsWithCopyUrl(this));
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    // currentTitle, mDesc and currentUrl are read at click time, so a reused popup
                    // shares whatever page is current.
                    UmengShareUtils.shareAction(XinpiCommonWebviewActivity.this, currentTitle, mDesc, "", currentUrl, toPlatform);
                }
            });
        }
        mSharePop.show(getWindow());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops the popup from staying attached to a window that is no longer visible.
        if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backBtn) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back in web history first; the activity closes only when there is no history left.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStartLoadUrl(WebView webView, String url) {
        super.onStartLoadUrl(webView, url);
        // Invalidates only when visibility actually changes, so the menu is not rebuilt on every
        // load.
        if (mCanShare) {
            mCanShare = false;
            invalidateOptionsMenu();
        }
    }

    @Override
    public void onFinishLoadUrl(WebView webView, String url) {
        super.onFinishLoadUrl(webView, url);
        // The title is checked 100 ms after the load finishes. If it is still blank then, the item
        // stays hidden until the next load finishes.
        webView.postDelayed(() -> {
            final boolean hasTitle = !StringUtils.isTrimEmpty(currentTitle);
            if (!mCanShare && hasTitle) {
                mCanShare = true;
                invalidateOptionsMenu();
            }
        }, 100L);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_xinpicommonwebview;
    }

    @Override
    public int menuResID() {
        return R.menu.h5_share_menu;
    }
}
