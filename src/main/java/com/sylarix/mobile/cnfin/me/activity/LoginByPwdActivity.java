/*
 * Signs a user in with an account and password once the agreement box is checked and the inputs
 * pass validation. onLoginAction sends the login request through the base activity's sendRequest,
 * and the outcome arrives in onRequestSuccess or onRequestFailure. On success the user data is
 * written through UserAuthUtils, then requestUserInfo loads the collected-article ids, posts a
 * login-state event and closes the screen whether or not that load works. On failure a toast is
 * shown and a delayed handler message hides the loading overlay.
 */
package com.sylarix.mobile.cnfin.me.activity;

import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.ContextUtil;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.ForgetPwd_InputPhone;
import com.sylarix.mobile.cnfin.activity.YongHuXieYiActivity;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.model.UserLoginResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.UserLoginRequest;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.utils.UserCollectedUtils;
import com.rey.material.widget.CheckBox;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class LoginByPwdActivity extends GXBaseUMToolBarActivity {

    private EditText mUserNameET;
    private EditText mPassWordET;
    private CheckBox mCbAgree;
    private View mLoadingView;

    /**
     * Messages 4 and 5 are the delayed hide-overlay signals sent after a rejected or failed login,
     * and every other message goes to the base handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 4:
                hideLoadingView();
                break;
            case 5:
                hideLoadingView();
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("密码登录");
    }

    /**
     * The null check is there because the overlay is looked up only in initViewsProperty.
     */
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

    @Override
    public int layoutResID() {
        return R.layout.activity_login_by_pwd;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        mLoadingView = $(R.id.loading_container);
        mUserNameET = $(R.id.accountName);
        mPassWordET = $(R.id.accountPassword);
        $(R.id.forgetPwdTv).setOnClickListener(v -> startActivity(ForgetPwd_InputPhone.class));

        mCbAgree = $(R.id.cb_agree);
        TextView tv = $(R.id.tv_agreement_and_privacy);
        int color = ContextCompat.getColor(tv.getContext(), R.color.accent_color);
        // Builds the consent line with two clickable spans in the accent colour, one opening the
        // user agreement and one opening the privacy policy.
        SpanUtils.with(tv)
                .append("已阅读并同意")
                .append("《用户协议》").setClickSpan(color, false, v -> YongHuXieYiActivity.startYhxy(this))
                .append("、")
                .append("《隐私政策》").setClickSpan(color, false, v -> YongHuXieYiActivity.startYszc(this))
                .create();
        // A transparent highlight stops a tapped span from showing a selection colour.
        tv.setHighlightColor(Color.TRANSPARENT);

        $(R.id.queryBtn).setOnClickListener(v -> onLoginAction());
    }

    void onLoginAction() {
        KeyboardUtils.hideSoftInput(this);
        // Each check stops at its first failure with its own toast, so the request goes out only
        // when the box is checked, the account is non-empty and not all digits, and the password
        // is non-empty.
        if (!mCbAgree.isChecked()) {
            ToastUtils.show("请阅读并同意《用户协议》、《隐私政策》后登录");
            return;
        }

        String account = mUserNameET.getEditableText().toString();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show("请输入账号");
            return;
        }
        if (UserAuthUtils.isPureNum(account)) {
            ToastUtils.show("账号不能为纯数字");
            return;
        }
        String pwd = mPassWordET.getEditableText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.show("请输入密码");
            return;
        }

        showLoadingView();
        // The login type is 2 when the account is recognised as an email and 3 otherwise, and the
        // overlay stays visible until a response handler hides it or the screen closes.
        sendRequest(UserLoginRequest.getUserLogin(account, pwd,
                UserAuthUtils.isEmailRegist(account) ? "2" : "3"));
    }

    /**
     * Runs only after a successful login, to fetch every collected article id before the screen
     * closes.
     */
    void requestUserInfo() {
        ApiFactory.create(UserService.class).collect_all(null).map(result -> {
            Map<String, Object> map = new HashMap<>();
            // A null or empty list leaves the stored ids as they were and makes the logged map
            // empty.
            if (!CollectionUtils.isEmpty(result.getResult())) {
                UserCollectedUtils.setCollectedIds(new ArrayList<>(result.getResult()));
                map.put("收藏新闻文章", result.getResult());
            }
            return map;
        }).compose(RxUtils.io_main())
                .doFinally(() -> {
                    EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_LOGIN_STATE_CHANGE));
                    finish();
                })
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(map -> {
                    L.d(TAG, "" + map);
                }, Throwable::printStackTrace);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            case RequestID.NOMAL_USER_LOGIN: {
                UserLoginResult userResult = (UserLoginResult) response.getData();
                // A null result or one not marked successful counts as a failure, and the success
                // path leaves the overlay up because the screen finishes after requestUserInfo.
                if (userResult != null && userResult.isSuccess()) {
                    UserAuthUtils.writeUserInfo(ContextUtil.getContext(),
                            userResult.getResult().getUsername(), userResult.getResult().getAccess_token(),
                            userResult.getResult().getCreated_at(), userResult.getResult().getUpdated_at(),
                            userResult.getResult().getMobile(), userResult.getResult().getId(),
                            userResult.getResult().getAvatar_img(), userResult.getResult().getVip_cj(), 1,
                            "", "", "");
                    requestUserInfo();
                } else {
                    // Hides the overlay 600 ms later through handleMessage, and the server's error
                    // text is shown in place of the generic message when it has any.
                    mHandler.sendEmptyMessageDelayed(4, 600);
                    if (userResult != null && !TextUtils.isEmpty(userResult.getErrstr())) {
                        ToastUtils.show(userResult.getErrstr());
                    } else {
                        ToastUtils.show("用户登录失败");
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        switch (requestID) {
            case RequestID.NOMAL_USER_LOGIN: {
                ToastUtils.show("用户登录失败");
            }
        }
        // Sent for every failed request id, not only login, so the overlay hides 600 ms after any
        // failure.
        mHandler.sendEmptyMessageDelayed(5, 600);
    }

}
