/*
 * Uploads local files to a server as multipart POST requests with android-async-http and reports
 * the outcome to a FileUploadListener. upLoad sends one file under the part "upload_file", with
 * its MIME type guessed from the file extension. upLoadLiveFile builds its parts from a
 * LiveMsg.Content through getRequestParams and copies the shared headers of GXAsyncHttpClient onto
 * its client before posting. In both methods a non-empty response body goes to onComplete as text,
 * failures go to onError, and each progress tick calls onProgress without the byte counts. A
 * shared instance is available through getInstance.
 */
package com.sylarix.mobile.cnfin.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.cnfin.model.LiveMsg;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;
import java.util.Map;

/**
 * 文件上传工具类
 */
public class FileUploadUtil {

    private static final String TAG = "FileUploadUtil";
    /**
     * The string values match the part names that getRequestParams writes as literals.
     */
    public static final String IMAGE = "image";
    public static final String AUDIO = "audio";
    public static final String VIDEO = "video";
    public static final String VIDEO_IMAGE = "video_image";

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile FileUploadUtil instance = null;

    protected FileUploadUtil() {
    }

    public static FileUploadUtil getInstance() {
        if (instance == null) {
            synchronized (FileUploadUtil.class) {
                if (instance == null) {
                    instance = new FileUploadUtil();
                }
            }
        }

        return instance;
    }

    /**
     * onComplete receives the server's response body as a string, and onProgress carries no byte
     * counts.
     */
    public interface FileUploadListener {
        void onComplete(String path);

        void onError();
        void onProgress();
    }


    /**
     * The extension comes from the path, for example "/sdcard/a.jpg" gives "jpg" and then
     * "image/jpeg". The result is null when the extension is not known to MimeTypeMap.
     */
    public static String getMimeType(String filePath) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }


    public void upLoad(final Context context, File file, String url, final FileUploadListener fileUpLoadlistener, String fileName) {
        // A missing file returns without calling the listener, so the caller gets no callback at
        // all.
        if (file == null || !file.exists()) {
            return;
        }

        RequestParams params = new RequestParams();
        try {
            // May be null when the extension is unknown.
            String voiceType = getMimeType(file.getAbsolutePath());
            params.put("upload_file", file, voiceType, fileName); // 上传文件，同时指定filename字段

            // A fresh client per call, so unlike upLoadLiveFile no shared headers are added.
            AsyncHttpClient client = new AsyncHttpClient();

            client.post(url, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    ToastUtils.show("网络连接失败");
                    // The listener is called without a null check, so callers must pass one.
                    fileUpLoadlistener.onError();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    // Decodes with the platform default charset. An empty body calls neither
                    // onComplete nor onError.
                    String voicePath = new String(responseBody);
                    if (!TextUtils.isEmpty(voicePath)) {
                        fileUpLoadlistener.onComplete(voicePath);
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    // The super call keeps the library's own progress handling before the listener
                    // is told.
                    super.onProgress(bytesWritten, totalSize);
                    fileUpLoadlistener.onProgress();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Collects up to four local files: the first image, the audio URL, and the video URL with its
     * cover. Each one becomes a part only when its path is non-empty and the file exists on disk.
     * For example, content with two images and an audio path on disk yields an "image" part for
     * the first image plus an "audio" part.
     */
    private RequestParams getRequestParams(LiveMsg.Content msgContent) {
        String imgPath = null;
        String audioPath = null;
        String videoPath = null;
        String videoImgPath = null;
        List<String> images = msgContent.getImage();
        // Only the first entry of the image list is uploaded, and an empty or null list adds no
        // image part.
        if (null != images && !msgContent.getImage().isEmpty()) {
            imgPath = msgContent.getImage().get(0);
        }

        if (msgContent.getAudio() != null) {
            if (msgContent.getAudio().getUrl() != null) {
                audioPath = msgContent.getAudio().getUrl();
            }
        }

        if (msgContent.getVideo() != null) {
            // 视频封面只在有视频地址时上传
            if (msgContent.getVideo().getUrl() != null) {
                videoPath = msgContent.getVideo().getUrl();
                videoImgPath = msgContent.getVideo().getImage();
            }
        }
        RequestParams params = new RequestParams();
        // The paths are read as local files, so a value that is not an existing local path fails
        // exists() and is dropped without notice.
        if (!TextUtils.isEmpty(imgPath)) {
            File imgFile = new File(imgPath);
            if (imgFile.exists()) {
                String contentType = getMimeType(imgFile.getAbsolutePath());
                try {
                    params.put("image", imgFile, contentType);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(audioPath)) {
            File audioFile = new File(audioPath);
            if (audioFile.exists()) {
                String contentType = getMimeType(audioFile.getAbsolutePath());
                try {
                    params.put("audio", audioFile, contentType);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(videoPath)) {
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                String contentType = getMimeType(videoFile.getAbsolutePath());
                try {
                    params.put("video", videoFile, contentType);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        if (!TextUtils.isEmpty(videoImgPath)) {
            File videoImgFile = new File(videoImgPath);
            if (videoImgFile.exists()) {
                String contentType = getMimeType(videoImgFile.getAbsolutePath());
                try {
                    params.put("video_image", videoImgFile, contentType);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }
        return params;
    }

    public void upLoadLiveFile(final Context context, LiveMsg.Content msgContent, String upLoadUrl, final FileUploadListener fileUpLoadlistener, String voiceCode) {
        try {
            // Building the parameters never throws for missing files, so a content with none of
            // them yields a request with no file parts.
            RequestParams params = getRequestParams(msgContent);

            // Uses the library's constructor flags with the standard ports 80 and 443.
            AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

            // Copies every header from the shared GXAsyncHttpClient map when it exists, so this
            // upload carries the same headers as the app's other requests.
            if (null != GXAsyncHttpClient.getmClientHeader()) {
                for (Map.Entry<String, String> entry : GXAsyncHttpClient.getmClientHeader().entrySet()) {
                    client.addHeader(entry.getKey(), entry.getValue());
                }
            }

            client.post(upLoadUrl, params, new AsyncHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // No toast here, unlike upLoad. The toast below appears only when building or
                    // sending the request throws.
                    fileUpLoadlistener.onError();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    String voicePath = new String(responseBody);
                    if (!TextUtils.isEmpty(voicePath)) {
                        fileUpLoadlistener.onComplete(voicePath);
                    }
                }

                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                    // Logs the uploaded and total byte counts, which the listener does not
                    // receive.
                    L.d("onProgress", "已上传" + bytesWritten + ",总大小" + totalSize);
                    fileUpLoadlistener.onProgress();
                }
            });

        } catch (Exception e) {
            // Shows the network failure toast, but the listener's onError is not called on this
            // path.
            ToastUtils.show("网络连接失败");
            e.printStackTrace();
        }
    }
}
