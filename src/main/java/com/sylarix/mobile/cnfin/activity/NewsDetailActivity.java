/*
 * Shows one news article in a WebView. initRequest reads the article id and an optional id list
 * from the launch bundle and sends a detail request. onRequestSuccess stores the reply in
 * detailResult, and setNewsData fills an asset HTML template with MiniTemplator and loads it.
 * Links clicked inside the page use URL prefixes that shouldOverrideUrlLoading routes to related
 * items, attachments, the advert, sharing or an in-app web page. Font size lives in the shared
 * NewsUtil.newsFont level and reaches the page through a JavaScript changeFont call, whether it
 * comes from the popup or from a pinch.
 */
package com.sylarix.mobile.cnfin.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import biz.source_code.miniTemplator.MiniTemplator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.app.GXBaseUMActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.me.activity.FontSizeActivity;
import com.sylarix.mobile.cnfin.model.AddCollectNewsResult;
import com.sylarix.mobile.cnfin.model.DelCollectedNewsResult;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.news.activity.AdmobActivity;
import com.sylarix.mobile.cnfin.news.fragment.PosterFragment;
import com.sylarix.mobile.cnfin.request.AddCollectNewsRequest;
import com.sylarix.mobile.cnfin.request.DelCollectNewsRequest;
import com.sylarix.mobile.cnfin.request.NewsDetailRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.AdsConfigUtils;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.PermissionRequestTipUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.SeekParams;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;
import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * The annotation makes the PermissionsDispatcher processor generate
 * NewsDetailActivityPermissionsDispatcher, which guards save2Album behind the storage permission.
 */
@RuntimePermissions
public class NewsDetailActivity extends GXBaseUMActivity implements View.OnClickListener, View.OnTouchListener {
    /**
     * Bundle key for the ordered list of article ids that the next button steps through. When the
     * list is absent or empty, the next button stays hidden.
     */
    public static final String IDS_KEY = "ids";

    /**
     * Overlay shown while a collect or next request runs. It is null until initLoadingView runs,
     * which is why showLoadingView and hideLoadingView check for null.
     */
    protected View mLoadingView;

    private View rootView;
    private WebView newsDetail;
    /**
     * Last article loaded. It is null until the first detail response arrives, so click and share
     * handlers check it before reading.
     */
    private NewsDetailResult detailResult;
    private LinearLayout nextBtn;
    private ImageView collectBtn;
    private View mBottomBar;

    /**
     * Id of the article on screen. It is first taken from the bundle, then replaced by the id in
     * each detail response, so collect results and onResume apply to the current article.
     */
    private String newsId;
    private ArrayList<String> ids;
    /**
     * Index into ids of the article on screen. It stays 0 unless initRequest finds newsId through
     * getPosition, and only the next button increments it.
     */
    private int position;
    private QuickPopup mFontPop;
    private SharePopupWindow mSharePop;


