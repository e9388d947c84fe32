/*
 * Binds a phone number to the logged-in account or replaces the existing one. The user enters a
 * number and passes a captcha dialog, which triggers the SMS code request. The number and code are
 * then submitted through the base request list. A 60-second countdown on the get-code button runs
 * between these steps. startCountdown and onDestroy share its disposable. A successful change
 * stores the new number locally and finishes with RESULT_OK.
 */
package com.sylarix.mobile.cnfin.activity;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.ChangeMobileGetCodeResult;
import com.sylarix.mobile.cnfin.model.ChangeMobileResult;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.request.ChangeMobileRequst;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class BindMobileActivity extends GXBaseToolbarActivity implements View.OnClickListener {

    private EditText mobileEt;
    private EditText codeEt;
    private TextView getCodeTv;

    /**
     * Holds the running countdown. Each startCountdown replaces it, and onDestroy disposes it so
     * the timer cannot touch views after the screen is gone.
     */
    private Disposable disposable;

    @Override
    public int layoutResID() {
        return R.layout.activity_bind_mobile;
    }

    void startCountdown() {
        // Restarting cancels any countdown still running, so two timers never write to the button
        // at once.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Emits 0 through 59, one per second, starting immediately. Mapping 59 - n shows 59, 58
        // ... 0, so the button stays disabled for about a minute and is re-enabled on completion.
        disposable = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .map(aLong -> 59 - aLong) //设置一个倒计时
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> getCodeTv.setEnabled(false)) //开始操作，进行点击事件不可用
                .subscribe(next -> {
                    if (null != getCodeTv) {
                        getCodeTv.setText(getString(R.string.code_remain, next));
                    }
                }, throwable -> {
                    // A timer error re-enables the button the same way completion does, so the
                    // button is never left disabled.
                    if (null != getCodeTv) {
                        getCodeTv.setEnabled(true);
                        getCodeTv.setText(R.string.click_getcode);
                    }
                }, () -> {
                    if (null != getCodeTv) {
                        getCodeTv.setEnabled(true);
                        getCodeTv.setText(R.string.click_getcode);
                    }
                });
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mobileEt = $(R.id.inputPhoneEt);

        // Only a logged-in user's stored number counts; otherwise the empty string selects bind
        // mode.
        String oldMob = UserAuthUtils.isUserLogin(this) ? UserAuthUtils.user.getMobile() : "";
        if (TextUtils.isEmpty(oldMob)) {
            setTitle(R.string.bind_mobile);
        } else {
            setTitle(R.string.change_mobile);
            TextView tvMob = $(R.id.tvMobile);
            tvMob.setVisibility(View.VISIBLE);
            // The current number is shown masked by StringUtils.secretPhone.
            tvMob.setText("当前手机号：" + StringUtils.secretPhone(oldMob));

            mobileEt.setHint("请输入新手机号");
        }

        codeEt = $(R.id.codeET);

        getCodeTv = $(R.id.getCodeTv);
        getCodeTv.setEnabled(true);
        getCodeTv.setOnClickListener(this);

        $(R.id.commiteBtn).setOnClickListener(this);
        // A caller passing showRightAction=true gets a skip action. It closes the screen without
        // setting a result.
        if (getIntent().getBooleanExtra("showRightAction", false)) {
            setRightAction("跳过");
            setOnRightActionClickListener(v -> finish());
        }
    }

    @Override
    public void onClick(View v) {
        String mob;
        switch (v.getId()) {
            case R.id.commiteBtn:
                mob = mobileEt.getEditableText().toString();
                String code = codeEt.getEditableText().toString();
                // The checks run in order: empty number, number format, empty code, code format.
                // The first failure shows its toast and nothing is sent.
                if (TextUtils.isEmpty(mob)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                if (!UserAuthUtils.isPhoneNo(mob)) {
                    ToastUtils.show("手机号格式错误");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtils.show("请输入验证码");
                    return;
                }
                if (!UserAuthUtils.isValidCode(code)) {
                    ToastUtils.show("验证码格式错误");
                    return;
                }
                // This goes through the base request pipeline, unlike the code request, which runs
                // through Rx in showCaptchaDialog.
                sendRequest(ChangeMobileRequst.getChangeMobileRequst(mob, code, UserAuthUtils.user.getAccess_token()));
                break;
            case R.id.getCodeTv:
                mob = mobileEt.getEditableText().toString();
                if (TextUtils.isEmpty(mob)) {
                    ToastUtils.show("请输入手机号");
                    return;
                }
                if (!UserAuthUtils.isPhoneNo(mob)) {
                    ToastUtils.show("手机号格式错误");
                    return;
                }
                // A code request for the number already bound is refused before any captcha is
                // shown.
                if (mob.equals(UserAuthUtils.user.getMobile())) {
                    ToastUtils.show("该手机号与当前绑定的手机号相同");
                    return;
                }
                showCaptchaDialog(mob);
                break;
        }
    }

    /**
     * The dialog collects the captcha and hands the mobile, captcha and a callback to the
     * interceptor. The interceptor sends the code request and reports start, finish and errors
     * back through that callback so the dialog can update itself. Success closes the dialog
     * instead.
     */
    void showCaptchaDialog(String mobile) {
        CaptchaDialog dialog = CaptchaDialog.newInstance(mobile);
        dialog.setInterceptor((mobile1, captcha, callback) ->
                ApiFactory.create(UserService.class)
                        .alter_mobile(UserAuthUtils.user.getAccess_token(), mobile1, captcha)
                        .compose(RxUtils.io_main()).as(RxUtils.bindAutoDispose(this))
                        .subscribe(new BaseObserver<ChangeMobileGetCodeResult.Result>() {
                            @Override
                            public void onSuccess(CommonSimpleResult<ChangeMobileGetCodeResult.Result> data) {
                                // The countdown starts only after the server accepts the request,
                                // so a failed captcha leaves the button usable.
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
                                callback.onError(code, msg);
                            }
                        }));
        dialog.show(getSupportFragmentManager(), "CaptchaDialog");
    }


    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        if (requestID == RequestID.CHANGE_MOBILE) {
            ChangeMobileResult changeMobileResult = (ChangeMobileResult) response.getData();
            // An errno of "0" means success. Any other value, or a null body, shows the server's
            // errstr or a generic failure message.
            if (changeMobileResult != null && "0".equals(changeMobileResult.getErrno())) {
                // The local number is updated only when the server returns a valid phone number.
                // The screen still finishes with RESULT_OK either way.
                if (null != changeMobileResult.getResult() && UserAuthUtils.isPhoneNo(changeMobileResult.getResult().getMobile())) {
                    UserAuthUtils.writeUserMobile(getApplicationContext(), changeMobileResult.getResult().getMobile());
                }
                ToastUtils.show("绑定手机号成功");
                setResult(Activity.RESULT_OK);
                finish();
            } else {
                ToastUtils.show((null != changeMobileResult && !TextUtils.isEmpty(changeMobileResult.getErrstr()))
                        ? changeMobileResult.getErrstr() : "提交验证码失败");
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
        // Failures are told apart by request id, and each gets its own toast.
        if (requestID == RequestID.CHANGE_MOBILE_GETCODE) {
            ToastUtils.show("获取验证码失败");
        } else if (requestID == RequestID.CHANGE_MOBILE) {
            ToastUtils.show("绑定手机号失败");
        }
    }

    @Override
    public void onDestroy() {
        // Stops the countdown before the views are released, so its callbacks cannot run
        // afterwards.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }

}
