/*
 * Opens a photo album from the hot news list and checks that it loads a picture count, a title,
 * and an index that follows the page shown.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.news.activity.AlbumActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A photo album (图集) in the feed opens /news/album, one page per picture with its caption. */
@RunWith(RobolectricTestRunner.class)
public class PhotoAlbumTest {

    /**
     * JUnit runs this once before the test, so the feed and album requests have a server to reach.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void tappingAnAlbumShowsItsPicturesOneByOne() {
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView hot = NewsFeed.hotList(main);

        // The hot list item with this id is the album; tapping it must start AlbumActivity.
        NewsFeed.tapItem(hot, "100109");
        assertEquals(AlbumActivity.class.getName(), NewsFeed.awaitStarted(main).getComponent().getClassName());
        AlbumActivity album = AppHost.follow(main);
        TextView index = album.findViewById(R.id.tv_album_index);
        // Polled until the album data arrives; "1/4" means the first of four pictures.
        assertTrue(AppHost.await(() -> "1/4".contentEquals(index.getText())));
        assertEquals("图集｜2025国际车展现场直击", ((TextView) album.findViewById(R.id.tv_album_title)).getText().toString());

        ViewPager pages = album.findViewById(R.id.view_pager);
        pages.setCurrentItem(1);
        // The index only updates after the page change has been processed, hence the idle before
        // reading "2/4".
        AppHost.idle();
        assertEquals("2/4", index.getText().toString());
    }
}
