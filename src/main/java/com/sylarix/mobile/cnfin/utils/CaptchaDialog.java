/*
 * Dialog fragment that shows a click-point image captcha for one phone number. Once the view
 * exists it loads a captcha image, decodes its base64 payload off the main thread and hands the
 * result to CaptchaView. When the user completes the clicks, the points are encoded into a string
 * and passed to the VerifyInterceptor that the caller set, which reports progress and errors back
 * through Callback. A refresh click reloads the image; lost connectivity or an unexpected error
 * dismisses the dialog with a toast, while a failed verification stays open for another try.
 */
package com.sylarix.mobile.cnfin.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;

import com.blankj.utilcode.util.NetworkUtils;
import com.sylarix.mobile.base.utils.UIUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.model.CaptchaData;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.widget.CaptchaView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 图形验证码
 */
public class CaptchaDialog extends DialogFragment {
    public static final String TAG = "CaptchaDialog";
    private static final String ARG_PHONE = "phone";
    /**
     * Verification error code that is shown inside the captcha view instead of dismissing the
     * dialog.
     */
    private static final String ERROR_CODE_VERIFY_FAILED = "20607";
    private static final String NETWORK_CONNECT_ERROR = "似乎已断开与互联网的连接。";

    private String phone;
    private VerifyInterceptor interceptor;
    private CaptchaView captchaView;

    /**
     * The phone number is kept in the fragment arguments so it survives recreation of the
     * fragment.
     */
    public static CaptchaDialog newInstance(String phone) {
        Bundle args = new Bundle();
        args.putString(ARG_PHONE, phone);
        CaptchaDialog fragment = new CaptchaDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_captcha, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // requireArguments throws if the fragment was built without arguments, so instances should
        // come from newInstance.
        phone = requireArguments().getString(ARG_PHONE);

        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFF2F2F2);
        background.setCornerRadius(UIUtils.dp2px(4.0F));
        captchaView = view.findViewById(R.id.captchaView);
        captchaView.setBackground(background);
        captchaView.setCallback(new CaptchaView.CaptchaCallback() {
            @Override
            public void onCaptchaCompleted(List<CaptchaView.ClickPoint> points, String sessionId) {
                verifyCaptcha(points);
            }

            @Override
            public void onRefreshClick() {
                loadCaptchaData();
            }
        });
        // The first load is posted to the view's queue and runs on the main thread after 300 ms;
        // later loads come only from the refresh callback.
        captchaView.postDelayed(this::loadCaptchaData, 300L);
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        // A transparent window background lets the layout draw its own shape; the window spans the
        // full width, wraps its height and dims the content behind it to 60%.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.dimAmount = 0.6f;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }


    public void setInterceptor(VerifyInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    private void loadCaptchaData() {
        // With no connection the dialog closes with a toast rather than showing an error the user
        // could retry inline.
        if (!NetworkUtils.isConnected()) {
            dismiss();
            ToastUtils.show(NETWORK_CONNECT_ERROR);
            return;
        }

        ApiFactory.create(UserService.class)
                .getCaptcha(phone, "img")
                .subscribeOn(Schedulers.io())
                .map(result -> {
                    if (result.isSuccess()) {
                        String base64Data = result.getResult().getImg();
                        if (base64Data != null && base64Data.contains(",")) {
                            base64Data = base64Data.substring(base64Data.indexOf(",") + 1);
                            result.getResult().setImageBytes(Base64.decode(base64Data, Base64.DEFAULT));
                        }
                    }
                    return result;
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable -> {
                    if (captchaView != null) {
                        captchaView.showLoading();
                    }
                })
                .doFinally(() -> {
                    if (captchaView != null) {
                        captchaView.hideLoading();
                    }
                })
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<CaptchaData>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<CaptchaData> data) {
                        if (captchaView != null) {
                            captchaView.setCaptchaData(data.getResult());
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // Error code "-1" closes the dialog with a toast; any other error is shown
                        // in the view so the user can refresh.
                        if ("-1".equals(code)) {
                            dismiss();
                            ToastUtils.show(msg);
                        } else if (captchaView != null) {
                            captchaView.showError(msg);
                        }
                    }
                });
    }

    private void verifyCaptcha(List<CaptchaView.ClickPoint> points) {
        if (!NetworkUtils.isConnected()) {
            dismiss();
            ToastUtils.show(NETWORK_CONNECT_ERROR);
            return;
        }

        // Encoding is "28||" followed by comma-separated "x-y" pairs with coordinates truncated to
        // int; points of order 1 at (10.7, 20.2) and order 2 at (30, 40) give "28||10-20,30-40". A
        // comma is written only before points whose order is above 1.
        StringBuilder ptStr = new StringBuilder();
        ptStr.append("28");
        ptStr.append("||");
        for (CaptchaView.ClickPoint pt : points) {
            if (pt.getOrder() > 1) {
                ptStr.append(',');
            }
            ptStr.append((int) pt.getX());
            ptStr.append('-');
            ptStr.append((int) pt.getY());
        }

        // The interceptor performs the actual request; this callback only drives the loading state
        // and the error handling.
        interceptor.onVerify(phone, ptStr.toString(), new Callback() {
            @Override
            public void onStart() {
                if (captchaView != null) {
                    captchaView.showLoading();
                }
            }

            @Override
            public void onFinish() {
                if (captchaView != null) {
                    captchaView.hideLoading();
                }
            }

            @Override
            public void onError(String code, String msg) {
                // Only ERROR_CODE_VERIFY_FAILED keeps the dialog open; every other code dismisses
                // it and toasts the message.
                if (ERROR_CODE_VERIFY_FAILED.equals(code)) {
                    if (captchaView != null) {
                        captchaView.showError(msg);
                    }
                } else {
                    dismiss();
                    ToastUtils.show(msg);
                }
            }
        });
    }

    /**
     * onStart and onFinish bracket the verify request to toggle loading; onError receives the
     * server code and message.
     */
    public interface Callback {
        void onStart();

        void onFinish();

        void onError(String code, String msg);
    }

    /**
     * Implemented by the caller to verify the phone and the encoded points string, reporting back
     * through the given Callback.
     */
    public interface VerifyInterceptor {
        void onVerify(String phone, String points, Callback callback);
    }
}
