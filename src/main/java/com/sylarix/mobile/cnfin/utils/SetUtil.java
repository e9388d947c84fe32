/*
 * Stores a refresh-rate setting in a private preferences file and builds confirm/cancel dialogs
 * for two app actions. buildDialog records an action code in the static dialogSwitch, and the
 * positive-button listener reads that code when clicked. Code 2000 clears the image loader's disk
 * and memory caches and then deletes the cache directory. Code 3000 starts MainActivity with an
 * "exit" extra and finishes the calling activity. getVersion returns the installed version name,
 * which UpdateUtil compares against server versions.
 */
package com.sylarix.mobile.cnfin.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.cnfin.MainActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

public class SetUtil {
    private static final String set__Preference_name = "refresh_set";
    private static final String rate_key = "rate";
    /**
     * Shared by every dialog that buildDialog creates, so a second call overwrites it and a
     * still-open earlier dialog's positive button runs the newer action. Codes other than 2000 and
     * 3000 run nothing in the listener.
     */
    private static int dialogSwitch;

    /**
     * 写入刷新率
     */
    public static void writeRefreshRate(Context context, int rateSecond) {
        context.getSharedPreferences(set__Preference_name, Context.MODE_PRIVATE)
                .edit()
                .putInt(rate_key, rateSecond).commit();
    }

    /**
     * 读取刷新率
     */
    public static int getRefreshRate(Context context) {
        // Falls back to 5000 when nothing has been written yet.
        return context.getSharedPreferences(set__Preference_name, Context.MODE_PRIVATE).getInt(rate_key, 5000);
    }

    public static void buildDialog(Activity activity, String title, String tips, String PoTvalue, String NeTvalue, int mDialogSwitch) {// 建立对话框

        PositiveButtonListener buttonlistener = new PositiveButtonListener(activity);// 确定按钮Listner
        dialogSwitch = mDialogSwitch;

        AlertDialog.Builder mbuilder = new AlertDialog.Builder(activity);
        mbuilder.setTitle(title);
        mbuilder.setMessage(tips);
        mbuilder.setPositiveButton(PoTvalue, buttonlistener);
        mbuilder.setNegativeButton(NeTvalue, negativeButtonListener);
        mbuilder.create().show();
    }

    static public DialogInterface.OnClickListener negativeButtonListener = (dialog, whichButton) -> {
        dialog.dismiss();
    };

    public static class PositiveButtonListener implements DialogInterface.OnClickListener {
        private Activity mContext;

        public PositiveButtonListener(Activity context) {
            mContext = context;
        }

        public void onClick(DialogInterface dialog, int which) {
            // The code is read at click time, not when the listener was built.
            switch (dialogSwitch) {
                case 2000://清除缓存
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();

                    FileUtils.deleteFile(StorageUtils.getCacheDirectory(mContext).getAbsolutePath());
                    break;
                case 3000://退出应用
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("exit", true);

                    Intent intent = new Intent(mContext, MainActivity.class);
                    intent.putExtras(bundle);
                    mContext.startActivity(intent);
                    // finish() closes the activity that opened the dialog, after MainActivity was
                    // started with the "exit" extra set above.
                    mContext.finish();
                    break;

            }
        }
    }

    /**
     * 获取版本号
     */
    public static String getVersion(Context activity) {
        String versionName = "";

        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = info.versionName; // 版本名
            // A null or empty version name falls through to the same empty string that is returned
            // when the package lookup throws.
            if (versionName != null && versionName.length() > 0) {
                return versionName;
            }
        } catch (Exception e) {
        }

        return "";
    }
}