    /**
     * Puts only the id extra and no id list, so an article opened this way has its next button
     * hidden.
     */
    public static void open(Context context, String newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class)
                .putExtra("id", newsId);
        context.startActivity(intent);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_news_detail;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tints the status bar with 0x66000000, a partly transparent black in ARGB form.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintColor(0x66000000);
    }

    /**
     * 停止动画
     */
    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * 开始动画
     */
    public void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Messages 4 and 5 both hide the loading view and are consumed; every other message goes to
     * the base handler. The request callbacks post message 4 with a 600 ms delay.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
            case 5:
                hideLoadingView();
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViewsProperty() {
        // This must run first, so that showLoadingView and hideLoadingView find the overlay.
        initLoadingView();
        NewsUtil.getNewsFontSize(this);

        rootView = $(R.id.root_layout);
        newsDetail = $(R.id.newsDetail);
        newsDetail.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // JavaScript is needed because setNewsFont restyles the page by calling its changeFont
        // function.
        newsDetail.getSettings().setJavaScriptEnabled(true);
        // Touches on the WebView go to onTouch, which passes them to onTouchEvent for
        // pinch-to-resize font handling.
        newsDetail.setOnTouchListener(this);
        newsDetail.setWebChromeClient(new WebChromeClient() {
            @Override
            public Bitmap getDefaultVideoPoster() {
                // A 1x1 ARGB bitmap is returned as the placeholder poster for videos in the page.
                return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
            }
        });
        newsDetail.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("readnews") || url.startsWith("readzhibo")) {
                    // A link such as readnews///2 is split on the triple slash, and the second
                    // piece is the index into the related list (readnews) or the zhibo list
                    // (readzhibo). For example, readzhibo///1 opens
                    // detailResult.getZhibo().getList().get(1).
                    String temp[] = url.split("///");
                    if (url != null && url.length() >= 2) {
                        // A missing index piece, a non-numeric index, a null section or an
                        // out-of-range index throws and is only printed. The click is still
                        // consumed.
                        try {
                            NewsList.NewsItem item = null;
                            int postion = Integer.parseInt(temp[1]);
                            if (url.startsWith("readnews")) {
                                item = detailResult.getOthernews().getList().get(postion);
                            } else {
                                item = detailResult.getZhibo().getList().get(postion);
                            }
                            NewsUtil.MoveToTargetNewsActivity(item, NewsDetailActivity.this, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    return true;
                } else if (url.endsWith("doc") || url.endsWith("docx") || url.endsWith("pdf") || url.endsWith("xls") || url.endsWith("xlsx") || url.endsWith("txt")
                        || url.endsWith("DOC") || url.endsWith("DOCX") || url.endsWith("PDF") || url.endsWith("XLS") || url.endsWith("XLSX") || url.endsWith("TXT")) {
                    // Attachment links match only all-lower or all-upper endings. docx maps to
                    // type doc and xlsx to xls before FileUtils opens the file or moves on,
                    // passing the article title.
                    String type = null;
                    if (url.endsWith("doc") || url.endsWith("docx") || url.endsWith("DOC") || url.endsWith("DOCX")) {
                        type = "doc";
                    } else if (url.endsWith("pdf") || url.endsWith("PDF")) {
                        type = "pdf";
                    } else if (url.endsWith("txt") || url.endsWith("TXT")) {
                        type = "txt";
                    } else if (url.endsWith("xls") || url.endsWith("xlsx") || url.endsWith("XLS") || url.endsWith("XLSX")) {
                        type = "xls";
                    }
                    FileUtils.openFileOrMoveToNext(NewsDetailActivity.this, url, detailResult.getTitle(), type);
                    return true;
                } else if (url.startsWith("pushchart")) {
                    return true;
                } else if (url.startsWith("readad")) {
                    // The advert opens only when one exists and its isClick flag is "1"; otherwise
                    // the click is consumed silently. Its bundle passes through
                    // AdsConfigUtils.checkNeedInject before AdmobActivity shows it.
                    if (null != detailResult.getAdvert() && "1".equals(detailResult.getAdvert().getIsClick())) {
                        Bundle bundle = new Bundle();
                        bundle.putString("AdvertId", detailResult.getAdvert().getAdvertId());
                        bundle.putString("TargetUrl", detailResult.getAdvert().getWebUrl());
                        AdmobActivity.showAdsDetail(NewsDetailActivity.this, AdsConfigUtils.checkNeedInject(bundle));
                    }
                    return true;
                } else if (url.startsWith("playaudio")) {
                    return true;
                } else if (url.startsWith("share")) {
                    // The last character picks the target: 0 WEIXIN, 1 WEIXIN_CIRCLE, 2 SINA, 3
                    // POSTER. Any other ending shares nothing but still consumes the click. For
                    // example, share///3 opens the poster sheet through postShare.
                    ShareActionItem.ShareEnum item = null;
                    if (url.endsWith("0")) {
                        item = ShareActionItem.ShareEnum.WEIXIN;
                    } else if (url.endsWith("1")) {
                        item = ShareActionItem.ShareEnum.WEIXIN_CIRCLE;
                    } else if (url.endsWith("2")) {
                        item = ShareActionItem.ShareEnum.SINA;
                    } else if (url.endsWith("3")) {
                        item = ShareActionItem.ShareEnum.POSTER;
                    }
                    if (item != null) {
                        postShare(item);
                    }
                    return true;
                } else if (url.startsWith("http")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("title", "");
                    bundle.putString("id", "");
                    startActivity(XinpiCommonWebviewActivity.class, AdsConfigUtils.checkNeedInject(bundle));
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onScaleChanged(WebView view, float oldScale, float newScale) {
                super.onScaleChanged(view, oldScale, newScale);
            }

        });

        // View scroll-change listeners need API 23, so on older devices the bottom bar never hides
        // on scroll.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
            newsDetail.setOnScrollChangeListener((v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
                // Only moves larger than the touch slop toggle the bar. Scrolling up (dy negative,
                // e.g. 900 to 860 gives -40) shows it; scrolling down hides it with INVISIBLE,
                // which keeps its layout space.
                int dy = scrollY - oldScrollY;
                if (Math.abs(dy) > mTouchSlop) {
                    mBottomBar.setVisibility(dy < 0 ? View.VISIBLE : View.INVISIBLE);
                }
            });
        }

        mBottomBar = $(R.id.bottomBar);
        collectBtn = $(R.id.collectBtn);
        nextBtn = $(R.id.nextBtn);

        // Every button shares onClick, which switches on the view id. nextBtn is also kept as a
        // field so its visibility can change.
        $(R.id.backBtn).setOnClickListener(this);
        $(R.id.fontBtn).setOnClickListener(this);
        $(R.id.searchBtn).setOnClickListener(this);
        $(R.id.moreBtn).setOnClickListener(this);
        $(R.id.nextBtn).setOnClickListener(this);
        $(R.id.collectLinear).setOnClickListener(this);
        $(R.id.shareBtn).setOnClickListener(this);
    }

    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
        // A transparent background keeps the page visible behind the loading indicator.
        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
    }


    @Override
    protected List<Request> initRequest() {
        if (mBundle != null) {
            newsId = mBundle.getString("id");
            ids = mBundle.getStringArrayList(IDS_KEY);
            if (TextUtils.isEmpty(newsId)) {
                return null;
            } else if (ids == null || ids.isEmpty()) {
                nextBtn.setVisibility(View.GONE);
            } else if (!newsId.equals(ids.get(ids.size() - 1))) {
                nextBtn.setVisibility(View.VISIBLE);
                position = getPosition(newsId);
            } else {
                nextBtn.setVisibility(View.GONE);
            }

        } else {
            return null;
        }

        List<Request> requests = new ArrayList<>(1);
        // newsDetailPreAdvertId starts empty and later holds the advert id of the last loaded
        // article; each detail request sends it.
        requests.add(NewsDetailRequest.getNewsDetailRequest(newsId, newsDetailPreAdvertId));
        return requests;
    }

    /**
     * Builds the article HTML and loads it, or returns with no change when the result, its id or
     * its content is empty. Read marks are saved before rendering. Template errors propagate to
     * onRequestSuccess, which catches them.
     */
    public void setNewsData(NewsDetailResult newsDetailResult) throws MiniTemplator.TemplateSyntaxException, IOException {
        if (newsDetailResult == null || TextUtils.isEmpty(newsDetailResult.getId()) || TextUtils.isEmpty(newsDetailResult.getContent())) {
            return;
        }
        NewsUtil.saveRead(this, newsDetailResult.getId());
        NewsUtils.saveReadList(newsDetailResult);

        StringBuilder fileContents = new StringBuilder();

        // Reads the asset template line by line. readLine strips line breaks, so the lines are
        // joined with none. A read error is ignored, and the template is whatever was read before
        // it, possibly empty.
        try {
            InputStream open = getAssets().open("DetailHtml.html");
            InputStreamReader reader = new InputStreamReader(open);
            BufferedReader bufferedReader = new BufferedReader(reader);

            String line = null;
            while ((line = bufferedReader.readLine()) != null)
                fileContents.append(line);

            bufferedReader.close();
            reader.close();
            open.close();

        } catch (IOException e) {

        }

        // Condition flags switch template blocks on: the related, zhibo and advert sections only
        // when their data exists, and summary and share always.
        Set<String> uniqueStrings = new HashSet<String>();
        if (newsDetailResult.hasOthernews()) {
            uniqueStrings.add("relateNews");
        }
        if (newsDetailResult.hasZhibo()) {
            uniqueStrings.add("zhiboNews");
        }
        if (newsDetailResult.getAdvert() != null) {
            uniqueStrings.add("adNews");
        }

        uniqueStrings.add("summary");
        uniqueStrings.add("share");

        MiniTemplator.TemplateSpecification specification = new MiniTemplator.TemplateSpecification();
        specification.templateText = fileContents.toString();
        specification.conditionFlags = uniqueStrings;

        MiniTemplator t = new MiniTemplator(specification);
        // Title, source and time are escaped by htmlText. body is set as it is, so the article
        // content renders as markup rather than escaped text.
        t.setVariable("title", htmlText(newsDetailResult.getTitle()));
        t.setVariable("body", newsDetailResult.getContent());
        t.setVariable("fontClass", NewsUtil.getNewsFont(this, NewsUtil.newsFont));
        // Source and time are joined by four non-breaking spaces. A null part is appended as the
        // text null.
        t.setVariable("source", htmlText(newsDetailResult.getSource()) + "&nbsp;&nbsp;&nbsp;&nbsp;" + htmlText(newsDetailResult.getShowDatetime()));

        // Each related item becomes an li whose anchor id is the item id. Items with images use
        // the first image and the image layout; the others use getFormatString. A null or empty
        // list leaves relateString empty while the section flag stays set.
        if (newsDetailResult.hasOthernews()) {
            StringBuffer buffer = new StringBuffer();
            ArrayList<NewsList.NewsItem> list = newsDetailResult.getOthernews().getList();

            if (null == list || list.size() == 0) {

            } else {
                for (int i = 0; i < list.size(); i++) {
                    NewsList.NewsItem item = list.get(i);
                    if (item.getImage() == null || item.getImage().isEmpty()) {
                        buffer.append(getFormatString(item));
                    } else {
                        buffer.append(String.format("<li><a id=\"%s\"><img src=\"%s\"><div class=\"listcotent\"><span>%s</span>" +
                                        "<div class=\"listbottom\"><p class=\"listsource\"> %s </p><p class=\"listtime\">%s</p></div></div>" +
                                        "</a></li>",
                                htmlText(item.getId()), htmlText(item.getImage().get(0)), htmlText(item.getTitle()), htmlText(item.getSource()), htmlText(NewsUtil.getNewsDuration(item.getDate()))));
                    }
                }
            }
            t.setVariable("relateString", buffer.toString());
            t.setVariable("relateTitle", htmlText(newsDetailResult.getOthernews().getTitle()));
        }

        // The zhibo section is built the same way as the related one and fills zhiboString and
        // zhiboTitle.
        if (newsDetailResult.hasZhibo()) {
            StringBuffer buffer = new StringBuffer();
            ArrayList<NewsList.NewsItem> list = newsDetailResult.getZhibo().getList();

            if (null == list || list.size() == 0) {

            } else {
                for (int i = 0; i < list.size(); i++) {
                    NewsList.NewsItem item = list.get(i);

                    if (item.getImage() == null || item.getImage().isEmpty()) {
                        buffer.append(getFormatString(item));
                    } else {
                        buffer.append(String.format("<li><a id=\"%s\"><img src=\"%s\"><div class=\"listcotent\"><span>%s</span>" +
                                        "<div class=\"listbottom\"><p class=\"listsource\"> %s </p><p class=\"listtime\">%s</p></div></div>" +
                                        "</a></li>",
                                htmlText(item.getId()), htmlText(item.getImage().get(0)), htmlText(item.getTitle()), htmlText(item.getSource()), htmlText(NewsUtil.getNewsDuration(item.getDate()))));
                    }
                }
            }
            t.setVariable("zhiboString", buffer.toString());
            t.setVariable("zhiboTitle", htmlText(newsDetailResult.getZhibo().getTitle()));
        }

        if (newsDetailResult.getAdvert() != null) {
            StringBuffer buffer = new StringBuffer();
            NewsDetailResult.NewsAdvert advert = newsDetailResult.getAdvert();

            // imgUrl stays empty when there are no source URLs. The logo label gets the hidden
            // attribute only when an image exists and isShowLogo is "0".
            String imgUrl = "";
            String hidden = "";
            if (advert.getSourceUrl() != null && !advert.getSourceUrl().isEmpty()) {
                imgUrl = advert.getSourceUrl().get(0);
                if ("0".equals(advert.getIsShowLogo())) {
                    hidden = "hidden=\"hidden\"";
                }
            }

            buffer.append(String.format("<a id=\"%s\" class=\"adcotent\" ><div class=\"\"><span>%s</span>" +
                            "<img src=\"%s\" id=\"adimage\"><h4 class=\"gg\"%s> 广告</h4></div></a>",
                    htmlText(newsDetailResult.getAdvert().getAdvertId()), htmlText(newsDetailResult.getAdvert().getTitle()), htmlText(imgUrl), hidden));

            t.setVariable("adString", buffer.toString());
        }
        String outputData = t.generateOutput();
        newsDetail.loadDataWithBaseURL("file:///android_asset/", outputData, "text/html", "UTF-8", null);
    }


    /**
     * Markup for a list item without an image, using the listcotent-noneImg and listbottom2
     * classes. Its fields are escaped the same way as in the image layout.
     */
    private String getFormatString(NewsList.NewsItem item) {
        return String.format("<li><a id=\"%s\"><div class=\"listcotent-noneImg\"><span>%s</span>" +
                        "<div class=\"listbottom2\"><p class=\"listsource\"> %s </p><p class=\"listtime\">%s</p></div></div>" +
                        "</a></li>",
                htmlText(item.getId()), htmlText(item.getTitle()), htmlText(item.getSource()), htmlText(NewsUtil.getNewsDuration(item.getDate())));
    }

    /**
     * Escapes HTML special characters, so a<b becomes a&lt;b. null stays null, which String.format
     * prints as null.
     */
    private static String htmlText(String value) {
        return value == null ? null : TextUtils.htmlEncode(value);
    }


    /**
     * The popup is created once and reused, but its items are rebuilt on each call because tipOff
     * differs: the more button passes true and the share button passes false.
     */
    private void onShare(boolean tipOff) {
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(this, null);
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    postShare(toPlatform);
                }
            });
        }
        mSharePop.setShareItems(UmengShareUtils.getNewsDetailShareItems(this, tipOff));
        mSharePop.show(getWindow());
    }

    /**
     * Needs a loaded article with a title and a URL. Without detailResult it shows a failure
     * toast; with a blank title or URL it returns silently. The first image, or an empty string,
     * becomes the share thumbnail.
     */
    protected void postShare(ShareActionItem.ShareEnum toPlatform) {
        if (detailResult == null) {
            ToastUtils.show("数据缺失，分享失败");
            return;
        }

        if (TextUtils.isEmpty(detailResult.getTitle())
                || TextUtils.isEmpty(detailResult.getUrl())) {
            return;
        }
        String image;
        if (detailResult.getImage() == null || detailResult.getImage().size() == 0) {
            image = "";
        } else {
            image = detailResult.getImage().get(0);
        }
        if (toPlatform == ShareActionItem.ShareEnum.POSTER) {
            // PosterFragment gets the title, source plus time, content, URL and the special title
            // and URL. It calls back with the chosen platform and the rendered bitmap.
            PosterFragment fragment = PosterFragment.newInstance(detailResult.getTitle(),
                    detailResult.getSource() + " " + detailResult.getShowDatetime(),
                    detailResult.getContent(),
                    detailResult.getUrl(),
                    detailResult.getSpecialTitle(),
                    detailResult.getSpecialUrl());
            fragment.setShareListener((platform, poster) -> {
                if (platform == ShareActionItem.ShareEnum.SAVE_ALBUM) {
                    // The storage tip is shown before the permission request and is dismissed
                    // in onRequestPermissionsResult or save2Album.
                    PermissionRequestTipUtils.showStorageTip(this);
                    // The generated dispatcher calls save2Album at once when storage permission is
                    // held, and otherwise requests it. albumDenied runs on refusal.
                    NewsDetailActivityPermissionsDispatcher.save2AlbumWithPermissionCheck(this, poster);
                } else {
                    UmengShareUtils.shareImage(this, detailResult.getTitle(), poster, platform);
                }
            });
            fragment.show(getSupportFragmentManager(), "PosterFragment");
        } else if (toPlatform == ShareActionItem.ShareEnum.TIP_OFF) {

            // TIP_OFF opens TipOffActivity with the article id, the title and the argument "1".
            TipOffActivity.open(this, detailResult.getId(), detailResult.getTitle(), "1");
        } else {
            // Every other platform shares a link with the title, summary, thumbnail and URL.
            UmengShareUtils.shareAction(this, detailResult.getTitle(),
                    detailResult.getSummary(), image, detailResult.getUrl(), toPlatform);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                onBackPressed();
                break;

            case R.id.collectLinear:
                // Id, title and date are required because the add request sends them.
                if (detailResult == null || TextUtils.isEmpty(detailResult.getId())
                        || TextUtils.isEmpty(detailResult.getTitle())
                        || TextUtils.isEmpty(detailResult.getDate())) {

                    ToastUtils.show("获取新闻数据失败");
                    return;
                }
                String userToken = UserAuthUtils.getUserToken(this);
                // Without a token the user is routed to /me/login and no request is sent.
                if (TextUtils.isEmpty(userToken)) {
                    // just login
                    ARouter.getInstance().build("/me/login").navigation();
                } else {
                    // The local collected set chooses between delete and add. The result handlers
                    // in onRequestSuccess then update that set and the icon.
                    if (UserCollectedUtils.isCollected(detailResult.getId())) {
                        sendRequest(DelCollectNewsRequest.getDelCollectNewsRequest(
                                userToken, detailResult.getId(), detailResult.getType()));
                        showLoadingView();
                    } else {
                        sendRequest(AddCollectNewsRequest.getAddCollectNewsRequest(
                                userToken, detailResult.getId(),
                                detailResult.getTitle(), detailResult.getDate(),
                                detailResult.getType()));
                        showLoadingView();
                    }
                }
                break;

            case R.id.fontBtn:
                onFontAction();
                break;

            case R.id.moreBtn:
                onShare(true);
                break;

            case R.id.shareBtn:
                onShare(false);
                break;

            case R.id.searchBtn:
                ARouter.getInstance().build("/news/search")
                        .navigation();
                break;

            case R.id.nextBtn:
                if (ids == null || ids.isEmpty()) {
                    break;
                }
                // position moves before the request, so next hides once the new position is the
                // last index. For example, with 3 ids at position 1, position becomes 2, ids[2]
                // loads and next hides with a last-item toast.
                position++;
                if (position <= ids.size() - 1) {
                    sendRequest(NewsDetailRequest.getNewsDetailRequest(ids.get(position), newsDetailPreAdvertId));
                    showLoadingView();
                    if (position == ids.size() - 1) {
                        nextBtn.setVisibility(View.GONE);
                        ToastUtils.show("已是最后一条");
                    } else {
                        nextBtn.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
    }

    /**
     * The popup is built once, but the seek bar listener and the four size buttons are rebound on
     * each open. The seek bar starts at the current level, converted through
     * FontSizeActivity.getProgress.
     */
    void onFontAction() {
        if (mFontPop == null) {
            mFontPop = QuickPopupBuilder.with(this)
                    .contentView(R.layout.popup_font_size)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.BOTTOM)
                            .withClick(R.id.tvClose, v -> mFontPop.dismiss()))
                    .build();
        }
        IndicatorSeekBar isb = mFontPop.findViewById(R.id.isb);

        isb.setProgress(FontSizeActivity.getProgress(NewsUtil.newsFont));
        isb.setOnSeekChangeListener(new FontSizeActivity.SimpleOnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // Programmatic setProgress calls are ignored by the fromUser check. A drag to the
                // current level does nothing.
                if (seekParams.fromUser) {
                    if (NewsUtil.newsFont == seekParams.thumbPosition) {
                        return;
                    }
                    NewsUtil.newsFont = seekParams.thumbPosition;
                    setNewsFont();
                }
            }
        });
        View.OnClickListener listener = (v) -> {
            int fontSize;
            // Maps the buttons to levels 0 to 3, and unknown ids fall through the shared default
            // to normal (1). The seek bar is moved to match before the page font changes.
            switch (v.getId()) {
                case R.id.tvSmall:
                    fontSize = 0;
                    break;
                case R.id.tvNormal:
                default:
                    fontSize = 1;
                    break;
                case R.id.tvLarge:
                    fontSize = 2;
                    break;
                case R.id.tvLargeX:
                    fontSize = 3;
                    break;
            }
            if (NewsUtil.newsFont == fontSize) {
                return;
            }
            isb.setProgress(FontSizeActivity.getProgress(fontSize));
            NewsUtil.newsFont = fontSize;
            setNewsFont();
        };
        mFontPop.findViewById(R.id.tvSmall).setOnClickListener(listener);
        mFontPop.findViewById(R.id.tvNormal).setOnClickListener(listener);
        mFontPop.findViewById(R.id.tvLarge).setOnClickListener(listener);
        mFontPop.findViewById(R.id.tvLargeX).setOnClickListener(listener);

        mFontPop.showPopupWindow();
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        mHandler.sendEmptyMessageDelayed(4, 600);
        ToastUtils.show("网络连接失败");
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        // The delayed hide is scheduled only while the overlay is showing, as after a collect or
        // next request.
        if (mLoadingView != null && mLoadingView.isShown()) {
            mHandler.sendEmptyMessageDelayed(4, 600);
        }
        switch (requestID) {
            case RequestID.GET_NEWSDETAIL:
                NewsDetailResult result = (NewsDetailResult) response.getData();
                // A null detail keeps the previous article and detailResult unchanged.
                if (result == null) {
                    ToastUtils.show("该内容已删除或不存在");
                    return;
                }
                detailResult = result;
                try {
                    // newsId follows the loaded article so later collect results update the right
                    // id. The advert id is kept to send with the next detail request.
                    newsId = detailResult.getId();
                    collectBtn.setSelected(UserCollectedUtils.isCollected(newsId));
                    if (detailResult.getAdvert() != null) {
                        newsDetailPreAdvertId = detailResult.getAdvert().getAdvertId();
                    }
                    setNewsData(detailResult);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case RequestID.ADD_COLLECT:
                AddCollectNewsResult addCollectNewsResult = (AddCollectNewsResult) response.getData();
                // errno "0" means success: the id joins the local collected set, the icon turns
                // selected and an EventBus event tells other screens. Otherwise errstr is shown if
                // present, or else a generic failure toast.
                if (null != addCollectNewsResult && !TextUtils.isEmpty(addCollectNewsResult.getErrno())) {
                    if ("0".equals(addCollectNewsResult.getErrno())) {
                        ToastUtils.show("收藏成功");
                        UserCollectedUtils.addCollectedId(newsId);
                        collectBtn.setSelected(true);
                        EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_COLLECT_DELETE_OR_ADD));
                    } else if (!TextUtils.isEmpty(addCollectNewsResult.getErrstr())) {
                        ToastUtils.show(addCollectNewsResult.getErrstr());
                    } else {
                        ToastUtils.show("收藏失败");
                    }
                } else {
                    ToastUtils.show("收藏失败");
                }
                break;
            case RequestID.DEL_COLLECT:
                // Mirror of ADD_COLLECT: on errno "0" the id leaves the collected set and the icon
                // is cleared.
                DelCollectedNewsResult delCollectedNewsResult = (DelCollectedNewsResult) response.getData();
                if (null != delCollectedNewsResult && !TextUtils.isEmpty(delCollectedNewsResult.getErrno())) {
                    if ("0".equals(delCollectedNewsResult.getErrno())) {
                        ToastUtils.show("取消收藏");
                        UserCollectedUtils.delCollectedId(newsId);
                        collectBtn.setSelected(false);
                        EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_COLLECT_DELETE_OR_ADD));
                    } else if (!TextUtils.isEmpty(delCollectedNewsResult.getErrstr())) {
                        ToastUtils.show(delCollectedNewsResult.getErrstr());
                    } else {
                        ToastUtils.show("取消收藏失败");
                    }
                } else {
                    ToastUtils.show("取消收藏失败");
                }
                break;
        }
    }

    /* 放大缩小的代码 */
    private float oldDist;
    /**
     * True from a second finger touching down until one font step is applied or a finger lifts.
     * oldDist holds the finger distance measured at that touch-down.
     */
    private boolean isZoom = false;


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            // 手指压下屏幕
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                isZoom = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                isZoom = false;
                break;
            case MotionEvent.ACTION_MOVE:

                if (isZoom) {
                    float newDist = spacing(event);
                    if (newDist > oldDist) {
                        NewsUtil.newsFont++;
                        if (NewsUtil.newsFont >= 3) {
                            NewsUtil.newsFont = 3;
                        }

                        setNewsFont();
                        isZoom = false;
                    }
                    if (newDist < oldDist) {
                        NewsUtil.newsFont--;
                        if (NewsUtil.newsFont <= 0) {
                            NewsUtil.newsFont = 0;
                        }
                        setNewsFont();
                        isZoom = false;
                    }
                    // While zooming, move events are consumed and not passed on, even when the
                    // distance is unchanged.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }


    /**
     * Calls changeFont in the loaded page with the same value setNewsData puts in fontClass, so
     * the page is restyled without reloading.
     */
    public void setNewsFont() {
        newsDetail.loadUrl("javascript:changeFont('" + NewsUtil.getNewsFont(this, NewsUtil.newsFont) + "')");
    }

    /**
     * Euclidean distance between the first two pointers: (0,0) and (30,40) give 50. It needs at
     * least two pointers down.
     */
    private float spacing(MotionEvent event) {

        float x = event.getX(0) - event.getX(1);

        float y = event.getY(0) - event.getY(1);

        return (float) Math.sqrt(x * x + y * y);

    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        return onTouchEvent(event);
    }


    /**
     * Advert id sent with each detail request. It is empty until a loaded article carries an
     * advert and is kept when a later article has none.
     */
    private String newsDetailPreAdvertId = "";

    /**
     * Linear search for the first equal id. It returns 0 when the id is not found or when the
     * value or list is empty, so an unknown id behaves like the first entry.
     */
    public int getPosition(String value) {
        if (!TextUtils.isEmpty(value) && ids != null && !ids.isEmpty()) {

            for (int i = 0; i < ids.size(); i++) {

                if (ids.get(i).equals(value)) {
                    return i;
                }

            }
        }
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (collectBtn != null) {
            collectBtn.setSelected(UserCollectedUtils.isCollected(newsId));
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mSharePop != null) {
            mSharePop.dismiss();
        }
        if (isFinishing()) {
            //activities have been finished itself
            NewsUtil.setNewsFont(this);
        }
    }

    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void save2Album(Bitmap poster) {
        PermissionRequestTipUtils.dismissTip();
        Observable.just(poster)
                .map(it -> FileUtils.save2Album(it, getString(R.string.app_name),
                        Bitmap.CompressFormat.JPEG, 90, true))
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(this))
                .subscribe((file) -> ToastUtils.show("保存成功"),
                        (throwable) -> ToastUtils.show("保存失败"));
    }

    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    public void albumDenied() {
        PermissionRequestTipUtils.showRejectAlert(this, "储存");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestTipUtils.dismissTip();
        NewsDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }
}
