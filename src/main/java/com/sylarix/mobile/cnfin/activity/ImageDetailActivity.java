/*
 * Shows the image at the "imageUrl" extra in a zoomable PhotoView that closes the screen on a tap,
 * and keeps the decoded bitmap once Universal Image Loader finishes. The save button shows a
 * storage tip and goes through ImageDetailActivityPermissionsDispatcher, which calls savePhoto
 * when write access is held or granted and photoDenied when it is refused. savePhoto writes the
 * kept bitmap into the album as a JPEG and sets isSaved on success, so later taps only report that
 * it was saved. The bitmap is recycled in onDestroy.
 */
package com.sylarix.mobile.cnfin.activity;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.sylarix.mobile.base.app.GXBaseUMToolBarActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.PermissionRequestTipUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.reactivex.Observable;

public class ImageDetailActivity extends GXBaseUMToolBarActivity {

    public static final String URL = "imageUrl";
    public static final String INFO = "imageInfo";
    /**
     * Stays null until loading completes, so a save tapped before the image arrives fails with a
     * toast.
     */
    private Bitmap mSaveBitmap;
    /**
     * Set only after a successful save; a failed save leaves it false so the button can try again.
     */
    private boolean isSaved = false;

    @Override
    protected void initToolbar() {
        super.initToolbar();
        // Uses an ARGB value with alpha 0x66, a partly transparent dark grey.
        setToolbarColor(0x66424242);
    }

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        loadUil();

        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSaved) {
                    ToastUtils.show("图片已保存");
                    return;
                }
                // The tip shown here is dismissed in onRequestPermissionsResult or savePhoto.
                PermissionRequestTipUtils.showStorageTip(ImageDetailActivity.this);
                // When the permission is already held, savePhoto runs at once and dismisses the
                // tip itself.
                ImageDetailActivityPermissionsDispatcher.savePhotoWithPermissionCheck(ImageDetailActivity.this);
            }
        });
    }

    private void loadUil() {
        PhotoView photoView = (PhotoView) findViewById(R.id.imageview);
        photoView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                onBackPressed();
            }
        });

        String imageUrl = mBundle.getString(URL);
        // A missing or empty url skips loading, which leaves mSaveBitmap null so every save
        // attempt fails.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().displayImage(imageUrl, photoView, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mSaveBitmap = loadedImage;
                }
            });
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_image_detail;
    }

    public void savePhoto() {
        // The tip is dismissed first so it disappears on every path, including the early
        // null-bitmap return.
        PermissionRequestTipUtils.dismissTip();
        if (mSaveBitmap == null) {
            ToastUtils.show("保存失败");
            return;
        }
        //保存到相册
        Observable.just(mSaveBitmap)
                .map(bitmap -> {
                    // Writes the bitmap as JPEG at quality 90, passing the app_name string as the
                    // second argument.
                    return FileUtils.save2Album(bitmap, getString(R.string.app_name), Bitmap.CompressFormat.JPEG, 90, false);
                })
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(ImageDetailActivity.this))
                .subscribe(file -> {
                    isSaved = true;
                    ToastUtils.show("保存成功");
                }, throwable -> {
                    // Any exception thrown by save2Album ends here, showing the failure toast and
                    // leaving isSaved false.
                    ToastUtils.show("保存失败");
                });
    }

    //当用户没有允许访问存储卡
    public void photoDenied() {
        PermissionRequestTipUtils.showRejectAlert(ImageDetailActivity.this, "储存");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Dismisses the tip whatever the outcome, then the dispatcher routes the result to
        // savePhoto or photoDenied.
        PermissionRequestTipUtils.dismissTip();
        ImageDetailActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public boolean isStatusBarTintEnabled() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Frees the kept bitmap and clears the reference before the base teardown, so nothing
        // later can save a recycled bitmap.
        if (mSaveBitmap != null) {
            mSaveBitmap.recycle();
            mSaveBitmap = null;
        }
        super.onDestroy();
    }
}
