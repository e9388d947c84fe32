/* Stand-in for the Umeng share SDK (com.umeng.socialize, not served by the registry): shows and closes progress dialogs without failing on a finished activity. */
package com.umeng.socialize.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

public class SocializeUtils {

    public static void safeShowDialog(Dialog dialog) {
        if (dialog == null || dialog.isShowing() || isFinishing(dialog.getContext())) {
            return;
        }
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void safeCloseDialog(Dialog dialog) {
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        try {
            dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isFinishing(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity && ((Activity) context).isFinishing();
    }
}
