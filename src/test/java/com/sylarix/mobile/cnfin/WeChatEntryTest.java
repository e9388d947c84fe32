package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.sylarix.mobile.cnfin.fragment.NewsTabFragment;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The user opens the app's message in WeChat. WeChat hands the app a ShowMessageFromWX request (built
 * and sent here with the WeChat SDK's own message channel, as WeChat does) at wxapi.WXEntryActivity, which
 * starts the splash with the message's stock name and code and closes; the splash goes on to MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WeChatEntryTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void openingTheAppsMessageInWeChatOpensTheApp() {
        AppHost.startMain();
        Application app = RuntimeEnvironment.getApplication();

        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        WXAppExtendObject ext = new WXAppExtendObject();
        ext.extInfo = "贵州茅台,600519";
        req.message = new WXMediaMessage(ext);
        Bundle bundle = new Bundle();
        req.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendreq?appid=YOUR_WEIXIN_APP_ID";
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));

        Intent fromWeChat = shadowOf(app).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        assertTrue(entry.isFinishing());
        SplashActivity splash = AppHost.follow(entry);
        assertNotNull(splash);
        assertEquals("贵州茅台", splash.getIntent().getStringExtra("name"));
        assertEquals("600519", splash.getIntent().getStringExtra("code"));

        // the splash's launch ad runs out, then the app's main screen opens on its news tab
        assertTrue(AppHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }));
        MainActivity main = AppHost.follow(splash);
        assertNotNull(main);
        assertTrue(main.getCurrentFragment() instanceof NewsTabFragment);
    }
}
