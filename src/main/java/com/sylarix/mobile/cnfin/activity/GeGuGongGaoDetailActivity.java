/*
 * Shows the full text of one stock announcement and lets the user share it. The stock code and
 * announcement id come from the launch bundle and feed the one detail request; a successful reply
 * is merged into an HTML template read from the app's assets and loaded into a JavaScript-enabled
 * WebView. Both the success and failure callbacks post a delayed handler message that hides the
 * loading overlay, so it stays visible for 600 ms after any reply. The parsed reply is kept in a
 * field that the share popup later reads for its title and link.
 */
package com.sylarix.mobile.cnfin.activity;

import android.os.Message;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import biz.source_code.miniTemplator.MiniTemplator;

import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.request.GongGaoDetailRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class GeGuGongGaoDetailActivity extends GXBaseUMToolBarActivity {
    private WebView mWebView;
    private View mLoadingView;
    /**
     * Bundle keys: KEY_NTCID and STOCK_CODE go into the detail request, and KEY_SESNAME becomes
     * the toolbar title.
     */
    public static final String KEY_NTCID = "ntcid";
    public static final String KEY_SESNAME = "sesname";
    public static final String STOCK_CODE = "symbol";
    private SharePopupWindow mSharePop;

    /**
     * Last reply from the detail request; it stays null until a success arrives, and sharing
     * refuses to run while it is null.
     */
    private GongGaoDetailRequest.DetailResult mDetailResult;
    @Override
    public int layoutResID() {
        return R.layout.activity_gegugonggao_detail;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mWebView = $(R.id.webView);
        // JavaScript is turned on so that scripts in the rendered template can run in the WebView.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }
        });
        mLoadingView = $(R.id.loading_container);
    }

    @Override
    public int menuResID() {
        return 0;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Falls back to an empty title when the launch bundle lacks KEY_SESNAME.
        setTitle(mBundle.getString(KEY_SESNAME, ""));
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages 4 and 5 come from the request callbacks below and both just hide the loading
        // overlay; any other message goes to the base handler.
        switch (msg.what) {
            case 4:
                hideLoadingView();
                return true;
            case 5:
                hideLoadingView();
                return true;
        }
        return super.handleMessage(msg);

    }

    private void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected List<Request> initRequest() {
        // Both values come straight from the launch bundle; if either key is absent, the request
        // gets null for it.
        return Arrays.asList(
                GongGaoDetailRequest.getGeGuGongGaoDetail(mBundle.getString(STOCK_CODE), mBundle.getString(KEY_NTCID))
        );
    }

    /**
     * Renders one announcement; a model that fails isValid is ignored, leaving the page blank and
     * not marking the item as read.
     */
    public void setDetailResult(GongGaoDetailRequest.DetailResult model) {
        if (!model.isValid()) {
            return;
        }

        // The announcement is recorded as read before rendering, so it counts as read even if the
        // template step later fails.
        NewsUtil.saveRead(this, model.getId());

        StringBuilder stringBuilder = new StringBuilder();
        try {
            InputStream inputStream = getAssets().open("DetailHtml.html");
            InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
            BufferedReader bufReader = new BufferedReader(inputStreamReader);
            String line;
            // readLine strips line endings, so the template is joined into one line; if the asset
            // cannot be read, whatever was read so far is used as the template.
            while ((line = bufReader.readLine()) != null)
                stringBuilder.append(line);
            bufReader.close();
            inputStreamReader.close();
            inputStream.close();
        } catch (IOException ignore) {
        }

        // Any template or load error is swallowed, so a bad template leaves the WebView empty with
        // no message to the user.
        try {
            MiniTemplator.TemplateSpecification templateSpecification = new MiniTemplator.TemplateSpecification();
            templateSpecification.templateText = stringBuilder.toString();
            MiniTemplator t = new MiniTemplator(templateSpecification);


            t.setVariable("title", model.getTitle());
            t.setVariable("body", model.getContent());
            t.setVariable("ptime", StringUtils.substring(model.getDate(), " "));
            t.setVariable("source", model.getSource());
            String output = t.generateOutput();
            // Using the asset folder as base URL lets relative links in the template resolve to
            // files in the app's assets.
            mWebView.loadDataWithBaseURL("file:///android_asset/", output, "text/html", "UTF-8", null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onRequestFailure(int requestID, com.sylarix.mobile.base.http.Response response) {
        super.onRequestFailure(requestID, response);
        // The overlay is hidden 600 ms later via message 5, and the failure toast shows at once.
        mHandler.sendEmptyMessageDelayed(5, 600);
        ToastUtils.show("网络连接失败");
    }

    @Override
    public void onRequestSuccess(int requestID, com.sylarix.mobile.base.http.Response response) {
        super.onRequestSuccess(requestID, response);
        // The overlay is hidden 600 ms later via message 4, even when the body turns out to be
        // null.
        mHandler.sendEmptyMessageDelayed(4, 600);
        Object data = response.getData();
        switch (requestID) {
            case RequestID.GONGGAODETAIL:
                mDetailResult = (GongGaoDetailRequest.DetailResult) data;
                // A null body shows a data-error toast and leaves the page unrendered.
                if (mDetailResult != null) {
                    setDetailResult(mDetailResult);
                } else {
                    ToastUtils.show("数据异常");
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            onShareAction();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes an open share popup when the activity stops, so it is not left showing over a
        // window that is leaving the screen.
        if (mSharePop != null && mSharePop.isShowing()) {
            mSharePop.dismiss();
        }
    }

    private void onShareAction() {
        // The popup is built once and reused, so the click listener is registered only on first
        // use.
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(this, UmengShareUtils.getShareItems(this));
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum item) {
                    postShare(item);
                }
            });
        }
        mSharePop.show(getWindow());
    }


    protected void postShare(ShareActionItem.ShareEnum media) {
        if (mDetailResult == null) {
            ToastUtils.show("数据缺失，分享失败");
            return;
        }
        // Sharing needs both a title and a URL; without either it silently does nothing, and the
        // title is passed as both title and text.
        if (!TextUtils.isEmpty(mDetailResult.getTitle())
                && !TextUtils.isEmpty(mDetailResult.getUrl())) {
            UmengShareUtils.shareAction(this, mDetailResult.getTitle(), mDetailResult.getTitle(), "",
                    mDetailResult.getUrl(), media);
        }
    }
}
