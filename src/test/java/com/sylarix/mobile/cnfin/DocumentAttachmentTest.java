/*
 * Robolectric tests of a document item in the feed (id 100106), with Robolectric made to check
 * that a started intent can be resolved. In the first test no app handles the document, and the
 * app opens the remote URL in XinpiCommonWebviewActivity instead. The second registers a fake PDF
 * viewer, then checks the ACTION_VIEW intent the app sends: its content URI, the cached file it
 * points to, and that this file matches the server's copy byte for byte. Every test first clears
 * FileProvider's static path cache so that paths resolve under that test's own data folder.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sylarix.mobile.cnfin.activity.XinpiCommonWebviewActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.FileCacheUtils;
import com.sylarix.mobile.cnfin.utils.FileUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

/**
 * A document attachment in the feed is downloaded and handed to a viewer app; with no viewer on the
 * device (and no WPS) it opens in the in-app web page instead.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentAttachmentTest {
    /**
     * The stub server's base URL, read once, from which the expected document URLs are built.
     */
    private static String base;

    @BeforeClass
    public static void startServer() {
        base = AppHost.server().baseUrl();
    }

    /**
     * FileProvider keeps the folders of its first use in a static cache, and each test gets a new app data
     * folder: start every test with a fresh cache, as a fresh app process would have.
     */
    @Before
    public void freshFileProviderCache() throws Exception {
        // sCache is private and static, so it is reached by reflection; without the clear, a later
        // test would get path roots from an earlier test's data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void withNoViewerAppTheDocumentOpensInTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // With activity checks on, starting an intent that no activity resolves fails the way it
        // would on a device, which drives the app into its web-page fallback.
        shadowOf(app).checkActivities(true);
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView hot = NewsFeed.hotList(main);

        NewsFeed.tapItem(hot, "100106");
        Intent next = NewsFeed.awaitStarted(main);
        assertEquals(XinpiCommonWebviewActivity.class.getName(), next.getComponent().getClassName());
        // The web page is given the remote file URL on the server, not a local copy.
        assertEquals(base + "/files/report1.pdf", next.getStringExtra("url"));
        assertEquals("研报｜2025年中期策略报告（PDF）", next.getStringExtra("title"));
    }

    @Test
    public void aViewerAppGetsTheDownloadedDocument() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).checkActivities(true);
        ComponentName viewer = new ComponentName("org.example.pdfviewer", "org.example.pdfviewer.ViewActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        IntentFilter pdf = new IntentFilter(Intent.ACTION_VIEW);
        pdf.addCategory(Intent.CATEGORY_DEFAULT);
        pdf.addDataType("application/pdf");
        // The filter takes ACTION_VIEW with the DEFAULT category and the application/pdf type, so
        // the viewing intent now resolves to this fake activity.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, pdf);
        MainActivity main = NewsFeed.startMain(null);
        RecyclerView hot = NewsFeed.hotList(main);

        NewsFeed.tapItem(hot, "100106");
        Intent view = NewsFeed.awaitStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The document is shared through a content URI under the app's provider authority.
        assertEquals("com.sylarix.mobile.cnfin.provider", view.getData().getAuthority());
        String url = base + "/files/report1.pdf";
        // The cache file's place comes from the cache directory and the URL; the URI's last
        // segment must name this same file.
        File downloaded = FileCacheUtils.getInstance().getCacheFile(app, FileUtils.FILE_CACHE_DIR, url);
        assertEquals(downloaded.getName(), view.getData().getLastPathSegment());
        // The path is relative to the working directory, where the stub server's data files are
        // kept.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/files/report1.pdf")),
                Files.readAllBytes(downloaded.toPath()));
    }
}
