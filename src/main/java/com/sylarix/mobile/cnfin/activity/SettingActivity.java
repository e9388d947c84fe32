/*
 * Settings screen. It shows the size of the image disk cache with a confirm-to-clear action, a
 * push switch, router links to live and font settings, the current font size name, and a version
 * row that checks for updates. initRequest runs an automatic update check with fromUser false;
 * tapping the version row runs it with fromUser true, which lets the update utility prompt and
 * shows a toast when the app is already current. hasClearCache blocks a second clear for the life
 * of the screen, and hasCheckUpdate blocks overlapping update checks only while one is running.
 * onResume reloads the push switch and font label from stored values, so returning from the font
 * screen shows the current choice.
 */
package com.sylarix.mobile.cnfin.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.sylarix.mobile.base.app.GXBaseToolbarActivity;
import com.sylarix.mobile.base.http.Request;
import com.sylarix.mobile.base.utils.NetworkUtils;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.api.BaseObserver;
import com.sylarix.mobile.cnfin.api.service.AppService;
import com.sylarix.mobile.cnfin.api.utils.RxUtils;
import com.sylarix.mobile.cnfin.model.CommonSimpleResult;
import com.sylarix.mobile.cnfin.model.UpdateVersionData;
import com.sylarix.mobile.cnfin.news.NewsUtils;
import com.sylarix.mobile.cnfin.utils.DialogUtils;
import com.sylarix.mobile.cnfin.utils.GlideUtils;
import com.sylarix.mobile.cnfin.utils.PushUtil;
import com.sylarix.mobile.cnfin.utils.ToastUtils;
import com.sylarix.mobile.cnfin.utils.UpdateUtil;

import io.reactivex.Observable;

import java.io.File;
import java.util.List;

/**
 * 设置页
 */
@Route(path = PathDef.ME_SETTING)
public class SettingActivity extends GXBaseToolbarActivity {

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setTitle(R.string.setting_name);
    }


    /**
     * Set once the clear completes and never reset, so later clear requests on this screen do
     * nothing.
     */
    private boolean hasClearCache;

    private SwitchCompat swPush;

    @Override
    public void initViewsProperty() {
        super.initViewsProperty();
        $(R.id.rl_cleanCache).setOnClickListener(v ->
                DialogUtils.showTip(this, "清除缓存", "确定要清除缓存吗", "否",
                        null, "是", (dialog, which) -> onClearCache()));
        tvCacheSize = (TextView) $(R.id.tvCacheSize);

        long diskCacheSize = FileUtils.getLength(new File(getExternalCacheDir(), "image_manager_disk_cache"));

        // Sizes of 1024 bytes or less display as "0M"; larger sizes are formatted to two decimal
        // places.
        tvCacheSize.setText(diskCacheSize > 1024 ? ConvertUtils.byte2FitMemorySize(diskCacheSize, 2) : "0M");

        swPush = (SwitchCompat) $(R.id.swPush);
        swPush.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // The preference is written only while online; an offline toggle moves the switch but
            // is not stored, and the next onResume resets the switch to the stored value.
            if (NetworkUtils.isNetworkAvailable(this))
                PushUtil.writePushSet(this, isChecked);
        });

        $(R.id.rl_live_setting).setOnClickListener(v->
                ARouter.getInstance().build("/live/liveSetting").navigation());
        $(R.id.rl_fontSize).setOnClickListener(v ->
                ARouter.getInstance().build("/me/font").navigation());

        tvFontSize = (TextView) $(R.id.tvFontSize);
        tvFontSize.setText(NewsUtils.getNewsFontSizeName(this));
        $(R.id.rl_version).setOnClickListener(v -> onCheckUpdate(true));

        tvVersion = (TextView) $(R.id.tvVersion);

        // Fixed label text; it changes only when an update check finds a newer version.
        tvVersion.setText("V3.3.1");

    }

    private TextView tvCacheSize, tvFontSize, tvVersion;

    void onClearCache() {
        if (hasClearCache) {
            return;
        }

        // The disk clear runs before compose(io_main), so it runs on the IO thread, while the
        // memory clear runs after it, on the main thread as Glide requires. The emitted "0M" then
        // becomes the size label.
        Observable.just("0M")
                .doOnNext((it) -> GlideUtils.clearDiskCache(this))
                .compose(RxUtils.io_main())
                .doOnNext((it) -> GlideUtils.clearMemoryCache(this))
                .doOnComplete(() -> hasClearCache = true)
                .as(RxUtils.bindAutoDispose(this))
                .subscribe((it) -> tvCacheSize.setText(it), Throwable::printStackTrace);
    }

    //检查app版本号
    private boolean hasCheckUpdate;

    void onCheckUpdate(boolean fromUser) {
        if (hasCheckUpdate) {
            return;
        }

        // doOnSubscribe sets the flag and doFinally resets it on success, error or dispose, so the
        // guard only stops overlapping checks. The update info is stored before onSuccess reads
        // it.
        ApiFactory.create(AppService.class)
                .checkUpdate()
                .compose(RxUtils.io_main())
                .doOnSubscribe(it -> hasCheckUpdate = true)
                .doFinally(() -> hasCheckUpdate = false)
                .doOnNext(it -> UpdateUtil.writeUpdateInfo(this, it.getResult()))
                .as(RxUtils.bindAutoDispose(this))
                .subscribe(new BaseObserver<UpdateVersionData>() {
                    @Override
                    public void onSuccess(CommonSimpleResult<UpdateVersionData> data) {
                        UpdateUtil util = new UpdateUtil();
                        util.delSDFile();
                        boolean flag = false;
                        // A user-started check calls checkUpdate; the automatic check only asks
                        // hasNewVersion, so it stays quiet.
                        if (fromUser) {
                            flag = util.checkUpdate(SettingActivity.this);
                        } else {
                            flag = util.hasNewVersion(SettingActivity.this);
                        }
                        // When a newer version exists the label turns to the accent-coloured
                        // "update now" text. When none exists, only a user-started check shows the
                        // already-latest toast.
                        if (flag) {
                            tvVersion.setText("立即更新");
                            tvVersion.setTextColor(ContextCompat.getColor(SettingActivity.this, R.color.accent_color));
                        } else if (fromUser) {
                            ToastUtils.show("已是最新版本");
                        }
                    }

                    @Override
                    public void onError(String code, String msg) {
                        // The failure toast is shown for automatic checks as well as user-started
                        // ones.
                        ToastUtils.show("请求失败，请稍后重试");
                    }
                });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // swPush is assigned in initViewsProperty, which must have run first. Setting the switch
        // fires its listener, which writes the same value back when online.
        swPush.setChecked(PushUtil.getPushSet(this));
        tvFontSize.setText(NewsUtils.getNewsFontSizeName(this));
    }

    @Override
    protected List<Request> initRequest() {
        // Started from the base request setup, so the automatic check runs without a tap.
        onCheckUpdate(false);
        return super.initRequest();
    }


    @Override
    public int layoutResID() {
        return R.layout.activity_setting;
    }
}
