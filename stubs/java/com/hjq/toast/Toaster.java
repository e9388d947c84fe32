/* Stand-in for Toaster 12.x (com.hjq.toast, not served by the registry): shows an android Toast with the
 * view and position of the global style (or the request's own), on the main thread, replacing the toast
 * shown before. */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class Toaster {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Application sApplication;
    private static IToastStyle<?> sStyle;
    private static Toast sToast;

    private Toaster() {
    }

    public static void init(Application application, IToastStyle<?> style) {
        sApplication = application;
        sStyle = style;
    }

    public static IToastStyle<?> getStyle() {
        return sStyle;
    }

    public static void showShort(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = Toast.LENGTH_SHORT;
        show(params);
    }

    public static void showLong(CharSequence text) {
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = Toast.LENGTH_LONG;
        show(params);
    }

    public static void show(final ToastParams params) {
        if (sApplication == null) {
            throw new IllegalStateException("Toaster has not been initialized");
        }
        if (params.text == null || params.text.length() == 0) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showNow(params);
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showNow(params);
                }
            });
        }
    }

    private static void showNow(ToastParams params) {
        cancelNow();
        IToastStyle<?> style = params.style != null ? params.style : sStyle;
        int duration = params.duration;
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            duration = params.text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        }
        Toast toast = Toast.makeText(sApplication, params.text, duration);
        View view = style.createView(sApplication);
        TextView message = view instanceof TextView ? (TextView) view
                : (TextView) view.findViewById(android.R.id.message);
        if (message != null) {
            message.setText(params.text);
        }
        // Always a system Toast with a custom view, whereas Toaster can draw in the foreground
        // activity's window; the platform blocks custom-view toasts shown from the background for
        // apps targeting Android 11 and later.
        toast.setView(view);
        toast.setGravity(style.getGravity(), style.getXOffset(), style.getYOffset());
        toast.setMargin(style.getHorizontalMargin(), style.getVerticalMargin());
        sToast = toast;
        toast.show();
    }

    public static void cancel() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelNow();
        } else {
            HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    cancelNow();
                }
            });
        }
    }

    private static void cancelNow() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
