/*
 * Shows the signed-in user's profile screen: a header with name and round avatar above a list of
 * six setting entries, each opening another screen or the share panel. Tapping the avatar opens a
 * bottom popup, but only when the user is logged in. The popup's camera or album choice goes
 * through the permission dispatcher to takePhoto or selectImage, and that result returns to
 * onActivityResult. That method sends the picture to the system crop screen, then decodes the
 * cropped image, shows it, saves it through FileUtils and passes the saved file to reg, which
 * uploads it and stores the returned avatar URL.
 */
package com.sylarix.mobile.cnfin.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.sylarix.mobile.base.app.GXBaseActivity;
import com.sylarix.mobile.base.app.GXBaseRequestFragment;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.UmengShareUtils;
import com.sylarix.mobile.base.widget.CircleImageView;
import com.sylarix.mobile.base.widget.SharePopupWindow;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.activity.AboutActivity;
import com.sylarix.mobile.cnfin.activity.ActivityService;
import com.sylarix.mobile.cnfin.activity.CollectNewsActivity;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.activity.MyFollowActivity;
import com.sylarix.mobile.cnfin.activity.SettingActivity;
import com.sylarix.mobile.cnfin.adapter.SettingAdapter;
import com.sylarix.mobile.cnfin.model.SettingItem;
import com.sylarix.mobile.cnfin.model.UserUploadAvatarData;
import com.sylarix.mobile.cnfin.request.ServerConstant;
import com.sylarix.mobile.cnfin.utils.FileUtils;
import com.sylarix.mobile.cnfin.utils.MyUrlUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.cnfin.widget.MyListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 *  设置列表
 */
