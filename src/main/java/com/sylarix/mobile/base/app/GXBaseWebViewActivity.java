/*
 * Base activity showing a pull-to-refresh WebView whose start URL, title and optional JavaScript
 * come from intent extras. initViewsProperty reads the extras, then sets up the WebView and a
 * WebViewClient that routes every navigation through overridable hooks. The hooks cover
 * interception, live-activity redirection, cookie syncing, start, finish and failure. Page finish
 * sets the toolbar title, records the current URL and injects the extra JavaScript. The refresh
 * gesture reloads the page, and the finish and fail hooks end the refresh indicator.
 */
package com.sylarix.mobile.base.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.library.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public abstract class GXBaseWebViewActivity extends GXBaseUMToolBarActivity{
	/**
	 * Extra keys read from the launching intent's bundle.
	 */
	public static final String KEY_URL = "url";
	public static final String KEY_JS = "Js";
	public static final String KEY_TITLE = "title";
	public static final String KEY_ID = "id";
	public static final String KEY_FROM_GONGGAO = "FROM_GONG_GAO";
	public static final String KEY_PDF_URL = "furl";
	public static final String KEY_SHARE_IMG = "image";
	public static final String PDF_URL = "http://m.company.example/pdf.php";
	protected String mHomeUrl;
	protected String titleValue;
	protected String mJs;
	protected WebView mWebView;
	protected PullToRefreshWebView mPullToRefreshWebView;
	protected boolean fromGongGao;
	/**
	 * Defaults to false; only an assignment in a subclass turns on the PDF and logo handling
	 * below.
	 */
	protected boolean fromMarketManage;
	protected Bundle mBundle;
	protected String currentTitle;
	protected String currentUrl;

	@Override
	public void initViewsProperty() {
		// Precondition: the intent must carry extras, because mBundle is dereferenced just below.
		// It is assigned before the super call, so it is already set during that call.
		mBundle = getIntent().getExtras();
		super.initViewsProperty();
		mHomeUrl = mBundle.getString(KEY_URL);
		fromGongGao = mBundle.getBoolean(KEY_FROM_GONGGAO);
		titleValue = mBundle.getString(KEY_TITLE);
		mJs = mBundle.getString(KEY_JS);
		currentUrl = mHomeUrl;
		initPullToRefreshWebView();
	}

	protected void initPullToRefreshWebView() {
		mPullToRefreshWebView = (PullToRefreshWebView) $(R.id.pull_refresh_webview);
		mPullToRefreshWebView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				GXBaseWebViewActivity.this.onRefresh();
			}
		});
		mWebView = mPullToRefreshWebView.getRefreshableView();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setSupportZoom(true);
		// Fixes text at 100% so page fonts ignore the system font-scale setting.
		webSettings.setTextZoom(100);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setDisplayZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// Mixed-content mode exists only from API 21.
		if (Build.VERSION.SDK_INT >= 21){
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		// Runs before the first loadUrl, so any interface a subclass adds is present for the home
		// page.
		setJsInterface();

		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Decision order: subclass interception first, then PDF rewriting in market-manage
				// mode, then live-activity routing, then default WebView handling.
				if (onInterceptUrl(view, url)) {
					return true;
				}
				if (fromMarketManage) {
					// A link ending in ".pdf" is rewritten through linkPDFUrl with the current
					// page title and loaded in this same WebView instead.
					if (url.endsWith(".pdf")) {
						String pdf = null;
						try {
							pdf = StringUtils.linkPDFUrl(url, view.getTitle());
						} catch (Exception e) {
							e.printStackTrace();
						}
						view.loadUrl(pdf);
						setLogoVisible(View.GONE);
						return true;
					}
					setLogoVisible(View.GONE);
				}
				if (isMoveToLiveActivity()) {
					// Once a subclass opts in, its answer decides every remaining URL and the
					// default handling is skipped.
					return isStartLiveActivity(url);
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				onStartLoadUrl(view, url);
				super.onPageStarted(view, url, favicon);
				// Cookies are synced for each page that starts, in addition to the sync before the
				// home URL loads.
				synCookies(GXBaseWebViewActivity.this, url,"");
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				onFinishLoadUrl(view, url);
				super.onPageFinished(view, url);
				currentTitle = view.getTitle();
				// With no back history this is the first page, so the title comes from the extra
				// if given, otherwise from the page. Deeper pages show a shortened page title: 20
				// characters become the first 14 plus "....", and 15 characters are also cut
				// because the test is >=15. The span sets the title to 18 dip.
				if (!mWebView.canGoBack()) {
					if (!TextUtils.isEmpty(titleValue)) {
						setTitle(titleValue);
					} else {
                        setTitle(currentTitle);
                    }
					if (fromMarketManage) {
						if (!url.contains("pdf")) {
							setTitleFont();
							setLogoVisible(View.VISIBLE);
						}
					}
				}else{
					if(!fromGongGao && !TextUtils.isEmpty(currentTitle)){
						SpannableString spanTitle;
						if (currentTitle.length() >= 15) {
							spanTitle = new SpannableString(currentTitle.substring(0, 14) + "....");
						}else {
							spanTitle = new SpannableString(currentTitle);
						}
						spanTitle.setSpan(new AbsoluteSizeSpan(18, true), 0, spanTitle.length(),
								Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						setTitle(spanTitle);
					}
				}
				currentUrl = url;
				// The extra script is injected after every finished page, including later
				// navigations and reloads, not only the home page.
				if (!TextUtils.isEmpty(mJs)){
					mWebView.loadUrl("javascript:" +mJs);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				onFailLoadUrl(view, failingUrl);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		// An empty or missing URL leaves the WebView blank, with cookies not synced.
		if (!TextUtils.isEmpty(mHomeUrl)) {
			synCookies(this, mHomeUrl, "");
			mWebView.loadUrl(mHomeUrl);
		}
	}

	/**
	 * Empty hooks for subclasses to fill.
	 */
	protected void setLogoVisible(int visible) {

	}

	protected void setJsInterface() {

	}

	protected void setTitleFont() {

	}

	/**
	 * Reloads whatever page is current, not mHomeUrl.
	 */
	public void onRefresh() {
		mPullToRefreshWebView.getRefreshableView().reload();
	}

	/**
	 * Overrides should call super, or the pull-to-refresh indicator never stops.
	 */
	public void onFinishLoadUrl(WebView view, String url) {
		mPullToRefreshWebView.onRefreshComplete();
	}

	public boolean onInterceptUrl(WebView view, String url) {
		return false;
	}

	public void onStartLoadUrl(WebView view, String url) {

	}

	public void onFailLoadUrl(WebView view, String url) {
		mPullToRefreshWebView.onRefreshComplete();
	}

	public boolean isMoveToLiveActivity() {
		return false;
	}

	public boolean isStartLiveActivity(String url) {
		return false;
	}

	/**
	 * No-op here; the WebViewClient calls it on every page start and before the home load.
	 */
	public void synCookies(Context context, String url, String cookies) {
	}
}
