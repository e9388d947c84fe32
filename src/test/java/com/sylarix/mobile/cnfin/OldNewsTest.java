/*
 * Exercises the older news screens against the shared server, each test starting from the main
 * activity and following the activity it starts. Search is driven through the editor's search
 * action; result titles are read from the list adapter by titles, and the search history is
 * checked on a second search screen. The column picker is tapped through tapColumn, and its saved
 * picks are compared with what the old editor lists after its two fixed columns. The announcement
 * page is loaded by an id passed in the intent extras, and the investor relations screen is
 * checked through the server's per-path count of answered requests.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.adapter.GXBaseRvAdapter;
import com.sylarix.mobile.cnfin.activity.EditNewsActivity;
import com.sylarix.mobile.cnfin.activity.GongGaoDetailActiivty;
import com.sylarix.mobile.cnfin.activity.NewsColumnSubscribeActivity;
import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.activity.NewsSerchActivity;
import com.sylarix.mobile.cnfin.activity.TouZiZheGuanXiActivity;
import com.sylarix.mobile.cnfin.adapter.EditNewsColumnAdapter;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsColumnResp;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.utils.NewsColumnSubscribeUtils;
import com.sylarix.mobile.cnfin.widget.MyEditText;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The old news UI: the old news search with its history, the first-launch column picker whose picks the old
 * column editor then lists after 推荐 and 热点, the old announcement page by id, and 投资者关系 getting its news.
 */
@RunWith(RobolectricTestRunner.class)
public class OldNewsTest {

