/*
 * Drives the 我的 tab under Robolectric and checks which screen each tap opens by reading the next
 * Intent the application recorded as started. Each test starts MainActivity through
 * MeTabSteps.startMain, with a user id or null for no user, then taps rows by label through
 * assertOpens or assertSentToLogin. Each of those helpers takes exactly one started Intent through
 * nextStarted. Taps and checks must therefore alternate: a start left unread would be matched by
 * the next assertion. The login test keeps its LoginActivity controller in a field so closeLogin
 * can take it through its remaining lifecycle after the test.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sylarix.mobile.cnfin.activity.AboutActivity;
import com.sylarix.mobile.cnfin.activity.ActivityService;
import com.sylarix.mobile.cnfin.activity.CollectNewsActivity;
import com.sylarix.mobile.cnfin.activity.FeedBackActivity;
import com.sylarix.mobile.cnfin.activity.HistoryPushActivity;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.activity.SettingActivity;
import com.sylarix.mobile.cnfin.arouter.PathDef;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.live.activity.LiveSettingActivity;
import com.sylarix.mobile.cnfin.me.activity.FontSizeActivity;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;
import com.sylarix.mobile.cnfin.me.activity.ReadNewsListActivity;
import com.sylarix.mobile.cnfin.me.activity.RevelationsActivity;
import com.sylarix.mobile.cnfin.news.activity.NewsTabEditActivity;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

/**
 * The ARouter routes: every 我的-tab row and header entry opens its screen, the inner screens open theirs,
 * and LoginInterceptor sends a logged-out user from the four guarded paths to login, which then goes on there.
 */
@RunWith(RobolectricTestRunner.class)
public class RoutesTest {

    /**
     * Set only by loginGoesOnToTheStoppedScreen; JUnit makes a new instance per test, so it is
     * null in every other test, which closeLogin checks first.
     */
    private ActivityController<LoginActivity> login;

    @BeforeClass
    public static void startServer() {
        // Only the call's side effect is wanted here; the returned server is not used by this
        // class.
        AppHost.server();
    }

    @After
    public void closeLogin() {
        // A LoginActivity left open would keep listening for logins in later tests.
        if (login != null) {
            login.pause().stop().destroy();
        }
        // Clears the profile loginGoesOnToTheStoppedScreen handed to UMShareAPI, so a later test
        // does not start with that sign-in already set.
        UMShareAPI.setProfileForTest(null);
    }

