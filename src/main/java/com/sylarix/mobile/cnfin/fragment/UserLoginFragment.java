/*
 * Runs a login screen that offers account-and-password login and third-party login through Umeng
 * social authorization for WeChat, QQ and Sina Weibo, each gated by the agreement checkbox.
 * Password login validates the inputs and then sends a login request. Third-party login first
 * fetches the platform profile in authListener and stores it in fields. It then posts THIRDLOGIN
 * to mHandler, whose handleMessage sends the third-party request. A successful response to either
 * request writes the user info through UserAuthUtils and calls requestUserInfo. A failed response
 * schedules message 4 or 5, which hides the loading overlay 400 ms later.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.ContextUtil;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.widget.CustomProgressDialog;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.ForgetPwd_InputPhone;
import com.sylarix.mobile.cnfin.activity.LoginByMobileActivity;
import com.sylarix.mobile.cnfin.activity.UserRegisterActivity;
import com.sylarix.mobile.cnfin.activity.YongHuXieYiActivity;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.ThirdPartyLoginData;
import com.sylarix.mobile.cnfin.model.UserLoginResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ThirdPartyLoginRequest;
import com.sylarix.mobile.cnfin.request.UserLoginRequest;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;
import com.rey.material.widget.CheckBox;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Function3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 用户登录
 */
@Deprecated
public class UserLoginFragment extends GXBaseRequestFragment implements View.OnClickListener {

    /**
     * Handler message code that carries the chosen SHARE_MEDIA in msg.obj; it is distinct from 4
     * and 5, which only hide the loading overlay.
     */
    private static final int THIRDLOGIN = 6;

    private EditText userNameET, passWordET;


    protected View mLoadingView;
    private CheckBox cbAgree;
    /**
     * Filled by authListener.onComplete and read later by onLoginThird and the THIRDPARTYLOGIN
     * success branch; platformName is set in onLoginThird. onLoginAction declares a local
     * username, so password login never touches these fields.
     */
    private String usid, username, platformName, thirdtoken, iconURL;

    /**
     * Codes 4 and 5 come from the delayed sends in the two request callbacks; any other code is
     * left to the base class.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
            case 5:
                hideLoadingView();
                return true;
            case THIRDLOGIN:
                onLoginThird((SHARE_MEDIA) msg.obj);
                return true;
        }
        return super.handleMessage(msg);
    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_user_login;
    }

    @Override
    public void initViewsProperty() {

        initLoadingView();

        cbAgree = (CheckBox) $(R.id.cb_agree);
        userNameET = (EditText) $(R.id.accountName);
        passWordET = (EditText) $(R.id.accountPassword);

        // Pressing Done on the password keyboard runs the same path as the login button. Returning
        // true only for IME_ACTION_DONE leaves every other editor action to its default handling.
        passWordET.setOnEditorActionListener((v, actionId, event) -> {
            boolean handle = (actionId == EditorInfo.IME_ACTION_DONE);
            if (handle) {

                onLoginAction();
            }
            return handle;
        });

        int color = ContextCompat.getColor(getContext(), R.color.accent_color);

        TextView tv_agreement_and_privacy = (TextView) $(R.id.tv_agreement_and_privacy);

        // Two spans in the agreement line are clickable, in the accent colour, and open the user
        // agreement and privacy policy pages.
        SpanUtils.with(tv_agreement_and_privacy)
                .append("我已阅读并同意")
                .append("《用户协议》").setClickSpan(color, false, v -> YongHuXieYiActivity.startYhxy(getActivity()))
                .append("、")
                .append("《隐私政策》").setClickSpan(color, false, v -> YongHuXieYiActivity.startYszc(getActivity()))
                .create();

        // 隐藏背景色高亮
        tv_agreement_and_privacy.setHighlightColor(0);

        $(R.id.forgetPwdTv).setOnClickListener(this);
        $(R.id.queryBtn).setOnClickListener(this);
        $(R.id.me_header_mobile).setOnClickListener(this);
        $(R.id.me_header_regist).setOnClickListener(this);

        //第三方登陆的点击事件
        $(R.id.weiXinShare).setOnClickListener(this);
        $(R.id.qqShare).setOnClickListener(this);
        $(R.id.weiBoShare).setOnClickListener(this);
        $(R.id.mobileShare).setOnClickListener(this);
    }

    /**
     * Must run before showLoadingView or hideLoadingView has any effect; both null-check
     * mLoadingView, so calls made before this are silent no-ops.
     */
    void initLoadingView(){
        mLoadingView =  $(R.id.loading_container);
        mLoadingView.setVisibility(View.GONE);
        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
    }

