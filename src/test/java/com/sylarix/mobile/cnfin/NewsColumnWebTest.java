package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.fragment.NewsColumnWebFragment;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** A column with a web address shows its page in the tab; links in it open in their own screen. */
@RunWith(RobolectricTestRunner.class)
public class NewsColumnWebTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void webColumnShowsItsPageAndOpensLinksInTheirOwnScreen() {
        MainActivity main = NewsSteps.startMain(null).get();
        Fragment page = NewsSteps.page(main, "专题");
        assertTrue(page instanceof NewsColumnWebFragment);
        WebView web = page.getView().findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().endsWith("/files/column_web.html"));

        // the column page's own redirects stay in the tab
        String link = shadow.getLastLoadedUrl().replace("/files/column_web.html", "/m/100104.html");
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertNull(shadowOf(main).getNextStartedActivity());

        // once it has loaded, a tapped link opens in the web screen and the tab keeps the column page
        shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent next = NewsSteps.nextStarted(main);
        assertEquals(XinpiCommonWebviewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getStringExtra("url"));

        // tapping the 新闻 tab again reloads the page
        main.onTabReselect(0);
        assertEquals(1, shadow.getReloadInvocations());
    }
}
