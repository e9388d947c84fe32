package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.sylarix.mobile.ads.widget.AdsLaunchView;
import com.sylarix.mobile.ads.widget.DonutProgress;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.news.activity.AdmobActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The launch ad on the splash of a later start (the first start shows the privacy agreement instead):
 * fetched from the ad server, its image downloaded into the ad cache and shown; tapped → MainActivity → the
 * advertiser's page (AdmobActivity); skipped → MainActivity only; offline → the cached ad, closing on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchAdTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void tappingTheAdOpensTheAdvertisersPage() throws Exception {
        AppHost.startMain();
        int clicks = AppHost.server().answered("/admob/change-click");

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdsLaunchView ad = adShown(splash);
        // the ad server's image, downloaded into the ad cache, is what the splash shows
        File[] cached = new File(splash.getExternalCacheDir(), "sylarix_ads_res").listFiles();
        assertEquals(1, cached.length);
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/ad_launch1.png")),
                Files.readAllBytes(cached[0].toPath()));
        assertTrue(AppHost.await(() -> child(ad, ImageView.class).getDrawable() != null));

        ad.performClick();
        AppHost.idle();
        MainActivity main = AppHost.follow(splash);
        assertNotNull(main);
        AdmobActivity page = AppHost.follow(main);
        assertNotNull(page);
        WebView web = AppHost.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(AppHost.server().baseUrl() + "/files/ad_landing.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(AppHost.await(() -> AppHost.server().answered("/admob/change-click") == clicks + 1));
    }

    @Test
    public void skippingTheAdOpensMainAndNoAdPage() {
        AppHost.startMain();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        adShown(splash);

        MainActivity main = skip(splash);
        assertNotNull(main);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void tappingTheAdAfterSkippingOpensNothingMore() {
        AppHost.startMain();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AdsLaunchView ad = adShown(splash);
        assertNotNull(skip(splash));

        AppHost.tap(ad);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void offlineTheCachedAdIsShownAndClosesOnItsOwn() {
        AppHost.startMain();
        SplashActivity online = Robolectric.buildActivity(SplashActivity.class).setup().get();
        adShown(online);
        skip(online);
        int adRequests = AppHost.server().answered("/admob/oscreen");

        ConnectivityManager cm = (ConnectivityManager) online.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashActivity offline = Robolectric.buildActivity(SplashActivity.class).setup().get();
        adShown(offline);
        assertEquals(adRequests, AppHost.server().answered("/admob/oscreen"));

        // nobody taps: the ad runs its 5 s, then the app goes on to MainActivity, without the ad page
        assertNull(shadowOf(offline).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        MainActivity main = AppHost.follow(offline);
        assertNotNull(main);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Waits until the splash's launch ad shows its image and count-down ring, and returns the ad view. */
    private static AdsLaunchView adShown(SplashActivity splash) {
        AdsLaunchView ad = child(splash.findViewById(R.id.fl_splash), AdsLaunchView.class);
        assertTrue(ticking(() -> child(ad, ImageView.class).getVisibility() == View.VISIBLE
                && child(ad, DonutProgress.class).getVisibility() == View.VISIBLE));
        return ad;
    }

    /** Taps 跳过 on the shown ad once it offers it; returns the screen the splash opens. */
    private static MainActivity skip(SplashActivity splash) {
        DonutProgress ring = child(child(splash.findViewById(R.id.fl_splash), AdsLaunchView.class), DonutProgress.class);
        assertTrue(ticking(() -> "跳过".equals(ring.getText())));
        ring.performClick();
        AppHost.idle();
        return AppHost.follow(splash);
    }

    /** AppHost.await, with the main looper's clock moving on in 20 ms steps (the ad's timers). */
    private static boolean ticking(BooleanSupplier condition) {
        return AppHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
    }

    private static <T extends View> T child(ViewGroup group, Class<T> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
        }
        return null;
    }
}
