/*
 * Handles app self-update: it stores server version info, offers an update dialog, downloads the
 * APK with a progress notification and launches the installer. writeUpdateInfo saves a server
 * version only if it is newer than the installed one. checkUpdate then shows a dialog whose
 * confirm button starts DownloadImageTask. That task writes the file to updateFile, reports
 * progress through the builder and notificationManager that createNotification sets up in
 * onPreExecute, checks the size and signing certificates, and on success calls installNewVerApk.
 * delSDFile separately removes leftover downloaded files.
 */
package com.sylarix.mobile.cnfin.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import com.blankj.utilcode.util.CleanUtils;
import com.blankj.utilcode.util.PathUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.model.UpdateVersionData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

public class UpdateUtil {
    //更新信息的preference
    private static final String version_key = "version";
    private static final String update__Preference_name = "update_info";
    private static final String desc_key = "desc";
    private static final String update_url_key = "get_url";
    private static final String update_pre_name = "cnfin";
    private static final String channelId = "app_update";
    /**
     * One notification id is reused for progress, failure and completion, so each post replaces
     * the previous one.
     */
    private static final int NOTIFICATIONID = 1039;
    /**
     * Request code sent with the unknown-sources settings screen; the calling activity receives it
     * back in onActivityResult.
     */
    public static final int RC_INSTALL_APK = 2019;

    NotificationManager notificationManager;
    private NotificationCompat.Builder builder;
    /**
     * Set by each download in doInBackground and read by installNewVerApk. It stays null until a
     * download begins.
     */
    public File updateFile;


