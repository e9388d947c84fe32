/*
 * Signs the user in by phone number with an SMS code or through a third-party platform, and on
 * success stores the user and reloads their collected ids. Getting a code goes through a captcha
 * dialog, whose interceptor calls the code API and on success starts a 60-second resend countdown.
 * Third-party sign-in fetches profile data through the UMeng API, keeps it in fields and posts a
 * handler message, so onThirdLogin sends the request. Both login requests return through
 * onRequestSuccess or onRequestFailure, which either write the user info and call requestUserInfo
 * or post delayed handler messages that hide the loading view.
 */
package com.sylarix.mobile.cnfin.me.fragment;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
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
import com.sylarix.mobile.cnfin.activity.YongHuXieYiActivity;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.me.activity.LoginByPwdActivity;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.MobileLoginGetCode;
import com.sylarix.mobile.cnfin.model.ThirdPartyLoginData;
import com.sylarix.mobile.cnfin.model.UserLoginResult;
import com.sylarix.mobile.cnfin.request.MobileUserLogin;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ThirdPartyLoginRequest;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;
import com.rey.material.widget.CheckBox;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.SocializeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

public class LoginFragment extends GXBaseRequestFragment {

    private View mLoadingView;
    private EditText mEtPhone, mEtCode;
    private CheckBox mCbAgree;
    private TextView mTvGetCode;

    @Override
    public int layoutResID() {
        return R.layout.fragment_login;
    }

    /**
     * Handler code that triggers onThirdLogin; codes 4 and 5 are posted after login failures and
     * only hide the loading view.
     */
    private static final int THIRDLOGIN = 6;
    /**
     * Third-party profile values set by authListener.onComplete, checked by onThirdLogin, and
     * written into the stored user info after a successful third-party login.
     */
    private String platform, iconURL, thirdtoken, username, usid;
    /**
     * The current resend countdown, kept so that a new countdown or onDestroy can stop it.
     */
    private Disposable disposable;

    @Override
    public boolean handleMessage(Message message) {
        // Any other message code falls through to the base handler.
        switch (message.what) {
            case THIRDLOGIN://第三方登录
                onThirdLogin();
                return true;
            case 4:
            case 5:
                hideLoadingView();
                return true;
        }
        return super.handleMessage(message);
    }

    @Override
    public void initViewsProperty() {
        initLoadingView();
        initPhoneLoginView();
        initThirdLoginView();
    }

    void initPhoneLoginView() {
        mEtPhone = (EditText) $(R.id.etPhone);
        mEtCode = (EditText) $(R.id.etCode);
        mTvGetCode = (TextView) $(R.id.tvGetCode);
        // The resend link starts enabled; startCountdown disables it until the countdown ends or
        // fails.
        mTvGetCode.setEnabled(true);
        mTvGetCode.setOnClickListener(v -> onGetCode());
        mCbAgree = (CheckBox) $(R.id.cb_agree);
        TextView tvAgreementAndPrivacy = (TextView) $(R.id.tv_agreement_and_privacy);
        @ColorInt int color = ContextCompat.getColor(tvAgreementAndPrivacy.getContext(), R.color.accent_color);
        // Builds the consent text with two tappable spans, which open the user agreement screen
        // and the privacy policy screen respectively.
        SpanUtils.with(tvAgreementAndPrivacy)
                .append("已阅读并同意")
                .append("《用户协议》").setClickSpan(color, false, v -> {
                    YongHuXieYiActivity.startYhxy(getActivity());
                })
                .append("、").append("《隐私政策》").setClickSpan(color, false, v -> {
                    YongHuXieYiActivity.startYszc(getActivity());
                }).create();
        // A transparent highlight hides the tint that would otherwise appear when a span is
        // tapped.
        tvAgreementAndPrivacy.setHighlightColor(Color.TRANSPARENT);
        $(R.id.queryBtn).setOnClickListener(v -> onPhoneLogin());
        $(R.id.tvLoginByPwd).setOnClickListener(v -> startActivity(LoginByPwdActivity.class));
    }

