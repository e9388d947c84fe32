/*
 * Robolectric tests of how opened JPush notifications are routed. open drains every activity
 * already recorded as started, delivers a notification-opened broadcast carrying the JSON extras,
 * idles, and peeks at what the push started. With no running task, the article push goes through
 * SplashActivity, and its delay is idled through until it starts MainActivity, which then starts
 * the article. When the running task is faked with MainActivity on top, each push type starts its
 * page directly, and a file push starts nothing.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.activity.SpecialNewsListActivity;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import cn.jpush.android.api.JPushInterface;

/**
 * A JPush notification the user opens reaches the app's JPushReceiver, and PushUtil opens what it
 * points at by its type: article → NewsDetailActivity, h5 → XinpiCommonWebviewActivity, special →
 * SpecialNewsListActivity, live → SanBanLiveDetailActivity, file → nothing. A closed app starts through the
 * splash and MainActivity; a running one opens the page directly.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void openingAnArticlePushStartsTheAppAndShowsTheArticle() {
        // No running task is registered with the ActivityManager shadow in this test, so the push
        // takes the closed-app path through the splash.
        AppHost.startMain();
        Application app = RuntimeEnvironment.getApplication();

        open(app, "{\"type\":\"article\",\"newsId\":\"100101\"}");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());
        // The splash is built with the push's own intent so that its extras reach it.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started).setup().get();
        // the splash's launch ad runs out, then MainActivity opens the article
        assertTrue(AppHost.await(() -> {
            // Advances the main looper 100 ms on each poll so the splash's delayed work can run;
            // await keeps polling until the splash has started something.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }));
        // The splash starts MainActivity and MainActivity starts the article, so each is followed
        // from the one before it.
        MainActivity main = AppHost.follow(splash);
        NewsDetailActivity article = AppHost.follow(main);
        assertNotNull(article);
        WebView page = AppHost.find(article.getWindow().getDecorView(), WebView.class);
        // The article's WebView gets its HTML through loadDataWithBaseURL; the check waits until
        // that HTML holds the article's headline.
        assertTrue(AppHost.await(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null
                && shadowOf(page).getLastLoadDataWithBaseURL().data.contains("央行开展5000亿元MLF操作 中标利率持平")));
    }

    @Test
    public void aRunningAppOpensEachPushTypesPageDirectly() {
        AppHost.startMain();
        Application app = RuntimeEnvironment.getApplication();
        // A fake task with MainActivity as both top and base, registered with the ActivityManager
        // shadow, makes the app look already running, which selects the direct-open path.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, MainActivity.class);
        task.baseActivity = task.topActivity;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));

        Intent h5 = open(app, "{\"type\":\"h5\",\"url\":\"http://127.0.0.1/files/h5_1.html\"}");
        assertEquals(XinpiCommonWebviewActivity.class.getName(), h5.getComponent().getClassName());
        assertEquals("http://127.0.0.1/files/h5_1.html", h5.getStringExtra("url"));
        Intent special = open(app, "{\"type\":\"special\",\"newsId\":\"100104\"}");
        assertEquals(SpecialNewsListActivity.class.getName(), special.getComponent().getClassName());
        assertEquals("100104", special.getStringExtra("id"));
        Intent live = open(app, "{\"type\":\"live\",\"liveId\":\"2001\"}");
        assertEquals(SanBanLiveDetailActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("2001", live.getStringExtra("zbid"));
        // A file push starts no activity, so open returns null.
        assertNull(open(app, "{\"type\":\"file\",\"url\":\"http://127.0.0.1/files/report.pdf\"}"));
    }

    /** The user opens a notification carrying this payload; returns the screen the app starts, or null. */
    private static Intent open(Application app, String extraJson) {
        // getNextStartedActivity removes each recorded start, so the loop empties whatever earlier
        // steps left in the queue.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // only what this push starts counts
        }
        // Simulates the user opening a notification titled 推送 whose extras are extraJson.
        JPushInterface.deliverForTest(app, JPushInterface.ACTION_NOTIFICATION_OPENED, "推送", extraJson);
        AppHost.idle();
        // peek leaves the start in the queue, so the article test can still take it with
        // getNextStartedActivity.
        return shadowOf(app).peekNextStartedActivity();
    }
}
