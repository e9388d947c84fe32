/*
 * Explains a permission to the user in a popup at the top of the activity's content area, and only
 * when that permission is not yet granted. After a rejection, showRejectAlert offers a dialog that
 * leads to the app's system settings page. Only the latest popup is tracked, through the weak
 * reference sTipPopup. Each show method dismisses the previous popup before showing a new one, and
 * dismissTip closes the tracked popup.
 */
package com.sylarix.mobile.cnfin.utils;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.StringDef;
import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.AppUtils;
import com.sylarix.mobile.cnfin.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionUtils;

public class PermissionRequestTipUtils {

    public static void showCameraTip(final AppCompatActivity context) {
        // If the permission is already held, no popup is shown and the tracked popup is left as it
        // is.
        if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.CAMERA)) {
            return;
        }

        dismissTip();

        TipPopup popup = new TipPopup(context, "相机权限说明",
                "开启使用相机权限用于设置个人头像、爆料等，获取更好的功能体验。");
        sTipPopup = new WeakReference<>(popup);
        popup.showPopupWindow(context.findViewById(android.R.id.content));
    }

    public static void showStorageTip(AppCompatActivity context) {
        // The tip is skipped only when both storage permissions are held. If either is missing,
        // the tip is shown.
        if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return;
        }

        dismissTip();

        TipPopup popup = new TipPopup(context, "访问相册权限说明",
                "开启访问系统相册权限用于设置个人头像、分享、爆料等，获取更好的功能体验。");
        sTipPopup = new WeakReference<>(popup);
        popup.showPopupWindow(context.findViewById(android.R.id.content));
    }

    public static void showPhoneTip(AppCompatActivity context) {
        if (PermissionUtils.hasSelfPermissions(context, Manifest.permission.CALL_PHONE)) {
            return;
        }

        dismissTip();

        TipPopup popup = new TipPopup(context, "电话权限说明",
                "开启电话权限用于拨打我们的客服电话，以获取相关服务。");
        sTipPopup = new WeakReference<>(popup);
        popup.showPopupWindow(context.findViewById(android.R.id.content));
    }

    public static final String NAME_STORAGE = "储存";
    public static final String NAME_CAMERA = "相机";
    public static final String NAME_PHONE = "电话";
    /**
     * Source-retained, so only lint checks that the name argument is one of the three constants
     * above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({NAME_STORAGE, NAME_CAMERA, NAME_PHONE})
    public @interface PermissionName {
    }

    /**
     * The name is placed in the message with String.format. The cancel button has no listener and
     * only closes the dialog. "去设置" opens this app's details page in system settings.
     */
    public static void showRejectAlert(AppCompatActivity activity, @PermissionName String name) {
        DialogUtils.showTip(activity, "权限申请",
                String.format("开启%s权限，以正常使用相关功能。", name),
                "取消", null,
                "去设置", (dialog, which) -> {
                    AppUtils.launchAppDetailsSettings();
                });
    }

    /**
     * A weak reference, so this static field does not keep a popup, or the activity behind it,
     * alive.
     */
    private static WeakReference<TipPopup> sTipPopup;
    private static String sRom;

    public static class TipPopup extends PopupWindow {
        public TipPopup(Context context, String title, String content) {
            View view = LayoutInflater.from(context)
                    .inflate(R.layout.popup_permission_tip, null);
            setContentView(view);

            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // Outside touches, together with the transparent background drawable below, let a tap
            // outside the popup dismiss it while the layout supplies all the visible styling.
            setOutsideTouchable(true);
            setBackgroundDrawable(new ColorDrawable(0x00000000));

            ((TextView) view.findViewById(R.id.tvTitle)).setText(title);
            ((TextView) view.findViewById(R.id.tvTip)).setText(content);
        }

        public void showPopupWindow(View parentView) {
            // Pinned to the window's top-left corner at offset 0,0. The parent view only supplies
            // the window to attach to.
            showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, 0, 0);
        }
    }

    public static void dismissTip() {
        if (sTipPopup == null) {
            return;
        }
        // Any exception from dismiss, for example when the popup's window is already gone, is
        // logged and ignored.
        try {
            TipPopup popup = sTipPopup.get();
            if (popup != null) {
                popup.dismiss();
            }
        } catch (Exception e) {
            Log.e("TipUtils", "E" + e);
        }
    }

}
