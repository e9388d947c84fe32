/*
 * Shows one article from a public account in a WebView and lets the user share it, collect it,
 * follow its account and step to the next article in a list. An article detail request, built from
 * the launch bundle or from the next-button list, returns a result that is kept in detailResult,
 * rendered into a local HTML template and then used by the share, collect and follow actions. The
 * page talks back to the activity through URLs that the WebViewClient intercepts, and the activity
 * talks to the page through javascript: URLs sent when local broadcasts arrive. A handler message
 * hides the loading view shortly after each request finishes.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import biz.source_code.miniTemplator.MiniTemplator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.model.AddCollectNewsResult;
import com.sylarix.mobile.cnfin.model.DelCollectedNewsResult;
import com.sylarix.mobile.cnfin.model.PublicNumDetailResult;
import com.sylarix.mobile.cnfin.request.AddCollectNewsRequest;
import com.sylarix.mobile.cnfin.request.DelCollectNewsRequest;
import com.sylarix.mobile.cnfin.request.MyFollowRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ServerConstant;
import com.sylarix.mobile.cnfin.utils.LocalBroadcastUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Request results come back through onRequestSuccess and onRequestFailure, branched by RequestID,
 * and clicks on the toolbar and bottom bar go through the single onClick switch.
 */
public class PublicNumDetailActivity extends GXBaseUMToolBarActivity implements View.OnClickListener {

    /**
     * Local broadcast action sent after a follow from the page; every open instance of this
     * screen, this one included, repaints its follow button when it arrives.
     */
    public static final String FOLLOW_BUTTON_CHANGE = "change.follow.button.state";
    /**
     * Bundle key for the ordered list of article ids that the next button walks through.
     */
    public static final String IDS_KEY = "ids";
    /**
     * Local broadcast action that makes this screen request the current article again and
     * re-render it.
     */
    public static final String REFRESH_HTML = "refresh.GzhDetailHtml";

    private WebView mWebView;
    private String articleId;
    private LinearLayout shareBtn;
    private SharePopupWindow mSharePop;
    /**
     * Null until the first article detail response arrives, and replaced on each later one; share,
     * collect, follow and page navigation all read from it.
     */
    private PublicNumDetailResult.Result detailResult;

    /**
     * Shown when a request is sent and hidden through handler message 4, 600 ms after a response
     * or failure.
     */
    protected View mLoadingView;
    private ImageView collectBtn;
    private LinearLayout collectLinear;

