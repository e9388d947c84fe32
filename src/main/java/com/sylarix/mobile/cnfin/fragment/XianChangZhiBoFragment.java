/*
 * Runs the message feed of one live broadcast and lets the viewer post into it. Pages of LiveMsg
 * are requested by message id and placed into a LiveMsgAdapter. While the fragment is visible and
 * the broadcast allows it, a Handler loop polls for newer messages every REFRESH_DELAY ms. Users
 * listed in the host activity's vipUsers get the richer ComplexVipEmojiLinear panel and everyone
 * else gets ComplexEmojiLinear. Pictures, videos, voice clips and quote labels come back through
 * activity results and are staged in the panel; sendLiveMsg builds a LiveMsg.Content, setContent
 * uploads any local files, and send posts the message JSON. initViewsProperty must run first,
 * because it sets the user role, the adapter and the broadcast fields that later calls read, and
 * several methods cast the host to SanBanLiveDetailActivity.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.KeyboardUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylarix.mobile.alivc.lib.app.LivePushActivity;
import com.sylarix.mobile.alivc.lib.listener.IPushUrlHelper;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseListFragment;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.ImageUtils;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.NetworkUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.BindMobileActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.activity.TipOffActivity;
import com.sylarix.mobile.cnfin.activity.VideoActivity;
import com.sylarix.mobile.cnfin.adapter.LiveMaJiaAdapter;
import com.sylarix.mobile.cnfin.adapter.LiveMsgAdapter;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.live.fragment.LivePosterFragment;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.LiveMsg;
import com.sylarix.mobile.cnfin.model.LiveMsgListResult;
import com.sylarix.mobile.cnfin.model.LiveSendMessage;
import com.sylarix.mobile.cnfin.model.NewsDetailResult;
import com.sylarix.mobile.cnfin.model.ZhiBoModel;
import com.sylarix.mobile.cnfin.request.LiveDetailRequest;
import com.sylarix.mobile.cnfin.request.LiveSendMsgRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ServerConstant;
import com.sylarix.mobile.cnfin.utils.FileUploadUtil;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.LivePushUrlHelper;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;
import com.sylarix.mobile.cnfin.utils.PermissionRequestTipUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.widget.ComplexEmojiLinear;
import com.sylarix.mobile.cnfin.widget.ComplexVipEmojiLinear;
import com.sylarix.mobile.cnfin.widget.RecordVoiceLinear;
import com.sylarix.mobile.cnfin.widget.ResizeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.reactivex.Observable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The implemented listener interfaces are the callbacks that the input panels and the voice
 * recorder use to hand photo, guest-switch, send and share actions back to this fragment.
 */
