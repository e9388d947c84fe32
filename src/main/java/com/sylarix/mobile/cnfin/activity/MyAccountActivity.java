/*
 * Account settings screen: shows avatar, nickname, masked mobile number and VIP details, and
 * changes the avatar and nickname. Before either change, a pending_review check (2 for avatar, 1
 * for nickname) runs on the server; only on success does the flow go on. The avatar flow runs
 * popup → permission check in MyAccountActivityPermissionsDispatcher → gallery pick or camera →
 * onActivityResult → system crop → upload. mAvatarFile links cropImageUri to the crop result and
 * the upload, and is cleared once the upload ends. initAccount runs on each resume, so changes
 * made on other screens show up when the user comes back.
 */
package com.sylarix.mobile.cnfin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.http.Response;
import com.sylarix.mobile.base.utils.MapUtils;
import com.sylarix.mobile.base.utils.StringUtils;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.UserService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.eventbus.MessageEvent;
import com.sylarix.mobile.cnfin.model.CommonMapResult;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.request.RequestID;
import com.sylarix.mobile.cnfin.request.UserExitRequest;
import com.sylarix.mobile.cnfin.request.VipInfoRequest;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.GlideUtils;
import com.sylarix.mobile.cnfin.utils.PermissionRequestTipUtils;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * <p>
 * 账户信息
 * </p>
 *
 */
@Route(path = PathDef.ME_MY_ACCOUNT)
public class MyAccountActivity extends GXBaseToolbarActivity {

    // 头像
    private ImageView accountPortraitImg;
    // 昵称
    private TextView nickName;
    // 手机号
    private TextView accountNum;
    /**---vip 用户信息 布局------*/
    private View vipCheckInfos;
    /**
     * Filled from the VIP info reply by setVipData.
     */
    private TextView vipName, vipComName, vipPosition;
    private CircleImageView vipAvatar;
    /*-------------------------*/
    private View mLoadingView;
    /**
     * File the crop activity writes to; set in cropImageUri, read when the crop result returns,
     * set to null when the upload finishes.
     */
    private File mAvatarFile;
    //三个入口布局
    private RelativeLayout priLiveRel,vipMessagesRel,vipRel;
    /**
     * Built the first time it is needed and reused after that.
     */
    private QuickPopup quickPopup;
    //标题
    @Override
    public int titleResId() {
        return R.string.myaccount_title;
    }

    /**
     * Request codes that onActivityResult uses to tell gallery pick, camera and crop results
     * apart.
     */
    private static final int REQ_CODE_SELECT_PHOTO = 100;

    private static final int REQ_CODE_TAKE_PHOTO = 200;

    private static final int REQ_CODE_CROP_PHOTO = 300;


    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        mLoadingView = $(R.id.loading_container);
        $(R.id.accountHeadRel).setOnClickListener(v -> onAccountHeadAction());
        $(R.id.accountNickNameRel).setOnClickListener(v -> onAccountNickNameAction());
        $(R.id.accountNumRel).setOnClickListener(v -> startActivity(BindMobileActivity.class));//绑定跳转
        $(R.id.changePasswordRel).setOnClickListener(v -> startActivity(ChangePwdActivity.class));
        $(R.id.exitAccount).setOnClickListener(v -> UserAuthUtils.showExitDialog(this));
        $(R.id.deleteAccount).setOnClickListener(v -> onDeleteAccountAction());