    private LinearLayout emptyLinear;
    private LinearLayout bottomBar;
    private LinearLayout nextBtn;
    private ArrayList<String> ids;// 整组文章ID
    /**
     * Index in ids of the article now shown; onClick raises it by one on each next tap.
     */
    private int postion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar grey through the support library, on top of the layout that the
        // base class builds.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(Color.parseColor("#9e9e9e"));
    }

    /**
     * Reads the article id and id list from the launch bundle, sets the next button's visibility
     * and returns the one detail request to send; it returns null, so nothing is sent, when there
     * is no bundle or no id.
     */
    @Override
    protected List<Request> initRequest() {
        if (mBundle != null) {
            articleId = mBundle.getString("id");
            ids = mBundle.getStringArrayList(IDS_KEY);
            // With no article id there is nothing to load, so the next button is hidden as well.
            if (TextUtils.isEmpty(articleId)) {
            	nextBtn.setVisibility(View.GONE);
				return null;
			}
            // The next button is hidden when there is no list or the opening article is the last
            // entry; for ids [a, b, c], opening c hides it, and opening a shows it with postion 0.
            if (ids == null || ids.isEmpty() || articleId.equals(ids.get(ids.size()-1))) {
            	//如果只有一篇文章，或者已经进来的是最后一篇。
            	nextBtn.setVisibility(View.GONE);
			}else {
				nextBtn.setVisibility(View.VISIBLE);
				//如果ids里还有；不是最后一条
				postion = getPosition(articleId);
			}
        	
            // Capacity 1 because only the detail request for the opening article is sent here.
            ArrayList<Request> requestArrayList = new ArrayList<Request>(1);
            requestArrayList.add(MyFollowRequest.getArticleDetailRequest(articleId));
            return requestArrayList;
        }

        return null;
    }

	/**
	 * 获取当前id对应的位置
	 * @param articleId
	 */
	public int getPosition(String articleId) {
		// Scans ids linearly and returns the first index whose entry equals the id; an empty id, a
		// null list and an empty list all skip the scan.
		if (!(TextUtils.isEmpty(articleId) || ids == null || ids.isEmpty()) ) {
			for (int i = 0; i < ids.size(); i++) {
				if (ids.get(i).equals(articleId)) {
					return i;
				}
			}
		}
		// An id not found in the list also yields 0, so with ids [a, b, c] and id x, the next tap
		// loads b.
		return 0;
	}

    @Override
    public int layoutResID() {
        return R.layout.activity_pubnum_detail;
    }

    /**
     * Registered in initViewsProperty and unregistered in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The follow label is only pushed into the page once an article has loaded, because it
            // depends on that article's account id; javacalljs is a function the template page is
            // expected to define.
            if (FOLLOW_BUTTON_CHANGE.equals(intent.getAction()) && detailResult != null) {
                if (PublicNumIdsUtil.isPublicNumId(detailResult.getGzh_id())) {
                    //已关注该公众号
                    mWebView.loadUrl("javascript:javacalljs('已关注')");
                } else {
                    //未关注该公众号
                    mWebView.loadUrl("javascript:javacalljs('关注')");
                }
            }
            // Reloads by articleId, which onRequestSuccess keeps equal to the id of the last
            // article loaded.
            if (REFRESH_HTML.equals(intent.getAction())) {
                sendRequest(MyFollowRequest.getArticleDetailRequest(articleId));
            }
        }
    };


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        // Records the launch article as read; setDetailResult records each loaded article again by
        // the id in the response.
        PublicNumUtil.saveRead(this, articleId); // 浏览记录
        shareBtn = (LinearLayout) $(R.id.shareBtn);
        shareBtn.setOnClickListener(this);
        nextBtn = (LinearLayout) $(R.id.nextBtn);
        nextBtn.setOnClickListener(this);
        emptyLinear = (LinearLayout) $(R.id.empty_linear);
        bottomBar = (LinearLayout) $(R.id.bottomBar);
        mWebView = (WebView) $(R.id.webView);
        collectBtn = (ImageView) $(R.id.collectBtn);
        // Sets the collect icon from the locally kept collected set before any response arrives;
        // onRequestSuccess sets it again once the article is loaded.
        if (UserCollectedUtils.isArticleId(articleId)) {
            collectBtn.setImageResource(R.drawable.newsdetail_collected);
        } else {
            collectBtn.setImageResource(R.drawable.newsdetail_uncollect);
        }
        collectLinear = (LinearLayout) $(R.id.collectLinear);
        collectLinear.setOnClickListener(this);
        // The second parameter is the URL the page tries to open; the page signals its actions by
        // URL prefix, and each prefix that matches is handled in turn.
        mWebView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String title) {
                // Marks the account as followed locally, then sends one broadcast to refresh the
                // followed count and one to repaint follow buttons, including this page's through
                // its own receiver.
                if (title.startsWith("attention")) {
                    // 添加关注号操作
                    PublicNumIdsUtil.addPublicNumdId(detailResult.getGzh_id());
                    // 刷新我的关注号条数
                    Intent intent = new Intent("myfollow_public_num_change");
                    LocalBroadcastUtil.sendBroadcast(PublicNumDetailActivity.this, intent);
                    //刷新当前和其他页面的关注按钮
                    Intent intent2 = new Intent(FOLLOW_BUTTON_CHANGE);
                    LocalBroadcastUtil.sendBroadcast(PublicNumDetailActivity.this, intent2);
                }
                // Opens the account's home page with the id, name and avatar taken from the loaded
                // article.
                if (title.startsWith("pushtominevc")) {
                    // 跳转到关注号主页
                    Bundle bundle = new Bundle();
                    bundle.putString("gzh_id", detailResult.getGzh_id());
                    bundle.putString("user_name", detailResult.getGzh_name());
                    bundle.putString("user_img", detailResult.getAvatar_img());
                    startActivity(PublicNumHomePageActivity.class, bundle);
                }

                if (title.startsWith("login")) {
                    // 跳转到登录页面
                    ARouter.getInstance().build("/me/login").navigation();
                }

                // Returning true stops the WebView from loading any intercepted URL itself,
                // whether or not one of the prefixes matched.
                return true;
            }

        });
        initLoadingView();
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // setAllowUniversalAccessFromFileURLs exists only from API 16 (JELLY_BEAN), so older
        // devices skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(true);
        }
        $(R.id.backBtn).setOnClickListener(this);
        $(R.id.moreBtn).setOnClickListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(FOLLOW_BUTTON_CHANGE);
        filter.addAction(REFRESH_HTML);
        // Uses the same local broadcast helper that the follow handler sends through, so the
        // actions here reach this receiver.
        LocalBroadcastUtil.registerReceiver(this, receiver, filter);
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
    }

    public void setDetailResult(PublicNumDetailResult.Result result) {
        // An offline value of "0" means the article is live; any other value, null included, hides
        // the page and bottom bar, shows the empty view and renders nothing.
        if ("0".equals(result.getOffline())) {// 无下线文章，直接展示
            PublicNumUtil.saveRead(this, result.getId());// 存储阅读记录
        } else {// 该文章已下线
            mWebView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            emptyLinear.setVisibility(View.VISIBLE);
            return;
        }
        // Loads the HTML template text from the app's assets.
        StringBuilder builder = new StringBuilder();
        try {
            InputStream in;
            in = getAssets().open("GzhDetailHtml.html");
            InputStreamReader inputStreamReader = new InputStreamReader(in);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            String line;
            // readLine drops line terminators and nothing is appended between lines, so the
            // template is joined into one line; on an IOException the builder keeps whatever was
            // read before the failure.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            inputStreamReader.close();
            in.close();
        } catch (IOException e1) {
        }
        // MiniTemplator includes template blocks only when their condition flag is set, so "focus"
        // is present only when the account is already followed.
        HashSet<String> conditionFlags = new HashSet<String>();

        if (PublicNumIdsUtil.isPublicNumId(result.getGzh_id())) {
            conditionFlags.add("focus");
        }
        try {
            MiniTemplator.TemplateSpecification templateSpecification = new MiniTemplator.TemplateSpecification();
            // Each setVariable below fills the template placeholder of the same name with a field
            // of the article, the user's token or the passport API URL.
            templateSpecification.templateText = builder.toString();
            templateSpecification.conditionFlags = conditionFlags;
            MiniTemplator t = new MiniTemplator(templateSpecification);
            t.setVariable("title", result.getTitle());
            t.setVariable("body", result.getContent());
            t.setVariable("ptime", StringUtils.substring(result.getDate(), " "));
            t.setVariable("source", result.getGzh_name());
            t.setVariable("avatar_img", result.getAvatar_img());
            t.setVariable("User-Token", UserAuthUtils.getUserToken(this));
            t.setVariable("url", ServerConstant.URLDef.PASSPORT_APIS);
            t.setVariable("gzh_id", result.getGzh_id());
            String html = t.generateOutput();
            // The assets base URL lets relative links in the generated HTML resolve against files
            // in the app's assets.
            mWebView.loadDataWithBaseURL("file:///android_asset/",
                    html, "text/html", "UTF-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the share popup when the screen leaves the foreground.
        if (mSharePop != null && mSharePop.isShowing()) { //是否dissmiss浮层
            mSharePop.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.moreBtn:
            case R.id.shareBtn:
                onShare();
                break;
            case R.id.nextBtn:
                // Without a list there is nothing to step to, so the tap does nothing.
                if (ids == null || ids.isEmpty()) {
					return;
				}
                // For ids [a, b, c] with postion 0: the first tap makes it 1, loads b and keeps
                // the button; the second makes it 2, loads c, hides the button and shows the
                // last-item toast.
                postion +=1;
                if (postion <= ids.size()-1) {
					sendRequest(MyFollowRequest.getArticleDetailRequest(ids.get(postion)));
					showLoadingView();
					if (postion == ids.size()-1) {
						nextBtn.setVisibility(View.GONE);
						ToastUtils.show("已是最后一条");
					}else {
						nextBtn.setVisibility(View.VISIBLE);
					}
				}
                
                break;
            case R.id.collectLinear:
                // Collecting needs the loaded article's id, title and date, which the add request
                // sends.
                if (detailResult == null || TextUtils.isEmpty(detailResult.getId()) ||
                        TextUtils.isEmpty(detailResult.getTitle()) || TextUtils.isEmpty(detailResult.getDate())) {
                    ToastUtils.show("获取新闻数据失败");
                    return;
                }
                // An empty user token means nobody is signed in, so the tap opens the login route
                // instead of sending a request.
                if (TextUtils.isEmpty(UserAuthUtils.getUserToken(this))) {
                    // 跳转到登录页
                    ARouter.getInstance().build("/me/login").navigation();
                } else {
                    // The locally kept collected set decides the toggle: a collected article is
                    // removed, any other article is added, both with the type "gzh_article".
                    if (UserCollectedUtils.isArticleId(detailResult.getId())) {
                        // 用户取消收藏
                        sendRequest(DelCollectNewsRequest.getDelCollectNewsRequest(UserAuthUtils.getUserToken(this),
                                detailResult.getId(), "gzh_article"));
                        showLoadingView();
                    } else {
                        // 用户收藏
                        sendRequest(AddCollectNewsRequest.getAddCollectNewsRequest(UserAuthUtils.getUserToken(this),
                                detailResult.getId(), detailResult.getTitle(), detailResult.getDate(),
                                "gzh_article"));
                        showLoadingView();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Hides the loading view 600 ms later through handleMessage, whatever request failed.
        mHandler.sendEmptyMessageDelayed(4, 600);
        ToastUtils.show("网络连接失败");
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        // The delayed hide is scheduled only when the loading view is on screen.
        if (mLoadingView != null && mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(4, 600);
        }
        switch (requestID) {
            case RequestID.ARTICLE_DETAIL: // 文章详情
                // A null response body and a null result both end with a data error toast and
                // leave the page unchanged.
                PublicNumDetailResult data = (PublicNumDetailResult) response.getData();
                if (data == null) {
                    ToastUtils.show("数据异常");
                } else {
                    detailResult = data.getResult();
                    if (detailResult == null) {
                        ToastUtils.show("数据异常");
                        return;
                    }
                    try {
                        // Takes the id from the response so that refresh, collect and follow state
                        // follow the article now shown, which matters after next-button loads.
                        articleId = detailResult.getId();
                        if (UserCollectedUtils.isArticleId(articleId)) {
                            collectBtn.setImageResource(R.drawable.newsdetail_collected);
                        } else {
                            collectBtn.setImageResource(R.drawable.newsdetail_uncollect);
                        }
                        setDetailResult(detailResult);
					} catch (Exception e) {
						e.printStackTrace();
					}
                }
                break;
            case RequestID.ADD_COLLECT: // 添加收藏
                AddCollectNewsResult tempData = (AddCollectNewsResult) response.getData();
                if (tempData == null || TextUtils.isEmpty(tempData.getErrno())) {
                    ToastUtils.show("收藏失败");
                } else {
                    // An errno of "0" means success; any other errno shows the server's errstr if
                    // present, otherwise a generic failure toast.
                    if ("0".equals(tempData.getErrno())) {
                        ToastUtils.show("收藏成功");
                        // Keeps the local collected set in step so the next tap sends a delete,
                        // then posts an EventBus event so collection lists can reload.
                        UserCollectedUtils.addArticleId(articleId);
                        collectBtn.setImageResource(R.drawable.newsdetail_collected);
                        // 向收藏列表发送数据变化通知
                        EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_COLLECT_DELETE_OR_ADD));
                    } else if (!TextUtils.isEmpty(tempData.getErrstr())) {
                        ToastUtils.show(tempData.getErrstr());
                    } else {
                        ToastUtils.show("收藏失败");
                    }
                }
                break;
            case RequestID.DEL_COLLECT: // 取消收藏
                DelCollectedNewsResult delData = (DelCollectedNewsResult) response.getData();
                if (delData == null || TextUtils.isEmpty(delData.getErrno())) {
                    ToastUtils.show("取消收藏失败");
                } else {
                    if ("0".equals(delData.getErrno())) {
                        ToastUtils.show("取消收藏");
                        // Removes the id from the local collected set so the next tap sends an add
                        // again.
                        UserCollectedUtils.delArticleId(articleId);
                        collectBtn.setImageResource(R.drawable.newsdetail_uncollect);
                        // 向收藏列表发送数据变化通知
                        EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_COLLECT_DELETE_OR_ADD));
                    } else if (!TextUtils.isEmpty(delData.getErrstr())) {
                        ToastUtils.show(delData.getErrstr());
                    } else {
                        ToastUtils.show("取消收藏失败");
                    }
                }
                break;
        }
    }

    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Messages 4 and 5 both hide the loading view; every other message goes to the base class.
        switch (msg.what) {
            case 4:
                hideLoadingView();
                return true;
            case 5:
                hideLoadingView();
                return true;
            default:
                return super.handleMessage(msg);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSharePop != null && mSharePop.isShowing()) {
            // 停止时有PopupWindow显示的话关闭Popupwindow
            mSharePop.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViewsProperty so the receiver does not outlive the
        // activity.
        LocalBroadcastUtil.unregisterReceiver(this, receiver);
    }

    /********************************************另加功能****************************************************/
    private void onShare() {
        // The popup is built on the first share tap and reused afterwards; its item listener
        // routes to postShare.
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(this, UmengShareUtils.getShareItemsWithCopyUrlAndTipOff(this));
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {

                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    postShare(toPlatform);
                }
            });
        }
        mSharePop.show(getWindow());
    }

    protected void postShare(ShareActionItem.ShareEnum toPlatform) {
        if (detailResult == null) {
            ToastUtils.show("数据缺失，分享失败");
            return;
        }
        // Without a title or URL the share ends silently, with no toast.
        if (TextUtils.isEmpty(detailResult.getTitle()) ||
                TextUtils.isEmpty(detailResult.getUrl()))
            return;
        String image = "";
        // The first image of the article, if it has any, is used as the share image; otherwise an
        // empty string is passed.
        if (detailResult.getImage() != null && detailResult.getImage().size() != 0) {
            image = detailResult.getImage().get(0);
        }
        // The report item opens the report screen with the article id and title instead of
        // sharing.
        if (toPlatform == ShareActionItem.ShareEnum.TIP_OFF) {
            // 执行举报操作
            TipOffActivity.open(this, detailResult.getId(), detailResult.getTitle(), "1");
        } else {
            // Passes the article title twice, together with the image and URL, to the Umeng share
            // helper for the chosen platform.
            UmengShareUtils.shareAction(this, detailResult.getTitle(), detailResult.getTitle(), image, detailResult.getUrl(), toPlatform);
        }
    }

    /********************************************另加功能****************************************************/

}
