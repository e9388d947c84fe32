package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.cnfin.fragment.NewsTabFragment;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import org.robolectric.RuntimeEnvironment;


/**
 * What the 新闻-tab job tests 13-20 share: a new start of the app, the 热点 page of MainActivity's news tab,
 * taps on its rows and focus carousel, the share sheet, and the screen a tap starts.
 */
final class NewsFeed {
    private NewsFeed() {
    }

    /**
     * A new start of the app: splash, agree, MainActivity on its news tab; then, when userId is not null, seed
     * user userId signed in.
     */
    static MainActivity startMain(String userId) {
        MainActivity main = AppHost.startMain();
        if (userId != null) {
            AppHost.loginAs(main, userId);
        }
        return main;
    }

    /** Main ▸ 新闻 ▸ 热点 (the column of feed items of every type), once its first page has loaded. */
    static RecyclerView hotList(MainActivity main) {
        return list(main, 1, "10001001");
    }

    /** The news tab's page at this index, showing this column ("" for 推荐), once its first page has loaded. */
    static RecyclerView list(MainActivity main, int index, String column) {
        NewsTabFragment tab = (NewsTabFragment) main.getCurrentFragment();
        ViewPager pager = tab.getView().findViewById(R.id.view_pager);
        pager.setCurrentItem(index);
        AppHost.idle();
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            String shown = f.getArguments() == null ? "" : f.getArguments().getString("column", "");
            if (column.equals(shown) && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
                assertTrue("list loads", AppHost.await(() -> ((NewsListAdapter) rv.getAdapter()).getData().size() > 1));
                return rv;
            }
        }
        throw new AssertionError("no page for column " + column);
    }

    /** Taps the row of the feed item with this id, as the user does once it is scrolled into view. */
    static void tapItem(RecyclerView rv, String id) {
        NewsListAdapter adapter = (NewsListAdapter) rv.getAdapter();
        int position = -1;
        for (int i = 0; i < adapter.getData().size(); i++) {
            if (id.equals(adapter.getData().get(i).getId())) {
                position = i + adapter.getHeaderLayoutCount();
            }
        }
        assertTrue("item " + id + " is in the list", position >= 0);
        rv.scrollToPosition(position);
        AppHost.idle();
        RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + id + " is shown", holder);
        holder.itemView.performClick();
        AppHost.idle();
    }

    /** Swipes the focus carousel to the page with this title and taps it. */
    static void tapFocus(RecyclerView rv, String title) {
        rv.scrollToPosition(0);
        AppHost.idle();
        ViewPager pager = (ViewPager) ((ViewGroup) rv.findViewById(R.id.banner)).getChildAt(0);
        NewsList.NewsItem first = ((NewsListAdapter) rv.getAdapter()).getData().get(0);
        for (int i = 0; i < first.focus.size(); i++) {
            if (title.equals(first.focus.get(i).getTitle())) {
                pager.setCurrentItem(i, false);
            }
        }
        AppHost.idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (title.contentEquals(((TextView) page.findViewById(R.id.title)).getText())) {
                page.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no focus page " + title);
    }

    /** Taps the item of the share sheet shown last. */
    static void tapShareItem(ShareActionItem.ShareEnum which) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("share sheet shown", popup != null && popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((ShareActionItem) grid.getAdapter().getItem(i)).shareEnum == which) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no share item " + which);
    }

    /** Waits for the screen a tap started (ARouter may start it from another thread) and returns its intent. */
    static Intent awaitStarted(Activity from) {
        assertTrue("a screen was started", AppHost.await(() -> shadowOf(from).peekNextStartedActivity() != null));
        return shadowOf(from).peekNextStartedActivity();
    }

    /** The title the screen's toolbar shows. */
    static String toolbarTitle(Activity screen) {
        return ((TextView) screen.findViewById(R.id.toolbar_title)).getText().toString();
    }
}
