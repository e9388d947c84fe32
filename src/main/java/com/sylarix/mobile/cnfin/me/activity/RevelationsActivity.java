/*
 * Provides a form for submitting a text report of 20 to 500 characters with a verified phone
 * number and up to three images. Tapping an image slot records its index in selectIvIndex and
 * opens a popup; the permission dispatcher then opens the gallery or the camera, and
 * onActivityResult hands the chosen Uri to updateImage. updateImage compresses the image off the
 * main thread, uploads it and stores the local file and the returned URL in the slot's entries of
 * selectIvFiles and selectIvUrls, while delImage shifts later entries down so filled slots stay at
 * the front. sendCode verifies a captcha and starts a 60-step countdown, and submit sends the
 * text, phone, code and comma-joined image URLs as one multipart request.
 */
package com.sylarix.mobile.cnfin.me.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.LiveService;
import com.sylarix.mobile.cnfin.api.service.NewsService;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.MobileLoginGetCode;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.GlideApp;
import com.sylarix.mobile.cnfin.utils.PermissionRequestTipUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.rey.material.widget.ProgressView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

@Route(path = PathDef.ME_REVELATIONS)
public class RevelationsActivity extends GXBaseToolbarActivity {

    /**
     * Distinguishes a gallery result from a camera result in onActivityResult.
     */
    private static final int REQ_CODE_SELECT_IMAGE = 100;
    private static final int REQ_CODE_TAKE_PHOTO = 200;
    /**
     * Index i of pvViews, delViews and ivImages belongs to slot i, matching the same index in
     * selectIvFiles and selectIvUrls.
     */
    private View[] pvViews;
    private View[] delViews;
    private ImageView[] ivImages;
    private TextView tvSize;
    private EditText edtContent;
    private EditText edtPhone;
    private EditText edtCode;
    private TextView tvCode;
    private Button btnSubmit;

    private QuickPopup quickPopup;
    /**
     * Set when a slot is tapped and read again by takePhoto and onActivityResult, so it must still
     * hold that slot when the picker or camera returns.
     */
    private int selectIvIndex;
    /**
     * Compressed local file per slot; used to display the image, and a null entry marks the slot
     * as empty for delImage.
     */
    private final File[] selectIvFiles = new File[3];
    /**
     * Server URL per slot, filled after a successful upload; only these URLs are sent by submit.
     */
    private final String[] selectIvUrls = new String[3];
    /**
     * Holds only the code countdown; the request subscriptions are bound to the activity through
     * bindAutoDispose instead.
     */
    private Disposable disposable;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle("我要爆料");
        UserAuthUtils.isUserLogin(this);
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_revelations;
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();

        // Works around the window not resizing for the soft keyboard, so the lower fields stay
        // reachable while typing.
        KeyboardUtils.fixAndroidBug5497(this);

        // Each progress view is shown while its slot's image is compressed and uploaded.
        pvViews = new ProgressView[]{
                findViewById(R.id.pv_1), findViewById(R.id.pv_2), findViewById(R.id.pv_3)
        };

        delViews = new View[]{
                findViewById(R.id.del_1), findViewById(R.id.del_2), findViewById(R.id.del_3)
        };
        for (View view : delViews) {
            // delImage finds the slot from the clicked view's tag, not from its position in this
            // array.
            view.setOnClickListener(this::delImage);
        }

        ivImages = new ImageView[]{
                findViewById(R.id.image_1), findViewById(R.id.image_2), findViewById(R.id.image_3)
        };
        for (ImageView view : ivImages) {
            view.setOnClickListener(this::onSelectImage);
        }

        tvSize = findViewById(R.id.tv_size);

