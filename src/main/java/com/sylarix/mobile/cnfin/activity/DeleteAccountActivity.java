/*
 * Lets a logged-in user delete their account, choosing the check from the stored user. A non-empty
 * mobile number means deletion by SMS code; otherwise register_from 1 means deletion by password,
 * and any other value means third-party deletion with no input. initViewsProperty shows the
 * matching inputs and wires the delete button with that type. onDeleteAccountAction validates the
 * input and sends one of three delete requests, and onRequestSuccess and onRequestFailure react by
 * request ID. A captcha dialog fetches the SMS code, and a success there starts a 60-second
 * countdown held in mDisposable until onDestroy disposes it.
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.MainActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonResult;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.MobileLoginGetCode;
import com.sylarix.mobile.cnfin.request.MobileUserLogin;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ThirdPartyLoginRequest;
import com.sylarix.mobile.cnfin.request.UserLoginRequest;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 用户注销
 */
public class DeleteAccountActivity extends GXBaseToolbarActivity {

    /**
     * Get-code button for mobile users; it also shows the countdown text, and it stays null for
     * the other account types.
     */
    private TextView codeTv;
    /**
     * Only created for type 1; it stays null otherwise, which is why hideKeyboard and
     * onDeleteAccountAction test it.
     */
    private EditText pwdEdt; // 密码用户注销
    private EditText codeEdt; // 手机号用户验证码注销

    /**
     * Running countdown subscription, kept so a restart or onDestroy can dispose it.
     */
    private Disposable mDisposable;

    @Override
    public int layoutResID() {
        return R.layout.activity_delete_account;
    }

    @Override
    public int titleResId() {
        return R.string.ac_title_delete_account;
    }


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // The login check comes before the view setup because everything after it reads
        // UserAuthUtils.user.
        if (!UserAuthUtils.isUserLogin(this)) {
            finish();
        }

        // 用户名
        TextView tvName = (TextView) findViewById(R.id.deleteAccountUserNameTv);
        tvName.setText(getString(R.string.delete_account_username, UserAuthUtils.user.getUserName()));

        // Mobile wins over register_from: a user with a mobile set and register_from 1 still gets
        // type 2.
        int account_type; // 账号类型：1：密码用户，2：手机号用户，其他：第三方用户
        // 设置用户注销方式
        if (!TextUtils.isEmpty(UserAuthUtils.user.getMobile())) {
            account_type = 2;
        } else {
            account_type = UserAuthUtils.user.getRegister_from();
        }

        if (1 == account_type) { // 1，密码用户，显示密码输入框
            pwdEdt = (EditText) findViewById(R.id.deleteAccountPasswordEdt);
            pwdEdt.setVisibility(View.VISIBLE);
        } else if (2 == account_type) { // 2，手机号用户，显示手机号及验证码，以手机号进行注销
            findViewById(R.id.deleteAccountCodeLayout).setVisibility(View.VISIBLE);

            // 设置手机号
            TextView tvMobile = (TextView) findViewById(R.id.deleteAccountMobileTv);
            // The label shows the partial number from getUserPartMobile, while the code request
            // and the delete request use the full mobile.
            tvMobile.setText(getString(R.string.delete_account_mobile_txt, UserAuthUtils.getUserPartMobile()));

            // 获取验证码
            codeEdt = (EditText) findViewById(R.id.deleteAccountCodeEdt);
            codeTv = (TextView) findViewById(R.id.deleteAccountCodeTv);
            // The mobile is read from UserAuthUtils.user at click time, not from the masked text
            // shown in the label.
            codeTv.setOnClickListener(v -> showCaptchaDialog(UserAuthUtils.user.getMobile()));
        }