    @Test
    public void meRowsAndHeaderOpenTheirScreensForALoggedInUser() {
        // User 10001 is logged in, so the guarded rows open their own screens here instead of
        // LoginActivity.
        View me = MeTabSteps.openMeTab(MeTabSteps.startMain("10001"));

        assertOpens(me, "设置", SettingActivity.class);
        assertOpens(me, "我要爆料", RevelationsActivity.class);
        assertOpens(me, "客户服务", ActivityService.class);
        assertOpens(me, "意见反馈", FeedBackActivity.class);
        assertOpens(me, "关于我们", AboutActivity.class);
        assertOpens(me, "收藏", CollectNewsActivity.class);
        assertOpens(me, "历史", ReadNewsListActivity.class);
        assertOpens(me, "推送", HistoryPushActivity.class);
        // The avatar has no label for MeTabSteps.tap, so it is clicked directly and its Intent
        // checked by hand.
        me.findViewById(R.id.civ_profile).performClick();
        assertEquals(MyAccountActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void innerScreensOpenFontLiveSettingAndTabEdit() {
        // No user is needed, since none of these three screens is among the guarded paths.
        MainActivity main = MeTabSteps.startMain(null);
        // iv_edit is on MainActivity itself, so it is reachable before the 我的 tab is opened.
        main.findViewById(R.id.iv_edit).performClick();
        assertEquals(NewsTabEditActivity.class.getName(), nextStarted().getComponent().getClassName());

        MeTabSteps.tap(MeTabSteps.openMeTab(main), "设置");
        // followStarted returns the SettingActivity the 设置 tap started, so the two clicks below
        // run on a real settings screen.
        SettingActivity setting = MeTabSteps.followStarted(main);
        setting.findViewById(R.id.rl_fontSize).performClick();
        assertEquals(FontSizeActivity.class.getName(), nextStarted().getComponent().getClassName());
        setting.findViewById(R.id.rl_live_setting).performClick();
        assertEquals(LiveSettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void loggedOutUserIsSentToLoginFromTheGuardedPathsOnly() {
        View me = MeTabSteps.openMeTab(MeTabSteps.startMain(null));

        // Each guarded row must open LoginActivity and carry its own path under K_LOGIN_FOR_PATH;
        // for example, 收藏 carries ME_COLLECT_NEWS.
        assertSentToLogin(me, "收藏", PathDef.ME_COLLECT_NEWS);
        assertSentToLogin(me, "我要爆料", PathDef.ME_REVELATIONS);
        assertSentToLogin(me, "意见反馈", PathDef.ME_FEEDBACK);
        me.findViewById(R.id.civ_profile).performClick();
        Intent toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The avatar's path is ME_MY_ACCOUNT, checked by hand because the avatar has no label.
        assertEquals(PathDef.ME_MY_ACCOUNT, toLogin.getStringExtra(PathDef.K_LOGIN_FOR_PATH));

        // 登录 / 注册 opens login for its own sake; unguarded rows open without login.
        MeTabSteps.tap(me, "登录 / 注册");
        toLogin = nextStarted();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // No path extra here, because this login was asked for directly rather than on the way to
        // a guarded screen.
        assertNull(toLogin.getStringExtra(PathDef.K_LOGIN_FOR_PATH));
        assertOpens(me, "历史", ReadNewsListActivity.class);
        assertOpens(me, "客户服务", ActivityService.class);
    }

    @Test
    public void loginGoesOnToTheStoppedScreen() {
        View me = MeTabSteps.openMeTab(MeTabSteps.startMain(null));
        MeTabSteps.tap(me, "收藏");
        // The Intent that 收藏 queued, which carries ME_COLLECT_NEWS, builds the login screen, so
        // that extra is what login goes on to.
        login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup();
        // Lets the work queued while the login screen opened finish before the profile is set and
        // the buttons are clicked.
        AppHost.idle();

        Map<String, String> wx = new HashMap<>();
        wx.put("uid", "wx-routes-1");
        wx.put("name", "微信读者");
        wx.put("iconurl", "");
        wx.put("access_token", "wx-token-1");
        // This map is the profile the 微信 sign-in below receives; closeLogin clears it again.
        UMShareAPI.setProfileForTest(wx);
        Activity screen = login.get();
        screen.findViewById(R.id.cb_agree).performClick();
        screen.findViewById(R.id.weiXinShare).performClick();

        // The next start is 收藏's screen, taken from the extra, and the login screen itself is
        // finishing.
        assertEquals(CollectNewsActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(UserAuthUtils.isUserLogin(screen));
        assertTrue(screen.isFinishing());

        // Back on 我的, the header now shows the account, which opens 我的账户.
        assertOpens(me, "微信读者", MyAccountActivity.class);
    }

    /**
     * Fails with the row's label as its message unless the tap opened LoginActivity carrying
     * exactly this path.
     */
    private static void assertSentToLogin(View me, String label, String path) {
        MeTabSteps.tap(me, label);
        Intent next = nextStarted();
        assertEquals(label, LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(label, path, next.getStringExtra(PathDef.K_LOGIN_FOR_PATH));
    }

    /**
     * The label is passed as the assertion message so that a failure in a long run of checks names
     * the row.
     */
    private static void assertOpens(View me, String label, Class<?> screen) {
        MeTabSteps.tap(me, label);
        assertEquals(label, screen.getName(), nextStarted().getComponent().getClassName());
    }

    /** ARouter passes the interceptors on a background thread and starts the screen from the main looper. */
    private static Intent nextStarted() {
        // Peeking waits without taking the Intent off the queue; await's result is ignored, so on
        // timeout next is null and assertNotNull fails instead.
        AppHost.await(() -> MeTabSteps.app().peekNextStartedActivity() != null);
        Intent next = MeTabSteps.app().getNextStartedActivity();
        assertNotNull("nothing was opened", next);
        return next;
    }
}