    /**
     * Checks that the number is present and then that its format is valid before the captcha
     * dialog is shown; the agreement checkbox is not needed at this step.
     */
    void onGetCode() {
        String phoneNumber = mEtPhone.getEditableText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!UserAuthUtils.isPhoneNo(phoneNumber)) {
            ToastUtils.show("手机号格式错误");
            return;
        }
        KeyboardUtils.hideSoftInput(getActivity());
        CaptchaDialog captchaDialog = CaptchaDialog.newInstance(phoneNumber);
        // The interceptor gets the phone number and captcha entered in the dialog and sends the
        // code request itself. It passes start, finish and error on to the dialog's callback so
        // the dialog can show progress; only success dismisses the dialog.
        captchaDialog.setInterceptor((mobile, captcha, callback) -> {
            ApiFactory.create(UserService.class)
                    .login_code(mobile, captcha)
                    .compose(RxUtils.io_main())
                    .as(RxUtils.bindAutoDispose(this))
                    .subscribe(new BaseObserver<MobileLoginGetCode.Result>() {
                        @Override
                        public void onSuccess(CommonSimpleResult<MobileLoginGetCode.Result> data) {
                            captchaDialog.dismiss();
                            startCountdown();
                            ToastUtils.show(getString(R.string.send_code_success));
                        }

                        @Override
                        public void onStart() {
                            callback.onStart();
                        }

                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        public void onError(String errorCode, String msg) {
                            callback.onError(errorCode, msg);
                        }
                    });
        });
        captchaDialog.show(getChildFragmentManager(), "CaptchaDialog");
    }

    void startCountdown() {
        // Stops any earlier countdown so that two timers never write to the same text view.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Emits 0 to 59 one second apart, starting at once. Mapping 59 - v turns this into 59, 58,
        // ..., 0, so the label counts down, and the link is enabled again when the sequence
        // completes about a minute later.
        disposable = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .map(v -> 59 - v)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> mTvGetCode.setEnabled(false))
                .subscribe(s -> {
                    if (mTvGetCode != null) {
                        mTvGetCode.setText(getString(R.string.code_remain, s));
                    }
                }, throwable -> {
                    // On error the link is restored just as on completion, so the user can ask for
                    // a code again.
                    if (mTvGetCode != null) {
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setText(R.string.click_getcode);
                    }
                }, () -> {
                    if (mTvGetCode != null) {
                        mTvGetCode.setEnabled(true);
                        mTvGetCode.setText(R.string.click_getcode);
                    }
                });
    }

    /**
     * Runs the checks in a fixed order (agreement, phone present, phone format, code present, code
     * format) and stops with a toast at the first failure. Only then is the login request sent;
     * its result arrives in onRequestSuccess or onRequestFailure under MOBILE_USER_LOGIN.
     */
    void onPhoneLogin() {
        KeyboardUtils.hideSoftInput(getActivity());
        if (!mCbAgree.isChecked()) {
            ToastUtils.show("请阅读并同意《用户协议》、《隐私政策》后登录");
            return;
        }
        String phoneNumber = mEtPhone.getEditableText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtils.show("请输入手机号");
            return;
        }
        if (!UserAuthUtils.isPhoneNo(phoneNumber)) {
            ToastUtils.show("手机号格式错误");
            return;
        }
        String code = mEtCode.getEditableText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请输入验证码");
            return;
        }
        if (!UserAuthUtils.isValidCode(code)) {
            ToastUtils.show("验证码格式错误");
            return;
        }
        sendRequest(MobileUserLogin.getMobileUserLoginCode(phoneNumber, code));
    }

    void initThirdLoginView() {
        // One listener serves all three buttons. The agreement check is repeated here because this
        // path does not go through onPhoneLogin.
        View.OnClickListener onClickListener = v -> {
            if (!mCbAgree.isChecked()) {
                ToastUtils.show("请阅读并同意《用户协议》、《隐私政策》后登录");
                return;
            }
            // Any id other than the QQ or Weibo button falls back to WeChat.
            SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;
            if (v.getId() == R.id.qqShare) {
                share_media = SHARE_MEDIA.QQ;
            } else if (v.getId() == R.id.weiBoShare) {
                share_media = SHARE_MEDIA.SINA;
            }
            // The result arrives asynchronously in authListener.
            UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), share_media, authListener);
        };
        $(R.id.weiXinShare).setOnClickListener(onClickListener);
        $(R.id.qqShare).setOnClickListener(onClickListener);
        $(R.id.weiBoShare).setOnClickListener(onClickListener);
    }

    void onThirdLogin() {
        // Requires the name, token and uid; the platform and icon URL are sent without being
        // checked.
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(thirdtoken) && !TextUtils.isEmpty(usid)) {
            showLoadingView();
            sendRequest(ThirdPartyLoginRequest.getThirdPartyLoginRequest(username, platform, usid, iconURL, thirdtoken));
        } else {
            ToastUtils.show("用户信息缺失，登录失败");
        }
    }

    /**
     * Shows a progress dialog while the platform query runs and closes it on every outcome.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        CustomProgressDialog dialog;

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            SocializeUtils.safeShowDialog(dialog = new CustomProgressDialog(getActivity()));
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            SocializeUtils.safeCloseDialog(dialog);
            // A null or empty profile map ends the flow here and leaves the stored fields as they
            // were.
            if (map == null || map.isEmpty()) {
                ToastUtils.show("获取第三方用户信息失败");
                return;
            }
            // Maps the platform to the short code sent to the server; any other platform keeps the
            // previous value of platform.
            if (SHARE_MEDIA.SINA == share_media) {
                platform = "sina";
            } else if (SHARE_MEDIA.QQ == share_media) {
                platform = "qq";
            } else if (SHARE_MEDIA.WEIXIN == share_media) {
                platform = "wx";
            }
            usid = map.get("uid");
            iconURL = map.get("iconurl");
            thirdtoken = map.get("access_token");
            username = map.get("name");
            // handleMessage sends THIRDLOGIN to onThirdLogin, which checks the fields that were
            // just set.
            Message message = Message.obtain();
            message.what = THIRDLOGIN;
            mHandler.sendMessage(message);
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

    void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
        mLoadingView.setVisibility(View.GONE);
        // Starts hidden, with a transparent background.
        mLoadingView.setBackgroundColor(Color.TRANSPARENT);
    }

    void showLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    // 请求用户新闻等收藏状态
    void requestUserInfo() {
        // Fetches every collected id and caches it with UserCollectedUtils; an empty result leaves
        // the cache untouched, and the map is built only for logging. doFinally posts the
        // login-state event whether the fetch succeeds or fails, so listeners learn of the new
        // login either way.
        ApiFactory.create(UserService.class)
                .collect_all(null)
                .map(userCollect -> {
                    Map<String, Object> result = new HashMap<>();
                    if (!CollectionUtils.isEmpty(userCollect.getResult())) {
                        UserCollectedUtils.setCollectedIds(new ArrayList<>(userCollect.getResult()));
                        result.put("收藏新闻文章", userCollect.getResult());
                    }
                    return result;
                })
                .compose(RxUtils.io_main())
                .doFinally(() -> EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_LOGIN_STATE_CHANGE)))
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(data -> L.d(TAG, "" + String.valueOf(data)), throwable -> throwable.printStackTrace());
    }

    @Override
    public void onRequestSuccess(int tag, Response response) {
        // Base handling runs first; the tag then decides which result type the data is cast to.
        super.onRequestSuccess(tag, response);
        switch (tag) {
            case RequestID.MOBILE_USER_LOGIN://手机号登录
                UserLoginResult userLoginResult = (UserLoginResult) response.getData();
                // Success needs a non-null result whose isSuccess is true. The stored login type
                // is 2 here, with empty third-party fields.
                if (userLoginResult != null && userLoginResult.isSuccess()) {
                    UserLoginResult.Result result = userLoginResult.getResult();
                    UserAuthUtils.writeUserInfo(ContextUtil.getContext(), result.getUsername(), result.getAccess_token(), result.getCreated_at(),
                            result.getUpdated_at(), result.getMobile(), result.getId(), result.getAvatar_img(), result.getVip_cj(), 2, "", "", "");
                    requestUserInfo();
                } else {
                    // Message 4 hides the loading view after 400 ms.
                    mHandler.sendEmptyMessageDelayed(4, 400);
                    if (userLoginResult != null && !TextUtils.isEmpty(userLoginResult.getErrstr())) {
                        ToastUtils.show(userLoginResult.getErrstr());
                    } else {
                        ToastUtils.show("用户登录失败");
                    }
                }
                break;
            case RequestID.THIRDPARTYLOGIN: {//第三方登录
                ThirdPartyLoginData thirdLoginData = (ThirdPartyLoginData) response.getData();
                if (thirdLoginData != null && thirdLoginData.isSuccess()) {
                    ThirdPartyLoginData.Result result = thirdLoginData.getResult();
                    // The stored login type is 3, and the platform name, uid and platform code
                    // kept from authListener are saved along with it.
                    UserAuthUtils.writeUserInfo(ContextUtil.getContext(), result.getUsername(), result.getAccess_token(),
                            result.getCreated_at(), result.getUpdated_at(), result.getMobile(), result.getId(), result.getAvatar_img(),
                            result.getVip(), 3, username, usid, platform);
                    requestUserInfo();
                } else {
                    mHandler.sendEmptyMessageDelayed(4, 400);
                    if (thirdLoginData != null && !TextUtils.isEmpty(thirdLoginData.getErrstr())) {
                        ToastUtils.show(thirdLoginData.getErrstr());
                    } else {
                        ToastUtils.show("用户登录失败");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestFailure(int tag, Response response) {
        // Every failed request, not only a login, posts message 5, which hides the loading view
        // after 400 ms.
        super.onRequestFailure(tag, response);
        switch (tag) {
            case RequestID.MOBILE_USER_LOGIN:
            case RequestID.THIRDPARTYLOGIN:
                ToastUtils.show("用户登录失败");
                break;
        }
        mHandler.sendEmptyMessageDelayed(5, 400);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so that it no longer updates the view once the fragment is
        // destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
