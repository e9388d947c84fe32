/*
 * Robolectric tests of news search, which is opened from the 新闻 tab's search bar.
 * NewsSearchActivity is built from the intent the tap started. Expected hit counts come from
 * asking the server directly through hits, and the adapter's data and last row are checked against
 * them. One test searches from the keyboard's action key and from the search button, and checks
 * the red highlight, paging in 20s, the end footer and opening a hit. The other checks that a
 * blank keyword is refused.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.activity.NewsSearchActivity;
import com.sylarix.mobile.cnfin.news.adapter.NewsListAdapter;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Search news from the 新闻 tab's search bar; hits highlighted, paged to their end, opened. */
@RunWith(RobolectricTestRunner.class)
public class NewsSearchTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void searchShowsHighlightedHitsPagedToTheirEnd() {
        MainActivity main = NewsSteps.startMain(null).get();
        NewsSearchActivity search = openSearch(main);
        RecyclerView rv = search.findViewById(R.id.recycler_view);
        NewsListAdapter adapter = (NewsListAdapter) rv.getAdapter();

        // one page of hits, the keyword in red
        int few = hits("新");
        assertTrue(few > 0 && few <= 20);
        searchFromKeyboard("新", search);
        assertTrue(AppHost.await(() -> adapter.getData().size() == few));
        NewsList.NewsItem hit = adapter.getData().get(0);
        TextView title = NewsSteps.row(rv, 0).findViewById(R.id.title);
        assertEquals(hit.getTitle(), title.getText().toString());
        Spanned spanned = (Spanned) title.getText();
        // The first span of the first hit's title must be red and cover exactly the keyword 新.
        ForegroundColorSpan red = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());
        assertEquals("新", spanned.subSequence(spanned.getSpanStart(red), spanned.getSpanEnd(red)).toString());
        assertEquals("没有更多数据", lastRowText(rv));

        // a new search replaces the hits; more than 20 come as pages of 20, then the list ends
        int many = hits("新 年 元 亿");
        // Between 21 and 40 hits means exactly two pages: 20 arrive first, and the scroll loads
        // the rest.
        assertTrue(many > 20 && many <= 40);
        search("新 年 元 亿", search);
        assertTrue(AppHost.await(() -> adapter.getData().size() == 20));
        rv.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(AppHost.await(() -> adapter.getData().size() == many));
        assertEquals("没有更多数据", lastRowText(rv));

        // a hit opens its article
        NewsSteps.tapRow(rv, NewsSteps.firstOfType(rv, "article"));
        Intent next = NewsSteps.nextStarted(search);
        assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void emptyKeywordAsksForOne() {
        MainActivity main = NewsSteps.startMain(null).get();
        NewsSearchActivity search = openSearch(main);
        // Only spaces count as no keyword: the screen shows a toast and loads no data.
        search("  ", search);
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((NewsListAdapter) ((RecyclerView) search.findViewById(R.id.recycler_view)).getAdapter())
                .getData().size());
    }

    private static NewsSearchActivity openSearch(MainActivity main) {
        main.findViewById(R.id.ll_search).performClick();
        // The tap only records the started intent, so the search screen is built and set up from
        // that intent here.
        NewsSearchActivity search = Robolectric.buildActivity(NewsSearchActivity.class, NewsSteps.nextStarted(main))
                .setup().get();
        AppHost.idle();
        return search;
    }

    private static void search(String keyword, NewsSearchActivity search) {
        ((EditText) search.findViewById(R.id.et_search)).setText(keyword);
        search.findViewById(R.id.tv_search).performClick();
        AppHost.idle();
    }

    /** Types the words and presses the keyboard's action key, as the field's editor info tells a keyboard. */
    private static void searchFromKeyboard(String keyword, NewsSearchActivity search) {
        EditText field = search.findViewById(R.id.et_search);
        field.setText(keyword);
        EditorInfo info = new EditorInfo();
        // onCreateInputConnection fills info the way a keyboard receives it. The action pressed is
        // the one masked out of its imeOptions.
        InputConnection keyboard = field.onCreateInputConnection(info);
        assertEquals(0, info.inputType & InputType.TYPE_TEXT_FLAG_MULTI_LINE); // Enter would add a line
        keyboard.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        AppHost.idle();
    }

    /** How many news the server finds for these words. */
    private static int hits(String words) {
        // URLEncoder encodes the spaces between words as +, which fits the form body serverCall
        // posts.
        return NewsSteps.serverCall("/app-search/caijing", "search=" + URLEncoder.encode(words, StandardCharsets.UTF_8))
                .getAsJsonObject().get("total").getAsInt();
    }

    private static String lastRowText(RecyclerView rv) {
        int last = rv.getAdapter().getItemCount() - 1;
        // The footer is the last adapter position and is only bound once it is scrolled into view.
        rv.scrollToPosition(last);
        AppHost.idle();
        return ((TextView) rv.findViewHolderForAdapterPosition(last).itemView).getText().toString();
    }
}
