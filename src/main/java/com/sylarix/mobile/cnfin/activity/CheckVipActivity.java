/*
 * Verifies VIP status through a phone code in two stages. Tapping the get-code label validates the
 * number and opens a CaptchaDialog, whose interceptor calls the check_vip service with the user's
 * access token. On success the dialog closes and a 60-second countdown locks the label. Tapping
 * submit validates phone and code and sends a VipCheckRequest; a successful reply stores vip_cj in
 * storage and on the in-memory user, then finishes. The countdown's Disposable is shared: it is
 * replaced on each restart and disposed in onDestroy.
 */
package com.sylarix.mobile.cnfin.activity;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.VipCheckRequest;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public class CheckVipActivity extends GXBaseToolbarActivity {
    private EditText mobileEt;
    private EditText codeEt;
    private TextView getCodeTv;
    /**
     * Subscription of the running countdown, or null before the first one; kept so a restart or
     * onDestroy can stop it.
     */
    private Disposable disposable;

    @Override
    public int titleResId() {
        return R.string.vip_title;
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_vip_verify;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mobileEt = $(R.id.inputPhoneEt);
        codeEt = $(R.id.codeET);
        getCodeTv = $(R.id.getCodeTv);
        getCodeTv.setOnClickListener(v -> onGetCodeAction());
        $(R.id.commiteBtn).setOnClickListener(v -> onSubmitAction());
    }

    void startCountdown() {
        // Stops any earlier countdown first, otherwise two timers would write the label in turn.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        // Emits 0 to 59, the first at once and then one per second; mapping to 59 minus the value
        // shows 59, 58 … 0. The label is disabled as soon as the subscription starts, so no second
        // code can be requested while counting.
        disposable = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .map(aLong -> 59 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(d -> getCodeTv.setEnabled(false))
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        if (getCodeTv != null) {
                            getCodeTv.setText(getString(R.string.code_remain, aLong));
                        }
                    }
                }, new Consumer<Throwable>() {
                    // Error and completion both restore the enabled label with the get-code text,
                    // so it is usable again however the timer ends.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        if (getCodeTv != null) {
                            getCodeTv.setEnabled(true);
                            getCodeTv.setText(R.string.click_getcode);
                        }
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        if (getCodeTv != null) {
                            getCodeTv.setEnabled(true);
                            getCodeTv.setText(R.string.click_getcode);
                        }
                    }
                });
    }

    void onGetCodeAction() {
        String phoneNo = mobileEt.getEditableText().toString();
        // An empty number gets its own message before the format check runs.
        if (TextUtils.isEmpty(phoneNo)) {
            ToastUtils.show("请输入手机号");
            return;
        } else if (!UserAuthUtils.isPhoneNo(phoneNo)) {
            ToastUtils.show("手机号格式错误");
            return;
        }
        showCaptchaDialog(phoneNo);
    }

    void showCaptchaDialog(String mobile) {
        CaptchaDialog dialog = CaptchaDialog.newInstance(mobile);
        // The interceptor receives the phone and code entered in the dialog plus a callback.
        // Start, finish and error of the service call are forwarded to that callback, while
        // success is handled here.
        dialog.setInterceptor((phone, code, callback) -> {
            ApiFactory.create(UserService.class)
                    .check_vip(UserAuthUtils.user.getAccess_token(), phone, code)
                    .compose(RxUtils.io_main())
                    .as(RxUtils.bindAutoDispose(this))
                    .subscribe(new BaseObserver<Map<String, String>>() {
                        @Override
                        public void onSuccess(CommonSimpleResult<Map<String, String>> data) {
                            // Dismisses first, then starts the countdown, so the label locks only
                            // after a code was sent.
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
                    });
        });
        dialog.show(getSupportFragmentManager(), "CaptchaDialog");
    }

    void onSubmitAction() {
        String mobile = mobileEt.getEditableText().toString();
        if (TextUtils.isEmpty(mobile)) {
            ToastUtils.show("请输入手机号");
            return;
        } else if (!UserAuthUtils.isPhoneNo(mobile)) {
            ToastUtils.show("手机号格式错误");
            return;
        }
        String verCode = codeEt.getEditableText().toString();
        if (TextUtils.isEmpty(verCode)) {
            ToastUtils.show("请输入验证码");
            return;
        } else if (!UserAuthUtils.isValidCode(verCode)) {
            ToastUtils.show("验证码格式错误");
            return;
        }
        // Reads the token through getUserToken with the application context, whereas the dialog's
        // call uses the in-memory user's token.
        sendRequest(VipCheckRequest.checkVipRequst(mobile, UserAuthUtils.getUserToken(getApplicationContext()), verCode));
    }

    @Override
    public void onRequestSuccess( int requestID, Response response){
        super.onRequestSuccess(requestID,response);
        // Only the code-check reply is handled; other request IDs are ignored here.
        if(requestID == RequestID.VIP_CHECK_CODE){
            CommonMapResult result = (CommonMapResult)response.getData();
            if (result.isSuccess() && result.getResult() != null) {
                // Writes vip_cj both to storage and to the in-memory user, so the current session
                // sees the new status at once.
                UserAuthUtils.writeVip(this, result.getResult().get("vip_cj"));
                UserAuthUtils.user.setVip(result.getResult().get("vip_cj"));
                finish();
            } else {
                ToastUtils.show(result.getErrstr());
            }
        }
    }
    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID,response);
        // Picks the failure message by request ID; other IDs show nothing.
        if(requestID == RequestID.VIP_GET_CODE){
            ToastUtils.show("获取验证码失败");
        }else if(requestID == RequestID.VIP_CHECK_CODE){
            ToastUtils.show("提交验证码失败");
        }
    }

    @Override
    public void onDestroy() {
        // Disposed before super.onDestroy, so no tick updates the label after teardown.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
        super.onDestroy();
    }
}
