/*
 * Robolectric tests of public accounts, run against the stub server. The first signs in as user
 * 10001 and opens 我的关注 from the old MeActivity, which starts empty. It follows 宏观研究所 from the
 * recommendations, opens its home page and an article, collects it and reports it through the
 * share sheet. Other tests check that a signed-out follow tap opens LoginActivity, and that a
 * destroyed home page leaves no follow receiver registered. They also check that an offline
 * article shows the empty view, and that search lists accounts and articles on its two tabs, with
 * a no-result text on each. The helpers tab, resultList and row find a search tab's views and make
 * a list row visible before it is tapped.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.cnfin.activity.MeActivity;
import com.sylarix.mobile.cnfin.activity.MyFollowActivity;
import com.sylarix.mobile.cnfin.activity.MyFollowRecommendActivity;
import com.sylarix.mobile.cnfin.activity.MyFollowSearchActivity;
import com.sylarix.mobile.cnfin.fragment.MyFollowSearchFragment;
import com.sylarix.mobile.cnfin.fragment.SubMyFollowArticleFragment;
import com.sylarix.mobile.cnfin.fragment.SubMyFollowSubscriptionFragment;
import com.sylarix.mobile.cnfin.model.PublicNumArticlesResult;
import com.sylarix.mobile.cnfin.widget.MyEditText;
import com.sylarix.mobile.cnfin.activity.PublicNumDetailActivity;
import com.sylarix.mobile.cnfin.activity.PublicNumHomePageActivity;
import com.sylarix.mobile.cnfin.activity.TipOffActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;
import com.sylarix.mobile.cnfin.model.MyFollowItemResult;
import com.sylarix.mobile.cnfin.model.PublicNumResult;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Followed public accounts (我的关注). From the old 我的 page: no follows yet; the recommendations list
 * accounts by category and 关注 follows one, which 我的关注 then lists; the account's page lists its articles, and
 * an article opens in the article page, where it can be collected and reported.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowedAccountsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void followAnAccountAndReadItsArticle() {
        // AppHost.loginAs signs the app in as user 10001, and MeActivity is started directly
        // rather than through a tab.
        MainActivity main = AppHost.startMain();
        AppHost.loginAs(main, "10001");
        main.startActivity(new Intent(main, MeActivity.class));
        MeActivity me = AppHost.follow(main);
        ListView rows = me.findViewById(R.id.me_listview);
        // Row 0 is the account header, so the list must hold more than one row before row 1 can be
        // tapped.
        assertTrue(AppHost.await(() -> rows.getCount() > 1));
        rows.performItemClick(rows.getChildAt(1), 1, 0); // 我的关注, under the account header
        MyFollowActivity follows = AppHost.follow(me);
        // The noFollowed view shows, so user 10001 starts with no follows.
        assertTrue(AppHost.await(() -> follows.findViewById(R.id.noFollowed).getVisibility() == View.VISIBLE));

        // The add item in the toolbar menu opens the recommendations.
        shadowOf(follows).clickMenuItem(R.id.action_add);
        MyFollowRecommendActivity recommend = AppHost.follow(follows);
        ListView accounts = recommend.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // Both the adapter count and the laid-out child count are awaited, so row can return a
        // real view.
        assertTrue(AppHost.await(() -> accounts.getCount() >= 2 && accounts.getChildCount() >= 2));
        assertEquals("宏观研究所", ((PublicNumResult.Item) accounts.getAdapter().getItem(0)).getName());
        // row scrolls position 0 into view before its 关注 button is taken.
        TextView follow = row(accounts, 0).findViewById(R.id.followTv);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();

        ListView mine = follows.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
        // The wait requires the first item to be a follow entry, not just any item, before it is
        // cast.
        assertTrue(AppHost.await(() -> mine.getCount() >= 1 && mine.getAdapter().getItem(0) instanceof MyFollowItemResult.Item));
        MyFollowItemResult.Item followed = (MyFollowItemResult.Item) mine.getAdapter().getItem(0);
        assertEquals("宏观研究所", followed.getName());
        // The follow entry carries the account's latest article title.
        assertEquals("降准落地，流动性将如何演绎", followed.getTitle());

        mine.performItemClick(row(mine, 0), 0, 0);
        PublicNumHomePageActivity home = AppHost.follow(follows);
        // The home page of an account just followed shows 已关注.
        assertEquals("已关注", ((TextView) home.findViewById(R.id.add_or_delete)).getText().toString());
        assertTrue(AppHost.await(() -> "认证：财经研究机构".equals(((TextView) home.findViewById(R.id.signText)).getText().toString())));
        ListView articles = home.findViewById(R.id.mylistView);
        // The article list must hold exactly 2 articles besides its header and footer views.
        assertTrue(AppHost.await(() -> articles.getCount() == articles.getHeaderViewsCount() + 2 + articles.getFooterViewsCount()));

        articles.performItemClick(row(articles, 1), 1, 0);
        PublicNumDetailActivity article = AppHost.follow(home);
        WebView web = article.findViewById(R.id.webView);
        // The article is loaded with loadDataWithBaseURL, so its HTML is read from the shadow's
        // record of that call.
        assertTrue(AppHost.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null));
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("降准落地，流动性将如何演绎"));
        assertTrue(html.contains("释放长期资金约1万亿元"));

        // Collecting is confirmed only by the 收藏成功 toast.
        article.findViewById(R.id.collectLinear).performClick();
        assertTrue(AppHost.await(() -> "收藏成功".equals(AppHost.lastToast())));

        // 分享 → 举报: the report of an account's article is taken
        article.findViewById(R.id.shareBtn).performClick();
        // Picks 举报 in the share sheet, which opens TipOffActivity.
        NewsFeed.tapShareItem(ShareActionItem.ShareEnum.TIP_OFF);
        TipOffActivity report = AppHost.follow(article);
        RecyclerView reasons = report.findViewById(R.id.recyclerview);
        assertTrue(AppHost.await(() -> reasons.getAdapter().getItemCount() > 1));
        // Scrolls to the last reason and lets layout run before the text is typed.
        reasons.scrollToPosition(reasons.getAdapter().getItemCount() - 1);
        AppHost.idle();
        ((EditText) report.findViewById(R.id.tip_off_edt)).setText("标题与内容不符");
        report.findViewById(R.id.tip_off_btn).performClick();
        // A report that is taken closes the page, so the test waits for it to finish.
        assertTrue(AppHost.await(report::isFinishing));
    }

    @Test
    public void followingAsksASignedOutUserToLogIn() {
        MainActivity main = AppHost.startMain();
        Bundle account = new Bundle();
        // The account id and name are passed under MyFollowActivity's keys, as the home page reads
        // them.
        account.putString(MyFollowActivity.KEY_GZH_ID, "g503");
        account.putString(MyFollowActivity.KEY_USER_NMAE, "芯片观察");
        main.startActivity(new Intent(main, PublicNumHomePageActivity.class).putExtras(account));
        PublicNumHomePageActivity home = AppHost.follow(main);
        TextView follow = home.findViewById(R.id.add_or_delete);
        assertEquals("关注", follow.getText().toString());

        follow.performClick();
        // The result of this wait is not asserted; the assertNotNull below fails if nothing was
        // started.
        AppHost.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // getNextStartedActivity also removes the intent from the queue.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // A signed-out tap leaves the label at 关注.
        assertEquals("关注", follow.getText().toString());

        // a page that is left lets go of its receiver for follow changes
        long receivers = homePageReceivers();
        // A second home page runs its whole lifecycle; an equal receiver count afterwards shows
        // its receiver was unregistered.
        Robolectric.buildActivity(PublicNumHomePageActivity.class, new Intent(main, PublicNumHomePageActivity.class)
                .putExtras(account)).setup().pause().stop().destroy();
        assertEquals(receivers, homePageReceivers());
    }

    /**
     * Counts the app's registered receivers whose class is declared inside
     * PublicNumHomePageActivity, which picks out the home page's own receivers.
     */
    private static long homePageReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.getBroadcastReceiver().getClass().getEnclosingClass() == PublicNumHomePageActivity.class)
                .count();
    }

    @Test
    public void anArticleTakenOfflineShowsTheEmptyPage() {
        MainActivity main = AppHost.startMain();
        Bundle id = new Bundle();
        id.putString("id", "a9003");
        // Opens the article a9003 directly by id, with no list in front of it.
        main.startActivity(new Intent(main, PublicNumDetailActivity.class).putExtras(id));
        PublicNumDetailActivity article = AppHost.follow(main);
        // The empty view shows and the web view stays hidden.
        assertTrue(AppHost.await(() -> article.findViewById(R.id.empty_linear).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, article.findViewById(R.id.webView).getVisibility());
    }

    @Test
    public void searchFindsAccountsAndArticles() {
        MainActivity main = AppHost.startMain();
        main.startActivity(new Intent(main, MyFollowSearchActivity.class));
        MyFollowSearchActivity search = AppHost.follow(main);
        MyEditText box = search.findViewById(R.id.mEditText);
        // Text goes into the inner EditText, and the search key action is sent as the keyboard
        // would send it.
        box.getmEditText().setText("芯片");
        box.getmEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        AppHost.idle();

        ListView accounts = resultList(search, SubMyFollowSubscriptionFragment.class);
        // The wait requires the first item to be an account result before it is cast.
        assertTrue(AppHost.await(() -> accounts.getCount() > 0 && accounts.getAdapter().getItem(0) instanceof PublicNumResult.Item));
        // The rows must be laid out as well as counted.
        assertTrue(accounts.getChildCount() > 0); // its rows are laid out
        assertEquals("芯片观察", ((PublicNumResult.Item) accounts.getAdapter().getItem(0)).getName());

        View segments = search.findViewById(R.id.myfollow_segment);
        ((ViewGroup) ((ViewGroup) segments).getChildAt(0)).getChildAt(1).performClick(); // 文章
        AppHost.idle();
        ListView articles = resultList(search, SubMyFollowArticleFragment.class);
        assertTrue(AppHost.await(() -> articles.getCount() > 0
                && articles.getAdapter().getItem(0) instanceof PublicNumArticlesResult.ArticleItem));
        assertTrue(articles.getChildCount() > 0);
        assertEquals("先进封装：芯片性能提升的新路径",
                ((PublicNumArticlesResult.ArticleItem) articles.getAdapter().getItem(0)).getTitle());
        articles.performItemClick(row(articles, 0), 0, 0);
        assertEquals(PublicNumDetailActivity.class.getName(),
                shadowOf(search).getNextStartedActivity().getComponent().getClassName());

        // a search with no hit says so, on either tab
        box.getmEditText().setText("财经");
        // A new search updates both tabs, so the article tab, still selected, shows the no-result
        // text first.
        box.getmEditText().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TextView noArticle = tab(search, SubMyFollowArticleFragment.class).findViewById(R.id.serchNoInfoTv);
        assertTrue(AppHost.await(noArticle::isShown));
        assertEquals("没有找到相关结果", noArticle.getText().toString());
        ((ViewGroup) ((ViewGroup) segments).getChildAt(0)).getChildAt(0).performClick(); // 订阅号
        // After switching to 订阅号, the accounts tab shows the same no-result text.
        TextView noAccount = tab(search, SubMyFollowSubscriptionFragment.class).findViewById(R.id.serchNoInfoTv);
        assertTrue(AppHost.await(noAccount::isShown));
        assertEquals("没有找到相关结果", noAccount.getText().toString());
    }

    /** The view of one tab of the follow search. */
    private static View tab(MyFollowSearchActivity search, Class<?> tab) {
        // Looks for MyFollowSearchFragment among the activity's fragments, then for the requested
        // tab among its child fragments, and returns the first match's view. If there is none, it
        // throws an AssertionError naming the tab, which fails the test.
        for (Fragment f : search.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyFollowSearchFragment) {
                for (Fragment sub : f.getChildFragmentManager().getFragments()) {
                    if (tab.isInstance(sub)) {
                        return sub.getView();
                    }
                }
            }
        }
        throw new AssertionError("no " + tab.getSimpleName());
    }

    /** The result list of one tab of the follow search. */
    private static ListView resultList(MyFollowSearchActivity search, Class<?> tab) {
        // The search tab's ListView sits inside its pull-to-refresh list.
        return tab(search, tab).findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
    }

    /** The view of list position p, scrolled into sight. */
    private static View row(ListView list, int p) {
        // setSelection brings p among the visible children, and idling lays them out. The child
        // index is p minus the first visible position; for example, p 5 with position 3 first
        // visible gives child 2.
        list.setSelection(p);
        AppHost.idle();
        return list.getChildAt(p - list.getFirstVisiblePosition());
    }
}
