package com.sylarix.mobile.cnfin.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.blankj.utilcode.util.ImageUtils;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.sylarix.mobile.cnfin.GXApplication;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 文件工具：图片、视频、附件的读写与打开。
 */
public class FileUtils {

    /**
     * FileCacheUtils folder for downloaded attachments.
     */
    public static final String FILE_CACHE_DIR = "file";

    /**
     * Folder under the app cache for copies of content picked from other apps.
     */
    private static final String URI_CACHE_DIR = "uri";

    private static final String AVANTAR_FILE_NAME = "avantar.jpg";

    /**
     * Longest sides getSmallBitmap scales towards.
     */
    private static final int SMALL_WIDTH = 480;
    private static final int SMALL_HEIGHT = 800;

    /**
     * Writes bitmap as a JPEG (quality 90) to dir/name, creating dir when needed and replacing an
     * existing file. Failures are only logged, so the file may be missing afterwards.
     */
    public static void savePic(Bitmap bitmap, String dir, String name) {
        if (bitmap == null) {
            return;
        }
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        try {
            writeJpeg(bitmap, new File(folder, name));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves bitmap into the album folder DCIM/dirName, as utilcodex's ImageUtils.save2Album does, but from Android
     * 10 on it gives MediaStore the image's real type (utilcodex gives image/*, which the media provider refuses).
     * Throws when nothing was saved; recycle recycles the bitmap afterwards.
     */
    public static Uri save2Album(Bitmap bitmap, String dirName, Bitmap.CompressFormat format, int quality,
                                 boolean recycle) throws IOException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            File file = ImageUtils.save2Album(bitmap, dirName, format, quality, recycle);
            if (file == null) {
                throw new IOException("not saved to the album");
            }
            return Uri.fromFile(file);
        }
        String type = format == Bitmap.CompressFormat.JPEG ? "jpeg" : format == Bitmap.CompressFormat.PNG ? "png" : "webp";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + "_" + quality + "." + type);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/" + type);
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/" + dirName);
        ContentResolver resolver = GXApplication.getContext().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("not saved to the album");
        }
        try (OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null || !bitmap.compress(format, quality, out)) {
                throw new IOException("not saved to the album");
            }
        }
        if (recycle) {
            bitmap.recycle();
        }
        return uri;
    }

    /**
     * Decodes the image at path scaled down by a power of two, so it is not smaller than 480x800
     * unless the original is. For example a 4000x3000 photo is decoded at 1000x750. Returns null
     * for an empty path or an undecodable file.
     */
    public static Bitmap getSmallBitmap(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int width = Math.max(options.outWidth, options.outHeight);
        int height = Math.min(options.outWidth, options.outHeight);
        int inSampleSize = 1;
        while (width / (inSampleSize * 2) >= SMALL_HEIGHT && height / (inSampleSize * 2) >= SMALL_WIDTH) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Saves the avatar as a JPEG to the file that getgetAvantarFile returns, replacing the previous
     * one.
     */
    public static void saveAvantarBitmap(Bitmap bitmap) throws IOException {
        File file = getgetAvantarFile();
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        writeJpeg(bitmap, file);
    }

    /**
     * The avatar file in the app's cache directory; it exists only after saveAvantarBitmap.
     */
    public static File getgetAvantarFile() {
        return new File(StorageUtils.getCacheDirectory(GXApplication.getContext()), AVANTAR_FILE_NAME);
    }

    private static void writeJpeg(Bitmap bitmap, File file) throws IOException {
        OutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
        } finally {
            out.close();
        }
    }

    /**
     * A frame of the video at path (the one the platform picks as representative), or null when
     * none can be read.
     */
    public static Bitmap getVideoThumbnail(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            return null;
        } finally {
            releaseQuietly(retriever);
        }
    }

    /**
     * Length of the audio or video file at path in whole seconds, rounded, as text: 12400 ms gives
     * "12". Null when the file cannot be read.
     */
    public static String getVideoLength(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (TextUtils.isEmpty(duration)) {
                return null;
            }
            return String.valueOf((Long.parseLong(duration) + 500) / 1000);
        } catch (RuntimeException e) {
            return null;
        } finally {
            releaseQuietly(retriever);
        }
    }

    private static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignore) {
        }
    }

    /**
     * content:// Uri for file through the app's FileProvider (authority "<package>.provider"),
     * for handing the file to other apps such as the camera, the cropper or a viewer.
     */
    public static Uri file2Uri(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
    }

    /**
     * A readable file path for uri. A file:// Uri gives its own path; the content of a content://
     * Uri is copied into the app cache (overwriting an earlier copy of the same name) and that
     * copy's path is returned. Null when the content cannot be read.
     */
    public static String getAbsolutePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        File dir = new File(context.getCacheDir(), URI_CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File copy = new File(dir, getDisplayName(context, uri));
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            OutputStream out = null;
            try {
                out = new FileOutputStream(copy);
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                in.close();
                if (out != null) {
                    out.close();
                }
            }
            return copy.getAbsolutePath();
        } catch (IOException | SecurityException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The provider's display name, or the Uri's last path segment when it has none.
     */
    private static String getDisplayName(Context context, Uri uri) {
        String name = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (RuntimeException ignore) {
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = uri.getLastPathSegment();
        }
        if (TextUtils.isEmpty(name)) {
            name = String.valueOf(uri.hashCode());
        }
        // A name must not lead out of the cache folder.
        return new File(name).getName();
    }

    /**
     * MIME type of the image at path read from its content, e.g. "image/jpeg" or "image/png".
     * Null when the file is not a decodable image.
     */
    public static String getImageType(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outMimeType;
    }

    /**
     * Deletes the file at path. For a folder only its content is deleted and the folder itself
     * stays, so a cache folder keeps working.
     */
    public static void deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            deleteContent(file);
        } else {
            file.delete();
        }
    }

    private static void deleteContent(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContent(child);
            }
            child.delete();
        }
    }

    /**
     * 打开附件：WPS 已安装时交给 WPS 直接打开网络文件，否则下载后交给系统中能查看该类型的应用。
     * fileType is the kind of document ("doc", "pdf", "xls", "txt", or another extension). A
     * toast tells when the download fails or no app can open the file.
     */
    public static void openFile(Activity activity, String url, String fileType) {
        openFile(activity, url, null, fileType, false);
    }

    /**
     * Like openFile, but when no app can open the file it moves on to showing url in the in-app
     * web page (XinpiCommonWebviewActivity) with title.
     */
    public static void openFileOrMoveToNext(Activity activity, String url, String title, String fileType) {
        openFile(activity, url, title, fileType, true);
    }

    private static void openFile(final Activity activity, final String url, final String title,
                                 final String fileType, final boolean moveToNext) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        // WPS 可直接打开网络文件
        if (WPSUtils.isWPSInstall(activity) && WPSUtils.openFileUrl(activity, url)) {
            return;
        }
        FileCacheUtils cache = FileCacheUtils.getInstance();
        final File file = cache.getCacheFile(activity, FILE_CACHE_DIR, url);
        if (file == null) {
            // Not a network URL, or no cache folder: nothing can be downloaded.
            onCannotOpen(activity, url, title, moveToNext);
            return;
        }
        if (file.exists()) {
            viewFile(activity, file, url, title, fileType, moveToNext);
            return;
        }
        ToastUtils.show("正在打开附件…");
        cache.download(activity, FILE_CACHE_DIR, url, new FileCacheUtils.SimpleDownloadListener() {
            @Override
            public void onError() {
                // A partly written file would be taken as complete next time.
                file.delete();
                ToastUtils.show("附件下载失败");
            }

            @Override
            public void onComplete(String path) {
                if (!activity.isFinishing()) {
                    viewFile(activity, new File(path), url, title, fileType, moveToNext);
                }
            }
        });
    }

    /**
     * Hands the downloaded file to an app that views its type, with read access to it.
     */
    private static void viewFile(Activity activity, File file, String url, String title,
                                 String fileType, boolean moveToNext) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(file2Uri(activity, file), getMimeType(fileType, url));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            onCannotOpen(activity, url, title, moveToNext);
        }
    }

    private static void onCannotOpen(Activity activity, String url, String title, boolean moveToNext) {
        if (moveToNext) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("title", title);
            bundle.putString("id", "");
            Intent intent = new Intent(activity, XinpiCommonWebviewActivity.class);
            intent.putExtras(AdsConfigUtils.checkNeedInject(bundle));
            activity.startActivity(intent);
        } else {
            ToastUtils.show("没有可以打开该文件的应用");
        }
    }

    /**
     * MIME type for a document kind, e.g. "pdf" gives "application/pdf". The kind may carry a
     * leading dot and any case; without a kind the URL's extension is used. Unknown kinds give
     * the any-type wildcard.
     */
    static String getMimeType(String fileType, String url) {
        String ext = fileType;
        if (TextUtils.isEmpty(ext)) {
            ext = MimeTypeMap.getFileExtensionFromUrl(url);
        }
        if (TextUtils.isEmpty(ext)) {
            return "*/*";
        }
        ext = ext.toLowerCase(Locale.ROOT);
        if (ext.startsWith(".")) {
            ext = ext.substring(1);
        }
        switch (ext) {
            case "doc":
                return "application/msword";
            case "docx":
                return "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
            case "xls":
                return "application/vnd.ms-excel";
            case "xlsx":
                return "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
            case "pdf":
                return "application/pdf";
            case "txt":
                return "text/plain";
            default:
                String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                return TextUtils.isEmpty(mime) ? "*/*" : mime;
        }
    }
}