    /**
     * Accepts the APK only when its package name equals this app's and its signature array equals
     * the installed one element by element, with the same count and order. An unreadable archive,
     * empty signatures or any exception gives false.
     */
    @SuppressWarnings("deprecation")
    private static boolean isSignedLikeInstalled(Context context, File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archive.signatures;
            Signature[] installedSigs = installed.signatures;
            return archiveSigs != null && installedSigs != null && archiveSigs.length > 0
                    && Arrays.equals(archiveSigs, installedSigs);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Drops dots and parses the rest: "12" gives 12. Empty input or text that does not parse, such
     * as "3b", gives 0.
     */
    private static int getUpdateValueToInteger(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        int valueToInteger = 0;

        try {
            valueToInteger = Integer.parseInt(value.replace(".", ""));
        } catch (NumberFormatException e) {
            // 无法解析的版本号按0处理
        }
        return valueToInteger;
    }

    /**
     * Compares dot-separated parts numerically from the left and pads the shorter version with
     * zeros. For "1.10" vs "1.9" it compares 10 with 9 and returns 1; "2.0" vs "2" returns 0.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = TextUtils.isEmpty(a) ? new String[0] : a.split("\\.");
        String[] pb = TextUtils.isEmpty(b) ? new String[0] : b.split("\\.");
        int n = Math.max(pa.length, pb.length);
        for (int i = 0; i < n; i++) {
            int va = i < pa.length ? getUpdateValueToInteger(pa[i]) : 0;
            int vb = i < pb.length ? getUpdateValueToInteger(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * 写入更新信息
     */
    public static void writeUpdateInfo(Context context, UpdateVersionData data) {
        if (data != null) {
            String version = data.getVersion();
            String desc = data.getDesc();
            String get_url = data.getGet_url();

            // All three fields must be present; otherwise the values stored earlier are left
            // untouched.
            if (TextUtils.isEmpty(version) || TextUtils.isEmpty(desc) || TextUtils.isEmpty(get_url)) {
                return;
            }

            // An empty installed version splits to no parts, so any server version with a nonzero
            // part counts as newer.
            String currentVersion = SetUtil.getVersion(context);
            if (compareVersions(version, currentVersion) > 0) {
                // 描述存入地址键、地址存入描述键，读取时同样对调使用
                writeUpdateInfo(context, version, desc, get_url);
            }
        }

    }

    /**
     * 写入更新信息
     */
    private static void writeUpdateInfo(Context context, String version, String get_url, String desc) {
        // commit() writes synchronously, so a checkUpdate call right after sees the new values.
        context.getSharedPreferences(update__Preference_name, Activity.MODE_PRIVATE)
                .edit()
                .putString(version_key, version)
                .putString(update_url_key, get_url)
                .putString(desc_key, desc).commit();
    }

    /**
     * 读取更新版本号
     */
    private static String getUpdateVersion(Context context) {
        return context.getSharedPreferences(update__Preference_name, Activity.MODE_PRIVATE).getString(version_key, "");
    }

    /**
     * 读取更新地址键的值
     */
    private static String getUpdateUrl(Context context) {
        return context.getSharedPreferences(update__Preference_name, Activity.MODE_PRIVATE).getString(update_url_key, "");

    }

    /**
     * 读取描述键的值
     */
    private static String getUpdateDesc(Context context) {
        return context.getSharedPreferences(update__Preference_name, Activity.MODE_PRIVATE).getString(desc_key, "");

    }


    /**
     * Requires both a stored version newer than the installed one and a network URL under the
     * description key, where the crossed write above puts the download address.
     */
    public boolean hasNewVersion(Context context) {
        String desc = getUpdateDesc(context);
        return compareVersions(getUpdateVersion(context), SetUtil.getVersion(context)) > 0 && URLUtil.isNetworkUrl(desc);
    }

    /**
     * 检查是否有新版本
     *
     * @param context 上下文
     */
    public boolean checkUpdate(Context context) {

        boolean hasNewVersion = hasNewVersion(context);
        if (hasNewVersion) {

            // The values are crossed again here: the url key holds the description text and lands
            // in the desc parameter, and the desc key holds the address and lands in get_url.
            doNewVersionUpdate(SetUtil.getVersion(context),  //当前版本
                    getUpdateVersion(context), //后台返回最新版本号
                    context,
                    getUpdateUrl(context),
                    getUpdateDesc(context));
        }

        return hasNewVersion;
    }


    /**
     * 最新版本更新
     */
    private void doNewVersionUpdate(String oldVersion, final String newVersion, final Context context, String desc, final String get_url) {
        View dialogView = View.inflate(context, R.layout.dialoge_update_layout, null);
        TextView titleTV = dialogView.findViewById(R.id.titleTV);
        TextView positiveButton = dialogView.findViewById(R.id.PositiveButton);
        TextView negativeButton = dialogView.findViewById(R.id.NegativeButton);
        TextView descTV = dialogView.findViewById(R.id.descTV);

        // Shows the stored server version after a fixed prefix; for example, 1.2.0 appears as
        // V1.2.0.
        titleTV.setText(String.format("发现新版本 V%s", newVersion));
        descTV.setText(desc);

        AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes right after the task starts. The download continues in the
                // background and reports through the notification.
                new DownloadImageTask(context, newVersion).execute(get_url);
                dialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * 安装新版本
     */
    void installNewVerApk(Context context) {
        // Does nothing when no download has set updateFile, or when the file was deleted after a
        // signature mismatch.
        if (updateFile != null && updateFile.exists()) {

            // The unknown-sources permission check runs only from Android 8.0 up to, but not
            // including, Android 11.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                boolean hasInstallPermission = context.getPackageManager().canRequestPackageInstalls();

                if (!hasInstallPermission) {
                    ToastUtils.show("需要授权安装未知应用！");

                    try {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                                Uri.parse("package:" + context.getPackageName()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // When the context is not an activity, the settings screen is not opened,
                        // yet the method still returns without installing.
                        if (context instanceof Activity) {
                            Activity a = (Activity) context;
                            a.startActivityForResult(intent, RC_INSTALL_APK);
                        }
                        // Returns so that installation waits until the user grants access. Only a
                        // RuntimeException from building or starting the intent falls through to
                        // the install below.
                        return;
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                    }
                }
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            //判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // From Android 7.0 the installer reads the file through a URI, so read permission
                // is granted along with the intent.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.setDataAndType(FileUtils.file2Uri(context, updateFile), "application/vnd.android.package-archive");

            context.startActivity(intent);
        }

    }


    /**
     * Must run before any progress or result is posted, because it sets notificationManager and
     * builder, which postNotification and the task callbacks use.
     */
    private void createNotification(Context context, String newVersion) {
        //创建通知
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 notifications need a channel, created here with low importance.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId,
                    "应用升级", NotificationManager.IMPORTANCE_LOW);
            notificationManager.createNotificationChannel(mChannel);
        }

        // The builder has no channel id; postNotification adds one on Android 8.0 and later.
        builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle(context.getResources().getString(R.string.app_name) + newVersion + "下载中");
        // Starts a determinate bar at 0 of 100.
        builder.setProgress(100, 0, false);
        Notification notification = builder.build();
        postNotification(context, notification);
    }

    @SuppressWarnings("deprecation")
    void postNotification(Context context, Notification notification) {
        Notification finalNotification = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // recoverBuilder rebuilds a platform builder from the compat notification, so the
            // channel id can be attached before posting.
            Notification.Builder recoverBuilder = Notification.Builder.recoverBuilder(context, notification);
            recoverBuilder.setChannelId(channelId);
            finalNotification = recoverBuilder.build();
        } else {
            finalNotification = notification;
        }
        notificationManager.notify(NOTIFICATIONID, finalNotification);
    }

