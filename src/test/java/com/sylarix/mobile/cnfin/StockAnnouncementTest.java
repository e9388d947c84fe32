/*
 * Taps item 100108 in the hot list and follows to GeGuGongGaoDetailActivity. It checks the toolbar
 * title, the HTML loaded into its WebView, and that the item is marked read afterwards. The HTML
 * is read from Robolectric's record of the last loadDataWithBaseURL call, which is awaited because
 * it is set after the announcement loads.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.cnfin.activity.GeGuGongGaoDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.NewsUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A stock announcement (公告) in the feed opens rendered into the article template, titled by the company. */
@RunWith(RobolectricTestRunner.class)
public class StockAnnouncementTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void tappingAnAnnouncementShowsItsText() {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView hot = NewsFeed.hotList(main);

        NewsFeed.tapItem(hot, "100108");
        GeGuGongGaoDetailActivity page = AppHost.follow(main);
        // The toolbar shows the company name, not the announcement's headline.
        assertEquals("平安银行", NewsFeed.toolbarTitle(page));
        WebView web = page.findViewById(R.id.webView);
        assertTrue(AppHost.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<h1>平安银行：关于召开2025年第一次临时股东大会的通知</h1>"));
        assertTrue(html.contains("<p>一、会议届次：2025年第一次临时股东大会。</p>"));
        // The source line must be the company name, a space, then digits grouped four-two-two with
        // hyphens; (?s) lets .* match across line breaks in the page.
        assertTrue(html.matches("(?s).*<div class=\"source\">平安银行 \\d{4}-\\d{2}-\\d{2}</div>.*"));
        // Opening the page is enough for NewsUtil to report 100108 as read.
        assertTrue(NewsUtil.isRead(page, "100108"));
    }
}
