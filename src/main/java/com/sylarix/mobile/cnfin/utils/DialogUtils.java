/*
 * Manages the privacy-agreement dialog and two generic tip dialogs. A server check of the privacy
 * version compares the returned update_t against the value stored in the cnfin_pref preferences.
 * When it has changed, the check sets the ShowAgreement flag and shows the agreement dialog.
 * showAgreement clears that flag only when the user taps the positive button, and isAgreePrivacy
 * reads it back. The agreement text carries two clickable spans that open the user agreement and
 * privacy policy screens, while showTip inflates a custom two-button layout that showEasyTip
 * reuses with no message and a narrower window.
 */
package com.sylarix.mobile.cnfin.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ScreenUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.YongHuXieYiActivity;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.model.PrivacyVer;
import com.sylarix.mobile.cnfin.api.service.AppService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;

/**
 * 弹窗Utils
 */
public class DialogUtils {

    /**
     * 检查隐私协议的版本，判断是否要重新弹窗
     */
    public static void checkPrivacyVer(final AppCompatActivity context) {
        // The request is tied to the activity's lifecycle through bindAutoDispose, and its result
        // is handed to the package-private overload below.
        ApiFactory.create(AppService.class)
                .checkPrivacy()
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(context))
                .subscribe(new BaseObserver<PrivacyVer>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<PrivacyVer> data) {
                        checkPrivacyVer(context, data.getResult());
                    }

