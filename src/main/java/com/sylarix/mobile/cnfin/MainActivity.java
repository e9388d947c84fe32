/*
 * Runs the main tabbed screen, which hosts the news, live and "me" fragments and handles startup
 * work, back-press exit, exit intents and server responses. onCreate tints the status bar,
 * processes any push intent, starts an update check, loads local read lists, fixes stored
 * subscription data, sets the application-wide watermark flag and may open an ad detail page.
 * initRequest builds the startup request list: version check and device info always, and user info
 * and user activity only for a logged-in user. onRequestSuccess switches on the request ID to
 * store update info, collected id lists and user profile data, or to force a logout. A successful
 * user-info response also sends a follow-up request for the user's collected news ids, which comes
 * back as COLLECT_ID_LIST.
 */
package com.sylarix.mobile.cnfin;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sylarix.mobile.base.app.GXBaseBottomTabBarActivity;
import com.sylarix.mobile.base.http.RefreshInterface;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.fragment.NewsTabFragment;
import com.sylarix.mobile.cnfin.live.fragment.LiveTabFragment;
import com.sylarix.mobile.cnfin.me.fragment.MeFragment;
import com.sylarix.mobile.cnfin.model.CollectedIdListResult;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.UpdateVersionData;
import com.sylarix.mobile.cnfin.news.activity.AdmobActivity;
import com.sylarix.mobile.cnfin.request.CollectNewsIdListRequest;
import com.sylarix.mobile.cnfin.request.GetUpdateVersionRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.SaveActiveDeviceRequest;
import com.sylarix.mobile.cnfin.request.SaveDeviceInfoRequest;
import com.sylarix.mobile.cnfin.request.UserActiveRequest;
import com.sylarix.mobile.cnfin.request.UserInfoRequest;
import com.sylarix.mobile.cnfin.utils.AdsConfigUtils;
import com.sylarix.mobile.cnfin.utils.DeviceUtil;
import com.sylarix.mobile.cnfin.utils.DialogUtils;
import com.sylarix.mobile.cnfin.utils.NewsColumnSubscribeUtils;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.sylarix.mobile.cnfin.utils.PublicNumUtil;
import com.sylarix.mobile.cnfin.utils.PushUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UpdateUtil;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Bottom-tab host whose tab order is fixed in createBottomTabItems; other methods depend on that
 * order through tab indexes.
 */
public class MainActivity extends GXBaseBottomTabBarActivity {

    /**
     * Extras key checked in onNewIntent: an incoming intent with true under this key closes the
     * activity instead of being handled as a push.
     */
    public final static String K_EXIT = "exit";

    /**
     * Push intents are handled both here and in onNewIntent, so a push is processed whether this
     * activity is newly created or reused.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.status_bar_color);
        //onCreate()和onNewIntent()中处理 推送通知
        PushUtil.handlePushIntent(this, getIntent());
        //检测更新
        final UpdateUtil util = new UpdateUtil();
        util.delSDFile();
        util.checkUpdate(this);
        //初始化新闻阅读标示列表
        NewsUtil.initReadList(this);
        PublicNumUtil.initReadList(this);
        //修正以前版本板块定阅数据
        NewsColumnSubscribeUtils.fixOldData(this);
        // Static flag on the application class, so it is shared with any code that reads it, not
        // only this screen.
        GXApplication.addWaterPrint = true;
        // mBundle holds the extras this screen was started with; SplashActivity passes either the
        // ad's finish bundle or its own bundle.
        AdmobActivity.showAdsDetail(this, AdsConfigUtils.checkNeedInject(mBundle));
    }
    
    /**
     * Tabs take positions in insertion order: news is 0, live is 1, me is 2. showLoginDialog calls
     * setCurrentTab(2), so moving the "me" tab means updating that index.
     */
    @Override
    public List<BottomTabItem> createBottomTabItems() {
        List<BottomTabItem> tabItems = new ArrayList<>();

        tabItems.add(new BottomTabItem.Builder(R.drawable.tabbar_news_normal)
                .selectedIcon(R.drawable.tabbar_news_press).title("新闻")
                .fragment(new NewsTabFragment()).build());
        tabItems.add(new BottomTabItem.Builder(R.drawable.tabbar_live_normal)
                .selectedIcon(R.drawable.tabbar_live_press).title("直播")
                .fragment(new LiveTabFragment()).build());
        tabItems.add(new BottomTabItem.Builder(R.drawable.tabbar_me_normal)
                .selectedIcon(R.drawable.tabbar_me_press).title("我的")
                .fragment(new MeFragment()).build());

        return tabItems;
    }

