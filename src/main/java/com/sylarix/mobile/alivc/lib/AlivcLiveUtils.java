/*
 * Gathers static helpers for a live-push and playback screen: time formatting, screen and density
 * metrics, building a push configuration, toasts, window brightness, music-stream volume and alert
 * dialogs. buildDefaultPushConfig first mirrors the bundled asset folder onto external storage
 * through copyAll and copySelf, then points the watermark, pause and poor-network images at files
 * inside that copied folder, so the copy has to run before those paths are used. calcOffsetY sets
 * where toasts appear vertically, and the gesture popups use it too. Volume access goes through
 * one lazily created VolumeUtils instance held in a static field.
 */
package com.sylarix.mobile.alivc.lib;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.alivc.live.pusher.AlivcBeautyLevelEnum;
import com.alivc.live.pusher.AlivcLivePushCameraTypeEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.hjq.toast.ToastParams;
import com.hjq.toast.Toaster;
import com.hjq.toast.style.LocationToastStyle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

public class AlivcLiveUtils {
    /**
     * Public mutable flag that this class never reads; other code sets or reads it.
     */
    public static boolean DEBUG;
    /**
     * External storage root with a trailing separator; every copied asset path and every image
     * path given to the push config is built by appending to this prefix.
     */
    private static String SD_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator;
    /**
     * Asset folder name that copySelf mirrors under SD_DIR; the image paths in
     * buildDefaultPushConfig and getWatermark all point inside it.
     */
    private static String RESOURCE_DIR = "cnfin_alivc_resource";