public class UserLoginSucFragment extends GXBaseRequestFragment
            implements View.OnClickListener, AdapterView.OnItemClickListener{

    /**
     * Name of the camera output file under the app's external Pictures directory; takePhoto and
     * the TAKE_PICTURE branch of onActivityResult must build the same path, because the photo is
     * read back from this file rather than from the returned Intent.
     */
    private static final String IMAGE_FILE_NAME = "/faceImage.jpg";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on them, so they must
     * stay distinct, and the crop step reuses CROP_SMALL_PICTURE whether the image came from the
     * camera or the album.
     */
    private static final int CROP_SMALL_PICTURE = 2;//小图片裁剪
    private static final int TAKE_PICTURE = 1;// 拍照
    private static final int IMAGE_REQUEST_CODE = 3;//选择图片
    private static final int THIRDLOGIN = 6;//第三方登录


    private MyListView mListView;
    private SettingAdapter mAdapter;
    /**
     * Share panel, created on the first share tap and reused on later taps.
     */
    private SharePopupWindow mSharePop;
    /**
     * Avatar source popup, inflated lazily by initPopwindow; its three buttons exist only inside
     * it, so pop is always built by the time onClick dismisses it for them.
     */
    private PopupWindow pop;
    private CircleImageView avantar;

    private RelativeLayout me_relative;
    private ImageView cameraSelect;
    private ImageView photoAlbumSelect;
    private TextView cancelBtn;
    /**
     * Loading overlay; it stays null until initLoadingView runs, and the show and hide helpers do
     * nothing while it is null.
     */
    protected View mLoadingView;
    /**
     * Header row with the user name and avatar, built by initLoginHeadView and added to the list
     * ahead of the setting items.
     */
    private View loginHeader;
    private TextView me_header_name;


    public UserLoginSucFragment() {

    }

    @Override
    public int layoutResID() {
        return R.layout.fragment_user_login_suc;
    }


    @Override
    public void onClick(View view) {
        // One listener serves both the header views and the popup buttons, dispatched by view id;
        // any other id is ignored.
        switch (view.getId()){
            case R.id.me_relative :
                onAccountManageAction();
                break;
            case R.id.me_header_iv ://个人头像
                // Avatar changes are offered only to a logged-in user; otherwise the tap does
                // nothing.
                if (UserAuthUtils.isUserLogin(getActivity())){
                    initPopwindow();
                }
                break;
            case R.id.item_popupwindows_cancel ://取消
                pop.dismiss();
                break;
            case R.id.item_popupwindows_camera ://拍照
                // The popup is closed first, which also restores the window dim through its
                // dismiss listener, before the permission check can open another screen or a
                // permission dialog.
                pop.dismiss();
                // Goes through the dispatcher so the camera opens only once its permissions are
                // held; if they are missing, the grant result re-enters through
                // onRequestPermissionsResult and then calls takePhoto.
                UserLoginSucFragmentPermissionsDispatcher.takePhotoWithPermissionCheck(this);
                break;
            case R.id.item_popupwindows_Photo : //相册选择
                pop.dismiss();
                UserLoginSucFragmentPermissionsDispatcher.selectImageWithPermissionCheck(this);
                break;
        }

    }
    /**
     * 初始化loading界面
     */
    public void initLoadingView() {
        mLoadingView = $(R.id.loading_container);
    }

    /**
     * 隐藏loading界面
     */
    public void hideLoadingView() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    public void showLoadingView(){
        if (mLoadingView != null){
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 选择图片
     */
    public void selectImage() {
        // Asks any app that can supply content of an image type; the chosen item's Uri comes back
        // in onActivityResult under IMAGE_REQUEST_CODE.
        Intent intent = new Intent();
        // 开启Pictures画面Type设定为image
        intent.setType("image/*");
        // 使用Intent.ACTION_GET_CONTENT这个Action
        intent.setAction(Intent.ACTION_GET_CONTENT);
        // 取得相片后返回本画面
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    /**
     *  初始化headerView
     */
    private void initLoginHeadView() {
        // Inflated without a parent so the list can take it as a header; getView() must already be
        // non-null, which holds because this runs from initViewsProperty after the layout exists.
        loginHeader = View.inflate(getView().getContext(), R.layout.me_list_header_login, null);
        me_relative = (RelativeLayout) loginHeader.findViewById(R.id.me_relative);
        me_header_name = (TextView) loginHeader.findViewById(R.id.me_header_name);
        avantar = (CircleImageView) loginHeader.findViewById(R.id.me_header_iv);

        me_relative.setOnClickListener(this);
        avantar.setOnClickListener(this);
    }

    @Override
    public void initViewsProperty() {
        // The header must be built first because loginHeader is added to the list a few lines
        // below.
        initLoginHeadView();
        mListView = (MyListView) $(R.id.me_listview);
        mAdapter = new SettingAdapter(getActivity(), R.layout.me_list_item, buildSettingItems());
        mListView.addHeaderView(loginHeader);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this);
        // The stored user name is shown only when a user object with a non-empty name exists;
        // otherwise the layout's own text stays.
        if (UserAuthUtils.user != null && !TextUtils.isEmpty(UserAuthUtils.user.getUserName())){
            me_header_name.setText(UserAuthUtils.user.getUserName());
        }
        setAvatarImg();
    }

    /**
     * Loads the saved avatar: an http or https URL is fetched through the image loader, showing
     * the default picture while loading and on failure, and any other value shows the default
     * picture directly. Exceptions are printed and leave the view unchanged.
     */
    private void setAvatarImg(){
        try {
            String avatar = UserAuthUtils.getAvatar(getActivity());
            if (URLUtil.isNetworkUrl(avatar)){
                // RGB_565 uses two bytes per pixel instead of four for ARGB_8888, so a 320 by 320
                // image takes about 200 KB rather than 400 KB in the memory cache.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.drawable.default_user_avatar) //设置图片在下载期间显示的图片
                        .showImageOnFail(R.drawable.default_user_avatar)  //设置图片加载/解码过程中错误时候显示的图片
                        .cacheInMemory(true) ///设置下载的图片是否缓存在内存中
                        .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                        .resetViewBeforeLoading(true)// 设置图片在下载前是否重置，复位
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .build();
                ImageLoader.getInstance().displayImage(avatar, avantar ,options);
            } else {
                avantar.setImageResource(R.drawable.default_user_avatar);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 弹出选择框
     */
    public void initPopwindow() {
        // The popup and its three button listeners are built once; later calls only show it again.
        if (pop == null) {
            View view = View.inflate(getActivity(), R.layout.avantar_select_popwindow, null);
            pop = new PopupWindow(getActivity());
            pop.setContentView(view);// 设置主界面
            pop.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.update();
            pop.setAnimationStyle(R.style.PopupAnimation);

            cancelBtn = (TextView) view.findViewById(R.id.item_popupwindows_cancel);
            cameraSelect = (ImageView) view.findViewById(R.id.item_popupwindows_camera);
            photoAlbumSelect = (ImageView) view.findViewById(R.id.item_popupwindows_Photo);

            cancelBtn.setOnClickListener(this);
            cameraSelect.setOnClickListener(this);
            photoAlbumSelect.setOnClickListener(this);
        }
        // A transparent background drawable, together with focusable and outside-touchable, lets a
        // tap outside the popup or the back key dismiss it.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        pop.setBackgroundDrawable(dw);
        pop.setFocusable(true);
        pop.setOutsideTouchable(true);
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 40% opacity while the popup is shown; onDismiss below
        // sets alpha back to 1 and clears the dim flag, so any way of closing the popup restores
        // the screen.
        params.alpha = 0.4f;
        getActivity().getWindow().setAttributes(params);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Anchored to the first child of the content frame and placed at the bottom centre, so the
        // popup rises from the bottom edge over the screen.
        pop.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // The listener is set again on each show and calls getActivity() when it runs, so the
        // fragment must still be attached when the popup closes.
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
    }

    /**
     * The order here is the on-screen order below the header; onItemClick dispatches by label
     * resource rather than by position, so entries can be reordered without changing the switch.
     */
    private List<SettingItem> buildSettingItems() {
        List<SettingItem> items = new ArrayList<>();
        items.add(new SettingItem(R.drawable.me_follow, R.string.action_follow, R.drawable.me_arrow));
        items.add(new SettingItem(R.drawable.me_set, R.string.action_setting, R.drawable.me_arrow));
        items.add(new SettingItem(R.drawable.me_kehufuwu, R.string.action_customer_service, R.drawable.me_arrow));
        items.add(new SettingItem(R.drawable.me_souchang, R.string.action_collect, R.drawable.me_arrow));
        items.add(new SettingItem(R.drawable.me_guanyu, R.string.action_about, R.drawable.me_arrow));
        items.add(new SettingItem(R.drawable.me_shareapp, R.string.action_share, R.drawable.me_arrow));
        return items;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions count header rows first: with the one login header, position 0 is the
        // header and returns here, and position 1 maps to adapter item 0, the follow entry.
        if (position - mListView.getHeaderViewsCount() < 0) return;
        SettingItem item = mAdapter.getItem(position - mListView.getHeaderViewsCount());
        if (item == null) return;
        switch (item.getLabelRes()) {
            case R.string.action_account_manage: //账号管理
                onAccountManageAction();
                break;
            case R.string.action_follow: //我的关注
                onFollowAction();
                break;
            case R.string.action_collect://收藏文章
                onCollectAction();
                break;
            case R.string.action_setting: //设置
                onSettingAction();
                break;
            case R.string.action_customer_service: //客户服务
                onCustomerServiceAction();
                break;
            case R.string.action_about: //关于
                onAboutAction();
                break;
            case R.string.action_share: //分享App
                onShareAction();
                break;
            default:
                break;
        }
    }

    public void onShareAction() {
        // Built with the share targets from the share utility; its click callback forwards the
        // chosen platform to postShare.
        if (mSharePop == null) {
            mSharePop = new SharePopupWindow(getActivity(), UmengShareUtils.getShareItems(getActivity()));
            mSharePop.setShareItemClickListener(new SharePopupWindow.OnShareItemClickListener() {
                @Override
                public void onShareItemClick(ShareActionItem.ShareEnum toPlatform) {
                    postShare(toPlatform);
                }
            });
        }
        mSharePop.show(getActivity().getWindow());
    }

    /**
     * Shares the app's title, text and link strings to the chosen platform; the hosting activity
     * must be a GXBaseActivity for the cast to succeed.
     */
    protected void postShare(ShareActionItem.ShareEnum toPlatform) {
        UmengShareUtils.shareAction((GXBaseActivity) getActivity(),
                getString(R.string.share_app_title),
                getString(R.string.share_app_content),
                "",
                getString(R.string.share_app_url),
                toPlatform);
    }

    /**
     * Each navigation action below logs its name and opens one screen with an explicit Intent that
     * carries no extras.
     */
    private void onFollowAction() {
        L.i(TAG, "onFollowAction");
        Intent i = new Intent(getActivity(), MyFollowActivity.class);
        startActivity(i);
    }

    /**
     * 收藏文章
     */
    public void onCollectAction() {
        L.i(TAG, "onCollectAction");
        Intent i = new Intent(getActivity(), CollectNewsActivity.class);
        startActivity(i);
    }

    private void onSettingAction() {
        L.i(TAG, "onSettingAction");
        Intent i = new Intent(getActivity(), SettingActivity.class);
        startActivity(i);
    }

    private void onCustomerServiceAction() {
        L.i(TAG, "onCustomerServiceAction");
        Intent i = new Intent(getActivity(), ActivityService.class);
        startActivity(i);
    }

    /**
     * Reached both from a tap on the header row and from the list switch.
     */
    private void onAccountManageAction() {
        L.i(TAG, "onAccountManageAction");
        Intent i = new Intent(getActivity(), MyAccountActivity.class);
        startActivity(i);
    }

    private void onAboutAction() {
        L.i(TAG, "onAboutAction");
        Intent i = new Intent(getActivity(), AboutActivity.class);
        startActivity(i);
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        // 调用系统的拍照功能
        Uri avatarUri = FileUtils.file2Uri(getActivity(), new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_FILE_NAME));
        // The camera writes the full-size photo to avatarUri, which FileUtils builds from the
        // app's external Pictures directory; the grant flags let the camera app read and write
        // that Uri.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, avatarUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The result comes back under TAKE_PICTURE, where the same file path is built again and
        // sent to cropping.
        startActivityForResult(intent, TAKE_PICTURE);
    }

    /**
     * Activity返回事件监听
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch feeds the next step: an album pick and a camera shot both go to
        // cropImageUri, and the crop result is decoded, shown and uploaded.
        switch (requestCode) {
            // 如果是直接从相册获取
            case IMAGE_REQUEST_CODE:
                // A pick that returns no data ends here; a returned item without a Uri is skipped
                // without cropping.
                if (data == null) {
                    return;
                }
                Uri startPhotoZoomUri = data.getData();
                if (startPhotoZoomUri != null) {
                    try {
                        cropImageUri(startPhotoZoomUri, 800, 400, CROP_SMALL_PICTURE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            // 如果是调用相机拍照时
            case TAKE_PICTURE:
                // The camera reply carries no Uri to read, so only RESULT_OK is checked before
                // cropping the file the camera was told to write.
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }
                cropImageUri(FileUtils.file2Uri(getActivity(), new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES), IMAGE_FILE_NAME))
                        , 800, 400, CROP_SMALL_PICTURE);
                break;
            // 取得裁剪后的图片
            case CROP_SMALL_PICTURE:
                if (data == null) {
                    return;
                }
                // Because return-data is requested, the crop screen may answer with either a Uri
                // to the cropped image or a bitmap in the "data" extra; the Uri is tried first,
                // and the extra is read only when no Uri came back.
                Uri startPhotoZoomUri2 = data.getData();
                if (startPhotoZoomUri2 != null) {
                    try {
                        // The stream is closed in the finally block even if decoding throws;
                        // decodeStream returns null for content it cannot decode, and that skips
                        // both display and upload.
                        InputStream in = getActivity().getContentResolver().openInputStream
                                (startPhotoZoomUri2);
                        Bitmap bitmap;
                        try {
                            bitmap = BitmapFactory.decodeStream(in);
                        } finally {
                            if (in != null) {
                                in.close();
                            }
                        }
                        if (bitmap != null) {
                            avantar.setImageBitmap(bitmap);
                            // 拿到图片之后上传到服务器存储
                            try {
                                // The bitmap is saved to the avatar file first, and that saved
                                // file is what reg uploads; an IOException while saving stops
                                // before the upload.
                                FileUtils.saveAvantarBitmap(bitmap);
                                reg(FileUtils.getgetAvantarFile());
                            } catch (IOException e) {

                            }

                        }
                    } catch (Exception e) {
                    }
                } else {
                    // Handles a crop result that holds the bitmap inside the Intent extras instead
                    // of a Uri.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        if (photo != null) {
                            avantar.setImageBitmap(photo);
                            // 拿到图片之后上传到服务器存储
                            try {
                                FileUtils.saveAvantarBitmap(photo);
                                reg(FileUtils.getgetAvantarFile());
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    private void cropImageUri(Uri uri, int outputX, int outputY, int requestCode) {
        // Asks a system crop activity for a square 1:1 crop scaled to 320 by 320 pixels in JPEG
        // format, with the image also returned inline; read permission on the source Uri lets the
        // crop app open it, and the result arrives under requestCode.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 320);
        intent.putExtra("outputY", 320);
        intent.putExtra("return-data", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, requestCode);
    }

    /**
     * Uploads the avatar file as a multipart form field; a null file returns at once, before the
     * loading view is shown.
     */
    public void reg(File file) {
        if (file == null) {
            return;
        }
        try {
            showLoadingView();

            // 创建请求参数
            RequestParams params = new RequestParams();

            // The MIME type comes from FileUtils and falls back to image/jpeg when it is empty;
            // the part is always named avantar.jpg, whatever the local file is called.
            String imageType = FileUtils.getImageType(file.getAbsolutePath());
            params.put("img_up", file, TextUtils.isEmpty(imageType) ? "image/jpeg" : imageType, "avantar.jpg");

            // A new client is made for each upload, so the shared client's headers are copied in
            // one by one to send the same request headers.
            AsyncHttpClient httpClient = new AsyncHttpClient();
            if (GXAsyncHttpClient.getmClientHeader() != null){
                for (Map.Entry<String, String> entry : GXAsyncHttpClient.getmClientHeader().entrySet())  {
                    httpClient.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // The URL joins the passport API base with the upload path; the callbacks below run
            // once the request completes.
            httpClient.post(MyUrlUtil.getUrl(ServerConstant.URLDef.PASSPORT_APIS, "/user/uploadimg"), params, new AsyncHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // 上传失败时隐藏进度条 进行提示
                    hideLoadingView();
                    // Every transport or HTTP error status shows the same network message.
                    ToastUtils.show("网络连接失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    hideLoadingView();
                    // Decodes the body with the platform default charset; an empty body only hides
                    // the loading view.
                    String notice = new String(responseBody);
                    if (!TextUtils.isEmpty(notice)){
                        Gson gson = new Gson();
                        try {
                            UserUploadAvatarData result = gson.fromJson(notice, UserUploadAvatarData.class);
                            // Success needs errno exactly "0" and a non-empty result, which is
                            // then saved as the avatar and loaded into the header image;
                            // setAvatarImg later loads it only if it is an http or https URL.
                            // Otherwise errstr is shown when present, and nothing is shown when
                            // both are missing.
                            if (result!=null && !TextUtils.isEmpty(result.getErrno()) && "0".equals(result.getErrno())
                                    && !TextUtils.isEmpty(result.getResult())){
                                ToastUtils.show("头像上传成功");
                                UserAuthUtils.writeAvatar(getActivity(), result.getResult());
                                ImageLoader.getInstance().displayImage(result.getResult(), avantar);
                            } else if (result !=null && !TextUtils.isEmpty(result.getErrstr())){
                                ToastUtils.show(result.getErrstr());
                            }
                        } catch (JsonSyntaxException e){
                            // Malformed JSON is printed, and the user sees no message.
                            e.printStackTrace();
                        }
                    }
                }
                @Override
                public void onProgress(long bytesWritten, long totalSize) {
                    super.onProgress(bytesWritten, totalSize);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes permission results to the dispatcher, which runs selectImage or takePhoto again
        // only when every requested permission was granted.
        UserLoginSucFragmentPermissionsDispatcher.onRequestPermissionsResult( UserLoginSucFragment.this, requestCode, grantResults);
    }
}
