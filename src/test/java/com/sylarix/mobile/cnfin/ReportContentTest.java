/*
 * Robolectric tests of the 举报 flow from an article and from a live room. openArticle signs in as a
 * seed user through NewsFeed, opens a hot-list item and waits for its WebView HTML. openReport
 * opens the 更多 sheet, picks TIP_OFF and follows TipOffActivity. The report screen's reasons are in
 * a RecyclerView, and submitButton scrolls to that list's last item before it looks up the button.
 * Success is read from the finishing screen and the latest toast.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.activity.TipOffActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Report (举报) an article or a live room: logged out it asks for login; logged in it shows the
 * server's reasons and sends the chosen one (type 1 news, type 2 live).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportContentTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void reportingAnArticleSendsTheChosenReason() {
        TipOffActivity report = openReport(openArticle("100102", "10001"));

        RecyclerView reasons = report.findViewById(R.id.recyclerview);
        // Seven reasons from the server plus one more item at the end.
        assertTrue(AppHost.await(() -> reasons.getAdapter().getItemCount() == 7 + 1));
        tapReason(reasons, "虚假谣言");
        Button submit = submitButton(report);
        // Choosing a reason alone is enough to enable submit.
        assertTrue(submit.isEnabled());

        submit.performClick();
        // A sent report closes the screen and shows the success toast.
        assertTrue(AppHost.await(report::isFinishing));
        assertEquals("举报成功，我们会尽快核实处理", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutReportAsksForLogin() {
        NewsDetailActivity article = openArticle("100102", null);
        article.findViewById(R.id.moreBtn).performClick();
        // With userId null nobody is signed in, so TIP_OFF starts LoginActivity instead of the
        // report screen.
        NewsFeed.tapShareItem(ShareActionItem.ShareEnum.TIP_OFF);

        assertEquals(LoginActivity.class.getName(), NewsFeed.awaitStarted(article).getComponent().getClassName());
    }

    @Test
    public void reportingTheSameArticleTwiceIsRefused() {
        NewsDetailActivity article = openArticle("100110", "10001");
        TipOffActivity first = openReport(article);
        typeAndSubmit(first, "标题与内容不符");
        assertTrue(AppHost.await(first::isFinishing));

        // Same article and same signed-in user as the first report, so the server answers with the
        // already-reported toast and the screen stays open.
        TipOffActivity second = openReport(article);
        typeAndSubmit(second, "标题与内容不符");
        assertTrue(AppHost.await(() -> "您已举报过该内容，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(second.isFinishing());
    }

    @Test
    public void reportingALiveRoomSendsTypeTwo() {
        MainActivity main = NewsFeed.startMain("10001");
        NewsFeed.tapItem(NewsFeed.hotList(main), "100107");
        SanBanLiveDetailActivity live = AppHost.follow(main);
        // shown searches only visible views, so a hidden btn_share elsewhere in the tree is not
        // returned.
        View share = shown(live.getWindow().getDecorView(), R.id.btn_share);
        assertTrue(AppHost.await(() -> (share != null)));

        share.performClick();
        NewsFeed.tapShareItem(ShareActionItem.ShareEnum.TIP_OFF);
        TipOffActivity report = AppHost.follow(live);
        // A live report carries Inform-Type 2 and the room's id 2001 as Inform-Id.
        assertEquals("2", report.getIntent().getStringExtra("Inform-Type"));
        assertEquals("2001", report.getIntent().getStringExtra("Inform-Id"));
        typeAndSubmit(report, "直播画面与标题不符");
        assertTrue(AppHost.await(report::isFinishing));
        assertEquals("举报成功，我们会尽快核实处理", ShadowToast.getTextOfLatestToast());
    }

    /** Main ▸ 新闻 ▸ 热点 → the article, once its content has loaded; signed in as seed user userId unless null. */
    private static NewsDetailActivity openArticle(String id, String userId) {
        MainActivity main = NewsFeed.startMain(userId);
        NewsFeed.tapItem(NewsFeed.hotList(main), id);
        NewsDetailActivity article = AppHost.follow(main);
        WebView content = article.findViewById(R.id.newsDetail);
        // Waits until the article's HTML has loaded before the 更多 actions are used.
        assertTrue(AppHost.await(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null));
        return article;
    }

    /** The article's 更多 → 举报. */
    private static TipOffActivity openReport(NewsDetailActivity article) {
        article.findViewById(R.id.moreBtn).performClick();
        NewsFeed.tapShareItem(ShareActionItem.ShareEnum.TIP_OFF);
        return AppHost.follow(article);
    }

    private static void tapReason(RecyclerView reasons, String name) {
        for (int i = 0; i < reasons.getChildCount(); i++) {
            View row = reasons.getChildAt(i);
            TextView text = row.findViewById(R.id.tip_off_tv);
            // Only rows currently laid out are searched, so the reason must be on screen.
            if (text != null && name.contentEquals(text.getText())) {
                row.performClick();
                AppHost.idle();
                return;
            }
        }
        // A reason that is not on screen fails the test with its name.
        throw new AssertionError("no reason " + name);
    }

    /** The submit button below the reasons and the text box, scrolled into view. */
    private static Button submitButton(Activity report) {
        RecyclerView reasons = report.findViewById(R.id.recyclerview);
        // Waits for more than the one extra item, that is, for at least one reason, before
        // scrolling.
        assertTrue(AppHost.await(() -> reasons.getAdapter().getItemCount() > 1));
        // Scrolling to the last position lays out the item that holds the submit button, so
        // findViewById can then find it.
        reasons.scrollToPosition(reasons.getAdapter().getItemCount() - 1);
        AppHost.idle();
        return report.findViewById(R.id.tip_off_btn);
    }

    private static void typeAndSubmit(Activity report, String text) {
        Button submit = submitButton(report);
        // With no reason tapped, submit starts disabled and typed text is what enables it.
        assertFalse(submit.isEnabled());
        ((EditText) report.findViewById(R.id.tip_off_edt)).setText(text);
        assertTrue(submit.isEnabled());
        submit.performClick();
        AppHost.idle();
    }

    private static View shown(View v, int id) {
        // An invisible or gone view hides its whole subtree, so the search stops there.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                // Depth-first, children in order; the first visible match is returned.
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