    void showLoadingView(){
        if ( mLoadingView != null ){
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    void hideLoadingView(){
        if ( mLoadingView != null ){
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Each of the three social buttons checks cbAgree itself before asking Umeng for the
        // platform profile, and the answer arrives in authListener. The password button's
        // agreement check lives inside onLoginAction instead. me_header_mobile and mobileShare
        // both open the mobile login screen.
        switch (v.getId()) {
            case R.id.queryBtn:
                onLoginAction();
                break;
            case R.id.forgetPwdTv:
                startActivity(ForgetPwd_InputPhone.class);
                break;
            case R.id.me_header_mobile:
            case R.id.mobileShare:
                startActivity(LoginByMobileActivity.class);
                break;
            case R.id.me_header_regist:
                startActivity(UserRegisterActivity.class);
                break;
            case R.id.weiXinShare:
                if (!cbAgree.isChecked()) {
                    ToastUtils.show("请先勾选阅读并同意《用户协议》、《隐私政策》");
                    return;
                }
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.WEIXIN, authListener);

                break;
            case R.id.qqShare:
                if (!cbAgree.isChecked()) {
                    ToastUtils.show("请先勾选阅读并同意《用户协议》、《隐私政策》");
                    return;
                }
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.QQ, authListener);
                break;
            case R.id.weiBoShare:
                if (!cbAgree.isChecked()) {
                    ToastUtils.show("请先勾选阅读并同意《用户协议》、《隐私政策》");
                    return;
                }
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), SHARE_MEDIA.SINA, authListener);
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: agreement, empty account, digits-only account, then empty
     * password. Only the first failure is toasted, and no request is sent. The keyboard is hidden
     * before the checks, so it closes even when validation fails.
     */
    void onLoginAction() {
        KeyboardUtils.hideSoftInput(getActivity());

        // 勾选
        if (!cbAgree.isChecked()) {
            ToastUtils.show("请先勾选阅读并同意《用户协议》、《隐私政策》");
            return;
        }

        String username = userNameET.getEditableText().toString();
        if (TextUtils.isEmpty(username)) {
            ToastUtils.show("用户名不能为空");
            return;
        }
        // An account made only of digits is rejected before any request is built; mobile login is
        // offered separately through LoginByMobileActivity.
        if (UserAuthUtils.isPureNum(username)) {
            ToastUtils.show("账户名不能为纯数字");
            return;
        }

        String password = passWordET.getEditableText().toString();
        if (TextUtils.isEmpty(password)) {
            ToastUtils.show("密码不能为空");
            return;
        }

        showLoadingView();
        // The login type is "2" when isEmailRegist accepts the account and "3" otherwise. For
        // example, an account that isEmailRegist treats as an email sends "2", while "alice" sends
        // "3". The overlay shown here stays up until a failure message hides it.
        sendRequest(UserLoginRequest.getUserLogin(username, password, UserAuthUtils.isEmailRegist(username) ? "2" : "3"));
    }

    /**
     * Needs the name, token and uid captured by authListener; iconURL may be null and is passed on
     * as is.
     */
    void onLoginThird(final SHARE_MEDIA platform) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(thirdtoken) || TextUtils.isEmpty(usid)) {
            ToastUtils.show("用户信息缺失，登录失败");
            return;
        }

        showLoadingView();

        // Maps the platform to the name sent to the server and later stored by writeUserInfo. For
        // a platform outside these three, platformName keeps its previous value, which is null on
        // first use.
        if (SHARE_MEDIA.SINA == platform) {
            //新浪接口
            platformName = "sina";
        } else if (SHARE_MEDIA.QQ == platform) {
            //QQ接口
            platformName = "qq";
        } else if (SHARE_MEDIA.WEIXIN == platform) {
            //微信接口
            platformName = "wx";
        }

        showLoadingView();