    /**
     * Integer division drops leftover milliseconds; e.g. 3725000 ms is 3725 s, giving 1 hour, 2
     * minutes, 5 seconds and "01:02:05", while 65000 ms gives "01:05". Hours are not wrapped, so
     * 100 hours prints "100:00:00".
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    public static boolean screenIsLanscape(Context context) {
        // Reads the current configuration, so the answer follows rotation at call time; portrait
        // and undefined orientation both return false.
        int orientation = context.getResources().getConfiguration().orientation;
        return orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimension by name; when the identifier is not found the result is
        // 0, so callers subtract nothing.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dp2px(final float dpValue) {
        // Uses the system display density rather than a given context, then rounds to nearest by
        // adding 0.5 before truncating; e.g. 20 dp at density 2.75 is 55.0 + 0.5, giving 55 px.
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据channel添加默认水印
     * @param cxt Context
     * @param channel 渠道号
     * @return AlivcLivePushConfig
     */
    public static AlivcLivePushConfig buildDefaultPushConfig(Context cxt, String channel, String watermarkPath) {
        // Runs first so that the image paths set below name files that already exist on external
        // storage.
        copyAll(cxt);
        AlivcLivePushConfig config = new AlivcLivePushConfig();
        String waterPath = getWatermark(channel, watermarkPath);
        //暂时只有keji 和 qiche 两个watermark
        config.addWaterMark(waterPath, 0.83f, 0.04f, 0.15f);
        config.setPausePushImage(SD_DIR + RESOURCE_DIR + File.separator + "background_push.png");
        config.setNetworkPoorPushImage(SD_DIR + RESOURCE_DIR + File.separator + "poor_network.png");
        config.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);
        config.setCameraType(AlivcLivePushCameraTypeEnum.CAMERA_TYPE_FRONT);
        // The beauty switch is read on each call through SharedPreferenceUtils with the given
        // context, while the beauty level is fixed.
        config.setBeautyOn(SharedPreferenceUtils.isBeautyOn(cxt));
        config.setBeautyLevel(AlivcBeautyLevelEnum.BEAUTY_Normal);
        config.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_LANDSCAPE_HOME_RIGHT);
        return config;
    }

    /**
     * 根据channel获取水印
     *
     * @param watermark 水印文件路径，如果存在则使用传入的
     * @return String
     */
    private static String getWatermark(String channel, String watermark) {
        // Resolution order: an existing caller-supplied file wins; a non-empty path to a missing
        // file is ignored without notice. Next the channel, compared case-insensitively, picks one
        // of two named images, and any other channel, including null, falls back to the default
        // image.
        if(!TextUtils.isEmpty(watermark)){
            File file = new File(watermark);
            if(file.exists()){
                return watermark;
            }
        }
        if ("qiche".equalsIgnoreCase(channel)) {
            return SD_DIR + RESOURCE_DIR + File.separator + "qiche_pusher_watermark.png";
        } else if ("keji".equalsIgnoreCase(channel)) {
            return SD_DIR + RESOURCE_DIR + File.separator + "keji_pusher_watermark.png";
        }
        return SD_DIR + RESOURCE_DIR + File.separator + "pusher_watermark3.png";
    }

    /**
     * 将assets中的资源文件拷贝到SD下
     */
    private static void copyAll(Context cxt) {
        File filse = new File(SD_DIR);
        // Starts the recursive copy at the resource folder's asset path, which maps onto the same
        // relative path under SD_DIR.
        copySelf(cxt, RESOURCE_DIR);
        filse.mkdirs();
    }

    /**
     * An asset path that lists children is handled as a directory and recursed into; an empty
     * listing is handled as a file and copied byte for byte. Any IOException is printed and
     * swallowed, so a failed copy leaves the target missing or partial and the caller is not told.
     */
    private static void copySelf(Context cxt, String fileName) {
        try {
            String[] fileNames = cxt.getAssets().list(fileName);
            if (fileNames != null && fileNames.length > 0) {// 如果是目录
                File file = new File(SD_DIR + fileName);
                if (!file.exists()) {
                    file.mkdirs();// 如果文件夹不存在，则创建
                }
                for (String fileName1 : fileNames) {
                    File file1 = new File(SD_DIR + fileName + File.separator + fileName1);
                    // Entries already on storage are skipped, so existing files are never
                    // overwritten and a changed asset is not recopied; for a subfolder this skips
                    // its whole contents.
                    if (file1.exists()) {
                        continue;
                    }
                    // Asset paths always join with "/", whatever the platform separator.
                    copySelf(cxt, fileName + "/" + fileName1);
                }
            } else {// 如果是文件
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    outputStream = new FileOutputStream(SD_DIR + fileName);
                    inputStream = cxt.getAssets().open(fileName);
                    byte[] buffer = new byte[1024 * 8];
                    int byteCount;
                    // Reads in 8 KB chunks until read returns -1 at end of stream.
                    while ((byteCount = inputStream.read(buffer)) > 0) { // 循环从输入流读取
                        // buffer字节
                        outputStream.write(buffer, 0, byteCount); // 将读取的输入流写入到输出流
                    }
                    outputStream.flush(); // 刷新缓冲区
                } finally {
                    // The nested finally closes the output stream even if closing the input stream
                    // throws.
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } finally {
                        if (outputStream != null) {
                            outputStream.close();
                        }
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void showToast(final Activity activity, final String text) {
        // Shows a short toast in Toaster's current global style; only the text is used.
        Toaster.showShort(text);
    }

    public static void showLongToast(final String text, int gravity, int yOffset){
        ToastParams params = new ToastParams();
        params.text = text;
        params.duration = Toast.LENGTH_LONG;
        // Wraps the current global Toaster style in a LocationToastStyle placed by the given
        // gravity, with x offset 0 and the given y offset.
        params.style = new LocationToastStyle(Toaster.getStyle(), gravity, 0, yOffset, 0, 0);
        Toaster.show(params);
    }

    public static void showLongToast(final View view, final String text) {
        // The toast goes at the top, at the height calcOffsetY gives for this view; in portrait
        // the status bar height is taken off that offset, and in landscape the offset is used as
        // is.
        int yOffset = calcOffsetY(view);
        showLongToast(text, Gravity.TOP,
                screenIsLanscape(view.getContext()) ? yOffset : yOffset - getStatusBarHeight(view.getContext()));
    }

    public static void cancelToast(){
        // Any exception from cancelling is printed and dropped, so this never throws to the
        // caller.
        try {
            Toaster.cancel();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static int calcOffsetY(View view){
        // Base offset is 20 dp. Landscape multiplies it by 4, e.g. 60 px at density 3 becomes 240
        // px. Portrait adds the view's visible top in window coordinates, e.g. 60 + 300 = 360 px;
        // if no part of the view is visible the 20 dp base is returned.
        int offset = dp2px(20);
        if(screenIsLanscape(view.getContext())){
            offset *= 4;
        }else {
            Rect rect = new Rect();
            if(view.getGlobalVisibleRect(rect)){
                offset += rect.top;
            }
        }
        return offset;
    }

    public static float getActivityBrightness(Activity activity) {
        // A null activity gives 0. A window with no brightness override holds -1, which the lower
        // clamp turns into 0.1, so other values land in 0.1 to 1.
        if (activity == null) {
            return 0;
        }
        float ret = activity.getWindow().getAttributes().screenBrightness;
        if (ret > 1) {
            return 1;
        } else if (ret < 0.1f) {
            return 0.1f;
        }
        return ret;
    }

    public static void setActivityBrightness(Activity activity, float brightness) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The value is written unclamped, and setAttributes must be called again for the window to
        // apply the change.
        layoutParams.screenBrightness = brightness;
        window.setAttributes(layoutParams);
    }

    public static float getVolumePercent(Activity activity) {
        return VolumeUtils.getInstance(activity).getVolumePercent();
    }

    public static void setVolumePercent(Activity activity, float percent) {
        VolumeUtils.getInstance(activity).setVolumePercent(percent);
    }

    /**
     * Maps the music stream between its minimum and maximum to a 0 to 1 fraction. Only the first
     * activity passed to getInstance is used; later ones return the same instance. Below Android P
     * the minimum stays 0.
     */
    public static class VolumeUtils {
        static VolumeUtils sInstance;

        AudioManager mAm;
        int mMaxVolume;
        int mMinVolume = 0;

        public static VolumeUtils getInstance(Activity activity) {
            if (sInstance == null) {
                sInstance = new VolumeUtils(activity);
            }
            return sInstance;
        }

        private VolumeUtils(Activity activity) {
            mAm = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            mMaxVolume = mAm.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                mMinVolume = mAm.getStreamMinVolume(AudioManager.STREAM_MUSIC);
            }
        }

        public float getVolumePercent() {
            int streamVolume = mAm.getStreamVolume(AudioManager.STREAM_MUSIC);
            // E.g. min 0, max 15, current 6 gives 6 / 15 = 0.4.
            return (streamVolume - mMinVolume) * 1.0f / (mMaxVolume - mMinVolume);
        }

        public void setVolumePercent(float percent) {
            // Takes a 0 to 1 fraction and rounds to a whole step; e.g. 0.43 × 15 = 6.45, which
            // rounds to 6, plus min 0. The flag asks for no sound or vibration on the change.
            int volume = Math.round((mMaxVolume - mMinVolume) * percent) + mMinVolume;
            mAm.setStreamVolume(AudioManager.STREAM_MUSIC, volume, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        }
    }

    /**
     * Callbacks for the two buttons of showDialog; SimpleDialogClickListener supplies empty bodies
     * so callers override only the one they need.
     */
    public interface DialogClickListener {
        void onPositiveClick();

        void onNegativeClick();
    }

    public static class SimpleDialogClickListener implements DialogClickListener {
        @Override
        public void onPositiveClick() {
        }

        @Override
        public void onNegativeClick() {
        }
    }

    public static void showDialog(Activity activity, String message, boolean finish) {
        // Error dialog with a fixed title and only the default confirm button; confirming finishes
        // the activity only when finish is true.
        showDialog(activity,"错误提示", message, null, null,new SimpleDialogClickListener(){
            @Override
            public void onPositiveClick() {
                if(finish) {
                    activity.finish();
                }
            }
        });
    }

    public static void showDialog(final Activity activity, final String title, final String message,
                                  final String negativeBtn, final String positiveBtn,
                                  final SimpleDialogClickListener listener) {
        // Building and showing are posted to the main looper, so this may be called from any
        // thread, and the dialog appears on a later main-loop turn rather than before this method
        // returns.
        Handler handler = new Handler(Looper.getMainLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(title);
                builder.setMessage(message);
                // The negative button is added only when its text is non-empty; a positive button
                // is always added, labelled with the default text when positiveBtn is empty. A
                // null listener makes both buttons just close the dialog.
                if (!TextUtils.isEmpty(negativeBtn)) {
                    builder.setNegativeButton(negativeBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onNegativeClick();
                            }
                        }
                    });
                }
                if (!TextUtils.isEmpty(positiveBtn)) {
                    builder.setPositiveButton(positiveBtn, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onPositiveClick();
                            }
                        }
                    });
                } else {
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (listener != null) {
                                listener.onPositiveClick();
                            }
                        }
                    });
                }
                builder.show();
            }
        });
    }

}