public class XianChangZhiBoFragment extends GXBaseListFragment implements View.OnClickListener, RecordVoiceLinear.AudioFinishRecorderListener, ComplexVipEmojiLinear.TakePhotoListener,
        ComplexVipEmojiLinear.ChangeMaJiaListener, ComplexVipEmojiLinear.SendMsgListener, ComplexVipEmojiLinear.OnShareListener {

    /**
     * Compared with ZhiBoModel.getShowtime() in initViewsProperty. An exact match sets isLiveOver,
     * which makes paging run downward from the newest loaded id instead of upward from the oldest
     * one.
     */
    private static final String OVER_STR = "回看";
    /**
     * One cache file name serves for every picked or captured photo, so each new pick overwrites
     * the previous live.jpg before it is sent.
     */
    private static final String IMAGE_FILE_NAME = "live.jpg";
    /**
     * Broadcast id taken from the ZhiBoModel in the arguments. Every message request, the push-URL
     * lookup and send depend on it, and sendLiveMsg returns early while it is empty.
     */
    private String zbid;
    /**
     * vipId, vipName and jiabin_id are filled by isVipUser when the logged-in uid matches a
     * vipUsers entry; jiabin_id is overwritten again when a guest is chosen in showMaJiaPop.
     */
    private String vipId;
    private String adminId;//管理员Id
    private String adminName;//管理员name
    private String vipName;
    private String jiabin_id;// 嘉宾ID
    private String navId;

    /**
     * mSharePop shares the whole broadcast and is built once with a fixed listener. mItemSharePop
     * shares a single message, so its listener is replaced on each show to capture that message.
     */
    private SharePopupWindow mSharePop;
    private SharePopupWindow mItemSharePop;

    public boolean outSizeChange = false;
    private int titleBarHeight;
    /**
     * True when the broadcast is a replay. It selects the replay branches in the scroll listener,
     * onRequestSuccess and onRequestFailure, and it is passed to the first-page request.
     */
    private boolean isLiveOver = false;
    /**
     * Set from ZhiBoModel.getRefresh() > 0. When false, the 10-second polling loop is never
     * started, and onHiddenChanged neither polls nor touches the timer.
     */
    private boolean isNeedRefresh = true;

    private LiveMsgAdapter adapter;
    private View popView;
    private ListView maJiaLV;

    private PopupWindow pop;
    private DisplayImageOptions imageOptions;
    private View root_layout;
    private ComplexVipEmojiLinear vipEmojiLinear;
    private ComplexEmojiLinear nomalEmojiLinear;
    private RecordVoiceLinear recordVoiceLinear;
    /**
     * Bitmap of the last photo, or the thumbnail of the last video. sendLiveMsg watermarks it
     * again before upload, and onDestroyView drops the reference.
     */
    private Bitmap selectPhoto;
    /**
     * Both flags are computed once in initViewsProperty from the activity's vipUsers. They are not
     * recomputed if that list changes later.
     */
    private boolean isVipUser;
    private boolean isAdmin;
    /**
     * Output location for the camera capture. It is set in takePhoto because the camera writes to
     * this Uri and returns no path in its result Intent.
     */
    private Uri cameraPathUri = null;
    /**
     * Identity of the guest picked in showMaJiaPop. getLiveSendMessage uses it as the sender only
     * when both fields are non-empty.
     */
    private String mjUid;
    private String mjUname;
    /**
     * Cid of the message being replied to. It is set by the reply listener and used as pcid only
     * while the VIP panel is in reply state.
     */
    private String replyId;
    private NewsDetailResult detailResult;
    private String zbtitle;
    private String zbimg;
    private String sourceurl;
    private String zbStartTime;
    private String zbDesc;
    /**
     * Request codes dispatched in onActivityResult. CROP_SMALL_PICTURE reaches a case that does
     * nothing.
     */
    private static final int TAKE_PICTURE = 1;
    private static final int CROP_SMALL_PICTURE = 2;
    private static final int IMAGE_REQUEST_CODE = 3;
    private static final int LOCAL_VIDEO_REQUEST_CODE = 4;
    private static final int RECORD_VIDEO_CODE = 5;
    private static final int SELECT_HQ_CODE = 6;

    /**
     * Delay in milliseconds between polls for new messages, 10000 ms = 10 s. The first poll also
     * waits this long after the timer starts.
     */
    private static final long REFRESH_DELAY = 10000L;

    /**
     * RTMP-style push address fetched through LivePushUrlHelper. It is cached so a second start
     * skips the async lookup; mChannel and mVideoWatermark are passed along with it to
     * LivePushActivity.
     */
    private String mLivePushUrl;
    private String mChannel;
    private String mVideoWatermark;

    private View mKbMaskView;
    /**
     * Lazily filled watermark logo; see getLogoBitmap for its sources.
     */
    private Bitmap logoBitmap;
    private String logoUrl;


    /**
     * Shows or hides the view that covers the content while the keyboard is up. Tapping that view
     * closes the bottom bar, as set at the end of initViewsProperty.
     */
    public void showKeyboardMask(boolean show) {
        if (mKbMaskView != null) {
            mKbMaskView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Wires the whole screen. The role check comes first because it decides which panel is shown
     * and which adapter listeners are installed. The broadcast fields are then read from the
     * arguments, the adapter is built and the scroll-driven paging is set up.
     */
    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        ResizeLayout root_layout = $(R.id.root_layout);
        nomalEmojiLinear = $(R.id.FaceLinearLayout);
        vipEmojiLinear = $(R.id.vipFaceLinearLayout);
        vipEmojiLinear.setTakePhotoListener(this);
        this.root_layout = $(R.id.root_layout);
        // isVipUser and isAdmin both read the host activity's vipUsers. They also have side
        // effects: isVipUser records vipId, vipName and jiabin_id, and isAdmin shows the admin
        // avatar on the VIP panel.
        isVipUser = isVipUser(UserAuthUtils.getUserId(getActivity()));
        isAdmin = isAdmin(UserAuthUtils.getUserId(getActivity()));
        recordVoiceLinear = $(R.id.recordLinear);
        recordVoiceLinear.setAudioFinishRecorderListener(this);
        if (isVipUser) {
            nomalEmojiLinear.setVisibility(View.GONE);
            vipEmojiLinear.setVisibility(View.VISIBLE);
        } else {
            nomalEmojiLinear.setVisibility(View.VISIBLE);
            vipEmojiLinear.setVisibility(View.GONE);
            // Only ordinary users go through the login, bound-phone and comment-permission gate
            // that can lock the text field.
            checkUserLogin();
        }
        // Keyboard visibility is passed only to the panel that is currently in use. onDestroy
        // unregisters this listener from the activity window.
        KeyboardUtils.registerSoftInputChangedListener(getActivity(), height -> {

            boolean visible = KeyboardUtils.isSoftInputVisible(getActivity());

            if (isVipUser) {
                vipEmojiLinear.onkeyBoardChange(visible);
            } else {
                nomalEmojiLinear.onkeyBoardChange(visible);
            }
        });

        vipEmojiLinear.setOnClickListener(this);
        vipEmojiLinear.setMaJiaListener(this);
        vipEmojiLinear.setSendMsgListener(this);
        vipEmojiLinear.setOnShareListener(this);
        vipEmojiLinear.setOnStartLiveListener(new ComplexVipEmojiLinear.OnStartLiveListener() {
            @Override
            public void onStartLive() {
                //app内推流
                if (TextUtils.isEmpty(mLivePushUrl)) {
                    LivePushUrlHelper.getInstance().getPushUrlAsync(zbid, new IPushUrlHelper.Callback() {
                        @Override
                        public void onPushUrlRev(String url, String errorMs) {
                            if (!TextUtils.isEmpty(url)) {
                                mLivePushUrl = url;

                                // Goes through XianChangZhiBoFragmentPermissionsDispatcher rather
                                // than calling startLivePush directly, so the push screen opens
                                // only after the permission check.
                                XianChangZhiBoFragmentPermissionsDispatcher.startLivePushWithPermissionCheck(XianChangZhiBoFragment.this);

                            } else if (!TextUtils.isEmpty(errorMs)) {
                                ToastUtils.show(errorMs);
                            }
                        }
                    });
                } else {
                    XianChangZhiBoFragmentPermissionsDispatcher.startLivePushWithPermissionCheck(XianChangZhiBoFragment.this);
                }

                //播放界面隐藏
                if (getActivity() instanceof SanBanLiveDetailActivity) {
                    SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
                    activity.hidePlayerView();
                }

            }
        });
        nomalEmojiLinear.setOnClickListener(this);
        nomalEmojiLinear.setSendMsgListener(this);
        nomalEmojiLinear.setOnShareListener(this);
        // The model fields are loaded only when the arguments carry a non-empty "zbid" string.
        // Otherwise zbid and navId stay null, and sendLiveMsg refuses to send.
        if (mBundle != null && !TextUtils.isEmpty(mBundle.getString("zbid"))) {
            ZhiBoModel model = (ZhiBoModel) mBundle.getSerializable("ZhiBoModel");
            zbid = model.getZbid();
            navId = model.getNavid();
            isLiveOver = OVER_STR.equals(model.getShowtime());
            // Example: a refresh value of 0 disables polling, and any value of 1 or more enables
            // it.
            isNeedRefresh = model.getRefresh() > 0;
            sourceurl = model.getSourceurl();
            zbtitle = model.getZbtitle();
            zbStartTime = model.getStartTime();
            zbDesc = model.getZbDesc();
            zbimg = model.getZbimg();
            logoUrl = model.getLogoUrl();

            mChannel = model.getChannel();
            mVideoWatermark = model.getVideoWatermark();
            // For a video admin the push URL is prefetched here. The result, which may be null, is
            // stored whatever it is, and onStartLive fetches again if it is still empty.
            if (model.isVidAdmin(UserAuthUtils.getUserId(getActivity()))) {
                vipEmojiLinear.setVidAdmin(true);
                // 初始化推流地址
                LivePushUrlHelper.getInstance().getPushUrlAsync(zbid, new IPushUrlHelper.Callback() {
                    @Override
                    public void onPushUrlRev(String url, String errorMsg) {
                        mLivePushUrl = url;
                    }
                });
            }
        }
        // zbid and navId must be set before this line because the adapter receives them at
        // construction.
        adapter = new LiveMsgAdapter(mListView, zbid, navId);
        adapter.setAskSomebodyListener(new LiveMsgAdapter.OnAskSomebodyListener() {
            @Override
            public void onAskSomebody(String name) {
                // A VIP never mentions their own name; for anyone else the mention is passed to
                // both panels. The order of the checks keeps vipName, which is null for non-VIP
                // users, from being dereferenced.
                if (!isVipUser || !vipName.equals(name)) {
                    vipEmojiLinear.onAskSomebody(name);
                    nomalEmojiLinear.onAskSomebody(name);
                }
            }
        });
        // Only VIP users can reply to a specific message. The reply target's cid is kept in
        // replyId for send.
        if (isVipUser) {
            adapter.setReplySomebodyListener(new LiveMsgAdapter.OnReplySomebodyListener() {

                @Override
                public void onReplySomebody(LiveMsg liveMsg) {
                    replyId = liveMsg.getCid();
                    vipEmojiLinear.onReplySomebody(liveMsg);
                }
            });
        }
        adapter.setShareMsgListener(new LiveMsgAdapter.OnShareMsgListener() {
            @Override
            public void onShareMsg(LiveMsg liveMsg) {
                onItemShare(liveMsg);
            }
        });
        adapter.setOnPlayVoiceListener(new LiveMsgAdapter.OnPlayVoiceListener() {
            @Override
            public void onPlayVoice(LiveMsg liveMsg) {
                // Starting a voice or video message pauses the activity's VOD player so the two do
                // not play at once. The cast assumes the host is a SanBanLiveDetailActivity.
                SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
                activity.pauseVodPlayer();
            }
        });
        adapter.setOnPlayVideoListener(new LiveMsgAdapter.OnPlayVideoListener() {
            @Override
            public void onPlayVideo(LiveMsg liveMsg) {
                SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
                activity.pauseVodPlayer();
                dismissBottomBar();
            }
        });
        setListAdapter(adapter);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Image options: placeholder on loading and on failure, disk cache only, RGB_565 to halve
        // memory per pixel, and an exact scale to the target view.
        imageOptions = builder.showImageOnLoading(R.drawable.news_item_img).showImageOnFail(
                R.drawable.news_item_img).cacheInMemory(false).cacheOnDisk(true).resetViewBeforeLoading(true)
                .bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
                .build();
        // Paging is driven only by the scroll-idle check below, wrapped in PauseOnScrollListener
        // so image loading pauses while the list scrolls or flings.
        mPullRefreshListView.setOnItemClickListener(null);
        mPullRefreshListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // All work happens when scrolling stops. Example: with 30 items, a live feed whose
                // first visible index is 0 asks for older messages, while a replay whose last
                // visible index is 29 asks for the next page.
                if (AbsListView.OnScrollListener.SCROLL_STATE_IDLE == scrollState) {
                    dismissBottomBar();
                    int totalCount = adapter.getCount();
                    if (totalCount > 0) {
                        int firstVisibleIndex = mListView.getFirstVisiblePosition();
                        int lastVisibleIndex = mListView.getLastVisiblePosition();

                        if (isLiveOver) {
                            if (lastVisibleIndex >= totalCount - 1) {
                                onLastItemVisible();
                            }
                        } else {
                            if (firstVisibleIndex == 0) {
                                onFirstItemVisible();
                            }
                        }

                        // The adapter is told the visible range after every idle stop, including
                        // when no new page was requested.
                        adapter.onScroll(firstVisibleIndex, lastVisibleIndex);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        }));
        // titleBarHeight is computed as 65 dp converted to pixels.
        titleBarHeight = (int) UIUtils.dp2px(65);
        mPullRefreshListView.getRefreshableView().setFastScrollAlwaysVisible(false);
        mPullRefreshListView.getRefreshableView().setFastScrollEnabled(false);

        mKbMaskView = $(R.id.kbMask);
        mKbMaskView.setVisibility(View.GONE);
        // The mask starts hidden; a tap on it closes the emoji or attachment bar and the keyboard.
        mKbMaskView.setOnClickListener((v) -> {
            dismissBottomBar();
        });

    }

    /**
     * The soft-input listener registered in initViewsProperty is removed here, but only while the
     * activity and its window still exist.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (getActivity() != null && getActivity().getWindow() != null) {
            KeyboardUtils.unregisterSoftInputChangedListener(getActivity().getWindow());
        }


    }

    /**
     * Locks the ordinary user's text field in three cases, each with its own click action. Not
     * logged in opens the login route. No phone number shows the bind-mobile dialog. A bound phone
     * with comments turned off by the host shows a toast. Otherwise the field stays editable.
     */
    void checkUserLogin() {
        if (UserAuthUtils.isUserLogin(getContext())) {
            if (UserAuthUtils.isPhoneNo(UserAuthUtils.user.getMobile())) {
                boolean isAllowComment = false;
                // A host other than SanBanLiveDetailActivity counts as comments not allowed.
                if (getActivity() instanceof SanBanLiveDetailActivity) {
                    isAllowComment = ((SanBanLiveDetailActivity) getActivity()).isAllowComment;
                }
                if (!isAllowComment) {
                    EditText editText = nomalEmojiLinear.findViewById(R.id.et_sendmessage);
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setOnClickListener((v) -> {
                        ToastUtils.show("主播已关闭互动评论");
                    });
                }
            } else {
                EditText editText = nomalEmojiLinear.findViewById(R.id.et_sendmessage);
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setOnClickListener((v) -> {
                    showBindMobileAlert();
                });
            }

        } else {
            EditText editText = nomalEmojiLinear.findViewById(R.id.et_sendmessage);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setOnClickListener((v) -> {
                ARouter.getInstance().build("/me/login").navigation();
            });
        }
    }

    /**
     * Custom dialog with cancel and go buttons. Go closes it and starts BindMobileActivity through
     * mBindResultLauncher, so the result is handled without a request code.
     */
    void showBindMobileAlert() {

        View view = LayoutInflater.from(getContext()).inflate(R.layout.popup_bind_mobile, null);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setCancelable(true)
                .setView(view)
                .create();
        view.findViewById(R.id.tvCancel).setOnClickListener((v) -> {
            dialog.cancel();
        });
        view.findViewById(R.id.tvGo).setOnClickListener((v) -> {
            dialog.cancel();
            mBindResultLauncher.launch(new Intent(getActivity(), BindMobileActivity.class));
        });

        dialog.show();

    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. After a successful bind it re-applies the comment permission: the
     * field is unlocked if allowed and keeps its toast lock if not.
     */
    ActivityResultLauncher<Intent> mBindResultLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            EditText editText = nomalEmojiLinear.findViewById(R.id.et_sendmessage);
            boolean isAllowComment = false;
            if (getActivity() instanceof SanBanLiveDetailActivity) {
                isAllowComment = ((SanBanLiveDetailActivity) getActivity()).isAllowComment;
            }
            if (isAllowComment) {
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.setOnClickListener(null);
            } else {
                editText.setFocusable(false);
                editText.setFocusableInTouchMode(false);
                editText.setOnClickListener((v) -> {
                    ToastUtils.show("主播已关闭互动评论");
                });
            }
        }
    });

    /**
     * Opens the push screen with the cached URL and channel. The watermark is passed as
     * ImageLoader's disk-cache file for mVideoWatermark.
     */
    public void startLivePush() {
        LivePushActivity.start(getActivity(), mLivePushUrl, mChannel,
                ImageLoader.getInstance().getDiskCache().get(mVideoWatermark));
    }

    /**
     * Resets the active panel to its collapsed state and hides the keyboard. Exceptions are caught
     * and only printed, so callers such as the scroll listener can call it at any time.
     */
    public void dismissBottomBar() {
        try {
            if (isVipUser) {
                vipEmojiLinear.initBottom();
            } else {
                nomalEmojiLinear.initBottom();
            }

            KeyboardUtils.hideSoftInput(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onListItemClick(int position) {
        super.onListItemClick(position);
        dismissBottomBar();
    }

    /**
     * Only taps on the root layout are handled, and they close the bottom bar. The panels also
     * route their clicks here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.root_layout) {
            dismissBottomBar();
            return;
        }
    }

    /**
     * The recorder's seconds argument is not used. The length is re-read from the file, and an
     * empty length counts as a broken recording and is not sent. Otherwise the clip is staged on
     * the VIP panel and sent at once.
     */
    @Override
    public void onFinished(float seconds, String path) {
        String secs = FileUtils.getVideoLength(path);
        if (!TextUtils.isEmpty(secs)) {
            vipEmojiLinear.setVoiceLength(secs);
            vipEmojiLinear.setVoicePath(path);
            sendLiveMsg();
        } else showToast("音频文件异常");
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // For 4356 the loading flag is released when the failed request was an upward page
        // ("-1") or a replay's forward page. Other failures leave it unchanged.
        if (RequestID.LIVE_GET_MSG == requestID) {
            // pgupdn is read back from the parameters of the failed request, which is how an
            // upward page is told apart from a poll.
            String pgupdn = response.getRequestParam("pgupdn");
            if ("-1".equals(pgupdn) || isLiveOver) {
                isLoadingMsg = false;
            }
        } else if (RequestID.LIVE_SEND_MSG == requestID) {
            showToast("发送失败，请检查网络");
        }
    }

    /**
     * Message pages and send results land here. Null data and empty pages leave the adapter and
     * the loading flag as they were.
     */
    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        Object data = response.getData();
        if (data == null) return;
        switch (requestID) {
            case RequestID.LIVE_GET_MSG:
                if (data instanceof LiveMsgListResult) {
                    LiveMsgListResult result = (LiveMsgListResult) data;
                    if (!result.isEmpty()) {

                        List<LiveMsg> list = result.getData();
                        //直播结束时
                        if (isLiveOver) {
                            //底部
                            adapter.setBottom(result.isBottom());
                            adapter.addAll(list);
                            isLoadingMsg = false;
                        } else {
                            //adapter为空（首次）
                            if (adapter.isEmpty()) {
                                adapter.setTop(result.isTop());
                                adapter.addAll(list);
                                mListView.setSelection(list.size());

                            } else if ("-1".equals(result.getPgupdn())) {

                                // An older page is prepended, and the selection moves to the old
                                // first row. Example: 15 older messages inserted give selection
                                // 15, so the view stays where it was.
                                adapter.setTop(result.isTop());
                                adapter.addAllTop(list);
                                mListView.setSelection(list.size());
                                isLoadingMsg = false;
                            } else {
                                // Poll results are appended at the bottom without touching the
                                // scroll position or the paging lock.
                                adapter.addAll(list);
                            }
                        }

                    }
                }
                break;
            // The bar is closed first whatever the outcome. The success toast needs a non-empty
            // errstr and isSuccess(); every other result shows the failure toast.
            case RequestID.LIVE_SEND_MSG:
                dismissBottomBar();
                CommonResult commonResult = (CommonResult) data;
                if (commonResult != null && !TextUtils.isEmpty(commonResult.getErrstr()) && commonResult.isSuccess()) {
                    showToast("发送成功");
                } else {
                    showToast("发送失败");
                }
                break;
        }
    }

    private void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    protected List<Request> initRequest() {
        // The first page depends on isLiveOver, so the fields from initViewsProperty must be set
        // before this is called.
        return Arrays.asList(LiveDetailRequest.getLiveMsgRequest(zbid, navId, isLiveOver));
    }

    @Override
    public void onDestroyView() {
        // Cancels any recording still in progress before the views are torn down, and drops the
        // staged bitmap.
        recordVoiceLinear.cancel();
        selectPhoto = null;
        super.onDestroyView();
    }

    @Override
    public void onSelectAlbum() {
        // The picker opens only through the dispatcher's permission check; selectImage is the
        // target it calls.
        XianChangZhiBoFragmentPermissionsDispatcher.selectImageWithPermissionCheck(this);
    }

    public void selectImage() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        intent.setType("image/*");
        /* 使用Intent.ACTION_GET_CONTENT这个Action */
        intent.setAction(Intent.ACTION_GET_CONTENT);
        /* 取得相片后返回本画面 */
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }


    @Override
    public void onTakePhoto() {
        XianChangZhiBoFragmentPermissionsDispatcher.takePhotoWithPermissionCheck(this);
    }

    /**
     * The capture Uri comes from getOutputMediaFileUri. The read and write grants let the camera
     * app write to it when it is a content Uri. The result is handled under TAKE_PICTURE.
     */
    public void takePhoto() {
        cameraPathUri = getOutputMediaFileUri();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraPathUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, TAKE_PICTURE);
    }


    /**
     * Each case stages one kind of attachment. Most clear the quote label first so the new
     * attachment replaces it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        String path = null;
        switch (requestCode) {
            // Quote picker result: name, code and url must all be non-empty. The label becomes
            // name（code）, e.g. name "ABC" and code "600000" give "ABC（600000）". A bundled
            // thumbnail is shown with the url on the active panel.
            case SELECT_HQ_CODE:
                if (data != null) {
                    String name = data.getStringExtra("name");
                    String code = data.getStringExtra("code");
                    String lppic = data.getStringExtra("url");
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(lppic)) {
                        if (isVipUser) {
                            vipEmojiLinear.setHqCodeNameValue(new StringBuffer(name).append("（").append(code).append("）").toString());
                            Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.hq_thumbnail);
                            //设置缩略图
                            vipEmojiLinear.setLivePicture(bitmap, lppic, true);
                        } else {
                            nomalEmojiLinear.setHqCodeNameValue(new StringBuffer(name).append("（").append(code).append("）").toString());
                            Bitmap bitmap = BitmapFactory.decodeResource(getActivity().getResources(), R.drawable.hq_thumbnail);
                            nomalEmojiLinear.setLivePicture(bitmap, lppic, true);
                        }
                    }

                }
                break;
            case TAKE_PICTURE:
                // cameraPathUri is set in takePhoto before the camera starts. Without it, or when
                // the camera was cancelled, there is no file to read.
                if (cameraPathUri == null || resultCode != Activity.RESULT_OK) return;
                // The file behind the Uri is downscaled and saved over the cached live.jpg, and
                // that path replaces the original. If decoding fails the original path is kept
                // with a null bitmap, and any exception drops the photo silently.
                path = FileUtils.getAbsolutePathFromUri(getActivity(), cameraPathUri);
                try {
                    vipEmojiLinear.setHqCodeNameValue("");
                    nomalEmojiLinear.setHqCodeNameValue("");
                    selectPhoto = FileUtils.getSmallBitmap(path);
                    if (selectPhoto != null) {
                        FileUtils.savePic(selectPhoto, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(), IMAGE_FILE_NAME);
                        path = StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath() + File.separator
                                + IMAGE_FILE_NAME;
                    }
                    // Only the VIP panel receives camera and album pictures; the ordinary panel's
                    // label is still cleared.
                    vipEmojiLinear.setLivePicture(selectPhoto, path, true);
                } catch (Exception e) {
                }
                break;
            case CROP_SMALL_PICTURE:
                break;
            case IMAGE_REQUEST_CODE:
                // Unlike the camera case, resultCode is not checked; a cancel shows up as null
                // data or a null Uri and stages nothing.
                if (data == null) {
                    return;
                }
                uri = data.getData();
                if (data != null) {
                    if (uri != null) {

                        try {
                            vipEmojiLinear.setHqCodeNameValue("");
                            nomalEmojiLinear.setHqCodeNameValue("");
                            path = FileUtils.getAbsolutePathFromUri(getActivity(), uri);
                            selectPhoto = FileUtils.getSmallBitmap(path);
                            if (selectPhoto != null) {
                                FileUtils.savePic(selectPhoto, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(),
                                        IMAGE_FILE_NAME);
                                path = new File(StorageUtils.getCacheDirectory(getActivity()) + File.separator + IMAGE_FILE_NAME)
                                        .getAbsolutePath();
                            }
                            vipEmojiLinear.setLivePicture(selectPhoto, path, true);
                        } catch (Exception e) {
                        }
                    }
                }
                break;
            // Picked video: path, length and thumbnail are staged on the VIP panel and recording
            // is disabled. Without a thumbnail the placeholder drawable is used. The thumbnail is
            // written to live_vedio.jpg in the cache, and that file becomes the video image path.
            case LOCAL_VIDEO_REQUEST_CODE:
                if (data == null) {
                    return;
                }
                uri = data.getData();
                if (data != null) {
                    if (uri != null) {
                        String filrPath = FileUtils.getAbsolutePathFromUri(getActivity(), uri);
                        if (!TextUtils.isEmpty(filrPath)) {
                            //置空
                            nomalEmojiLinear.setHqCodeNameValue("");
                            vipEmojiLinear.setHqCodeNameValue("");
                            vipEmojiLinear.setRecordDisable(false);

                            vipEmojiLinear.setVideoPath(filrPath);
                            vipEmojiLinear.setVideoLength(FileUtils.getVideoLength(filrPath));


                            selectPhoto = FileUtils.getVideoThumbnail(filrPath);

                            if (selectPhoto == null) {
                                selectPhoto = BitmapFactory.decodeResource(getActivity().getResources(),
                                        R.drawable.news_item_img);
                            }

                            FileUtils.savePic(selectPhoto, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(),
                                    "live_vedio.jpg");
                            vipEmojiLinear.setLivePicture(selectPhoto, filrPath, false);
                            vipEmojiLinear.setVideoImgPath(StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath()
                                    + "/live_vedio.jpg");
                        }
                    }
                }
                break;
            // Video recorded by VideoActivity, returned as the "videoPath" extra. It follows the
            // same staging steps as a picked video, with the same placeholder fallback.
            case RECORD_VIDEO_CODE:
                if (data != null) {
                    //置空
                    vipEmojiLinear.setHqCodeNameValue("");
                    nomalEmojiLinear.setHqCodeNameValue("");


                    String videoPath = data.getStringExtra("videoPath");
                    if (!TextUtils.isEmpty(videoPath)) {
                        vipEmojiLinear.setVideoPath(videoPath);
                        vipEmojiLinear.setVideoLength(FileUtils.getVideoLength(videoPath));
                        vipEmojiLinear.setRecordDisable(false);

                        selectPhoto = FileUtils.getVideoThumbnail(videoPath);
                        if (selectPhoto == null) {
                            selectPhoto = BitmapFactory.decodeResource(getActivity().getResources(),
                                    R.drawable.news_item_img);
                        }

                        FileUtils.savePic(selectPhoto, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(),
                                "live_vedio.jpg");

                        vipEmojiLinear.setLivePicture(selectPhoto, videoPath, false);
                        vipEmojiLinear.setVideoImgPath(StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath()
                                + "/live_vedio.jpg");

                    }
                }

                break;
        }
    }

    /**
     * The file name is IMG_ plus a yyyyMMdd_HHmmss timestamp plus .png in the image cache
     * directory, so two captures within the same second share a name. FileUtils.file2Uri turns the
     * file into the Uri given to the camera.
     */
    protected Uri getOutputMediaFileUri() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = format.format(new Date());

        File mediaFile = new File(StorageUtils.getCacheDirectory(getActivity()) + File.separator + "IMG_" + timeStamp + ".png");
        return FileUtils.file2Uri(getActivity(),mediaFile);
    }

    @Override
    public void onSelectVideo() {
        XianChangZhiBoFragmentPermissionsDispatcher.selectVideoWithPermissionCheck(this);
    }

    void selectVideo() {

        Intent intent;
        intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, LOCAL_VIDEO_REQUEST_CODE);


    }

    @Override
    public void onRecordVideo() {
        XianChangZhiBoFragmentPermissionsDispatcher.recordVideoWithPermissionCheck(this);
    }

    /**
     * Launches the app's own recorder; its result is read under RECORD_VIDEO_CODE.
     */
    void recordVideo() {
        Intent intent = new Intent(getActivity(), VideoActivity.class);
        startActivityForResult(intent, RECORD_VIDEO_CODE);
    }

    /**
     * Closes the guest list, stops adapter playback and the VIP panel's work, and halts polling.
     * onResume starts polling again if the fragment is still visible.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (pop != null && pop.isShowing()) pop.dismiss();

        if (adapter != null) {
            adapter.onStop();
        }
        vipEmojiLinear.onstop();

        stopAutoRefreshLiveMsg();
    }

    /**
     * Admin-only guest switcher shown as a popup above the VIP panel. A second call while the
     * popup is open only closes it. Ten or more guests get a fixed height of 420 dp; fewer wrap
     * their content.
     */
    @Override
    public void showMaJiaPop() {
        if (!isAdmin) {
            return;
        }
        final SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
        if (activity.vipUsers == null || activity.vipUsers.size() == 0) {
            ToastUtils.show("暂无嘉宾");
            return;
        }
        if (pop != null && pop.isShowing()) {
            if (pop.isShowing()) {
                pop.dismiss();
            }
        } else {
            int[] location = new int[2];
            vipEmojiLinear.getLocationOnScreen(location);
            popView = View.inflate(getActivity(), R.layout.live_change_majia, null);
            maJiaLV = popView.findViewById(R.id.maJiaLV);
            LiveMaJiaAdapter adapter = new LiveMaJiaAdapter(getActivity(), R.layout.live_majia_item);
            adapter.addAll(activity.vipUsers);
            maJiaLV.setAdapter(adapter);
            if (activity.vipUsers.size() >= 10) {
                pop = new PopupWindow(popView, (int) UIUtils.dp2px(120), (int) UIUtils.dp2px(420));
            } else {
                pop = new PopupWindow(popView, (int) UIUtils.dp2px(120), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            pop.setFocusable(true);
            pop.setOutsideTouchable(true);
            // A background drawable is set so that outside touches can dismiss the popup.
            pop.setBackgroundDrawable(new BitmapDrawable());

            pop.showAtLocation(root_layout, Gravity.BOTTOM | Gravity.LEFT, 0, vipEmojiLinear.getHeight());

        }
        // Picking a guest records their uid, name and jiabin_id for getLiveSendMessage. The avatar
        // is copied from the row's drawing cache, and the second argument is true when the chosen
        // uid differs from vipId.
        maJiaLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pop.dismiss();
                mjUid = activity.vipUsers.get(position).get("uid");
                mjUname = activity.vipUsers.get(position).get("username");
                jiabin_id = activity.vipUsers.get(position).get("jiabin_id");// 嘉宾ID
                try {
                    ImageView imageView = view.findViewById(R.id.avantar);
                    imageView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                    if (bitmap != null) {
                        vipEmojiLinear.setJiaBinAvantar(bitmap, !mjUid.equals(vipId));
                    }
                    imageView.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
    }

    /**
     * Builds one message from whatever the active panel holds, then hands it to setContent. Login,
     * broadcast id and network are checked in that order, and each failure stops before anything
     * is built.
     */
    @Override
    public void sendLiveMsg() {
        // 隐藏输入法，底部表情
        dismissBottomBar();
        if (!UserAuthUtils.isUserLogin(getActivity())) {
            ToastUtils.show("请先登录");
            return;
        }
        if (TextUtils.isEmpty(zbid)) return;
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.show("请检查网络！");
            return;
        }


        LiveMsg.Content content = new LiveMsg.Content();
        String text = "";
        if (isVipUser) {
            text = vipEmojiLinear.getEditeText();
            //image 上传服务器
            if (!TextUtils.isEmpty(vipEmojiLinear.getLivePicture())) {
                ArrayList<String> imagList = new ArrayList<>();
                // With watermarking on, the staged bitmap, or the file decoded from the staged
                // path, gets the logo drawn on it. It is saved over live.jpg and re-staged, so the
                // upload reads the watermarked copy.
                if (GXApplication.addWaterPrint) {
                    if (selectPhoto == null) {
                        selectPhoto = BitmapFactory.decodeFile(vipEmojiLinear.getLivePicture());
                    }
                    //添加水印
                    selectPhoto = ImageUtils.watermark(selectPhoto, getLogoBitmap());
                    //保存到本地
                    FileUtils.savePic(selectPhoto, StorageUtils.getCacheDirectory(getActivity()).getAbsolutePath(), "live.jpg");

                    String path = new File(StorageUtils.getCacheDirectory(getActivity()) + File.separator + "live.jpg").getAbsolutePath();
                    vipEmojiLinear.setLivePicture(selectPhoto, path, true);
                }
                imagList.add(vipEmojiLinear.getLivePicture());
                content.setImage(imagList);
            }

            //voice 上传服务器
            if (!TextUtils.isEmpty(vipEmojiLinear.getVoicePath())) {
                LiveMsg.AudioMsg audioMsg = new LiveMsg.AudioMsg();
                audioMsg.setSecs(vipEmojiLinear.getVoiceLength());
                audioMsg.setUrl(vipEmojiLinear.getVoicePath());
                content.setAudio(audioMsg);
            }

            //video 上传服务器
            if (!TextUtils.isEmpty(vipEmojiLinear.getVideoPath())) {
                LiveMsg.VideoMsg msg = new LiveMsg.VideoMsg();
                msg.setSecs(vipEmojiLinear.getVideoLength());
                msg.setUrl(vipEmojiLinear.getVideoPath());
                msg.setImage(vipEmojiLinear.getVideoImgPath());

                content.setVideo(msg);
            }

            // The quote label goes on a new line after the typed text. Example: "hi" with label
            // "ABC（600000）" gives "hi\nABC（600000）"; with no typed text the label alone is used.
            if (!TextUtils.isEmpty(vipEmojiLinear.getHqCodeNameValue())) {
                if (!TextUtils.isEmpty(text)) {
                    text = new StringBuffer(text).append("\n").append(vipEmojiLinear.getHqCodeNameValue()).toString();
                } else
                    text = vipEmojiLinear.getHqCodeNameValue();
            }
        } else {
            //image 上传服务器
            if (!TextUtils.isEmpty(nomalEmojiLinear.getLivePicture())) {
                ArrayList<String> imagList = new ArrayList<>();
                imagList.add(nomalEmojiLinear.getLivePicture());
                content.setImage(imagList);
            }

            text = nomalEmojiLinear.getEditeText();
            if (!TextUtils.isEmpty(nomalEmojiLinear.getHqCodeNameValue())) {
                if (!TextUtils.isEmpty(text)) {
                    text = new StringBuffer(text).append("\n").append(nomalEmojiLinear.getHqCodeNameValue()).toString();
                } else
                    text = nomalEmojiLinear.getHqCodeNameValue();
            }

        }

        //text
        if (!TextUtils.isEmpty(text)) {
            content.setText(text);
        }
        // 清除编辑框，本地缓存信息
        nomalEmojiLinear.cleanText();
        vipEmojiLinear.cleanText();
        vipEmojiLinear.cleanCache();
        nomalEmojiLinear.cleanCache();
        setContent(content);
    }

    /**
     * The type from content.getType() decides which attachment is checked. Type 1 checks the first
     * image, 2 the audio url and 3 the video url. Any non-network path needs an upload; other
     * types return false.
     */
    private boolean isNeedUpload(LiveMsg.Content content) {
        boolean isNeed = false;
        switch (content.getType()) {
            case 1:
                isNeed = !URLUtil.isNetworkUrl(content.getImage().get(0));//不是网络地址就上传
                break;
            case 2:
                isNeed = !URLUtil.isNetworkUrl(content.getAudio().getUrl());
                break;
            case 3:
                isNeed = !URLUtil.isNetworkUrl(content.getVideo().getUrl());
        }
        return isNeed;
    }

    /**
     * Uploads first when a local file is attached, and the send happens in the upload callback.
     * Otherwise only content with text is sent, so an empty Content is dropped without notice.
     */
    private void setContent(final LiveMsg.Content content) {
        //只有文本直接发，有其他的先上传
        if (isNeedUpload(content)) {
            FileUploadUtil.FileUploadListener fileUploadListener = new FileUploadUtil.FileUploadListener() {

                @Override
                public void onError() {
                    ToastUtils.show("网络连接失败");

                }

                @Override
                public void onProgress() {

                }

                @Override
                public void onComplete(String string) {
                    if (!TextUtils.isEmpty(string)) {
                        Gson gson = new Gson();
                        // The reply is parsed as a map from key to a map of strings. Each entry's
                        // error must equal "0", and its url replaces the local path in the
                        // Content.
                        Map<String, Map<String, String>> map = gson.fromJson(string,
                                new TypeToken<Map<String, Map<String, String>>>() {
                                }.getType());
                        if (map != null) {
                            try {
                                if (map.size() != 0) {
                                    ArrayList<String> imgList = new ArrayList<>();
                                    //key  image audio video
                                    for (Map.Entry<String, Map<String, String>> entry : map.entrySet()) {
                                        //value {error:0,url:3,type:""}
                                        Map<String, String> value = entry.getValue();
                                        //上传文件状态: 0->成功
                                        String error = MapUtils.getString(value, "error");
                                        // One failed entry stops processing, and nothing is sent
                                        // even if other files uploaded.
                                        if (TextUtils.isEmpty(error) || !"0".equals(error)) {
                                            ToastUtils.show("上传文件失败");
                                            return;
                                        }
                                        String url = value.get("url");

                                        //key  represent image  audio  video  video_image
                                        String key = entry.getKey();
                                        // The key image replaces the image list, audio and video
                                        // set those urls, and video_image sets the video thumbnail
                                        // url.
                                        if ("image".equals(key)) {
                                            imgList.add(url);
                                            content.setImage(imgList);
                                        } else if ("audio".equals(key)) {
                                            content.getAudio().setUrl(url);
                                        } else if ("video".equals(key)) {
                                            content.getVideo().setUrl(url);
                                        } else if ("video_image".equals(key)) {
                                            content.getVideo().setImage(url);
                                        }


                                    }
                                    // Sent only after every entry was applied and when the map was
                                    // non-empty. An empty map sends nothing.
                                    send(content);
                                }
                            } catch (Exception e) {
                                // An exception while applying the upload result is reported with
                                // the same failure toast as a bad error code.
                                ToastUtils.show("上传文件失败");
                                e.printStackTrace();
                            }

                        }
                    }
                }
            };

            // The whole Content and the user token go to the live API's upload.php; the result
            // comes back to the listener above.
            FileUploadUtil.getInstance().upLoadLiveFile(getActivity().getApplicationContext(),content,
                    MyUrlUtil.getUrl(ServerConstant.URLDef.API_LIVE, "/upload/upload.php"),
                    fileUploadListener, UserAuthUtils.getUserToken(getActivity()));
            return;
        } else if (!TextUtils.isEmpty(content.getText())) {

            send(content);

        }

    }

    private void send(LiveMsg.Content content) {
        // Nothing is posted without a token, but the reply state is closed either way.
        if (!TextUtils.isEmpty(UserAuthUtils.getUserToken(getActivity()))) {
            LiveSendMessage liveSendMessage;
            if (isVipUser) {
                String ctype;
                // The reply state is read before closeReply resets it. A reply uses ctype 102 and
                // a new VIP message 101; pcid is replyId only for a reply with a known id, else
                // "0". Ordinary users always send 201 with pcid "0".
                boolean isReply = vipEmojiLinear.isReplyState();
                //赋值并发送   置空
                vipEmojiLinear.closeReply();
                if (isReply) {
                    ctype = "102";
                } else {
                    ctype = "101";
                }
                liveSendMessage = getLiveSendMessage(isVipUser, ctype, isReply && !TextUtils.isEmpty(replyId) ? replyId : "0", zbid);
            } else {
                liveSendMessage = getLiveSendMessage(isVipUser, "201", "0", zbid);
            }
            liveSendMessage.setContent(content);

            sendRequest(LiveSendMsgRequest.getLiveFocusRequest(new Gson().toJson(liveSendMessage), UserAuthUtils.getUserToken(getActivity())));
        }
        //只要你点击了发送 赋值并发送   置空
        vipEmojiLinear.closeReply();
    }

    /**
     * ruid and rusername start as the current user and are overridden for VIP users. A VIP
     * speaking as a chosen guest sends that guest as uid and username while ruid stays vipId.
     * Without a guest, all four fields are the VIP's own. usertype is "1" for VIP and "0"
     * otherwise.
     */
    private LiveSendMessage getLiveSendMessage(boolean isVipUser, String ctype, String pcid, String zbid) {
        LiveSendMessage liveSendMessage = new LiveSendMessage();
        liveSendMessage.setPcid(pcid);

        liveSendMessage.setRuid(UserAuthUtils.getUserId(getActivity()));
        liveSendMessage.setRusername(UserAuthUtils.getUserName(getActivity()) );

        liveSendMessage.setCtype(ctype);
        liveSendMessage.setZbid(zbid);

        if (isVipUser) {
            liveSendMessage.setUsertype("1");
            if (!TextUtils.isEmpty(mjUid) && !TextUtils.isEmpty(mjUname)) {
                liveSendMessage.setUid(mjUid);
                liveSendMessage.setUsername(mjUname);

                liveSendMessage.setRuid(vipId);
                liveSendMessage.setRusername(vipName);
            } else {
                liveSendMessage.setRuid(vipId);
                liveSendMessage.setRusername(vipName);

                liveSendMessage.setUid(vipId);
                liveSendMessage.setUsername(vipName);
            }
            liveSendMessage.setJiabin_id(jiabin_id);
        } else {
            liveSendMessage.setUsertype("0");
            liveSendMessage.setUid(UserAuthUtils.getUserId(getActivity()));
            liveSendMessage.setUsername(UserAuthUtils.getUserName(getActivity()));

        }
        return liveSendMessage;
    }

    /**
     * Linear search of the host's vipUsers for a matching "uid". The first match stores vipId,
     * vipName and jiabin_id and returns true. An empty uid or an empty list returns false with the
     * fields untouched.
     */
    private boolean isVipUser(String uid) {
        if (TextUtils.isEmpty(uid)) return false;
        SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
        List<Map<String, String>> vipUsers = activity.vipUsers;
        if (vipUsers == null || vipUsers.isEmpty()) return false;
        for (Map<String, String> map : vipUsers) {
            String vipUid = map.get("uid");
            if (uid.equals(vipUid)) {
                vipId = vipUid;
                vipName = map.get("username");
                jiabin_id = map.get("jiabin_id");// 嘉宾ID
                return true;
            }


        }
        return false;
    }

    /**
     * 判断是否是管理员对应的isshow=2
     *
     * @param uid
     * @return
     */
    private boolean isAdmin(String uid) {
        // Only entries whose isshow is "2" are compared. A match stores adminId and adminName and
        // shows that entry's avatar on the VIP panel.
        if (TextUtils.isEmpty(uid)) return false;
        SanBanLiveDetailActivity activity = (SanBanLiveDetailActivity) getActivity();
        List<Map<String, String>> vipUsers = activity.vipUsers;
        if (vipUsers == null || vipUsers.isEmpty()) return false;
        for (Map<String, String> map : vipUsers) {
            if (!"2".equals(map.get("isshow"))) continue;//显示是管理员还是嘉宾
            String vipUid = map.get("uid");
            if (uid.equals(vipUid)) {
                adminId = vipUid;
                adminName = map.get("username");
                vipEmojiLinear.showUserAvantar(map.get("avatar"));//显示管理员头像
                vipEmojiLinear.setAvantarVisible(true);
                return true;
            }
        }
        return false;
    }

    /**
     * When shown, an empty feed loads its first page and a filled feed polls once; when hidden,
     * playback pauses and the bar closes. The timer starts or stops only when polling is enabled.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (adapter.isEmpty()) {
                sendRequest(initRequest());
            } else if (isNeedRefresh) {
                onAutoRefreshLiveMsg();
            }

        } else {
            adapter.onPause();
        }

        if (isNeedRefresh) {
            if (!hidden) {
                startAutoRefreshLiveMsg();

            } else {
                stopAutoRefreshLiveMsg();
            }
        }
        //切换fragment时关闭键盘
        if (hidden) {
            dismissBottomBar();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Polling restarts only if the fragment is visible, so a hidden tab stays idle after
        // resume.
        if (isVisible()) {
            if (isNeedRefresh) {
                startAutoRefreshLiveMsg();
            }

        }
    }

    /**
     * Shared by the start and stop methods so the runnable is never queued twice.
     */
    private Boolean mIsTimerRunning = false;
    /**
     * Each run polls and then re-posts itself. The loop continues until stopAutoRefreshLiveMsg
     * removes it from mHandler.
     */
    private Runnable mAutoRefreshLiveMsgRunnable = new Runnable() {
        @Override
        public void run() {
            onAutoRefreshLiveMsg();

            mHandler.postDelayed(mAutoRefreshLiveMsgRunnable, REFRESH_DELAY);
        }
    };

    /**
     * With no messages loaded it asks for a fresh first page in live mode. Otherwise it asks for
     * messages after the newest loaded id, which onRequestSuccess appends.
     */
    private void onAutoRefreshLiveMsg() {
        if (TextUtils.isEmpty(adapter.getLastMsgId())) {
            sendRequest(LiveDetailRequest.getLiveMsgRequest(zbid, navId, false));
            return;
        }
        sendRequest(LiveDetailRequest.getLiveMsgRequest(zbid, navId, adapter.getLastMsgId(), true));
    }

    /**
     * A second start while running does nothing. The first poll comes after REFRESH_DELAY, not
     * immediately.
     */
    private void startAutoRefreshLiveMsg() {
        synchronized (mIsTimerRunning) {
            if (mIsTimerRunning) {//已经在运行
                return;
            }
            mIsTimerRunning = true;

            mHandler.postDelayed(mAutoRefreshLiveMsgRunnable, REFRESH_DELAY);//10秒钟刷新数据
        }
    }

    /**
     * A second stop does nothing; removing the callbacks ends the self-posting loop.
     */
    private void stopAutoRefreshLiveMsg() {
        synchronized (mIsTimerRunning) {
            if (!mIsTimerRunning) {//已经停止
                return;
            }
            mIsTimerRunning = false;

            mHandler.removeCallbacks(mAutoRefreshLiveMsgRunnable);
        }
    }

    /**
     * Allows one manual page request at a time. Polls do not set or check it.
     */
    private boolean isLoadingMsg = false;

    /**
     * Live mode asks for messages before the first loaded id. The lock is released when a "-1"
     * page succeeds or fails.
     */
    private void onFirstItemVisible() {
        if (adapter.isTop()) return;//如果adapter中的top==true 不需要请求下一页
        if (isLoadingMsg) return;
        isLoadingMsg = true;
        sendRequest(LiveDetailRequest.getLiveMsgRequest(zbid, navId, adapter.getFirstMsgId(), false));
    }

    /**
     * In replay mode paging goes forward from the last id. The flag is cleared in the isLiveOver
     * branches of onRequestSuccess and onRequestFailure.
     */
    private void onLastItemVisible() {
        // Does nothing once the adapter has reached the bottom or while a page is already loading.
        if (adapter.isBottom()) return;//如果adapter中的bottom==true 不需要请求上一页
        if (isLoadingMsg) return;
        isLoadingMsg = true;
        sendRequest(LiveDetailRequest.getLiveMsgRequest(zbid, navId, adapter.getLastMsgId(), true));
    }

    /**
     * The popup is built once and reused. The listener is replaced each time so it shares the
     * message that was tapped.
     */
    public void onItemShare(LiveMsg msg) {
        if (mItemSharePop == null) {
            mItemSharePop = new SharePopupWindow(getActivity(), UmengShareUtils.getShareItems(getActivity()));
        }
        mItemSharePop.setShareItemClickListener(toPlatform -> postItemShare(toPlatform, msg));
        mItemSharePop.show(getActivity().getWindow());
    }

    /**
     * Needs both the broadcast title and the message's share url. A message without text is shared
     * with an empty description.
     */
    protected void postItemShare(ShareActionItem.ShareEnum toPlatform, LiveMsg liveMsg) {
        if (TextUtils.isEmpty(zbtitle) || TextUtils.isEmpty(liveMsg.getShare_url())) {
            return;
        }

        String desc = liveMsg.getContent().getText();
        if (desc == null) desc = "";
        UmengShareUtils.shareAction((GXBaseActivity) getActivity(), "直播：" + zbtitle, desc, zbimg,
                liveMsg.getShare_url(), toPlatform);
    }

    @Override
    public void onShare() {
        // VIP users get their bar closed before the popup opens; the ordinary panel is left as it
        // is.
        if (isVipUser) dismissBottomBar();
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(getActivity(), UmengShareUtils.getFullShareItems(getActivity()));
            mSharePop.setShareItemClickListener(toPlatform -> postShare(toPlatform));
        }

        mSharePop.show(getActivity().getWindow());
    }

    /**
     * Nothing happens without a title and source url. The poster option opens LivePosterFragment,
     * whose save choice goes through the storage permission check. Tip-off opens TipOffActivity.
     * Every other platform shares the broadcast link.
     */
    protected void postShare(ShareActionItem.ShareEnum toPlatform) {

        if (TextUtils.isEmpty(zbtitle) || TextUtils.isEmpty(sourceurl)) {
            return;
        }
        //先申请存储权限，在保存海报

        if (ShareActionItem.ShareEnum.POSTER == toPlatform) {
            LivePosterFragment poster = LivePosterFragment.newInstance(zbtitle, zbStartTime, zbimg, sourceurl);
            poster.setShareListener((platform, posterBitmap) -> {
                if (ShareActionItem.ShareEnum.SAVE_ALBUM == platform) {
                    //保存到相册
                    PermissionRequestTipUtils.showStorageTip((GXBaseActivity) getActivity());
                    XianChangZhiBoFragmentPermissionsDispatcher.save2AlbumWithPermissionCheck(this, posterBitmap);
                } else {
                    UmengShareUtils.shareImage((GXBaseActivity) getActivity(), zbtitle, posterBitmap, platform);
                }
            });
            poster.show(getParentFragmentManager(), "LivePosterFragment");
            return;
        }
        if (ShareActionItem.ShareEnum.TIP_OFF == toPlatform) {
            TipOffActivity.open(getActivity(), zbid, zbtitle, "2");
            return;
        }
        UmengShareUtils.shareAction((GXBaseActivity) getActivity(), "【直播】" + zbtitle, zbDesc, zbimg, sourceurl, toPlatform);
    }

    /**
     * Passes through to the VIP panel's recording state; callers use it before interrupting a
     * recording.
     */
    public boolean isLongRecording() {
        return vipEmojiLinear.isLongRecording();
    }

    /**
     * Order: a cached bitmap, then the logoUrl file from ImageLoader's disk cache, then the
     * bundled watermark_logo drawable. The first success is kept for later calls.
     */
    private Bitmap getLogoBitmap() {
        if (logoBitmap == null) {
            File file = ImageLoader.getInstance().getDiskCache().get(logoUrl);
            if (file != null) {
                logoBitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            if (logoBitmap == null) {
                logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.watermark_logo);
            }
        }
        return logoBitmap;
    }


    /**
     * Does nothing when no adapter or no messages exist; otherwise asks the adapter to stop any
     * playing voice or video.
     */
    public void stopVoiceOrVideo() {
        if (adapter == null || adapter.isEmpty()) return;
        adapter.stopVoiceOrVideo();
    }

    /**
     * Target of the permission-checked save. The tip is dismissed, and the bitmap is saved as JPEG
     * at quality 90 in an album named after the app, on the IO thread. The toast shows on the main
     * thread, and the subscription is disposed with the fragment.
     */
    public void save2Album(Bitmap bitmap) {
        PermissionRequestTipUtils.dismissTip();
        Observable.just(bitmap).map(it ->
                FileUtils.save2Album(it, getString(R.string.app_name), Bitmap.CompressFormat.JPEG, 90, true))
                .compose(RxUtils.io_main()).as(RxUtils.bindAutoDispose(this))
                .subscribe(file -> ToastUtils.show("保存成功"), throwable -> ToastUtils.show("保存失败"));
    }

    /**
     * Called when storage permission is refused; it shows the rejection alert for storage.
     */
    public void albumDenied() {
        PermissionRequestTipUtils.showRejectAlert((GXBaseActivity) getActivity(), "储存");
    }

    /**
     * Pull-to-refresh does nothing here; loading goes through the scroll listener and the polling
     * timer.
     */
    @Override
    public void onRefresh() {

    }

    /**
     * The tip is dismissed first, then the result goes to the dispatcher so it can run the method
     * that was waiting on the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionRequestTipUtils.dismissTip();
        XianChangZhiBoFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Layout inflated by the base class; it must contain the ids read in initViewsProperty, such
     * as root_layout, recordLinear and kbMask.
     */
    @Override
    public int layoutResID() {
        return R.layout.fragment_xianchangzhibo;
    }
}