                    // Failures are ignored, so no dialog appears and the stored version and flag
                    // stay as they were.
                    @Override
                    public void onError(String code, String msg) {
                        // 出现异常不显示
                    }
                });
    }

    /**
     * Preference file and keys shared by the version check, isAgreePrivacy and showAgreement;
     * ShowAgreement is read with a default of true, so a fresh install counts as not yet agreed.
     */
    private static final String SP_NAME = "cnfin_pref";
    private static final String K_PRIVACY_VER = "PrivacyVer";
    private static final String K_SHOW_AGREEMENT = "ShowAgreement";

    static void checkPrivacyVer(AppCompatActivity context, PrivacyVer ver) {
        if (ver == null || TextUtils.isEmpty(ver.update_t)) return;
        SharedPreferences sp = SPUtils.getSharedPreferences(context, SP_NAME);
        String storeVer = sp.getString(K_PRIVACY_VER, "");
        // The first version ever seen is stored silently, without showing the dialog or touching
        // the flag; only a later, different update_t triggers a re-prompt.
        if (TextUtils.isEmpty(storeVer)) {
            sp.edit().putString(K_PRIVACY_VER, ver.update_t).commit();
        } else {
            // A version equal to the stored one changes nothing; otherwise the new version is
            // saved and the flag forced back to true before the dialog shows, so a user who agreed
            // earlier must agree again.
            if (ver.update_t.equals(storeVer)) return;
            sp.edit()
                    .putString(K_PRIVACY_VER, ver.update_t)
                    .putBoolean(K_SHOW_AGREEMENT, true)
                    .commit();
            // With a null listener nothing reacts to agreement here, but declining still finishes
            // the activity.
            showAgreement(context, null);
        }
    }

    public static boolean isAgreePrivacy(Context context) {
        SharedPreferences sp = SPUtils.getSharedPreferences(context, SP_NAME);
        // True only after the positive button has written the flag as false; with no stored flag
        // it returns false.
        return !sp.getBoolean(K_SHOW_AGREEMENT, true);
    }

    /**
     * 弹出关于隐私政策的对话框
     *
     * @param context        Activity context
     * @param privacyListener 监听是否同意
     */
    public static void showAgreement(final Activity context, final OnAgreePrivacyListener privacyListener) {
        final SharedPreferences sp = SPUtils.getSharedPreferences(context, SP_NAME);
        boolean bool = sp.getBoolean(K_SHOW_AGREEMENT, true);
        // The listener gets false when no dialog was needed and true after the positive button;
        // declining calls it not at all, because that path only finishes the activity.
        if (!bool) {
            if (privacyListener != null) privacyListener.onAgreePrivacy(false);
            return;
        }

        View view = View.inflate(context, R.layout.dialog_agreement_and_privacy, null);
        TextView view_text = view.findViewById(R.id.tv_agreement_and_privacy);
        view_text.setText(getText(context));
        // LinkMovementMethod routes taps to the ClickableSpans built by getText, and the
        // transparent highlight keeps a tapped span from being painted with a background.
        view_text.setMovementMethod(LinkMovementMethod.getInstance());
        view_text.setHighlightColor(Color.TRANSPARENT);
        // Not cancelable, so back presses and outside touches cannot close it; only the two
        // buttons in the layout do.
        final AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setCancelable(false)
                .setView(view)
                .create();
        alertDialog.show();

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first for either button, before the preference write or finish runs.
                alertDialog.dismiss();
                switch (v.getId()) {
                    case R.id.PositiveButton:
                        // commit writes synchronously, so isAgreePrivacy already sees the new
                        // value when the listener runs.
                        sp.edit().putBoolean(K_SHOW_AGREEMENT, false).commit();
                        if (privacyListener != null) privacyListener.onAgreePrivacy(true);
                        break;

                    case R.id.NegativeButton:
                        // Declining leaves the flag true, so the dialog shows again the next time
                        // showAgreement is called.
                        context.finish();
                        break;
                }
            }
        };
        view.findViewById(R.id.PositiveButton).setOnClickListener(onClickListener);
        view.findViewById(R.id.NegativeButton).setOnClickListener(onClickListener);
    }

    /**
     * Builds the agreement text with both bracketed titles turned into accent-coloured,
     * non-underlined links. The string resource must contain 《用户协议》 and, after it, 《隐私政策》; the
     * second search starts at agreementIndex, so the occurrence after the first title is used.
     * Each span covers 6 characters, the length of a bracketed title, so a title starting at index
     * 10 is spanned over 10 to 16.
     */
    @SuppressWarnings("ConstantConditions")
    static SpannableStringBuilder getText(final Context context) {
        final String msg = context.getString(R.string.agreement_and_privacy);

        int agreementIndex = msg.indexOf("《用户协议》");
        int privacyIndex = msg.indexOf("《隐私政策》", agreementIndex);
        final int color = ContextCompat.getColor(context, R.color.accent_color);

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(msg);
        //添加点击事件
        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YongHuXieYiActivity.startYhxy(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link colour and underline, which the next two lines
                // override.
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);//去掉下划线
            }
        }, agreementIndex, agreementIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                YongHuXieYiActivity.startYszc(context);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(color);
                ds.setUnderlineText(false);//去掉下划线
            }
        }, privacyIndex, privacyIndex + 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableStringBuilder;
    }

    /**
     * Shows a dialog built from the custom layout with a title, an optional message and two text
     * buttons, and returns it already shown. An empty or null msg hides the message view instead
     * of leaving a blank line.
     */
    public static Dialog showTip(Activity activity, String title, String msg,
            String btnCancel, DialogInterface.OnClickListener listener1,
            String btnOk, DialogInterface.OnClickListener listener2) {
        View view1 = View.inflate(activity, R.layout.dialog_custom, null);
        ((TextView) view1.findViewById(R.id.tvTitle)).setText(title);
        if (TextUtils.isEmpty(msg)) {
            ((TextView) view1.findViewById(R.id.tvMessage)).setVisibility(View.GONE);
        } else {
            ((TextView) view1.findViewById(R.id.tvMessage)).setText(msg);
        }
        ((TextView) view1.findViewById(R.id.tvCancel)).setText(btnCancel);
        ((TextView) view1.findViewById(R.id.tvOk)).setText(btnOk);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setView(view1)
                .create();
        // Each button dismisses before calling its listener with BUTTON_NEGATIVE or
        // BUTTON_POSITIVE, so one DialogInterface listener can tell them apart; a null listener
        // only dismisses.
        view1.findViewById(R.id.tvCancel).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener1 != null) listener1.onClick(dialog, AlertDialog.BUTTON_NEGATIVE);
        });
        view1.findViewById(R.id.tvOk).setOnClickListener(v -> {
            dialog.dismiss();
            if (listener2 != null) listener2.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        });

        dialog.show();
        return dialog;
    }


    /**
     * A tip with only a title, a fixed cancel label that has no listener, and one confirm button.
     */
    public static Dialog showEasyTip(Activity activity, String tip, String btnOk,
            DialogInterface.OnClickListener listener) {
        Dialog dialog = DialogUtils.showTip(activity, tip, null,
                "取消", null,
                btnOk, listener);
        // The width is set after showTip has already shown the dialog, at three quarters of the
        // screen: a 1080 px screen gives 810 px.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = ScreenUtils.getScreenWidth() * 3 / 4;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }


    /**
     * Callback for showAgreement; isPositive is true only after the user agreed in the dialog.
     */
    public interface OnAgreePrivacyListener {
        void onAgreePrivacy(boolean isPositive);
    }
}
