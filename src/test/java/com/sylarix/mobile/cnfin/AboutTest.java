/*
 * Checks the about screen reached from the 我的 tab: its name, version and record labels, that
 * tapping the record starts AgentWebActivity with a URL under the server's base URL, and that each
 * of the three document entries opens YongHuXieYiActivity. For each document the test checks the
 * toolbar title, the URL its WebView loaded, and that the page fetched from that URL carries the
 * same title.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.activity.AboutActivity;
import com.sylarix.mobile.cnfin.activity.AgentWebActivity;
import com.sylarix.mobile.cnfin.activity.YongHuXieYiActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** 我的 ▸ 关于我们: name, version, the ICP record, and the 用户协议 / 隐私政策 / 第三方信息共享清单 pages. */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @BeforeClass
    public static void startServer() {
        // Reaches AppHost.server() once before the first test; the tests later read its baseUrl.
        AppHost.server();
    }

    @Test
    public void aboutShowsNameVersionAndTheIcpRecordThatOpensItsQueryPage() {
        AboutActivity about = openAbout(MeTabSteps.startMain(null));
        assertEquals("希拉财经", text(about, R.id.appName));
        assertEquals("V3.3.1", text(about, R.id.versionName));
        // The record row turns visible only after the screen is built, so await polls for VISIBLE,
        // and assertTrue fails if it gives false.
        assertTrue(AppHost.await(() -> about.findViewById(R.id.icpLL).getVisibility() == View.VISIBLE));
        assertEquals("京ICP备00000000号-1A", text(about, R.id.tvIcp));

        about.findViewById(R.id.tvIcp).performClick();
        // Only the started intent is read here; the query page is never built.
        Intent query = MeTabSteps.app().getNextStartedActivity();
        assertEquals(AgentWebActivity.class.getName(), query.getComponent().getClassName());
        assertEquals(AppHost.server().baseUrl() + "/files/icp.html", query.getStringExtra("url"));
    }

    @Test
    public void theThreeDocumentsShowThePagesTheServerHolds() throws Exception {
        MainActivity main = MeTabSteps.startMain(null);
        AboutActivity about = openAbout(main);
        // Each row pairs the label that is tapped with the URL constant its page must load.
        String[][] docs = {
                {"用户协议", YongHuXieYiActivity.YHXY_URL},
                {"隐私政策", YongHuXieYiActivity.YSZC_URL},
                {"第三方信息共享清单", YongHuXieYiActivity.SFSDK_URL},
        };
        for (String[] doc : docs) {
            MeTabSteps.tap(about.getWindow().getDecorView(), doc[0]);
            YongHuXieYiActivity page = MeTabSteps.followStarted(about);
            assertEquals(doc[0], text(page, R.id.toolbar_title));
            // webView returns the first WebView in the decor tree, and its shadow records the last
            // URL passed to it.
            assertEquals(doc[1], shadowOf(webView(page.getWindow().getDecorView())).getLastLoadedUrl());
            // The page is downloaded from the URL itself, so the server must hold it with a title
            // equal to the label; doc[0] names the failing document in the message.
            assertTrue(doc[0], download(doc[1]).contains("<title>" + doc[0] + "</title>"));
        }
    }

    private static AboutActivity openAbout(MainActivity main) {
        MeTabSteps.tap(MeTabSteps.openMeTab(main), "关于我们");
        return MeTabSteps.followStarted(main);
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null when the
     * tree holds none.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) {
            return (WebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView w = webView(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }

    /**
     * Reads the whole body as UTF-8 and closes the stream; an I/O error propagates and fails the
     * test.
     */
    private static String download(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Casts the view with this id to TextView and returns its current text as a String.
     */
    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