    /**
     * JUnit runs this once before any test here, so the server exists before the first screen
     * starts.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void searchNewsAndSearchAgainFromTheHistory() {
        MainActivity main = AppHost.startMain();
        NewsSerchActivity search = openSearch(main);
        // Before any search the empty-history view is shown.
        assertEquals(View.VISIBLE, search.findViewById(R.id.noHistoryView).getVisibility());

        MyEditText box = search.findViewById(R.id.mEditText);
        box.getmEditText().setText("央行");
        // The search is started through the keyboard's search action on the inner edit text, not
        // by a button.
        box.getmEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The results sit in a ListView inside the pull-to-refresh container, found through the
        // standard android list id.
        ListView results = search.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> titles(results).size() == 1));
        assertEquals("央行开展5000亿元MLF操作 中标利率持平", titles(results).get(0));
        // The rows must be laid out before one of them can be clicked as a child view.
        assertTrue(results.getChildCount() > 0); // its rows are laid out

        // Adapter positions count header rows, so the first result comes after them: with one
        // header the first result is child 1 at position 1.
        results.performItemClick(results.getChildAt(results.getHeaderViewsCount()), results.getHeaderViewsCount(), 0);
        assertEquals(NewsDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // A second search screen shows what the first one saved: the query "央行" is at the top of
        // its history list.
        NewsSerchActivity again = openSearch(main);
        ListView history = again.findViewById(R.id.serchHistoryLv);
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals("央行", history.getAdapter().getItem(0));
        // Tapping a history entry runs that search again and fills the results list.
        history.performItemClick(history.getChildAt(0), 0, 0);
        ListView results2 = again.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        assertTrue(AppHost.await(() -> titles(results2).size() == 1));

        // a search with no hit says so
        MyEditText box2 = again.findViewById(R.id.mEditText);
        box2.getmEditText().setText("zzzz");
        box2.getmEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView none = again.findViewById(R.id.serchNoInfoTv);
        // Polled, because the no-result text only appears after the server's empty answer arrives.
        assertTrue(AppHost.await(() -> none.getVisibility() == View.VISIBLE));
        assertEquals("没有找到相关结果", none.getText().toString());
    }

    @Test
    public void pickedColumnsFollowTheFixedTwoInTheEditor() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, NewsColumnSubscribeActivity.class));
        NewsColumnSubscribeActivity picker = AppHost.follow(main);
        RecyclerView grid = picker.findViewById(R.id.recyclerview);
        // Waits until all six columns are loaded and some rows are laid out, since tapColumn needs
        // bound view holders.
        assertTrue(AppHost.await(() -> grid.getAdapter().getItemCount() == 6 && grid.getChildCount() > 0));
        tapColumn(grid, "金融");
        tapColumn(grid, "地产");
        // Completing the picker starts the main activity, and the saved columns are exactly the
        // two tapped, in tap order.
        picker.findViewById(R.id.complete_btn).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        List<String> saved = new ArrayList<>();
        for (NewsColumnResp.NewsColumn c : NewsColumnSubscribeUtils.getNewsColumns(main)) {
            saved.add(c.name);
        }
        assertEquals(List.of("金融", "地产"), saved);

        main.startActivity(new Intent(main, EditNewsActivity.class));
        EditNewsActivity editor = AppHost.follow(main);
        RecyclerView rows = editor.findViewById(R.id.recycler_view);
        EditNewsColumnAdapter adapter = (EditNewsColumnAdapter) rows.getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.getItem(i).name);
        }
        // The editor puts 推荐 and 热点 before the picked columns, giving four entries.
        assertEquals(List.of("推荐", "热点", "金融", "地产"), names);
        // All four entries are laid out as rows, not just present in the adapter.
        assertEquals(4, rows.getChildCount());
    }

    @Test
    public void anAnnouncementById() {
        MainActivity main = AppHost.startMain();
        Bundle extras = new Bundle();
        // The page reads the announcement id and the title from the intent extras.
        extras.putString("id", "100402");
        extras.putString("title", "公告");
        main.startActivity(new Intent(main, GongGaoDetailActiivty.class).putExtras(extras));
        GongGaoDetailActiivty page = AppHost.follow(main);
        TextView title = page.findViewById(R.id.title);
        // The heading is replaced by the title loaded for that id, so it is polled until it
        // arrives.
        assertTrue(AppHost.await(() -> "贵州茅台：2024年年度权益分派实施公告".equals(title.getText().toString())));
        assertTrue(((TextView) page.findViewById(R.id.description)).getText().toString().contains("每股派发现金红利27.673元"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.detailBtn).getVisibility());
    }

    @Test
    public void investorRelationsGetsItsNews() {
        MainActivity main = AppHost.startMain();
        // Snapshot of how often this path has been answered, so any increase below comes from the
        // screen opened next.
        int answered = AppHost.server().answered("/news/col-news-list");
        main.startActivity(new Intent(main, TouZiZheGuanXiActivity.class));
        AppHost.follow(main);
        // its news (colid yw) is answered with success
        assertTrue(AppHost.await(() -> AppHost.server().answered("/news/col-news-list") > answered));
    }

    /**
     * Starts a new search screen from main and returns the activity AppHost.follow gives for that
     * start; each call gives a fresh screen.
     */
    private static NewsSerchActivity openSearch(MainActivity main) {
        main.startActivity(new Intent(main, NewsSerchActivity.class));
        return AppHost.follow(main);
    }

    /**
     * Finds the adapter position whose column has the given name, scrolls to it so a view holder
     * is bound there (findViewHolderForAdapterPosition returns null otherwise), idles, and clicks
     * it. Every item is cast to NewsColumn, and an unknown name ends in an AssertionError.
     */
    private static void tapColumn(RecyclerView grid, String name) {
        GXBaseRvAdapter<?> columns = (GXBaseRvAdapter<?>) grid.getAdapter();
        for (int p = 0; p < columns.getItemCount(); p++) {
            if (name.equals(((NewsColumnResp.NewsColumn) columns.getItem(p)).name)) {
                grid.scrollToPosition(p);
                AppHost.idle();
                grid.findViewHolderForAdapterPosition(p).itemView.performClick();
                AppHost.idle();
                return;
            }
        }
        throw new AssertionError("no column " + name);
    }

    private static List<String> titles(ListView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yields an empty list; only NewsItem entries are counted, so other
        // adapter items are left out of the titles.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof NewsList.NewsItem) {
                out.add(((NewsList.NewsItem) list.getAdapter().getItem(i)).getTitle());
            }
        }
        return out;
    }
}
