/*
 * Robolectric tests of the 直播 tab: the colours of the tab titles, the order of zbids in each
 * type's RecyclerView, paging when the list is scrolled to its end, and a layout where old-style
 * lives share a row. LiveSteps.listOf picks a type's list by its key ("" for 全部, "3" for 会议).
 * AppHost.server().answered counts the list requests, which shows whether paging stops.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.live.fragment.LiveTabFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The 直播 tab lists the server's public lives by type (全部 / 会议 / 活动 / 专题), newest first, ten a page,
 * and a tap opens the live room.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveListTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void liveTabListsLivesByTypeAndOpensTheRoom() {
        MainActivity main = AppHost.startMain();
        LiveTabFragment tab = LiveSteps.openLiveTab(main);
        // The bottom tab and the type tabs carry readable words (not white on their white bars).
        int red = ContextCompat.getColor(main, R.color.colorPrimary);
        TextView bottom = ((CommonTabLayout) main.findViewById(R.id.bottom_tab_layout)).getTitleView(1);
        assertEquals("直播", bottom.getText().toString());
        assertEquals(red, bottom.getCurrentTextColor());
        SlidingTabLayout types = tab.getView().findViewById(R.id.tab_layout);
        assertEquals(red, types.getTitleView(0).getCurrentTextColor());
        assertEquals(ContextCompat.getColor(main, R.color.main_title_color), types.getTitleView(1).getCurrentTextColor());

        // 全部: public lives newest first; the VIP-only 2005 is not listed.
        RecyclerView all = LiveSteps.listOf(tab, "");
        // Ten ids make one full first page.
        assertEquals(Arrays.asList("2004", "2002", "2001", "2003", "2006", "2007", "2008", "2009", "2010", "2011"),
                LiveSteps.zbids(all));
        assertEquals("预告：2025中期资本市场峰会", titleAt(all, 0));

        LiveSteps.tapTab(tab, "会议");
        RecyclerView meetings = LiveSteps.listOf(tab, "3");
        assertEquals(Arrays.asList("2004", "2001"), LiveSteps.zbids(meetings));

        // Position 1 of the 会议 list ["2004", "2001"] is room 2001, which the toolbar title
        // confirms.
        SanBanLiveDetailActivity room = LiveSteps.tapLive(main, meetings, 1).get();
        assertEquals("2001", room.zbid);
        assertEquals("上市公司2024年度集体业绩说明会", ((TextView) room.findViewById(R.id.toolbar_title)).getText().toString());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenStops() {
        MainActivity main = AppHost.startMain();
        LiveTabFragment tab = LiveSteps.openLiveTab(main);
        RecyclerView all = LiveSteps.listOf(tab, "");
        assertEquals(10, LiveSteps.zbids(all).size());

        scrollToEnd(all);
        // 14 is the first page of 10 plus a second page of 4. Because that page is shorter than
        // ten, "2012", its first item, lands at index 10.
        AppHost.await(() -> LiveSteps.zbids(all).size() == 14);
        assertEquals("2012", LiveSteps.zbids(all).get(10));
        scrollToEnd(all);
        // After the short page, the next scroll to the end shows a footer row; lastRowText stays
        // null until that row is bound as a TextView.
        AppHost.await(() -> "没有更多数据".equals(lastRowText(all)));
        assertEquals("没有更多数据", lastRowText(all));

        // The end is reached: scrolling again asks for no third page.
        int asked = AppHost.server().answered("/zhibo/zhibolist");
        all.scrollToPosition(0);
        AppHost.idle();
        scrollToEnd(all);
        AppHost.idle();
        assertEquals(asked, AppHost.server().answered("/zhibo/zhibolist"));
        assertEquals(14, LiveSteps.zbids(all).size());
    }

    @Test
    public void oldStyleLivesSitTwoToARowNewOnesTakeTheWholeRow() {
        MainActivity main = AppHost.startMain();
        RecyclerView all = LiveSteps.listOf(LiveSteps.openLiveTab(main), "");
        // 2007 and 2008 are old-style (version 0) lives; 2006 before them is a new-style one.
        all.scrollToPosition(6);
        AppHost.idle();
        View newStyle = all.findViewHolderForAdapterPosition(4).itemView;
        View left = all.findViewHolderForAdapterPosition(5).itemView;
        View right = all.findViewHolderForAdapterPosition(6).itemView;
        // The new-style row must be more than 1.5 times as wide as one old-style cell. The two
        // cells share a top, and the right one starts at or after the left one's right edge, so
        // they sit side by side.
        assertTrue(newStyle.getWidth() > left.getWidth() * 3 / 2);
        assertEquals(left.getTop(), right.getTop());
        assertTrue(right.getLeft() >= left.getRight());
    }

    private static String titleAt(RecyclerView rv, int position) {
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.live_title_tv))
                .getText().toString();
    }

    private static void scrollToEnd(RecyclerView rv) {
        // getItemCount includes any footer row, so this reaches the footer once it exists.
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        AppHost.idle();
    }

    private static String lastRowText(RecyclerView rv) {
        RecyclerView.ViewHolder last = rv.findViewHolderForAdapterPosition(rv.getAdapter().getItemCount() - 1);
        // Returns null when the last position is not bound or is not a TextView, so a polling
        // await keeps waiting instead of failing.
        return last != null && last.itemView instanceof TextView
                ? ((TextView) last.itemView).getText().toString() : null;
    }
}
