/*
 * Downloads a remote file into a named subfolder of the cache directory that StorageUtils picks,
 * naming the file after the URL's hash code so the same URL always maps to the same file.
 * getCacheDir creates the folder, generateFileName turns the URL into a name, and getCacheFile
 * joins the two. download uses that path and fetches the URL only when no file exists there yet,
 * reporting through a DownloadListener. One shared instance is reached through getInstance, and it
 * holds no per-call state.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.sylarix.mobile.base.utils.L;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nostra13.universalimageloader.utils.StorageUtils;

import cz.msebera.android.httpclient.Header;

import java.io.File;

/**
 * 管理 文件的下载缓存
 * 使用universalimageloader 图片框架
 */
public class FileCacheUtils {
    private static final String TAG = "FileCacheUtils";
    public static final String VOICE_CACHE_DIR = "voice";

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile FileCacheUtils instance = null;

    private FileCacheUtils() {
    }

    public static FileCacheUtils getInstance() {
        // The first check skips the lock once the instance exists, and the second check inside the
        // lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (FileCacheUtils.class) {
                if (instance == null) {
                    instance = new FileCacheUtils();
                }
            }
        }
        return instance;
    }

    public File getCacheDir(final Context context, String cacheDir) {
        // The folder sits under the cache directory chosen by StorageUtils, so cacheDir such as
        // VOICE_CACHE_DIR is a relative subfolder name.
        File dir = new File(StorageUtils.getCacheDirectory(context), cacheDir);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                // null means the folder could not be created, and getCacheFile passes that on as
                // null.
                return null;
            }
        }
        return dir;
    }

    public String generateFileName(String url) {
        // Only http and https URLs get a name, which is the decimal hash code and may be negative,
        // for example "-1234567". Two URLs with equal hash codes share one file, and any other URL
        // gives null.
        return URLUtil.isNetworkUrl(url) ? String.valueOf(url.hashCode()) : null;
    }

    /**
     * Returns null when the folder is missing or the URL is not a network URL, so callers must
     * check for null before using the file.
     */
    public File getCacheFile(final Context context, String cacheDir, String url) {
        File dir = getCacheDir(context, cacheDir);
        if (dir != null) {
            final String fileName = generateFileName(url);
            if (!TextUtils.isEmpty(fileName)) {
                return new File(dir, fileName);
            }
        }
        return null;
    }


    public void download(final Context context, String cacheDir, final String url, final DownloadListener downloadListener) {

        final File file = getCacheFile(context, cacheDir, url);
        // An existing file counts as already cached. Then nothing is requested and no listener
        // method is called, and the same silence follows when the path is null.
        if (file != null && !file.exists()) {
            AsyncHttpClient httpClient = new AsyncHttpClient();
            httpClient.get(url, new FileAsyncHttpResponseHandler(file) {
                @Override
                public void onStart() {
                    if (downloadListener != null) {
                        downloadListener.onStart();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                    L.d(TAG, "onFailure voice:" + file.getAbsolutePath());
                    // Removes the partial file so that a later download call does not take it as
                    // cached and skip the fetch.
                    file.delete();
                    if (downloadListener != null) {
                        downloadListener.onError();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, File file) {
                    L.d(TAG, "onSuccess voice:" + file.getAbsolutePath());
                    if (downloadListener != null) {
                        downloadListener.onComplete(file.getAbsolutePath());
                    }
                }
            });
        }
    }

    /**
     * Callbacks for download. None of them fire when the file is already cached or no cache path
     * can be built.
     */
    public interface DownloadListener {
        void onStart();

        void onError();

        void onComplete(String path);
    }

    /**
     * Empty implementation, so callers can override only the callbacks they need.
     */
    public static class SimpleDownloadListener implements DownloadListener {

        @Override
        public void onStart() {

        }

        @Override
        public void onError() {

        }

        @Override
        public void onComplete(String path) {

        }
    }

}
