/*
 * Shows one live room, identified by the zbid extra, and loads its data with a single request. On
 * a successful response it sets the title and description, adds a player fragment for vid or vod
 * content and a cover image, and builds bottom tabs from the result's nav entries: "comment"
 * becomes XianChangZhiBoFragment, "html" becomes LiveWebViewFragment and "guest" becomes
 * LiveGuestFragment. The player fragment is stored under the tag "VodPlayerFragment" and is looked
 * up by that tag for pausing and for the back key. EventBus, registered in onCreate and
 * unregistered in onDestroy, delivers keyboard and login events on the main thread. Screenshots
 * pass through the generated permission dispatcher before save2Album runs.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.alivc.lib.AlivcLiveUtils;
import com.sylarix.mobile.alivc.lib.app.VodPlayerFragment;
import com.sylarix.mobile.alivc.lib.listener.OnUserEventListener;
import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.ExpandableTextView;
import com.sylarix.mobile.base.widget.SegmentLayout;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.fragment.LiveGuestFragment;
import com.sylarix.mobile.cnfin.fragment.LiveWebViewFragment;
import com.sylarix.mobile.cnfin.fragment.SegmentControl;
import com.sylarix.mobile.cnfin.fragment.XianChangZhiBoFragment;
import com.sylarix.mobile.cnfin.live.LiveSharePopup;
import com.sylarix.mobile.cnfin.live.LiveUtils;
import com.sylarix.mobile.cnfin.model.LiveJiaBinData;
import com.sylarix.mobile.cnfin.model.ZhiBoModel;
import com.sylarix.mobile.cnfin.request.LiveJiaBinRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.AudioManagerUtils;
import com.sylarix.mobile.cnfin.utils.EmojiUtils;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.GlideUtils;
import com.sylarix.mobile.cnfin.utils.PermissionRequestTipUtils;
import com.sylarix.mobile.cnfin.utils.SoundPlayer;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SanBanLiveDetailActivity extends GXBaseUMToolBarActivity {

    /**
     * Keys for the argument Bundle built in initBottomProperty for the comment tab; JIABIN_KEY
     * also keys the guest tab's list.
     */
    public static final String NAV_KEY = "navid";
    public static final String REFRESH_KEY = "refresh";
    public static final String ZBID_KEY = "zbid";
    public static final String SHOWTIME_KEY = "showtime";
    public static final String KEY_SOURCEURL = "sourceurl";
    public static final String KEY_ZBTITLE = "zbtitle";
    public static final String KEY_ZBIMG = "zbimg";
    public static final String JIABIN_KEY = "jiaBinDatas";

    /**
     * Read from the start extras in initStartIntent, then used for the request, the play record
     * and the relaunch after login.
     */
    public String zbid;
    //是否允许发表评论
    public boolean isAllowComment = false;
    /**
     * Created empty in initViewsProperty and refilled from the result's zbjiabin list on each
     * successful response; it stays unchanged when that list is null.
     */
    public List<Map<String, String>> vipUsers;

    /**
     * Returns without starting anything when zbid is null or empty.
     */
    public static void open(Context context, String zbid) {
        if (TextUtils.isEmpty(zbid)) {
            return;
        }
        Intent intent = new Intent(context, SanBanLiveDetailActivity.class);
        intent.putExtra("zbid", zbid);
        context.startActivity(intent);
    }

    @Override
    protected void initStartIntent() {
        super.initStartIntent();
        // mIsSavePlayRecord is decided once here, and the same flag is used when initPlayerView
        // reads the record and when onStop writes it.
        zbid = mBundle.getString("zbid");
        mIsSavePlayRecord = LiveUtils.isSavePlayRecord(this);
    }

    /**
     * Stays null until a vid or vod result reaches initPlayerView, so pauseVodPlayer,
     * hidePlayerView and onConfigurationChanged each check it first.
     */
    private View mPlayerContainer;

    private ExpandableTextView mDescTv;

    /**
     * Made visible by onKeyboardEvent while the keyboard is open; a tap on it closes the live
     * tab's bottom bar.
     */
    private View mKeyboardMask;

    /**
     * Stays null until a result with nav entries arrives, which is why isLiveFragment and
     * onKeyboardEvent test it for null.
     */
    private SegmentControl mBottomSegmentControl;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        vipUsers = new ArrayList<>();

        EmojiUtils.ParseData();

        //点击聊天框/输入框之外的区域，关闭软键盘
        View.OnClickListener closeKeyboardListener = view -> {
            dismissBottomBar();
        };
        mKeyboardMask = $(R.id.keyboardMask);
        mKeyboardMask.setVisibility(View.GONE);
        mKeyboardMask.setOnClickListener(closeKeyboardListener);

        initDescTv();
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView centerTitleTV = getToolbarTitle();
        if (title != null && title.length() > 20) {
            centerTitleTV.setTextSize(16f);
        }
        centerTitleTV.setText(title);
    }

    private void initDescTv() {
        mDescTv = findViewById(R.id.expand_tv);
        mDescTv.setVisibility(View.GONE);
    }

    /**
     * A null or empty description hides the expandable text view instead of showing an empty
     * block.
     */
    private void showDesc(String desc, boolean hasPlayback) {
        if (TextUtils.isEmpty(desc)) {
            mDescTv.setVisibility(View.GONE);
        } else {
            mDescTv.setVisibility(View.VISIBLE);
            mDescTv.setText(desc);
        }
    }

    private void initPlayerView(LiveJiaBinData.LiveResult live) {
        mPlayerContainer = $(R.id.aliyun_player_container);
        ViewGroup.LayoutParams params = mPlayerContainer.getLayoutParams();
        // Holds a 16:9 box from the screen width with integer division: a width of 1080 gives 1080
        // * 9 / 16 = 607.
        params.height = UIUtils.getScreenWidth() * 9 / 16;
        mPlayerContainer.setVisibility(View.VISIBLE);

        VodPlayerFragment playerFragment;
        if (live.isVod()) {
            // For vod the stored record for this zbid is read, and its two ints are passed to the
            // player as the last two arguments.
            int[] playRecord = LiveUtils.readPlayRecord(this, zbid, mIsSavePlayRecord);
            playerFragment = VodPlayerFragment.newInstance(live.getZbtitle(), live.getVidOrVodUrl(), true, playRecord[0], playRecord[1]);
        } else {
            playerFragment = VodPlayerFragment.newInstance(live.getZbtitle(), live.getVidOrVodUrl(), false);
        }
        // Player events matter only while the live tab is selected. Start, replay and screen
        // change stop that fragment's own voice or video playback, so the two do not play at once.
        playerFragment.setOnUserEventListener((event) -> {
            if (!isLiveFragment()) {
                return;
            }
            if (event == OnUserEventListener.USER_EVENT_START
                    || event == OnUserEventListener.USER_EVENT_REPLAY
                    || event == OnUserEventListener.USER_EVENT_SCREEN_CHANGE) {

                XianChangZhiBoFragment fragment = (XianChangZhiBoFragment) mBottomSegmentControl.getCurrentFragment();
                if (fragment != null) {
                    fragment.stopVoiceOrVideo();
                }
            }
        });
        // The screenshot is saved only after the storage permission check. The tip shown here is
        // dismissed in onRequestPermissionsResult or save2Album.
        playerFragment.setOnScreenshotListener((bitmap, width, height) -> {
            PermissionRequestTipUtils.showStorageTip(this);
            SanBanLiveDetailActivityPermissionsDispatcher.save2AlbumWithPermissionCheck(this, bitmap);
        });
        // The popup is built on the first share tap and reused after that. Its share content comes
        // from the live object captured when initPlayerView ran.
        playerFragment.setOnShareListener(v -> {
            if (mLiveSharePopup == null) {
                mLiveSharePopup = new LiveSharePopup(this);
                mLiveSharePopup.setShareItemClickListener((ShareActionItem item) -> {
                    String title = "【直播】" + live.getZbtitle();
                    String desc = live.getDesc();
                    String imageUrl = live.getZbimg();
                    String shareLink = live.getSourceurl();

                    UmengShareUtils.shareAction(SanBanLiveDetailActivity.this, title, desc, imageUrl, shareLink, item);
                });
            }
            mLiveSharePopup.show(getWindow());
        });

        // The tag must match the one used by findFragmentByTag in pauseVodPlayer and
        // onBackPressed, or those lookups return null and do nothing.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.aliyun_player_container, playerFragment, "VodPlayerFragment")
                .commit();
    }

    private void initCoverView(LiveJiaBinData.LiveResult live) {
        FrameLayout coverFl = (FrameLayout) $(R.id.live_img_cover_fl);
        ViewGroup.LayoutParams params = coverFl.getLayoutParams();
        // Cover height uses a 544:960 ratio: a width of 1080 gives 1080 * 544 / 960 = 612.
        params.height = (UIUtils.getScreenWidth() * 544) / 960;
        coverFl.setVisibility(View.VISIBLE);
        GlideUtils.load(this, (ImageView) $(R.id.live_img_cover_iv), live.getZbimg(), R.drawable.news_item_img);
        TextView coverTv = (TextView) $(R.id.live_img_cover_tv);
        String coverText = live.getCoverText();
        coverTv.setText(coverText);
        // INVISIBLE rather than GONE keeps the caption's space in the layout when it has no text.
        coverTv.setVisibility(TextUtils.isEmpty(coverText) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * 暂停播放器
     */
    public void pauseVodPlayer() {
        // Returns early when no player was ever set up, because the tagged fragment cannot exist
        // in that case.
        if (mPlayerContainer == null) {
            return;
        }
        VodPlayerFragment playerFragment = (VodPlayerFragment) getSupportFragmentManager().findFragmentByTag("VodPlayerFragment");
        if (playerFragment == null) {
            return;
        }
        L.i(TAG, "播放音频或视频中，停止直播或回看");
        playerFragment.pause();
    }

    public void hidePlayerView() {
        if (mPlayerContainer != null) {
            // Hides the container after 100 ms through its message queue; it does nothing when
            // there is no player.
            mPlayerContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPlayerContainer.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    /**
     * Adds one segment per nav entry, chosen by its "type" value; other types add nothing. The
     * first segment is then selected.
     */
    private void initBottomProperty(String[] titles, LiveJiaBinData liveViewData) {
        mBottomSegmentControl = new SegmentControl((SegmentLayout) $(R.id.live_segment));
        mBottomSegmentControl.setTitles(titles);

        for (Map<String, String> map : liveViewData.getResult().getNav()) {

            final String type = map.get("type");
            final String navId = map.get("navid");
            // A comment tab needs a non-empty zbid. A navid of "2" turns isAllowComment on, and
            // nothing here turns it back off.
            if ("comment".equals(type) && !TextUtils.isEmpty(zbid)) {
                if ("2".equals(navId)) {
                    isAllowComment = true;
                }
                Bundle b = new Bundle();
                b.putString(ZBID_KEY, zbid);
                b.putString(NAV_KEY, navId);
                b.putString(SHOWTIME_KEY, liveViewData.getResult().getShowtime());
                b.putInt(REFRESH_KEY, liveViewData.getResult().getRefresh());
                b.putString(KEY_SOURCEURL, liveViewData.getResult().getSourceurl());
                b.putString(KEY_ZBTITLE, liveViewData.getResult().getZbtitle());
                b.putString(KEY_ZBIMG, liveViewData.getResult().getZbimg());
                List<Map<String, String>> jiaBinList = liveViewData.getResult().getZbjiabin();
                // The list is copied into a new ArrayList so the Bundle holds a Serializable list;
                // a null zbjiabin becomes an empty list.
                b.putSerializable(JIABIN_KEY, jiaBinList == null
                        ? new ArrayList<Map<String, String>>() : new ArrayList<>(jiaBinList));
                ZhiBoModel model = new ZhiBoModel();
                model.setZbid(zbid);
                model.setNavid(navId);
                model.setShowtime(liveViewData.getResult().getShowtime());
                model.setStartTime(liveViewData.getResult().getStarttime());
                model.setRefresh(liveViewData.getResult().getRefresh());
                model.setSourceurl(liveViewData.getResult().getSourceurl());
                model.setZbtitle(liveViewData.getResult().getZbtitle());
                model.setZbDesc(liveViewData.getResult().getDesc());
                model.setZbimg(liveViewData.getResult().getZbimg());
                model.setLogoUrl(liveViewData.getResult().getLogo_url());
                model.setAnchor_id(liveViewData.getResult().getAnchor_id());
                model.setChannel(liveViewData.getResult().getLogo_source());
                model.setVideoWatermark(liveViewData.getResult().getVideo_watermark());
                b.putSerializable("ZhiBoModel", model);
                mBottomSegmentControl.addSegment(XianChangZhiBoFragment.class, b);

            } else if ("html".equals(type)) {
                Bundle b = new Bundle();
                ZhiBoModel model = new ZhiBoModel();
                model.setZbid(zbid);
                model.setNavid(navId);
                final String content = map.get("content");
                model.setContent(content);
                model.setSourceurl(liveViewData.getResult().getSourceurl());
                model.setZbtitle(liveViewData.getResult().getZbtitle());
                model.setZbimg(liveViewData.getResult().getZbimg());
                b.putSerializable("ZhiBoModel", model);
                mBottomSegmentControl.addSegment(LiveWebViewFragment.class, b);

            } else if ("guest".equals(type)) {
                List<Map<String, String>> datas = liveViewData.getResult().getShowZbjiabin();
                // The guest tab is added only when showZbjiabin has at least one entry.
                if (datas != null && datas.size() > 0) {
                    Bundle b = new Bundle();
                    b.putSerializable(JIABIN_KEY, (ArrayList) datas);
                    mBottomSegmentControl.addSegment(LiveGuestFragment.class, b);
                }
            }
        }
        // setUp must run after all segments are added, and setCurrentIndex(0) then selects the
        // first one.
        mBottomSegmentControl.setUp(this, getSupportFragmentManager(), R.id.live_container);
        mBottomSegmentControl.setCurrentIndex(0);
    }

    /**
     * Callers rely on this check before casting the current fragment to XianChangZhiBoFragment.
     */
    private boolean isLiveFragment() {
        return mBottomSegmentControl != null && mBottomSegmentControl.getCurrentFragment() instanceof XianChangZhiBoFragment;
    }

    private void dismissBottomBar() {
        if (isLiveFragment()) {
            ((XianChangZhiBoFragment) mBottomSegmentControl.getCurrentFragment()).dismissBottomBar();
        }
    }

    @Override
    protected List<Request> initRequest() {
        // Exactly one request, for the current zbid; its response is handled in onRequestSuccess.
        return Collections.<Request>singletonList(LiveJiaBinRequest.getLiveFocusRequest(zbid));
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // Request ids other than LIVE_JIABIN are ignored.
        switch (requestID) {
            case RequestID.LIVE_JIABIN: {
                LiveJiaBinData liveViewData = (LiveJiaBinData) response.getData();
                // Null data, an unsuccessful flag or a null result leaves the screen unchanged.
                if (null != liveViewData && liveViewData.isSuccess() && liveViewData.getResult() != null) {
                    setTitle(liveViewData.getResult().getZbtitle());
                    showDesc(liveViewData.getResult().getDesc(), liveViewData.getResult().hasPlayback());
                    // The player is added only for vid or vod. The cover is decided on its own, so
                    // both can appear.
                    if (liveViewData.getResult().isVid() || liveViewData.getResult().isVod()) {
                        initPlayerView(liveViewData.getResult());
                    }
                    if (liveViewData.getResult().isShowCover()) {
                        initCoverView(liveViewData.getResult());
                    }
                    if (null != liveViewData.getResult().getZbjiabin()) {
                        vipUsers.clear();
                        vipUsers.addAll(liveViewData.getResult().getZbjiabin());
                    }
                    //预加载直播间logo
                    ImageLoader.getInstance().loadImage(liveViewData.getResult().getLogo_url(), null);
                    // The watermark is preloaded only for vid content; the logo is preloaded in
                    // every case.
                    if (liveViewData.getResult().isVid()) {
                        //预加载直播间水印
                        ImageLoader.getInstance().loadImage(liveViewData.getResult().getVideo_watermark(), null);
                    }
                    // Without nav entries no tabs are built, and mBottomSegmentControl stays null.
                    if (liveViewData.getResult().hasNav()) {
                        initBottomProperty(liveViewData.getResult().getNavTitles(), liveViewData);
                    }

                }
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        //横屏状态下点击返回键退出全屏
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            VodPlayerFragment playerFragment = (VodPlayerFragment) getSupportFragmentManager().findFragmentByTag("VodPlayerFragment");
            if (playerFragment != null) {
                playerFragment.onScreenChange(false);
            }
            return;
        }
        // While the live tab reports a long recording, the back key is swallowed so the activity
        // does not close mid-recording.
        if (isLiveFragment() && ((XianChangZhiBoFragment) mBottomSegmentControl.getCurrentFragment()).isLongRecording()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here pairs with unregister in onDestroy; both subscriber methods depend on
        // it.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Releases the shared SoundPlayer instance when this screen is destroyed.
        SoundPlayer.getInstance().release();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent with a non-empty zbid finishes this instance and starts a fresh one with
        // those extras, so initStartIntent and the request run again.
        mBundle = intent.getExtras();
        if (mBundle == null || TextUtils.isEmpty(mBundle.getString("zbid"))) {
            return;
        }
        finish();
        startActivity(SanBanLiveDetailActivity.class, mBundle);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // Audio focus is given up and the play record is saved before super.onStop.
        AudioManagerUtils.abandonAudioFocus();
        LiveUtils.savePlayRecord(this, zbid, mIsSavePlayRecord);
        super.onStop();
    }

    //是否保存播放记录
    private boolean mIsSavePlayRecord;
    /**
     * Created lazily by the player's share listener.
     */
    private LiveSharePopup mLiveSharePopup;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In portrait the status-bar tint and toolbar return and the player goes back to 16:9. In
        // landscape the window is fullscreen, the toolbar is hidden and the player fills the
        // screen.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mSystemBarTintManager.setStatusBarTintEnabled(true);
            mToolbarContainer.setVisibility(View.VISIBLE);
            if (mPlayerContainer != null) {
                ViewGroup.LayoutParams layoutParams = mPlayerContainer.getLayoutParams();
                layoutParams.height = UIUtils.getScreenWidth() * 9 / 16;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mSystemBarTintManager.setStatusBarTintEnabled(false);
            mToolbarContainer.setVisibility(View.GONE);
            if (mPlayerContainer != null) {
                ViewGroup.LayoutParams layoutParams = mPlayerContainer.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
        }
    }

    /**
     * Event payload delivered through EventBus to onKeyboardEvent; it only carries whether the
     * keyboard is shown.
     */
    public static class KeyboardEvent {
        private boolean mIsShow;

        public KeyboardEvent(boolean isShow) {
            this.mIsShow = isShow;
        }

        public boolean isShow() {
            return mIsShow;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKeyboardEvent(KeyboardEvent event) {
        // A null event is treated as keyboard hidden.
        boolean isShow = (event != null) && event.isShow();
        // setStatusBarColor exists only from API 21, so older devices keep their status bar color;
        // one color is used while the keyboard is shown and another when it is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //根据键盘的开关修改状态栏的颜色
            getWindow().setStatusBarColor(isShow ? 0xff8e2222 : 0xffcc3131);
        }
        if (mKeyboardMask != null) {
            mKeyboardMask.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
        //传递事件给子Fragment
        Fragment currentFragment = mBottomSegmentControl == null ? null : mBottomSegmentControl.getCurrentFragment();
        if (currentFragment instanceof XianChangZhiBoFragment) {
            ((XianChangZhiBoFragment) currentFragment).showKeyboardMask(isShow);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only a login-state change to logged in acts. The screen then restarts with the same
        // zbid, so the data reloads in the new state.
        if (event.id != MessageEvent.EVENT_LOGIN_STATE_CHANGE || !UserAuthUtils.isUserLogin(this)) {
            return;
        }
        //登录成功后重新打开页面
        Intent intent = new Intent(this, SanBanLiveDetailActivity.class);
        intent.putExtra("zbid", zbid);
        startActivity(intent);
        finish();
    }

    /**
     * Reached either directly from the dispatcher when storage permission is already held, or
     * through the pending request's grant(). The bitmap is compressed as JPEG at quality 90 off
     * the main thread, and the toast is shown on the main thread. The stream is bound to this
     * activity's lifecycle through AutoDispose; a failure shows "保存失败".
     */
    public void save2Album(Bitmap bitmap) {
        PermissionRequestTipUtils.dismissTip();
        Observable.just(bitmap)
                .map(it -> FileUtils.save2Album(it, getString(R.string.app_name), Bitmap.CompressFormat.JPEG, 90, true))
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(it -> AlivcLiveUtils.showLongToast(mPlayerContainer, "截图保存相册成功"),
                        throwable -> ToastUtils.show("保存失败"));
    }

    public void albumDenied() {
        // Called when storage permission is denied, either from the dispatcher or from the pending
        // request's cancel().
        PermissionRequestTipUtils.showRejectAlert(this, "储存");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismisses the storage tip shown before the request, then hands the result to the
        // dispatcher.
        PermissionRequestTipUtils.dismissTip();
        SanBanLiveDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_live_detail;
    }
}