    /**
     * Tapping the tab that is already selected refreshes its fragment, but only if the fragment
     * implements RefreshInterface; other fragments ignore the reselect.
     */
    @Override
    public void onTabReselect(int position) {
        super.onTabReselect(position);
        Fragment currentFragment = getCurrentFragment();
        if (currentFragment instanceof RefreshInterface) {
            ((RefreshInterface) currentFragment).onRefresh();
        }
    }


    /**
     * The version and device requests are always added. The user info and user activity requests
     * are added only when a user is logged in. The ads config is fetched directly here instead of
     * being added to the returned list.
     */
    @Override
    protected List<Request> initRequest() {
        List<Request> requestList = new ArrayList<>(2);
        // App版本检测
        requestList.add(GetUpdateVersionRequest.getUpdateVersionRequest("2002"));
        // 设备信息
        requestList.add(SaveDeviceInfoRequest.sendDeviceInfoRequest(DeviceUtil.getDeviceInfo(this)));
        //设备信息（可更新）
        requestList.add(SaveActiveDeviceRequest.getActiveDeviceRequest(DeviceUtil.getSaveDeviceInfo(this)));
        // UserAuthUtils.user is read only after isUserLogin returns true, and the next two
        // requests both use its access token.
        if (UserAuthUtils.isUserLogin(this)) {
            //获取 个人信息
            requestList.add(UserInfoRequest.getUserInfo(UserAuthUtils.user.getAccess_token()));
            //登录用户，上传活动
            requestList.add(UserActiveRequest.sendUserActive(UserAuthUtils.user.getAccess_token()));
        }
        //重新获取 APP 接口配置信息
        AdsConfigUtils.getAdsConfig(this);
        return requestList;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        DialogUtils.checkPrivacyVer(this);
    }

    /**
     * Time of the last back press that showed the exit toast. Because it starts at 0, the first
     * back press always shows the toast instead of exiting.
     */
    private long exitTime = 0;