    //清空下载目录，并删除sd卡根目录下以update_pre_name开头的文件，主要清除apk文件
    public void delSDFile() {
        // Runs on a new thread so file deletion stays off the caller's thread. Any exception ends
        // the whole cleanup and is only printed.
        new Thread() {
            @Override
            public void run() {
                try {
                    CleanUtils.cleanCustomDir(PathUtils.getExternalAppDownloadPath());

                    File f = Environment.getExternalStorageDirectory();
                    // Only the top level of external storage is scanned; subdirectories are not
                    // entered.
                    File file[] = f.listFiles();

                    if (null != file) {
                        for (int i = 0; i < file.length; i++) {
                            if (file[i] == null || !file[i].exists()) {
                                continue;
                            }
                            if (!file[i].isDirectory()) {
                                // The last path segment is the file name, which is checked for the
                                // prefix.
                                String[] temp = file[i].getAbsolutePath().split("/");
                                if (null != temp && temp.length > 0) {
                                    String filePathAtry = temp[temp.length - 1];
                                    //只删除update_pre_name开头的
                                    if (!TextUtils.isEmpty(filePathAtry) && filePathAtry.startsWith(update_pre_name)) {
                                        file[i].delete();
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Being an inner class, it shares updateFile, builder and notificationManager with the
     * enclosing UpdateUtil, so two downloads started from one instance write to the same fields.
     * Its result is true on success, false on failure, and null for a non-200 reply.
     */
    public class DownloadImageTask extends AsyncTask<String, Integer, Boolean> {

        private Context mContext;
        private String mUpdateVersion;

        public DownloadImageTask(Context context, String updateVersion) {
            super();
            mContext = context;
            mUpdateVersion = updateVersion;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            boolean success = true;
            int currentSize = 0;
            int totalSize = 0;

            String url = params[0];
            HttpURLConnection connection = null;
            InputStream inputStream = null;
            FileOutputStream outputStream = null;
            try {
                // The millisecond timestamp gives each download its own file name, starting with
                // update_pre_name.
                updateFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), update_pre_name + System.currentTimeMillis() + ".apk");
                updateFile.createNewFile();

                URL url_e = new URL(url);
                connection = (HttpURLConnection) url_e.openConnection();
                // Connect and read each time out after 5000 ms, so a stalled transfer ends in the
                // catch as a failure.
                connection.setConnectTimeout(5000); //设置连接超时
                connection.setReadTimeout(5000);
                connection.setRequestMethod("GET");  //设置传输类型为get
                connection.setRequestProperty(
                        "Accept",
                        "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
                connection.setRequestProperty("Accept-Language", "zh-CN");
                connection.setRequestProperty("Referer", url);
                connection.setRequestProperty("Charset", "UTF-8");
                connection.setRequestProperty("User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.connect();

                // Any status other than 200 returns null, which onPostExecute handles like false.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    totalSize = connection.getContentLength();
                    inputStream = connection.getInputStream();
                    // Append mode is used on a file that was just created empty, so the file holds
                    // only this response.
                    outputStream = new FileOutputStream(updateFile, true);
                    byte[] data = new byte[1024];
                    int len;
                    int currentPorgress = 0;
                    while ((len = inputStream.read(data)) != -1) {
                        currentSize += len;
                        outputStream.write(data, 0, len);

                        // Converts bytes to a whole percent: 512000 of 1024000 bytes gives 500,
                        // then 50. publishProgress fires only when that percent changes. A zero
                        // length throws ArithmeticException, and the download fails in the catch.
                        int count = (int) ((currentSize * 1000L / totalSize) / 10);

                        if (count != currentPorgress) {
                            currentPorgress = count;
                            publishProgress(count);
                        }
                    }
                    outputStream.flush();
                    inputStream.close();
                    outputStream.close();
                    connection.disconnect();

                    // An unknown length (-1) or a short transfer fails this check and the partial
                    // file is kept. A complete file with different signatures is deleted, which
                    // later makes installNewVerApk do nothing.
                    if (totalSize != updateFile.length()) {
                        success = false;
                    } else if (!isSignedLikeInstalled(mContext, updateFile)) {
                        updateFile.delete();
                        success = false;
                    }

                } else {
                    return null;
                }
            } catch (Exception e) {
                success = false;
            } finally {
                // Closes the streams again on every path; under the Closeable contract, closing an
                // already-closed stream has no effect.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return success;
        }


        @Override
        protected void onProgressUpdate(Integer... values) {
            // Runs on the main thread with each whole percent sent by publishProgress.
            builder.setContentText("下载进度：" + values[0] + "%");
            builder.setProgress(100, values[0], false);
            Notification notification = builder.build();
            // FLAG_NO_CLEAR stops the user from swiping the progress notification away.
            notification.flags = Notification.FLAG_NO_CLEAR;
            postNotification(mContext, notification);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so builder and notificationManager
            // exist before any progress is posted.
            createNotification(mContext, mUpdateVersion);
        }

        @Override
        protected void onPostExecute(Boolean success) {
            if (success == null || !success) {
                // Zeros with false remove the bar.
                builder.setProgress(0, 0, false);
                builder.setContentText("下载失败..");
                postNotification(mContext, builder.build());
                ToastUtils.show("下载失败");
            } else {
                // setProgress(0, 0, true) shows an indeterminate bar in place of the percentage.
                builder.setProgress(0, 0, true);
                builder.setContentText("下载完成");
                Notification completedNotification = builder.build();
                completedNotification.flags = Notification.FLAG_AUTO_CANCEL;
                completedNotification.defaults = Notification.DEFAULT_SOUND;
                postNotification(mContext, completedNotification);
                // Cancels the notification just posted under the same id, so it is removed before
                // the installer opens.
                notificationManager.cancel(NOTIFICATIONID);

                // Launches the installer for updateFile, or first opens the unknown-sources
                // settings when that permission is missing.
                installNewVerApk(mContext);
            }
        }
    }
}
