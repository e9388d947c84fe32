/*
 * Application class that installs multidex and sets the debug flags from the build config.
 * Third-party and app services are started only in the main process and only after the privacy
 * agreement has been accepted. initThirdParty runs a fixed order: router, night mode, global HTTP
 * headers, colours, local databases, push, toasts, analytics and sharing, ads, and finally stock
 * sync. One header map is built once and handed to both the async HTTP client and ApiFactory.
 */
package com.sylarix.mobile.cnfin;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.MetaDataUtils;
import com.blankj.utilcode.util.ProcessUtils;
import com.sylarix.mobile.ads.util.AdsUtils;
import com.sylarix.mobile.alivc.lib.AlivcLiveUtils;
import com.sylarix.mobile.base.app.GXBaseApplication;
import com.sylarix.mobile.base.http.GXAsyncHttpClient;
import com.sylarix.mobile.base.utils.ContextUtil;
import com.sylarix.mobile.base.utils.L;
import com.sylarix.mobile.base.utils.ToasterUtils;
import com.sylarix.mobile.cnfin.api.ApiFactory;
import com.sylarix.mobile.cnfin.db.DBDaoSessionUtils;
import com.sylarix.mobile.cnfin.utils.AppInfoUtils;
import com.sylarix.mobile.cnfin.utils.ColorUtils;
import com.sylarix.mobile.cnfin.utils.DialogUtils;
import com.sylarix.mobile.cnfin.utils.NightModeUtils;
import com.sylarix.mobile.cnfin.utils.PushUtil;
import com.sylarix.mobile.cnfin.utils.StockSyncUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.util.HashMap;
import java.util.Map;

import org.litepal.LitePal;

public class GXApplication extends GXBaseApplication {
    public static boolean addWaterPrint = true;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install runs after super.attachBaseContext because it needs the attached base
        // context; classes from secondary dex files can be used only after it.
        MultiDex.install(this);
    }

    @Override
    protected void init(Context context) {
        super.init(context);
        // DEBUG is false in this release build, so logging, router debug mode and Umeng logs stay
        // off.
        L.DEBUG = BuildConfig.DEBUG;
        AlivcLiveUtils.DEBUG = L.DEBUG;
        // Other processes, and users who have not accepted the privacy dialog, get only the base
        // init; initThirdParty is public, so it can also be called outside init.
        if (ProcessUtils.isMainProcess() && DialogUtils.isAgreePrivacy(context)) {
            initThirdParty();
        }
    }

    public void initThirdParty() {
        Context context = getContext();
        initARouter();
        NightModeUtils.checkApplication(context);
        // Headers are registered before AdsUtils.init reads GXAsyncHttpClient.getmClientHeader()
        // further down.
        addGlobalHeadersToRequest(context);
        ColorUtils.init(context);
        LitePal.initialize(context);
        DBDaoSessionUtils.getInstance().init(context);
        PushUtil.initPush(this);
        ToasterUtils.init(this);
        ContextUtil.init(context);
        initUmengConfinge();
        // Same value as the App-Id header set in addGlobalHeadersToRequest.
        String adsAppID = "2002";  // 广告应用id
        AdsUtils.init(this, adsAppID, L.DEBUG, GXAsyncHttpClient.getmClientHeader());
        // Fills the local stock table that the stock search reads.
        StockSyncUtils.getInstance().startSync();
    }

    public void initARouter() {
        // ARouter's log and debug switches are turned on before ARouter.init so that they apply to
        // it.
        if (L.DEBUG) {
            ARouter.openLog();    // Print log
            ARouter.openDebug();  // 开启调试模式
        }
        ARouter.init(this);
    }

    private void initUmengConfinge() {
        // The key and channel are read from manifest meta-data and feed both preInit and init.
        String appKey = MetaDataUtils.getMetaDataInApp("UMENG_APPKEY");
        String channel = MetaDataUtils.getMetaDataInApp("UMENG_CHANNEL");
        // 设置禁止采集imei、imsi、iccid的三个字段信息
        UMConfigure.enableImeiCollection(false);
        UMConfigure.enableImsiCollection(false);
        UMConfigure.enableIccidCollection(false);

        // preInit has to come before init. init is given a null push secret and the phone device
        // type.
        UMConfigure.preInit(this, appKey, channel);

        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        UMConfigure.setLogEnabled(L.DEBUG);
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.MANUAL); // 手动采集页面的数据统计

        // 分享任务不使用线程池
        QueuedWork.isUseThreadPool = false;
        UMShareAPI.get(this);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setWXFileProvider("com.sylarix.mobile.cnfin.provider");
        //配置新浪微博
        PlatformConfig.setSinaWeibo("YOUR_SINA_APP_KEY", "YOUR_SINA_APP_SECRET", "http://sns.whalecloud.com/sina2/callback");
        PlatformConfig.setSinaFileProvider("com.sylarix.mobile.cnfin.provider");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        PlatformConfig.setQQFileProvider("com.sylarix.mobile.cnfin.provider");
        Tencent.setIsPermissionGranted(true);  // 告知 SDK 用户已同意隐私授权
    }


    /**
     * Both the async HTTP client and ApiFactory get the same map of device, system, app name,
     * version, channel and App-Id values.
     */
    private void addGlobalHeadersToRequest(Context context) {
        Map<String, String> header = new HashMap<>();
        header.put("Device-Info", AppInfoUtils.getDeviceInfo());
        header.put("Device-System", AppInfoUtils.getDeviceSystem());
        header.put("App-Name", AppInfoUtils.getAppName());
        header.put("App-Version", AppInfoUtils.getAppVersion());
        header.put("Channel-Id", AppInfoUtils.getChannelId());
        header.put("App-Id", "2002");
        GXAsyncHttpClient.addGlobalHeaders(header);
        ApiFactory.init(L.DEBUG, header);
    }
}
