/*
 * Validates an account name and a mobile number, then lets a captcha dialog drive the
 * forget-password request. On success it opens ForgetPwd_InputVerificationCode with the server's
 * reset token. onClick fills the name, mobile and type fields before showCaptchaDialog runs, and
 * the request callback reads those same fields when it builds the next screen's extras.
 * onRequestSuccess handles a ForgetPwdResult reply the same way through an explicit Intent, and
 * accepts it only when errno is "0".
 */
package com.sylarix.mobile.cnfin.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.ForgetPwdResult;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

public class ForgetPwd_InputPhone extends GXBaseToolbarActivity implements View.OnClickListener {
    private Button commitBtn;
    private EditText accountNameET;
    private EditText mobileNumET;

    /**
     * Set in onClick on each valid submit and read later by the captcha request and by the extras
     * passed forward; type ends up as "2" or "3".
     */
    String name;
    String type;
    private String mobile;

    @Override
    public int layoutResID() {
        return R.layout.activity_forgetpwd_input_phone;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        setTitle(R.string.forget_name);
        commitBtn = $(R.id.getCodeBtn);
        commitBtn.setOnClickListener(this);
        accountNameET = $(R.id.phoneNumEt);
        mobileNumET = $(R.id.verificationCodeEt);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.getCodeBtn:
                // The checks run in order: name, mobile, then phone format. Only the first failing
                // rule shows a toast, and no dialog opens.
                name = accountNameET.getText().toString();
                mobile = mobileNumET.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.show("用户名或者邮箱不能为空");
                    return;
                }
                if (TextUtils.isEmpty(mobile)) {
                    ToastUtils.show("手机号不能为空");
                    return;
                }
                if (!UserAuthUtils.isPhoneNo(mobile)) {
                    ToastUtils.show("请输入正确的手机号");
                    return;
                }
                // The type code sent with the request depends on whether
                // UserAuthUtils.isEmailRegist accepts the name: "2" when it does, "3" otherwise.
                if (UserAuthUtils.isEmailRegist(name)) {
                    type = "2";
                } else {
                    type = "3";
                }
                showCaptchaDialog();
                break;
        }
    }

    void showCaptchaDialog() {
        final CaptchaDialog dialog = CaptchaDialog.newInstance(mobile);
        // The lambda's mobile parameter shadows the field, so the request and the forwarded
        // "mobile" extra both use the number the dialog hands in. Name and type still come from
        // the fields set in onClick.
        dialog.setInterceptor((mobile, captcha, callback) ->
                ApiFactory.create(UserService.class).forget_password(mobile, captcha, name, type)
                        .compose(RxUtils.io_main())
                        .as(RxUtils.bindAutoDispose(this))
                        .subscribe(new BaseObserver<ForgetPwdResult.Result>() {
                            @Override
                            public void onSuccess(CommonSimpleResult<ForgetPwdResult.Result> data) {
                                // The dialog is dismissed only on success; errors are forwarded to
                                // its callback, so the dialog stays open. The extra keys must
                                // match the ones ForgetPwd_InputVerificationCode.initViewsProperty
                                // reads.
                                dialog.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("token", data.getResult().getPassword_reset_token());
                                bundle.putString("mobile", mobile);
                                bundle.putString("name", name);
                                bundle.putString("type", type);
                                startActivity(ForgetPwd_InputVerificationCode.class, bundle);
                            }

                            @Override
                            public void onStart() {
                                // Start, finish and error are relayed to the dialog's callback, so
                                // the dialog rather than this screen reacts to the request's
                                // progress and failures.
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
                        })
        );
        dialog.show(getSupportFragmentManager(), "CaptchaDialog");
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        // Every failure gets the same generic connection toast before the base class handles it.
        ToastUtils.show("网络连接失败");
        super.onRequestFailure(requestID, response);
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        //OTP token,密码重设token。
        ForgetPwdResult data = (ForgetPwdResult) response.getData();
        // Only errno "0" counts as success. For example, errno "1" with errstr "x" shows "x", and
        // a non-zero errno with an empty errstr falls back to the connection-failure message.
        if (!TextUtils.isEmpty(data.getErrno()) && "0".equals(data.getErrno())) {
            Intent toInputVerify = new Intent(ForgetPwd_InputPhone.this, ForgetPwd_InputVerificationCode.class);
            toInputVerify.putExtra("token", data.getResult().getPassword_reset_token());
            toInputVerify.putExtra("mobile", mobile);
            toInputVerify.putExtra("name", name);
            toInputVerify.putExtra("type", type);
            startActivity(toInputVerify);
        } else {
            if (!TextUtils.isEmpty(data.getErrstr())) {
                ToastUtils.show(data.getErrstr() + "");
            } else {
                ToastUtils.show("网络连接失败");
            }
        }
        super.onRequestSuccess(requestID, response);
    }
}