    /**
     * Exits only on a second press within 2000 ms. Example: a press at 10000 ms shows the toast
     * and stores 10000. A press at 11500 (1500 apart) exits. A press at 12500 instead (2500 apart)
     * shows the toast again and stores 12500.
     */
    @Override
    public void onBackPressed() {
        if (System.currentTimeMillis() - exitTime > 2000) {
            exitTime = System.currentTimeMillis();
            ToastUtils.show("再按一次退出程序");
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onRequestFailure(int requestID, Response error) {
        super.onRequestFailure(requestID, error);
    }

    @Override
    public void onRequestSuccess(int requestID, Response data) {
        // Request IDs with no case here are ignored once the response arrives.
        switch (requestID) {
            case RequestID.UPDATEVERSION:
                UpdateUtil.writeUpdateInfo(this, (UpdateVersionData) data.getData());
                break;
            // Both collected news ids and collected article ids come back under this ID; the
            // "type" request parameter decides which local store gets the list.
            case RequestID.COLLECT_ID_LIST:
                CollectedIdListResult collectedIdListResult = (CollectedIdListResult) data.getData();
                // A null result, or a result with a null list, leaves the locally stored ids
                // unchanged.
                if (collectedIdListResult != null && collectedIdListResult.getResult() != null) {
                    //区分 获取的所有 新闻ID列表 还是所有 号外列表
                    if ("gzh_article".equals(data.getRequestParam("type"))) {
                        //保存 收藏的号外id列表 到本地
                        UserCollectedUtils.setArticleIds(collectedIdListResult.getResult());
                    } else {
                        //保存 收藏的新闻id列表 到本地
                        UserCollectedUtils.setCollectedIds(collectedIdListResult.getResult());
                    }
                }
               break;
            case RequestID.USER_INFO:
                CommonMapResult loginResult = (CommonMapResult) data.getData();
                // The response fields are written only when errno is the string "0" and the result
                // map is present.
                if ("0".equals(loginResult.getErrno()) && loginResult.getResult() != null) {
                    // The response map does not supply these registration and third-party fields.
                    // They keep the values of the locally held user, or default to 0 and empty
                    // strings when there is none.
                    int register_from=0;
                    String third_party_uname="";
                    String third_party_usid="";
                    String third_party_platform="";
                    if (UserAuthUtils.user != null) {
                        register_from = UserAuthUtils.user.getRegister_from();
                        third_party_uname = UserAuthUtils.user.getThird_party_uname();
                        third_party_usid = UserAuthUtils.user.getThird_party_usid();
                        third_party_platform = UserAuthUtils.user.getThird_party_platform();
                    }
                    // The user info is written before the change event is posted, so event
                    // subscribers read the updated profile.
                    UserAuthUtils.writeUserInfo(this,
                            loginResult.getResult().get("username"),
                            loginResult.getResult().get("access_token"),
                            loginResult.getResult().get("created_at"),
                            loginResult.getResult().get("updated_at"),
                            loginResult.getResult().get("mobile"),
                            loginResult.getResult().get("id"),
                            loginResult.getResult().get("avatar_img"),
                            loginResult.getResult().get("vip_cj"),
                            register_from,
                            third_party_uname,
                            third_party_usid,
                            third_party_platform


                    );
                    //发送登录成功的事件通知
                    EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_USER_INFO_CHANGE));

                    //请求 用户收藏的所有新闻id列表
                    if (!TextUtils.isEmpty(loginResult.getResult().get("access_token"))) {
                        // Uses the token from this response, not the old one. The COLLECT_ID_LIST
                        // case above stores the returned id list.
                        sendRequest(CollectNewsIdListRequest.getCollectNewsIdList(loginResult.getResult().get("access_token")));
                    }
                }
                break;
            case RequestID.USER_ACTIVE:
                CommonResult resp = (CommonResult) data.getData();
                if (resp != null) {
                    String errno = resp.getErrno();
                    String errstr = resp.getErrstr();
                    // Server errno 20511 clears the local login and prompts the user to log in
                    // again. With errstr "X" the message is "X,请重新登录"; with an empty errstr it is
                    // just "请重新登录".
                    if ("20511".equals(errno)) {
                        //清除登录信息
                        UserAuthUtils.exitAccount(this);
                        showLoginDialog(TextUtils.isEmpty(errstr) ? "" : errstr + ",");
                    }
                }
                break;
        }
    }

    /**
     * The exit flag is checked before super.onNewIntent, so an exit intent finishes the activity
     * without any push handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        // 关闭退出时显示的界面
        if (intent.getExtras() != null && intent.getExtras().getBoolean(K_EXIT)) {
            finish();
            return;
        }

        super.onNewIntent(intent);
        PushUtil.handlePushIntent(this, intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * The caller passes a prefix that already ends with a comma, or an empty string. "是" switches
     * to tab 2, the "me" tab; "否" only dismisses the dialog.
     */
    private void showLoginDialog(String errstr) {
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("提示")
                .setMessage(errstr + "请重新登录")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        setCurrentTab(2);
                    }
                })
                .setNegativeButton("否", null)
                .create();
        dialog.show();
    }
}