        sendRequest(ThirdPartyLoginRequest.getThirdPartyLoginRequest(username, platformName, usid, iconURL, thirdtoken));
    }


    /**
     * Receives the Umeng profile request started in onClick. onComplete copies the uid, iconurl,
     * access_token and name entries into the fields and then posts THIRDLOGIN, so onLoginThird
     * runs from handleMessage rather than directly from this callback. A null or empty map only
     * shows a toast, and no login request is sent.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        // Created anew in each onStart and closed in whichever of onComplete, onError or onCancel
        // ends that attempt.
        CustomProgressDialog dialog;

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            dialog = new CustomProgressDialog(getActivity());
            SocializeUtils.safeShowDialog(dialog);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            SocializeUtils.safeCloseDialog(dialog);
            if (null != map && !map.isEmpty()) {
                usid = map.get("uid");
                iconURL = map.get("iconurl");
                thirdtoken = map.get("access_token");
                username = map.get("name");

                Message message = Message.obtain();
                message.what = THIRDLOGIN;
                message.obj = share_media;
                mHandler.sendMessage(message);
            } else {
                ToastUtils.show("获取第三方用户信息失败");
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            SocializeUtils.safeCloseDialog(dialog);
            ToastUtils.show("第三方登录失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            SocializeUtils.safeCloseDialog(dialog);
            ToastUtils.show("第三方登录取消");
        }
    };
    //----------------------------第三方登陆代码结束--------------------------

    void requestUserInfo() {
        UserService api = ApiFactory.create(UserService.class);

        // zip emits only once all three calls have returned, pairing their results in order. Any
        // error skips the combiner and goes to printStackTrace. The combined map is only logged;
        // the useful effect is the stores updated inside apply.
        Observable.zip(
                api.collect_all(null),
                api.collect_all("gzh_article"),
                api.gzh_all(),
                new Function3<CommonSimpleResult<List<String>>, CommonSimpleResult<List<String>>, CommonSimpleResult<List<String>>, Map<String, List<String>>>() {
                    @Override
                    public Map<String, List<String>> apply(CommonSimpleResult<List<String>> list_collected, CommonSimpleResult<List<String>> list_gzh_collected, CommonSimpleResult<List<String>> result) throws Exception {

                        Map<String, List<String>> rst = new HashMap<>();

                        // A null or empty list leaves the matching stored ids unchanged instead of
                        // clearing them. Each non-empty list is copied into a new ArrayList before
                        // it is stored.
                        if ( !CollectionUtils.isEmpty(list_collected.getResult()) ){
                            UserCollectedUtils.setCollectedIds(new ArrayList<>(list_collected.getResult()));
                            rst.put("收藏新闻文章", list_collected.getResult());
                        }

                        if ( !CollectionUtils.isEmpty(list_gzh_collected.getResult()) ){
                            UserCollectedUtils.setArticleIds( new ArrayList<>(list_gzh_collected.getResult()));
                            rst.put("收藏公众号文章", list_gzh_collected.getResult());
                        }

                        if ( !CollectionUtils.isEmpty(result.getResult()) ){
                            PublicNumIdsUtil.setPublicNumIds(new ArrayList<>(result.getResult()));

                            rst.put("订阅公众号", result.getResult());
                        }

                        return rst;
                    }
                })
                .compose(RxUtils.io_main())
                .doFinally(() -> EventBus.getDefault()
                        .post(MessageEvent.create(MessageEvent.EVENT_LOGIN_STATE_CHANGE)))
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(rst -> {
                    L.d(TAG, "" + String.valueOf(rst));
                }, Throwable::printStackTrace);
    }

    //http callback

    @Override
    public void onRequestSuccess(int key, Response response) {
        // Reaching this callback does not by itself mean the login worked; each branch also checks
        // isSuccess on the parsed data.
        super.onRequestSuccess(key, response);
        switch (key) {
            case RequestID.NOMAL_USER_LOGIN:
                //用户密码登录
                UserLoginResult userLoginData = (UserLoginResult) response.getData();
                if (null != userLoginData && userLoginData.isSuccess()) {
                    // Password login is stored with type 1 and three empty third-party fields.
                    UserAuthUtils.writeUserInfo(ContextUtil.getContext(), userLoginData.getResult().getUsername(),
                            userLoginData.getResult().getAccess_token(), userLoginData.getResult().getCreated_at(),
                            userLoginData.getResult().getUpdated_at(), userLoginData.getResult().getMobile(),
                            userLoginData.getResult().getId(), userLoginData.getResult().getAvatar_img(),
                            userLoginData.getResult().getVip_cj(), 1, "", "", "");
                    requestUserInfo();
                } else {
                    // Hides the overlay 400 ms later through handleMessage case 4. The toast shows
                    // the server's errstr when present and otherwise the generic failure text.
                    mHandler.sendEmptyMessageDelayed(4, 400);
                    if ( userLoginData != null && !TextUtils.isEmpty(userLoginData.getErrstr())){
                        ToastUtils.show(userLoginData.getErrstr());
                    }else {
                        ToastUtils.show("用户登录失败");
                    }

                }
                break;
            case RequestID.THIRDPARTYLOGIN:
                //第三方用户登录
                ThirdPartyLoginData thirdLogData = (ThirdPartyLoginData) response.getData();
                if (null != thirdLogData && thirdLogData.isSuccess()) {
                    // Third-party login is stored with type 3 plus the platform name, uid and
                    // platformName captured earlier; the VIP flag comes from getVip rather than
                    // getVip_cj.
                    UserAuthUtils.writeUserInfo(ContextUtil.getContext(), thirdLogData.getResult().getUsername(),
                            thirdLogData.getResult().getAccess_token(), thirdLogData.getResult().getCreated_at(),
                            thirdLogData.getResult().getUpdated_at(), thirdLogData.getResult().getMobile(),
                            thirdLogData.getResult().getId(), thirdLogData.getResult().getAvatar_img(),
                            thirdLogData.getResult().getVip(), 3, username, usid, platformName);

                    requestUserInfo();
                } else {
                    mHandler.sendEmptyMessageDelayed(4, 400);
                    if ( thirdLogData != null && !TextUtils.isEmpty(thirdLogData.getErrstr())){
                        ToastUtils.show(thirdLogData.getErrstr());
                    }else {
                        ToastUtils.show("用户登录失败");
                    }

                }
                break;
        }
    }

    @Override
    public void onRequestFailure(int key, Response response) {
        // The failure toast is limited to the two login keys, but message 5, which hides the
        // overlay after 400 ms, is sent for every failed key.
        super.onRequestFailure(key, response);
        switch (key) {
            case RequestID.NOMAL_USER_LOGIN:
            case RequestID.THIRDPARTYLOGIN:
                ToastUtils.show("用户登录失败");
                break;
        }
        mHandler.sendEmptyMessageDelayed(5, 400);
    }
}
