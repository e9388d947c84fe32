/*
 * Reads the reset token, mobile, name and type passed from ForgetPwd_InputPhone and shows the
 * mobile number. It also runs a 60-second countdown that keeps the resend link disabled. Resending
 * reopens the captcha dialog, repeats the forget-password request, replaces the token and restarts
 * the countdown. The next-step button sends a ResetPwdRequest with the code, name and token.
 * onRequestSuccess dispatches replies by request ID: a successful reset saves the user info, fires
 * three id-list requests and opens MainActivity, and the id-list replies are stored in the
 * collected-item and public-number caches. The disposable field is shared by startCountdown and
 * onDestroy, so any running timer can be cancelled.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.MainActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CollectedIdListResult;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.ForgetPwdResult;
import com.sylarix.mobile.cnfin.model.UserLoginResult;
import com.sylarix.mobile.cnfin.request.CollectNewsIdListRequest;
import com.sylarix.mobile.cnfin.request.MyFollowRequest;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ResetPwdRequest;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.PublicNumIdsUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public class ForgetPwd_InputVerificationCode extends GXBaseToolbarActivity implements View.OnClickListener {
    private Button nextStepBtn;
    private EditText verificationCodeET;
    private String token;
    private TextView phoneNum;
    private TextView reSendCodeTV;
    private String mobile;
    private String name;//邮箱/用户名
    private String type;//2/3
    /**
     * Holds the running countdown so that a restart or onDestroy can cancel it; it is null until
     * the first startCountdown call.
     */
    private Disposable disposable;

    @Override
    public int layoutResID() {
        return R.layout.activity_forgetpwd_verificationcode;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(R.string.forget_name);
        nextStepBtn = $(R.id.nextStepBtn);
        nextStepBtn.setOnClickListener(this);
        verificationCodeET = $(R.id.inputCodeEt);
        phoneNum = $(R.id.phoneNum);
        // Extras absent from the intent come back as null. A null or empty token or name later
        // makes the next-step click send nothing.
        token = getIntent().getStringExtra("token");
        mobile = getIntent().getStringExtra("mobile");
        phoneNum.setText(mobile);
        name = getIntent().getStringExtra("name");
        type = getIntent().getStringExtra("type");
        reSendCodeTV = (TextView) findViewById(R.id.reSendCodeTV);
        reSendCodeTV.setOnClickListener(v -> showCaptchaDialog());
        // Starting here means the resend link is already disabled when the screen first appears.
        startCountdown();
    }

    void startCountdown() {
        // An older timer is cancelled first. Otherwise two timers would both write the label, and
        // the older one would re-enable the link before the new 60 seconds ran out.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // intervalRange emits 0 through 59 one second apart, the first at once, and map flips this
        // to 59 down to 0. After 10 seconds the label therefore shows 49, and onComplete fires
        // after the 0 tick. observeOn moves the ticks to the main thread before they touch views.
        // doOnSubscribe disables the link before the first tick arrives.
        disposable = Observable.intervalRange(0, 60, 0L, 1, TimeUnit.SECONDS)
                .map(aLong -> 59 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> reSendCodeTV.setEnabled(false))
                .subscribe(s -> {
                    if(reSendCodeTV != null) {
                        reSendCodeTV.setText(getString(R.string.code_remain, s));
                    }
                },throwable -> {
                    // An error ends the timer early, so it restores the same clickable state as
                    // normal completion; otherwise the link would stay disabled.
                    if(reSendCodeTV != null) {
                        reSendCodeTV.setEnabled(true);
                        reSendCodeTV.setText(R.string.click_getcode);
                    }
                },() -> {
                    if(reSendCodeTV != null) {
                        reSendCodeTV.setEnabled(true);
                        reSendCodeTV.setText(R.string.click_getcode);
                    }
                });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.nextStepBtn://登录
                // Only an empty code gets a toast. A code with an empty token or name passes this
                // check but the guard below sends nothing, with no message.
                String verifyCode = verificationCodeET.getEditableText().toString();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtils.show("验证码不能为空");
                    return;
                }
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(verifyCode) && !TextUtils.isEmpty(name)) {
                    try {
                        // Building the request can throw UnsupportedEncodingException; it is only
                        // printed, and no request is sent.
                        sendRequest(ResetPwdRequest.getResetPwdRequest(verifyCode, name, token));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
        }
    }

    /**
     * Resend flow using the same captcha request as the first screen. Success restarts the
     * countdown and takes the newly issued reset token from the reply.
     */
    void showCaptchaDialog() {
        final CaptchaDialog dialog = CaptchaDialog.newInstance(mobile);
        dialog.setInterceptor((mobile, captcha, callback) ->
                ApiFactory.create(UserService.class).forget_password(mobile, captcha, name, type)
                        .compose(RxUtils.io_main())
                        .as(RxUtils.bindAutoDispose(this))
                        .subscribe(new BaseObserver<ForgetPwdResult.Result>() {
                            @Override
                            public void onSuccess(CommonSimpleResult<ForgetPwdResult.Result> data) {
                                // The token is replaced only when the reply carries a non-empty
                                // one. Otherwise the previous token stays and is used for the
                                // reset.
                                if (data != null && data.getResult() != null
                                        && !TextUtils.isEmpty(data.getResult().getPassword_reset_token())) {
                                    token = data.getResult().getPassword_reset_token();
                                }
                                // The dialog closes before startCountdown, which cancels any timer
                                // still running and disables the link again for a fresh 60
                                // seconds.
                                dialog.dismiss();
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
                            public void onError(String code, String msg) {
                                // Errors go only to the dialog's callback, so the dialog stays
                                // open and the countdown is not restarted.
                                callback.onError(code, msg);
                            }
                        })
        );
        dialog.show(getSupportFragmentManager(), "CaptchaDialog");
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        ToastUtils.show("网络连接失败");
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        // The base class handles the reply first; the switch below then branches on which request
        // it answers.
        super.onRequestSuccess(requestID, response);
        //2:重新发送验证码
        //3:登陆
        UserLoginResult data = null;
        switch (requestID) {
            case RequestID.GET_FORGET_PWD:
                ForgetPwdResult ret = (ForgetPwdResult) response.getData();
                // errno "0" replaces the token used by the next reset. Any other errno shows
                // errstr, or the connection-failure message when errstr is empty.
                if (!TextUtils.isEmpty(ret.getErrno()) && "0".equals(ret.getErrno())) {
                    ToastUtils.show("发送验证码成功");
                    token = ret.getResult().getPassword_reset_token();
                } else {
                    if (!TextUtils.isEmpty(ret.getErrstr())) {
                        ToastUtils.show(ret.getErrstr() + "");
                    } else {
                        ToastUtils.show("网络连接失败");
                    }
                }
                break;
            case RequestID.RESET_FORGET_PWD:
                data = (UserLoginResult) response.getData();
                // A null reply or an empty errno shows the login-failure toast. A non-zero errno
                // shows the server's errstr when there is one.
                if (data != null && !TextUtils.isEmpty(data.getErrno())) {
                    if ("0".equals(data.getErrno())) {
                        // If the access token or username is empty, nothing happens: no user info
                        // is saved, no follow-up requests are sent, nothing navigates and no toast
                        // appears.
                        if (!TextUtils.isEmpty(data.getResult().getAccess_token()) && !TextUtils.isEmpty(data.getResult().getUsername())) {
                            //保存用户token等信息
                            UserAuthUtils.writeUserInfo(getApplicationContext(), data.getResult().getUsername(), data.getResult().getAccess_token(),
                                    data.getResult().getCreated_at(), data.getResult().getUpdated_at(), data.getResult().getMobile(), data.getResult().getId(),
                                    data.getResult().getAvatar_img(), data.getResult().getVip_cj(), 2, "", "","");
                            //登录成功之后，发送获取收藏新闻id列表的请求。
                            sendRequest(CollectNewsIdListRequest.getCollectNewsIdList(data.getResult().getAccess_token()));
                            //登陆成功之后，发送获取收藏文章id列表的请求。
                            sendRequest(CollectNewsIdListRequest.getCollectArticleIdList(data.getResult().getAccess_token()));
                            // All three id-list requests use the new access token and are sent
                            // without waiting for each other; MainActivity starts before their
                            // replies are handled.
                            sendRequest(MyFollowRequest.getPublicNumIdsRequest(data.getResult().getAccess_token()));
                            //登录成功后，进入主页.
                            startActivity(MainActivity.class);
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getErrstr())) {
                            ToastUtils.show(data.getErrstr());
                        } else {
                            ToastUtils.show("用户登录失败");
                        }
                    }
                } else {
                    ToastUtils.show("用户登录失败");
                }
                break;
            case RequestID.COLLECT_ID_LIST: {
                CollectedIdListResult result = (CollectedIdListResult) response.getData();
                if (result != null && result.getResult() != null) {
                    // Both collect requests answer under COLLECT_ID_LIST and are told apart by
                    // their "type" request parameter. "gzh_article" fills the article ids, and any
                    // other value fills the collected news ids.
                    if ("gzh_article".equals(response.getRequestParam("type"))) {
                        UserCollectedUtils.setArticleIds(result.getResult());
                    } else {
                        UserCollectedUtils.setCollectedIds(result.getResult());
                    }
                }
            }
            break;
            case RequestID.PUBLICNUM_IDS: {
                CollectedIdListResult result = (CollectedIdListResult) response.getData();
                if (result != null && result.getResult() != null) {
                    // A null reply or a null result list leaves the stored public-number ids
                    // unchanged.
                    PublicNumIdsUtil.setPublicNumIds(result.getResult());
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Disposing the timer here stops ticks from arriving after the activity is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
