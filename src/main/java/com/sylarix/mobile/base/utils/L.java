/*
 * Wraps android.util.Log so nothing is written unless DEBUG is set. Long info text is split into
 * parts, and JSON text is pretty-printed.
 */
package com.sylarix.mobile.base.utils;

import android.util.Log;

import org.json.JSONObject;

public class L {
    /**
     * Public, mutable and shared by every caller, so setting it once turns logging on or off
     * everywhere.
     */
    public static boolean DEBUG = false;

    public static final int PRE_LENGTH = 3000;

    public static void i(String TAG, String text) {
        if (!DEBUG) return;
        if (text.length() > PRE_LENGTH) {
            // 超长文本分段输出
            int part = text.length() / PRE_LENGTH;
            // Example: 7000 chars gives part 2 and prints three chunks: 0–3000, 3000–6000, and
            // 6000 to the end.
            for (int i = 0; i <= part; i++) {
                if (((i + 1) * PRE_LENGTH) >= text.length()) {
                    Log.i(TAG, "chunk " + i + " of " + part + ":" + text.substring(i * PRE_LENGTH));
                } else {
                    Log.i(TAG, "chunk " + i + " of " + part + ":" + text.substring(i * PRE_LENGTH, (i + 1)
                            * PRE_LENGTH));
                }
            }
        } else {
            Log.i(TAG, text);
        }
    }

    public static void d(String TAG, String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void w(String TAG, String message) {
        if (DEBUG) {
            Log.w(TAG, message);
        }
    }

    public static void e(String TAG, String message) {
        if (DEBUG) {
            Log.e(TAG, message);
        }
    }

    public static void json(String TAG, String message) {
        if (DEBUG) {
            try {
                // Pretty-prints with 2-space indent. Text that is not a JSON object is logged as
                // it is.
                JSONObject object = new JSONObject(message);
                Log.d(TAG, object.toString(2));
            } catch (Exception e) {
                Log.d(TAG, message);
            }
        }
    }
}
