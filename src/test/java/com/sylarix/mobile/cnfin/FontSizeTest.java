/*
 * Robolectric tests of the article font size, stored by the app and applied to every later article
 * as a class on its page body. The first test picks 大 in the article's font popup, checks the
 * JavaScript call and the seek bar position, then opens a new article that starts in font_large.
 * The second goes through the settings row to FontSizeActivity, drags its seek bar to the far end
 * and checks the 24sp sample and the 超大 label. An article opened afterwards starts in font_largex.
 * Activities are built from the intents NewsSteps records, and the helpers openArticle and drag
 * pick the n-th article row and play a finger drag.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.SettingActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.FontSizeActivity;
import com.sylarix.mobile.cnfin.model.NewsList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The article font size, from the article's 字号 popup or 我的 → 设置 → 正文字号; kept for later articles. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void fontPopupResizesThePageAndLaterArticlesKeepIt() {
        // NewsSteps.startMain returns a controller; get gives the running main screen.
        MainActivity main = NewsSteps.startMain(null).get();
        ActivityController<NewsDetailActivity> article = openArticle(main, 0);
        NewsDetailActivity detail = article.get();
        // A body with an empty class is the default text size.
        assertTrue(NewsSteps.pageHtml(detail).contains("<body class=\"\">"));

        detail.findViewById(R.id.fontBtn).performClick();
        AppHost.idle();
        NewsSteps.popupView(R.id.tvLarge).performClick();
        WebView web = detail.findViewById(R.id.newsDetail);
        // The font change is applied in place by a JavaScript call on the page.
        assertEquals("javascript:changeFont('font_large')", shadowOf(web).getLastLoadedUrl());
        // The popup's seek bar moves to match the size chosen.
        assertEquals(66, ((SeekBar) NewsSteps.popupView(R.id.isb)).getProgress());

        detail.onBackPressed();
        // The article is taken through its whole lifecycle, so the next article is a fresh
        // activity that must read the stored size.
        article.pause().stop().destroy();
        NewsDetailActivity next = openArticle(main, 1).get();
        assertTrue(NewsSteps.pageHtml(next).contains("<body class=\"font_large\">"));
    }

    @Test
    public void settingsFontSizeIsKeptForArticles() {
        MainActivity main = NewsSteps.startMain(null).get();
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        // Switches the bottom bar to tab index 2, the page whose list holds the 设置 row.
        tabs.setCurrentTab(2);
        AppHost.idle();
        RecyclerView rows = main.getCurrentFragment().getView().findViewById(R.id.recycler_view);
        // Scrolls to the end of the list so the 设置 row is laid out.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        AppHost.idle();
        View label = NewsSteps.findText(rows, "设置");
        // Climbs from the label to the row that is a direct child of the list, which is the view
        // clicked.
        while (label.getParent() != rows) {
            label = (View) label.getParent();
        }
        label.performClick();
        // Robolectric records started activities but does not run them, so SettingActivity is
        // built from the intent main recorded.
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class,
                NewsSteps.nextStarted(main)).setup();
        TextView current = settings.get().findViewById(R.id.tvFontSize);
        assertEquals("标准", current.getText().toString());

        settings.get().findViewById(R.id.rl_fontSize).performClick();
        ActivityController<FontSizeActivity> font = Robolectric.buildActivity(FontSizeActivity.class,
                NewsSteps.nextStarted(settings.get())).setup();
        // drag the seek bar to its right end: 超大
        drag(font.get().findViewById(R.id.isb));
        TextView sample = font.get().findViewById(R.id.tvFontText);
        // The sample must be 24sp converted with the device's display metrics, within 0.01 pixel.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                font.get().getResources().getDisplayMetrics()), sample.getTextSize(), 0.01f);

        font.get().onBackPressed();
        font.pause().stop().destroy();
        // Pausing and resuming settings makes it read the size again, so its label changes to 超大.
        settings.pause().resume();
        assertEquals("超大", current.getText().toString());
        NewsDetailActivity article = openArticle(main, 0).get();
        assertTrue(NewsSteps.pageHtml(article).contains("<body class=\"font_largex\">"));
    }

    /** Opens the n-th (from 0) article of the 推荐 list, keeping its controller. */
    private static ActivityController<NewsDetailActivity> openArticle(MainActivity main, int n) {
        RecyclerView rv = NewsSteps.list(NewsSteps.page(main, "推荐"));
        List<NewsList.NewsItem> data = NewsSteps.adapter(rv).getData();
        int row = -1;
        // Walks the items, counting only those of type article, until the n-th is reached, and row
        // ends at its index. For example, with types ad, article, article and n 1, the loop stops
        // at row 2.
        for (int seen = -1; seen < n; ) {
            if ("article".equals(data.get(++row).getType())) {
                seen++;
            }
        }
        NewsSteps.tapRow(rv, row);
        ActivityController<NewsDetailActivity> c = Robolectric.buildActivity(NewsDetailActivity.class,
                NewsSteps.nextStarted(main)).setup();
        // Waits until the article HTML has loaded so callers can read it at once.
        assertTrue(AppHost.await(() -> NewsSteps.pageHtml(c.get()) != null));
        return c;
    }

    /** A finger drag along the bar from its left end to its right end. */
    private static void drag(View bar) {
        AppHost.idle();
        // Event times count up from one start time so the events read as a single gesture.
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        // Moves in steps of one eighth of the width; a width of 800 gives moves at 1, 101 and so
        // on up to 701.
        for (int x = 1; x <= bar.getWidth(); x += bar.getWidth() / 8) {
            bar.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The last move and the lift land on the right edge, so the bar ends at its maximum.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        AppHost.idle();
    }
}
