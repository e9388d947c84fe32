/*
 * Shows a one-time holiday GIF dialog whose id and image come from the server. Each checkHoliday
 * call fetches the current holiday and compares its id with a map kept in SharedPreferences. For a
 * new id it downloads the GIF and stores the id, loop flag and file path. The dialog appears on a
 * later call that finds the same id with no "show" mark. Showing the dialog writes that mark, so
 * one stored id is shown at most once.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.http.ResponseInterface;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.request.JsonDataParser;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.ServerConstant;

import java.io.File;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class HolidayDialogUtils {

    /**
     * Filled by HOLIDAY_PARSER from the holiday response.
     */
    static class Holiday {
        public String title;
        public String imageUrl;
        public String id;
        public String platform;
        public String isRepeat; // 1：循环播放

        /**
         * Needs a non-empty id and an http or https image URL; anything else is ignored.
         */
        boolean isValid() {
            return !TextUtils.isEmpty(id) && URLUtil.isNetworkUrl(imageUrl);
        }

        /**
         * Any value other than "1", including null, means the GIF plays once.
         */
        boolean isLoop() {
            return "1".equals(isRepeat);
        }
    }

    private static final JsonDataParser HOLIDAY_PARSER = new JsonDataParser(Holiday.class);
    private static final String TAG = "HolidayDialogUtils";
    /**
     * Keys of the persisted map: id, cached file path, loop flag as "true"/"false", and "show",
     * whose presence marks the dialog as already shown.
     */
    private static final String K_ID = "id";
    private static final String K_PATH = "path";
    private static final String K_LOOP = "loop";
    private static final String K_SHOW = "show";

    /**
     * Fires an async request and returns at once; the dialog or the download happens in the
     * success callback.
     */
    public static void checkHoliday(final Context context) {
        try {
            GXAsyncHttpClient.excuteRequest(context, new Request(RequestID.OTHER_HOLIDAY)
                    .withUrl(ServerConstant.URLDef.APIS + "/other/holiday")
                    .withParam("App-Id", "1001")
                    .withDataParser(HOLIDAY_PARSER), new ResponseInterface() {
                @Override
                public void onRequestSuccess(int requestID, Response response) {
                    final Holiday holiday = (Holiday) response.getData();
                    if (holiday != null && holiday.isValid()) {
                        L.d(TAG, String.format("[%s=%s]", holiday.id, holiday.imageUrl));
                        final Map<String, String> holidayItem = getHoliday(context);
                        // A matching id means the GIF was downloaded by an earlier call. A stored
                        // map with no id never matches, so it falls through to the download
                        // branch.
                        if (holiday.id.equals(holidayItem.get(K_ID))) {
                            if (!holidayItem.containsKey(K_SHOW)) {
                                // The mark is saved before showing, so the dialog is not repeated
                                // even if the file turns out to be missing.
                                holidayItem.put(K_SHOW, "true");
                                putHoliday(context, holidayItem);
                                showHoliday(context, holidayItem.get(K_PATH), Boolean.parseBoolean(holidayItem.get(K_LOOP)));
                                L.d(TAG, "show:" + holidayItem.toString());
                            }
                        } else {
                            L.d(TAG, "get:" + holidayItem.toString());
                            // Nothing is shown now. The map is cleared and rewritten only once the
                            // download completes, which also drops any old "show" mark.
                            FileCacheUtils.getInstance().download(context, "holiday_gif", holiday.imageUrl, new FileCacheUtils.SimpleDownloadListener() {
                                @Override
                                public void onComplete(String path) {
                                    holidayItem.clear();
                                    holidayItem.put(K_ID, holiday.id);
                                    holidayItem.put(K_LOOP, String.valueOf(holiday.isLoop()));
                                    holidayItem.put(K_PATH, path);
                                    putHoliday(context, holidayItem);
                                    L.d(TAG, "down:" + holidayItem.toString());
                                }
                            });
                        }
                    }
                }

                @Override
                public void onRequestFailure(int requestID, Response response) {

                }
            });
        } catch (Exception e) {
            // Only exceptions thrown while building or sending the request are logged and
            // swallowed here.
            L.e(TAG, String.valueOf(e.getMessage()));
        }
    }

    private static void showHoliday(Context context, String filePath, boolean loop) {
        // A missing path or a deleted file shows nothing.
        if (TextUtils.isEmpty(filePath)) return;
        File gifFile = new File(filePath);
        if (gifFile.exists() && gifFile.isFile()) {
            View view = View.inflate(context, R.layout.holiday_layout, null);
            GifImageView iv = view.findViewById(R.id.gif_iv);
            // GifImageView decodes the file into a GifDrawable, which the cast below depends on.
            iv.setImageURI(Uri.fromFile(gifFile));
            GifDrawable gifDrawable = (GifDrawable) iv.getDrawable();
            // In android-gif-drawable a loop count of 0 repeats forever and 1 plays the animation
            // once.
            gifDrawable.setLoopCount(loop ? 0 : 1);
            gifDrawable.seekToFrameAndGet(0);
            final AlertDialog dialog = new AlertDialog.Builder(context, R.style.holiday_dialog)
                    .setView(view)
                    .setCancelable(true)
                    .create();
            dialog.show();
            // Tapping the content closes the dialog; setCancelable also lets back or an outside
            // tap close it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * The map is stored in preference file "holiday_gif" under key "holiday", the same place
     * getHoliday reads from.
     */
    private static boolean putHoliday(Context context,Map<String, String> map) {
        return SPUtils.putMap(context, "holiday_gif", "holiday", map);
    }

    private static Map<String, String> getHoliday(Context context) {
        return SPUtils.getMap(context, "holiday_gif", "holiday");
    }
}