        edtContent = findViewById(R.id.edt_content);
        edtContent.addTextChangedListener(new StringUtils.SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Live counter such as "37/500"; the length limits themselves are checked only in
                // submit.
                tvSize.setText(String.format("%d/500", s.length()));
            }
        });
        // Stops a scrolling parent from taking the drag so the multi-line field can scroll its own
        // text; returning false keeps the field's normal touch handling.
        edtContent.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            return false;
        });
        edtPhone = findViewById(R.id.edt_phone);
        edtCode = findViewById(R.id.edt_code);
        tvCode = findViewById(R.id.tv_code);
        btnSubmit = findViewById(R.id.btn_submit);

        tvCode.setOnClickListener(v -> sendCode());
        btnSubmit.setOnClickListener(v -> submit());
    }

    void onSelectImage(View view) {
        // Ignores taps while the popup is already open, so selectIvIndex is not changed under a
        // pending choice.
        if (quickPopup != null && quickPopup.isShowing())
            return;
        // Views that are not one of the three image slots give -1 and are ignored.
        selectIvIndex = getImageIndex(view);
        if (selectIvIndex == -1)
            return;
        // The popup is built once and reused; its handlers read selectIvIndex when they run, so
        // they always act on the slot tapped last.
        if (quickPopup == null)
            quickPopup = QuickPopupBuilder.with(RevelationsActivity.this).contentView(R.layout.popup_image_select)
                    .config(new QuickPopupConfig().gravity(Gravity.BOTTOM)
                            .withClick(R.id.popup_cancel, v -> {
                                quickPopup.dismiss();
                            })
                            .withClick(R.id.popup_phone, v -> {
                                // The tip stays up until onRequestPermissionsResult or
                                // selectImage dismisses it.
                                PermissionRequestTipUtils.showStorageTip(this);
                                RevelationsActivityPermissionsDispatcher.selectImageWithPermissionCheck(this);
                            }, true)
                            .withClick(R.id.popup_camera, v -> {
                                RevelationsActivityPermissionsDispatcher.takePhotoWithPermissionCheck(this);
                                PermissionRequestTipUtils.showCameraTip(this);
                            }, true))
                    .show();
        quickPopup.showPopupWindow();
    }

    /**
     * Compares by identity, returning the slot position 0 to 2 or -1.
     */
    int getImageIndex(View view) {
        for (int i = 0; i < ivImages.length; i++) {
            if (ivImages[i] == view)
                return i;
        }
        return -1;
    }

    /**
     * The path is fixed per slot, so the camera writes to it and onActivityResult can rebuild the
     * same Uri from selectIvIndex; a new photo for the slot overwrites the old one.
     */
    Uri getImageUri(int index) {
        return FileUtils.file2Uri(RevelationsActivity.this, new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "revelations_" + index + ".jpg"));
    }

    /**
     * Decodes, downsamples toward 1920x1080 and re-encodes at quality 90 into
     * revelations_<index>_small.jpg. Throws if any step fails.
     */
    File compressImage(int index, Uri imageUri) {
        // 文件写入到Pictures目录下
        File outImage = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "revelations_" + index + "_small.jpg");
        // The stream is closed by try-with-resources; any failure, including a failed write, is
        // rethrown as RuntimeException so the caller's stream reaches its error handler.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // Scales the bitmap down by sample size toward the 1920x1080 bounds; true lets the
            // utility recycle the source bitmap.
            bitmap = ImageUtils.compressBySampleSize(bitmap, 1920, 1080, true);
            if (!FileIOUtils.writeFileFromBytesByStream(outImage, ImageUtils.compressByQuality(bitmap, 90, true)))
                throw new IllegalStateException("image could not be written");
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return outImage;
    }

    /**
     * Shows the slot's progress, compresses and uploads on an io thread, then on the main thread
     * records the URL, shows the delete button, opens the next slot and displays the local file.
     */
    void updateImage(int index, Uri imageUri) {
        pvViews[index].setVisibility(View.VISIBLE);

        Observable.just(imageUri)
                .map(uri -> compressImage(index, imageUri))
                .doOnNext(file -> selectIvFiles[index] = file)
                .subscribeOn(Schedulers.io())
                .flatMap(file -> {
                    // Sends the compressed file as the form field "File" under its own file name.
                    MultipartBody.Part part = MultipartBody.Part.createFormData("File", file.getName(),
                            RequestBody.create(MediaType.parse("multipart/form-data"), file));
                    return ApiFactory.create(LiveService.class).uploadFile(part);
                })
                .observeOn(AndroidSchedulers.mainThread())
                .as(RxUtils.bindAutoDispose(RevelationsActivity.this))
                .subscribe(liveUpload -> {
                    delViews[index].setVisibility(View.VISIBLE);
                    pvViews[index].setVisibility(View.GONE);
                    // There are three slots, so only slots 0 and 1 have a next one to reveal; for
                    // example, finishing slot 1 reveals slot 2 with the add icon.
                    if (index < 2) {
                        ivImages[index + 1].setVisibility(View.VISIBLE);
                        ivImages[index + 1].setImageResource(R.drawable.ic_add_image);
                    }
                    selectIvUrls[index] = liveUpload.item.url;

                    // Both caches are off because each slot reuses the same file name, and a
                    // cached bitmap would show the previous image.
                    GlideApp.with(RevelationsActivity.this)
                            .load(selectIvFiles[index])
                            .skipMemoryCache(true)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .centerCrop()
                            .into(ivImages[index]);
                }, throwable -> {
                    throwable.printStackTrace();
                    // On failure only the progress is hidden; the slot's URL stays unset, so
                    // submit does not send it.
                    pvViews[index].setVisibility(View.GONE);
                    ToastUtils.show("图片上传失败，请重试");
                });
    }

    void delImage(View v) {
        // The delete view's tag must be the slot index as a String; any other tag makes the cast
        // or parseInt throw.
        int index = Integer.parseInt((String) v.getTag());
        if (selectIvFiles[index] == null)
            return;

        // Shift the following images forward; i ends at the slot to clear
        int i = index;
        // Trace with slots [A,B,C] and index 0: i=0 takes B, i=1 takes C, the loop stops at i=2
        // and slot 2 is cleared, giving [B,C,empty]. With [A,B,empty] and index 0: i=0 takes B,
        // i=1 finds slot 2 empty and breaks, and slot 1 is cleared.
        for (int size = selectIvFiles.length - 1; i < size; ++i) {
            if (selectIvFiles[i + 1] == null) {
                // Slot i becomes the new add slot, so the add icon is removed from the one after
                // it.
                ivImages[i + 1].setImageDrawable(null);
                break;
            }

            selectIvFiles[i] = selectIvFiles[i + 1];
            selectIvUrls[i] = selectIvUrls[i + 1];

            delViews[i].setVisibility(View.VISIBLE);

            GlideApp.with(RevelationsActivity.this)
                    .load(selectIvFiles[i])
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .into(ivImages[i]);
        }

        selectIvFiles[i] = null;
        selectIvUrls[i] = null;

        // INVISIBLE keeps the button's layout space, so the slots do not shift.
        delViews[i].setVisibility(View.INVISIBLE);
        ivImages[i].setImageResource(R.drawable.ic_add_image);
    }

    /**
     * Runs once storage permission is available, directly or after the permission answer, and
     * removes the tip shown before the check.
     */
    public void selectImage() {
        PermissionRequestTipUtils.dismissTip();
        Intent picIntent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        );
        startActivityForResult(picIntent, REQ_CODE_SELECT_IMAGE);
    }

    public void imageDenied() {
        PermissionRequestTipUtils.showRejectAlert(this, "储存");
    }

    public void takePhoto() {
        Intent takeIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full-size photo to the slot's fixed file; the result intent's data
        // is not read for photos.
        takeIntent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri(selectIvIndex));
        // Lets the camera app read and write the Uri produced by file2Uri.
        takeIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(takeIntent, REQ_CODE_TAKE_PHOTO);
    }

    public void phoneDenied() {
        PermissionRequestTipUtils.showRejectAlert(this, "相机");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Removes the tip whichever permission was answered, before the dispatcher calls the
        // action or the denial handler.
        PermissionRequestTipUtils.dismissTip();

        RevelationsActivityPermissionsDispatcher.onRequestPermissionsResult(RevelationsActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or capture leaves the slot unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;

        // The gallery path needs a content Uri in the result; without one nothing happens.
        if (requestCode == REQ_CODE_SELECT_IMAGE && data != null && data.getData() != null) {
            updateImage(selectIvIndex, data.getData());
        } else if (requestCode == REQ_CODE_TAKE_PHOTO) {
            updateImage(selectIvIndex, getImageUri(selectIvIndex));
        }
    }

    /**
     * Validates the phone, then lets CaptchaDialog collect a captcha; its interceptor sends the
     * code request, passes loading and error states back to the dialog, and closes it only on
     * success.
     */
    void sendCode() {
        String phone = edtPhone.getText().toString().trim();
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.show("请输入正确格式的手机号");
            return;
        }

        CaptchaDialog dialog = CaptchaDialog.newInstance(phone);
        dialog.setInterceptor((mobile, captcha, callback) -> {
            ApiFactory.create(UserService.class).send_code(mobile, captcha)
                    .compose(RxUtils.io_main())
                    .as(RxUtils.bindAutoDispose(RevelationsActivity.this))
                    .subscribe(new BaseObserver<MobileLoginGetCode.Result>() {
                        @Override
                        public void onSuccess(CommonSimpleResult<MobileLoginGetCode.Result> data) {
                            dialog.dismiss();
                            startCountdown();
                            ToastUtils.show(getString(R.string.send_code_success));
                        }

                        @Override
                        public void onStart() {
                            callback.onStart();
                        }

                        @Override
                        public void onFinish() {
                            callback.onFinish();
                        }

                        @Override
                        public void onError(String errorCode, String error) {
                            callback.onError(errorCode, error);
                        }
                    });
        });
        dialog.show(getSupportFragmentManager(), "CaptchaDialog");
    }

    void startCountdown() {
        // Restarting disposes any running countdown so two timers never write to tvCode.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        // Emits 0 to 59, the first at once and then one per second; the map turns them into 59
        // down to 0, and completion after 0 re-enables the button.
        disposable = Observable.intervalRange(0, 60, 0, 1, TimeUnit.SECONDS)
                .map(aLong -> 59 - aLong)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(disposable1 -> tvCode.setEnabled(false))
                .subscribe(s -> {
                    if (tvCode != null)
                        tvCode.setText(getString(R.string.code_remain, s));
                }, throwable -> {
                    if (tvCode != null) {
                        tvCode.setEnabled(true);
                        tvCode.setText(R.string.click_getcode);
                    }
                }, () -> {
                    if (tvCode != null) {
                        tvCode.setEnabled(true);
                        tvCode.setText(R.string.click_getcode);
                    }
                });
    }

    void submit() {
        String content = edtContent.getText().toString();
        // Length counts Java chars; for example, 19 characters are rejected and 500 are accepted.
        if (TextUtils.isEmpty(content) || content.length() < 20 || content.length() > 500) {
            ToastUtils.show("爆料信息需在20-500字之间");
            return;
        }

        String phone = edtPhone.getText().toString().trim();
        if (!StringUtils.isPhone(phone)) {
            ToastUtils.show("请输入正确格式的手机号");
            return;
        }
        String code = edtCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show("请填写验证码");
            return;
        }

        List<MultipartBody.Part> params = new ArrayList<>();
        params.add(MultipartBody.Part.createFormData("Phone", phone));
        params.add(MultipartBody.Part.createFormData("Code", code));
        params.add(MultipartBody.Part.createFormData("Inform-Content", content));
        params.add(MultipartBody.Part.createFormData("App-Id", "2002"));
        // Reads the access token from the shared user object, so a logged-in user is assumed here.
        params.add(MultipartBody.Part.createFormData("Device-Id", UserAuthUtils.user.getAccess_token()));
        params.add(MultipartBody.Part.createFormData("App-Version", "3.3.1"));
        StringBuilder sbImages = new StringBuilder();
        // Keeps only http or https URLs and skips empty slots; for example, [u1, null, u3] becomes
        // "u1,u3".
        for (String url : selectIvUrls) {
            if (URLUtil.isNetworkUrl(url)) {
                if (sbImages.length() > 0)
                    sbImages.append(",");
                sbImages.append(url);
            }
        }
        // The "File" field is left out entirely when no image was uploaded.
        if (sbImages.length() > 0)
            params.add(MultipartBody.Part.createFormData("File", sbImages.toString()));

        ApiFactory.create(NewsService.class).submit_revelations(params)
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(RevelationsActivity.this))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<String> data) {
                        ToastUtils.show("提交成功");
                        // Closes the screen only on success; on error the form stays filled so the
                        // user can retry.
                        finish();
                    }

                    @Override
                    public void onError(String errorCode, String error) {
                        ToastUtils.show(error);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Only the countdown needs manual disposal; the other subscriptions end with the activity
        // through bindAutoDispose.
        if (disposable != null && !disposable.isDisposed())
            disposable.dispose();
        super.onDestroy();
    }
}
