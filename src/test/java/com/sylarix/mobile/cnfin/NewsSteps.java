package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Steps the 新闻-tab tests (jobs 5-12) share: start the app, pick a column, tap rows, open an article. */
final class NewsSteps {

    private NewsSteps() {
    }

    /**
     * A new start of the app (splash, agree, MainActivity), keeping MainActivity's controller for its lifecycle.
     * userId not null: seed user userId signed in by an earlier login, as the app finds it at start.
     */
    static ActivityController<MainActivity> startMain(String userId) {
        AppHost.freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.PositiveButton).performClick();
        if (userId != null) {
            // after the agreement has set up the app's network layer, before MainActivity reads the user
            AppHost.loginAs(splash, userId);
        }
        Intent next = shadowOf(splash).getNextStartedActivity();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, next).setup();
        AppHost.idle();
        return c;
    }

    /** Shows the 新闻 tab's page with this title, as tapping its tab does. */
    static Fragment page(MainActivity main, String title) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        for (int i = 0; i < pages.getCount(); i++) {
            if (title.contentEquals(pages.getPageTitle(i))) {
                pager.setCurrentItem(i);
                AppHost.idle();
                return pages.getItem(i);
            }
        }
        throw new AssertionError("no tab " + title);
    }

    /** A column page's list, once its first page has come. */
    static RecyclerView list(Fragment page) {
        RecyclerView rv = page.getView().findViewById(R.id.recycler_view);
        assertTrue("the list loads", AppHost.await(() -> ((NewsListAdapter) rv.getAdapter()).getData().size() > 0));
        return rv;
    }

    static NewsListAdapter adapter(RecyclerView rv) {
        return (NewsListAdapter) rv.getAdapter();
    }

    /** Scrolls the row for data index i into view and taps it. */
    static void tapRow(RecyclerView rv, int i) {
        row(rv, i).performClick();
        AppHost.idle();
    }

    static View row(RecyclerView rv, int i) {
        int position = i + adapter(rv).getHeaderLayoutCount();
        rv.scrollToPosition(position);
        AppHost.idle();
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Data index of the first row of this item type. */
    static int firstOfType(RecyclerView rv, String type) {
        List<NewsList.NewsItem> data = adapter(rv).getData();
        for (int i = 0; i < data.size(); i++) {
            if (type.equals(data.get(i).getType())) {
                return i;
            }
        }
        throw new AssertionError("no " + type + " row");
    }

    /** The screen a tap started (ARouter starts it from its own threads), taken off the queue. */
    static Intent nextStarted(Activity from) {
        assertTrue("a screen was started", AppHost.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).getNextStartedActivity();
    }

    /** The first article of the 推荐 list. */
    static NewsList.NewsItem firstArticle(MainActivity main) {
        RecyclerView rv = list(page(main, "推荐"));
        return adapter(rv).getData().get(firstOfType(rv, "article"));
    }

    /** Taps the first article of the 推荐 list and opens it; returns once the page is shown. */
    static NewsDetailActivity openFirstArticle(MainActivity main) {
        RecyclerView rv = list(page(main, "推荐"));
        tapRow(rv, firstOfType(rv, "article"));
        NewsDetailActivity detail = AppHost.follow(main);
        assertNotNull(detail);
        assertTrue("the article is shown", AppHost.await(() -> pageHtml(detail) != null));
        return detail;
    }

    /** The HTML the article screen last put into its WebView, or null. */
    static String pageHtml(NewsDetailActivity detail) {
        WebView web = detail.findViewById(R.id.newsDetail);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Follows a link in the article page, as a tap on it does. */
    static void tapLink(NewsDetailActivity detail, String url) {
        WebView web = detail.findViewById(R.id.newsDetail);
        assertTrue(url, shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url));
        AppHost.idle();
    }

    /** The view with this id in the popup window shown last. */
    static View popupView(int id) {
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        View[] found = new View[1];
        assertTrue("a popup shows " + id, AppHost.await(() -> {
            for (String name : wm.getViewRootNames()) {
                View v = withId(wm.getRootView(name), id);
                found[0] = v != null ? v : found[0];
            }
            return found[0] != null;
        }));
        return found[0];
    }

    private static View withId(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown view under root with exactly this text. */
    static View findText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Asks the backend stand-in directly (as the signed-in user, if any): a form POST to path; returns the answer's
     * result.
     */
    static JsonElement serverCall(String path, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + path).openConnection();
            c.setRequestMethod("POST");
            if (UserAuthUtils.user != null) {
                c.setRequestProperty("User-Token", UserAuthUtils.user.getAccess_token());
            }
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject().get("result");
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the main thread with its clock moving, as the pull-to-refresh header's animation needs (it posts
     * itself until its time is up), until cond holds and nothing is left to run.
     */
    static boolean runAnimatedUntil(BooleanSupplier cond) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 1000; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int k = 0; k < 20 && !looper.isIdle(); k++) {
                looper.runOneTask();
            }
            if (looper.isIdle() && cond.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }
}
