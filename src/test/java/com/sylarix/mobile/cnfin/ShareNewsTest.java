/*
 * Opens the feed's first article and drives its share popup. It covers a platform pick, copying
 * the link, a share link inside the page, and the poster with its QR code and its share and save
 * actions. Both tests read the first article's NewsItem before opening it, so its title and id can
 * be compared with what reaches ShareAction, the clipboard and the poster. pick finds a popup
 * entry by its label text and clicks it through the GridView.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.activity.NewsDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.NewsList;
import com.sylarix.mobile.cnfin.news.fragment.PosterFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Share an article to a share target, copy its link, or make its poster (QR code) and share that. */
@RunWith(RobolectricTestRunner.class)
public class ShareNewsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void articleLinkGoesToThePickedTarget() {
        MainActivity main = NewsSteps.startMain(null).get();
        // Read before opening, so the expected title and id come from the same item the detail
        // screen shows.
        NewsList.NewsItem article = NewsSteps.firstArticle(main);
        NewsDetailActivity detail = NewsSteps.openFirstArticle(main);

        detail.findViewById(R.id.shareBtn).performClick();
        pick("微信");
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals(article.getTitle(), share.getWeb().getTitle());
        // Only the end of the link is compared, so the host part is not fixed by this test.
        assertTrue(share.getWeb().getUrl().endsWith("/m/" + article.getId() + ".html"));
        assertTrue(AppHost.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast())));

        detail.findViewById(R.id.shareBtn).performClick();
        pick("复制链接");
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text must equal the link the 微信 share received, which ties both actions to
        // one URL.
        assertEquals(share.getWeb().getUrl(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制", ShadowToast.getTextOfLatestToast());

        // the page's own share links: share1 is 朋友圈
        NewsSteps.tapLink(detail, "share1");
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, ShareAction.getLastShare().getPlatform());
    }

    @Test
    public void posterCarriesTheArticleAndItsQrCode() {
        MainActivity main = NewsSteps.startMain(null).get();
        NewsList.NewsItem article = NewsSteps.firstArticle(main);
        NewsDetailActivity detail = NewsSteps.openFirstArticle(main);

        detail.findViewById(R.id.shareBtn).performClick();
        pick("生成海报");
        // The poster is a fragment looked up by its tag, not a started screen.
        PosterFragment poster = (PosterFragment) detail.getSupportFragmentManager().findFragmentByTag("PosterFragment");
        assertNotNull(poster);
        View view = poster.getView();
        assertEquals(article.getTitle(), ((TextView) view.findViewById(R.id.tvTitle)).getText().toString());
        // the article's text without its markup
        String info = ((TextView) view.findViewById(R.id.tvInfo)).getText().toString();
        // Non-empty text with no '<' is how the test checks that the markup was stripped.
        assertTrue(info.length() > 0 && !info.contains("<"));
        ImageView qr = view.findViewById(R.id.ivQrCode);
        // The QR image is set asynchronously, so the test waits for a drawable.
        assertTrue(AppHost.await(() -> qr.getDrawable() != null));

        view.findViewById(R.id.tvShareWx).performClick();
        AppHost.idle();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertNotNull(share.getImage());
        assertEquals(article.getTitle(), share.getText());
        // Sharing closes the poster, which is either being removed or already detached, depending
        // on whether its transaction has run.
        assertTrue(poster.isRemoving() || !poster.isAdded());

        // 保存 puts the poster in the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A fresh poster is opened because the first one closed on sharing; with the permission
        // granted, the save needs no prompt.
        detail.findViewById(R.id.shareBtn).performClick();
        pick("生成海报");
        detail.getSupportFragmentManager().findFragmentByTag("PosterFragment").getView()
                .findViewById(R.id.tvSaveLocal).performClick();
        assertTrue(AppHost.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    /** Taps the share popup's entry with this label. */
    private static void pick(String label) {
        // Idling lets the grid lay out its entries so that getChildCount sees them.
        GridView grid = (GridView) NewsSteps.popupView(R.id.gridview);
        AppHost.idle();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            if (NewsSteps.findText(item, label) != null) {
                // Clicks through performItemClick with the entry's adapter position and id, so the
                // grid's item listener runs as it would on a real tap.
                int position = grid.getPositionForView(item);
                grid.performItemClick(item, position, grid.getItemIdAtPosition(position));
                AppHost.idle();
                return;
            }
        }
        // Reached when no laid-out entry shows the label.
        throw new AssertionError("no share entry " + label);
    }
}