        // account_type is captured once here, so the button keeps the route chosen when the views
        // were set up.
        findViewById(R.id.deleteAccountBtn).setOnClickListener(v -> onDeleteAccountAction(account_type));
    }

    /**
     * Shows the captcha dialog and replaces its submit step with a destroy_code request. The
     * observer drives the dialog's callback for progress and errors, and only a success dismisses
     * the dialog and starts the countdown.
     */
    void showCaptchaDialog(String mobile) {
        hideKeyboard();

        CaptchaDialog dialog = CaptchaDialog.newInstance(mobile);
        dialog.setInterceptor((mobile2, code, callback) -> {
            ApiFactory.create(UserService.class).destroy_code(mobile2, code)
                    .compose(RxUtils.io_main())
                    .as(RxUtils.bindAutoDispose(this))
                    .subscribe(new BaseObserver<MobileLoginGetCode.Result>() {
                        @Override
                        public void onStart() {
                            callback.onStart();
                        }

                        @Override
                        public void onSuccess(CommonSimpleResult<MobileLoginGetCode.Result> data) {
                            // Dismissing first returns the user to the form while the countdown
                            // disables the get-code button.
                            dialog.dismiss();

                            startCountdown();
                            ToastUtils.show(getString(R.string.send_code_success));
                        }

                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        public void onError(String code, String msg) {
                            // Errors are passed to the dialog's callback, and the dialog is not
                            // dismissed.
                            callback.onError(code, msg);
                        }
                    });
        });

        dialog.show(getSupportFragmentManager(), "CaptchaDialog");

    }

    /**
     * Hides the keyboard using whichever input exists, trying the password field first. It does
     * nothing when the input manager is null or inactive, or when neither field was created, as
     * for third-party users.
     */
    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // 判断软键盘是否弹出
        boolean isOpen = imm != null && imm.isActive();
        if (isOpen) {
            // 隐藏软键盘
            if (pwdEdt != null) {
                imm.hideSoftInputFromWindow(pwdEdt.getWindowToken(), 0);
            } else if (codeEdt != null) {
                imm.hideSoftInputFromWindow(codeEdt.getWindowToken(), 0);
            }
        }
    }

    /**
     * intervalRange(0, 60, 0, 1 s) emits 0 to 59, which map to 59 down to 0. So the label shows 59
     * at once and 0 after 59 seconds, and completion then re-enables the button and restores the
     * get-code text. Any earlier countdown is disposed first so two timers never write the label,
     * and the error handler resets it the same way.
     */
    final void startCountdown() {
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        mDisposable = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .map(aLong -> 59 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> codeTv.setEnabled(false))
                .subscribe(s -> {
                    if (codeTv != null) {
                        codeTv.setText(getString(R.string.code_remain, s));
                    }
                }, throwable -> {
                    if (codeTv != null) {
                        codeTv.setEnabled(true);
                        codeTv.setText(R.string.click_getcode);
                    }
                }, () -> {
                    if (codeTv != null) {
                        codeTv.setEnabled(true);
                        codeTv.setText(R.string.click_getcode);
                    }
                });
    }

    private void onDeleteAccountAction(int account_type) {
        // Empty defaults make a missing field fail the isEmpty checks below.
        String password = "";
        String smsCode = "";
        hideKeyboard();
        if (1 == account_type) { // 1，密码用户，输入密码注销
            if (pwdEdt != null) {
                password = pwdEdt.getText().toString();
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.show("密码不能为空");
                return;
            }
            L.d(TAG, "密码用户注销：" + UserAuthUtils.user.getUserName() + "]");
            sendRequest(UserLoginRequest.deleteNormalAccount(UserAuthUtils.user.getUserName(), password));
        } else if (2 == account_type) { // 2，手机号用户，以手机号及验证码进行注销
            if (codeEdt != null) {
                smsCode = codeEdt.getText().toString();
            }
            if (TextUtils.isEmpty(smsCode)) {
                ToastUtils.show("请输入验证码");
                return;
            }
            // 检查格式是否正确
            if (!UserAuthUtils.isValidCode(smsCode)) {
                ToastUtils.show("验证码格式错误");
                return;
            }
            L.d(TAG, "手机号用户注销：" + UserAuthUtils.user.getMobile());
            sendRequest(MobileUserLogin.deleteMobileAccount(UserAuthUtils.user.getMobile(), smsCode));
        } else { // 第三方用户注销
            // Third-party users give no input; the request is built from the stored uname,
            // platform and usid.
            L.d(TAG, "第三方用户注销：" + UserAuthUtils.user.getThird_party_uname());
            sendRequest(ThirdPartyLoginRequest.deleteThirdPartyAccount(
                    UserAuthUtils.user.getThird_party_uname(), UserAuthUtils.user.getThird_party_platform(), UserAuthUtils.user.getThird_party_usid()));

            // 同步删除第三方授权
            deleteThirdPartyOauth(UserAuthUtils.user.getThird_party_platform());
        }
    }

    /**
     * Maps the stored platform string, ignoring case: "sina" to SINA, "qq" to QQ, and anything
     * else, null included, to SHARE_MEDIA.WEIXIN. The listener ignores every outcome.
     */
    void deleteThirdPartyOauth(String platform) {
        SHARE_MEDIA platformMedia = SHARE_MEDIA.WEIXIN;
        // sina:新浪微博;qq;其他:微信
        if ("sina".equalsIgnoreCase(platform)) {
            platformMedia = SHARE_MEDIA.SINA;
        } else if ("qq".equalsIgnoreCase(platform)) {
            platformMedia = SHARE_MEDIA.QQ;
        }

        UMShareAPI.get(getApplicationContext()).deleteOauth(this, platformMedia, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    /**
     * The dialog can't be cancelled, so its button is the only way out: it calls exitAccount, then
     * starts MainActivity.
     */
    private void onDeleteAccountSuccess() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("");
        builder.setMessage(getString(R.string.delete_account_success));
        builder.setCancelable(false);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UserAuthUtils.exitAccount(getApplicationContext());
                startActivity(MainActivity.class);
            }
        });
        builder.show();
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);

        // Request 1536 carries a MobileLoginGetCode. Errno "0" starts the countdown, a non-zero
        // errno shows its errstr, and a null body shows the default failure text.
        if (requestID == 1536) { // 注销获取验证码结果
            MobileLoginGetCode data = (MobileLoginGetCode) response.getData();
            if (data != null && "0".equals(data.getErrno())) {
                // 获取验证码成功返回
                ToastUtils.show("验证码获取成功");
                startCountdown();
            } else {
                ToastUtils.show(data != null ? data.getErrstr() : "验证码获取失败");
            }
        } else if (requestID == RequestID.DEL_ACCOUNT_NORMAL_USER
                || requestID == RequestID.DEL_ACCOUNT_MOBILE_USER
                || requestID == RequestID.DEL_ACCOUNT_THIRD_PARTY_USER) { // 注销
            CommonResult data = (CommonResult) response.getData();
            // Errno "0" is the only success; a null body shows the generic text, and any other
            // errno shows the server's errstr.
            if (data != null && "0".equals(data.getErrno())) {
                // 注销成功
                onDeleteAccountSuccess();
            } else {
                ToastUtils.show(data != null ? data.getErrstr() : "注销失败，请稍后重试");
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Only the three delete requests get a failure toast here; other request IDs get none from
        // this method.
        if (requestID == RequestID.DEL_ACCOUNT_NORMAL_USER
                || requestID == RequestID.DEL_ACCOUNT_MOBILE_USER
                || requestID == RequestID.DEL_ACCOUNT_THIRD_PARTY_USER) { // 注销
            ToastUtils.show("注销失败，请稍后重试");
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its callbacks no longer write codeTv after the activity is
        // destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        super.onDestroy();
    }
}
