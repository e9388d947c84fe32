package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.cnfin.activity.AgentWebActivity;
import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.NewsUtil;
import com.umeng.socialize.ShareAction;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/**
 * An H5 item of the feed opens in the in-app web page with the script the server supplies for its
 * URL; the 汽车 header's H5 entries open in AgentWeb, whose JS bridge hands the page's description to sharing.
 */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {
    private static String base;

    @BeforeClass
    public static void startServer() {
        base = AppHost.server().baseUrl();
    }

    @Test
    public void h5ItemOpensWithTheServersScriptInjected() {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView hot = NewsFeed.hotList(main);
        String url = base + "/files/h5_1.html";
        // the start-up call that fetches the per-URL scripts (adis /admob/custom-page)
        assertTrue(AppHost.await(() -> !SPUtils.getInstance("sylarix_ads_config").getString(url).isEmpty()));

        NewsFeed.tapItem(hot, "100105");
        XinpiCommonWebviewActivity page = AppHost.follow(main);
        WebView web = AppHost.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(NewsUtil.isRead(page, "100105"));

        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        assertEquals("javascript:document.body.style.fontSize='17px';", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void carHeaderH5EntrySharesThePageDescriptionFromTheJsBridge() throws Exception {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView car = NewsFeed.list(main, 2, "10001005");
        View entry = car.findViewById(R.id.news_header_qiche_ll_2);
        assertTrue(AppHost.await(() -> entry.getTag() != null));

        entry.performClick();
        AgentWebActivity page = AppHost.follow(main);
        WebView web = AppHost.find(page.getWindow().getDecorView(), WebView.class);
        assertEquals(base + "/files/h5_auto.html", shadowOf(web).getLastLoadedUrl());

        // the page loads: the WebView reports its title, the app asks the page for its description,
        // and the page answers through window.android
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "2025国际车展");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:window.android.showDescription("));
        Object bridge = shadowOf(web).getJavascriptInterface("android");
        Method showDescription = bridge.getClass().getMethod("showDescription", String.class);
        showDescription.setAccessible(true);
        showDescription.invoke(bridge, "新能源车型成为主角");

        shadowOf(page).clickMenuItem(R.id.action_share);
        NewsFeed.tapShareItem(ShareActionItem.ShareEnum.WEIXIN);
        assertEquals("2025国际车展", ShareAction.getLastShare().getWeb().getTitle());
        assertEquals("新能源车型成为主角", ShareAction.getLastShare().getWeb().getDescription());
    }
}