        accountPortraitImg = $(R.id.accountPortraitImg);
        nickName = $(R.id.nickName);
        accountNum = $(R.id.accountNum);
        vipCheckInfos = $(R.id.vipCheckInfos);
        vipName = $(R.id.vipName);
        vipComName = $(R.id.vipComName);
        vipPosition = $(R.id.vipPosition);
        vipAvatar = $(R.id.vipAvantar);
        priLiveRel =$(R.id.priLiveRel);
        priLiveRel.setOnClickListener(view -> {
            startActivity(MyPriLiveActivity.class);
        });
        vipMessagesRel =$(R.id.vipMessagesRel);
        vipMessagesRel.setOnClickListener(view -> {
            startActivity(MyLiveActivity.class);
        });
        vipRel =$(R.id.vipRel);
        vipRel.setOnClickListener(view -> {
            startActivity(CheckVipActivity.class);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not once, so binding a phone or changing the nickname elsewhere
        // shows up here on return.
        initAccount();
    }

    void initAccount() {
        // Nothing is shown or requested while logged out.
        if (UserAuthUtils.isUserLogin(this)) {
            //用户头像
            GlideUtils.loadAvatar(this, accountPortraitImg, UserAuthUtils.user.getAvatar());
            //用户昵称
            nickName.setText(UserAuthUtils.user.getUserName());
            //用户手机号
            String userName = UserAuthUtils.user.getMobile();
            boolean isNotEmpty = !TextUtils.isEmpty(userName);
            // A bound mobile number is shown masked and hides the change-password row; with no
            // number, that row is hidden only when register_from is 3.
            if (isNotEmpty) {
                accountNum.setText(StringUtils.secretPhone(userName));
                $(R.id.changePasswordRel).setVisibility(View.GONE);
            } else {
                accountNum.setText("未绑定");
                if (UserAuthUtils.user.getRegister_from() == 3) {
                    $(R.id.changePasswordRel).setVisibility(View.GONE);
                }
            }
            // Only the exact string "1" marks a VIP.
            boolean isvip = "1".equals(UserAuthUtils.user.getVip()) ? true : false;
            if (isvip) {
                Request infoRequest = VipInfoRequest.getVipInfoRequst(UserAuthUtils.user.getId(), UserAuthUtils.user.getAccess_token());
                // The reply arrives in onRequestSuccess as VIP_GET_INFO and fills the VIP fields.
                sendRequest(infoRequest);

                vipCheckInfos.setVisibility(View.VISIBLE);
                vipRel.setVisibility(View.GONE);
                priLiveRel.setVisibility(View.VISIBLE);
                vipMessagesRel.setVisibility(View.VISIBLE);
            }else{
                vipCheckInfos.setVisibility(View.GONE);
                // The verify-VIP entry is shown only to non-VIP users with a bound mobile number.
                vipRel.setVisibility(isNotEmpty ? View.VISIBLE : View.GONE);//去认证VIP
                priLiveRel.setVisibility(View.GONE);
                vipMessagesRel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 修改头像前先检查审核状态
     */
    void onAccountHeadAction() {
        // Review type 2 is used for the avatar; on error the server message is shown and the popup
        // does not open.
        ApiFactory.create(UserService.class).pending_review(2)
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<String> data) {
                        showAccountHeadPop();
                    }

                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    //底部上传头像
    void showAccountHeadPop() {
        // Returns at once if the popup is already open, so a second tap does not stack another.
        if (quickPopup != null && quickPopup.isShowing()) return;
        if (quickPopup == null) {
            quickPopup = QuickPopupBuilder.with(this)
                    .contentView(R.layout.popup_image_select)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.BOTTOM)
                            .withClick(R.id.popup_cancel, v -> {
                                quickPopup.dismiss();
                            })
                            .withClick(R.id.popup_phone, v -> {
                                // The dispatcher runs selectImage at once if storage permission is
                                // already granted, or asks for it first; the tip explains the
                                // request while the system dialog is up.
                                MyAccountActivityPermissionsDispatcher.selectImageWithPermissionCheck(MyAccountActivity.this);
                                PermissionRequestTipUtils.showStorageTip(this);
                            }, true)
                            .withClick(R.id.popup_camera, v -> {
                                MyAccountActivityPermissionsDispatcher.takePhotoWithPermissionCheck(MyAccountActivity.this);
                                PermissionRequestTipUtils.showCameraTip(this);
                            }, true))
                    .show();
        }
        quickPopup.showPopupWindow();
    }

    /**
     * 待审核会员不能修改昵称
     */
    void onAccountNickNameAction() {
        // Review type 1 is used for the nickname; the nickname screen opens only if the check
        // succeeds.
        ApiFactory.create(UserService.class).pending_review(1)
                .compose(RxUtils.io_main())
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<String> data) {
                        mNickNameResultLauncher.launch(new Intent(MyAccountActivity.this, ChangeNicknameActivity.class));
                    }

                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show(msg);
                    }
                });
    }

    void onDeleteAccountAction() {
        // When register_from is 0 the account is not deleted here: confirming sends an exit
        // request, clears the local login and closes this screen. Any other value opens
        // DeleteAccountActivity.
        if (UserAuthUtils.user.getRegister_from() == 0) {
            new AlertDialog.Builder(this)
                    .setTitle("")
                    .setMessage("登录信息过期")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendRequest(UserExitRequest.getUserExit(UserAuthUtils.user.getAccess_token()));
                            UserAuthUtils.exitAccount(MyAccountActivity.this);
                            finish();
                        }
                    }).show();
        } else {
            startActivity(DeleteAccountActivity.class);
        }
    }

    @Override
    public void onRequestSuccess(int requestID, Response response) {
        super.onRequestSuccess(requestID, response);
        switch (requestID) {
            case RequestID.VIP_GET_INFO: {
                CommonMapResult result = (CommonMapResult) response.getData();
                // A null or failed reply shows a VIP verification failure toast and leaves the VIP
                // fields as they were.
                if (result == null || !result.isSuccess()) {
                    ToastUtils.show("VIP验证失败");
                    return;
                }
                setVipData(result);
            }
        }
    }

    @Override
    public void onRequestFailure(int requestID, Response response) {
        super.onRequestFailure(requestID, response);
    }

    private void setVipData(CommonMapResult commonMapResult) {

        // Each field falls back to "--" when its key is absent; the avatar falls back to an empty
        // URL.
        vipName.setText(MapUtils.getString(commonMapResult.getResult(), "name", "--"));
        vipComName.setText(MapUtils.getString(commonMapResult.getResult(), "company", "--"));
        vipPosition.setText(MapUtils.getString(commonMapResult.getResult(), "job", "--"));
        GlideUtils.loadAvatar(this, vipAvatar, MapUtils.getString(commonMapResult.getResult(), "avatar_img", ""));
    }

    //选择本地头像，第一个部分
    public void selectImage() {
        // Called only by the dispatcher once storage permission is granted; the chosen image comes
        // back as REQ_CODE_SELECT_PHOTO.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_CODE_SELECT_PHOTO);
    }

    public void imageDenied() {
        PermissionRequestTipUtils.showRejectAlert(this, "储存");
    }

    // 拍照，第一个部分
    public void takePhoto() {
        // The camera writes to the fixed file from getImageUri, so the result intent does not
        // carry the image; the grant flags let the camera app write to that URI.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getImageUri());
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQ_CODE_TAKE_PHOTO);
    }

    public void phoneDenied() {
        PermissionRequestTipUtils.showRejectAlert(this, "相机");
    }

    //image的url，点拍照的时候放到本地
    Uri getImageUri() {
        // Every call gives the same avatar.jpg in the app's external pictures folder, so the
        // camera result can be found again in onActivityResult.
        return FileUtils.file2Uri(this, new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatar.jpg"));
    }

    void cropImageUri(Uri uri) {
        // A new timestamped name per crop, kept in mAvatarFile so the crop result can find and
        // upload it.
        mAvatarFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "avatar_" + System.currentTimeMillis() + ".JPG");
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");//图片的地址
        intent.putExtra("crop", "true");
        // 裁剪框比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // 图片输出大小
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("output", FileUtils.file2Uri(this, mAvatarFile));
        // With return-data false the cropped image is written to the output file instead of being
        // returned in the result intent.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // 给可处理裁剪的应用授予输出文件的读写权限
        List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, FileUtils.file2Uri(this, mAvatarFile), Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivityForResult(intent, REQ_CODE_CROP_PHOTO);
    }

    // 上传新头像更新
    void onAvatarUpdate(File avatarFile) {
        // Sent as a multipart form field named "img_up" with type image/jpeg; the loading view is
        // shown on subscribe and hidden in doFinally, on success or error alike.
        ApiFactory.create(UserService.class).uploadFile(MultipartBody.Part.createFormData("img_up", avatarFile.getName(), RequestBody.create(MediaType.parse("image/jpeg"), avatarFile)))
                .compose(RxUtils.io_main())
                .doOnSubscribe(disposable -> mLoadingView.setVisibility(View.VISIBLE))
                .doFinally(() -> mLoadingView.setVisibility(View.GONE))
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<String>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<String> data) {
                        // The upload counts as done only when the result is an http(s) URL: the
                        // local file is shown, the new URL is saved to the user record, and an
                        // EVENT_USER_INFO_CHANGE event tells other screens.
                        if (URLUtil.isNetworkUrl(data.getResult())) {
                            ToastUtils.show("头像上传成功");
                            GlideUtils.loadAvatar(MyAccountActivity.this, accountPortraitImg, avatarFile);
                            UserAuthUtils.writeAvatar(MyAccountActivity.this, data.getResult());
                            EventBus.getDefault().post(MessageEvent.create(MessageEvent.EVENT_USER_INFO_CHANGE));
                        }
                        // The server's errstr is shown whether or not the result was a URL.
                        ToastUtils.show(data.getErrstr());
                    }

                    @Override
                    public void onError(String code, String msg) {
                        ToastUtils.show("头像上传失败");
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Cleared on finish, success or error, so a later crop result cannot
                        // re-send an old file.
                        mAvatarFile = null;
                    }
                });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission tip shown with the system dialog is closed before the result is handled.
        PermissionRequestTipUtils.dismissTip();
        MyAccountActivityPermissionsDispatcher.onRequestPermissionsResult(MyAccountActivity.this, requestCode, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Cancelled or failed results from the gallery, camera or crop are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            case REQ_CODE_SELECT_PHOTO:
                if (data == null || data.getData() == null)
                    return;
                cropImageUri(data.getData());
                break;
            case REQ_CODE_CROP_PHOTO:
                // Uploads only if the crop app actually wrote the file.
                if (mAvatarFile != null && mAvatarFile.exists()) {
                    onAvatarUpdate(mAvatarFile);
                }
                break;
            case REQ_CODE_TAKE_PHOTO:
                // The camera wrote to the fixed URI, so cropping starts from that URI, not from
                // the result intent.
                cropImageUri(getImageUri());
                break;
            default:
                break;
        }
    }

    @Override
    public int layoutResID() {
        return R.layout.activity_myaccount;
    }

    /**
     * Registered as a field initializer, before the activity starts, which
     * registerForActivityResult requires. On RESULT_OK the toast shows the "result" extra, or a
     * waiting-for-review message when there is no data intent.
     */
    private final ActivityResultLauncher<Intent> mNickNameResultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            Intent data = result.getData();
            ToastUtils.show(data == null ? "审核中，请耐心等待" : data.getStringExtra("result"));
        }
    });
}
