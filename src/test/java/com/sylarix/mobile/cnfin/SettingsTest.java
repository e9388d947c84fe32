/*
 * Exercises 设置: clearing the image cache through its confirm dialog, the push switch, and the
 * version row's update dialog. The push tests check both PushUtil's stored flag and the JPush tags
 * and alias the switch sets. Every test reaches the screen through openSettings, which goes via
 * the 我的 tab and idles the main looper so that work queued on opening has run. The cache test
 * measures the folder on disk directly with the recursive size helper.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.activity.SettingActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.PushUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/** 我的 ▸ 设置: clear the image cache, turn push off and on, check for a new version. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void clearingTheCacheEmptiesTheImageCache() {
        MainActivity main = MeTabSteps.startMain(null);
        // The folder the test expects the image loader to write its disk cache to, under the
        // external cache dir.
        File cache = new File(main.getExternalCacheDir(), "image_manager_disk_cache");
        // The news tab has shown its pictures, which the image loader kept on disk.
        assertTrue(AppHost.await(() -> size(cache) > 0));
        SettingActivity setting = openSettings(main);
        TextView cacheSize = setting.findViewById(R.id.tvCacheSize);
        // The label must show a non-zero size first, otherwise the later 0M check would prove
        // nothing.
        assertNotEquals("0M", cacheSize.getText().toString());

        setting.findViewById(R.id.rl_cleanCache).performClick();
        // The cache is cleared only after the OK button of the dialog that rl_cleanCache shows is
        // tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOk).performClick();

        // The label updates asynchronously, so the test waits for 0M and then also checks that the
        // folder itself holds no bytes.
        assertTrue(AppHost.await(() -> "0M".contentEquals(cacheSize.getText())));
        assertEquals(0, size(cache));
    }

    @Test
    public void pushSwitchDropsAndRestoresTheSubscriptions() {
        // A VIP user also gets the live pushes, addressed to their id.
        SettingActivity setting = openSettings(MeTabSteps.startMain("10002"));
        CompoundButton push = setting.findViewById(R.id.swPush);
        assertTrue(push.isChecked());

        // The first click turns push off: the stored flag goes false and every tag is dropped.
        push.performClick();
        assertFalse(PushUtil.getPushSet(setting));
        assertTrue(JPushInterface.getTagsForTest().isEmpty());

        push.performClick();
        assertTrue(PushUtil.getPushSet(setting));
        // Set.of compares the whole set, so a missing or extra tag fails, and the alias must be
        // the user id.
        assertEquals(Set.of("newsbody", "live"), JPushInterface.getTagsForTest());
        assertEquals("10002", JPushInterface.getAliasForTest());
    }

    @Test
    public void pushOffAlsoUnbindsTheVipAlias() {
        SettingActivity setting = openSettings(MeTabSteps.startMain("10002"));
        // One tap from the on state turns push off, and the check shows that the alias is unbound
        // along with the tags.
        AppHost.tap(setting.findViewById(R.id.swPush));
        assertFalse(PushUtil.getPushSet(setting));
        assertNull(JPushInterface.getAliasForTest());
    }

    @Test
    public void versionCheckOffersTheNewerVersion() {
        SettingActivity setting = openSettings(MeTabSteps.startMain(null));
        TextView version = setting.findViewById(R.id.tvVersion);
        // The row's text becomes 立即更新 once the check finds a newer version, and that is awaited
        // before the tap.
        assertTrue(AppHost.await(() -> "立即更新".contentEquals(version.getText())));

        // Kept so the wait below can tell a newly shown dialog from one shown earlier, which may
        // also be null.
        Dialog before = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.rl_version).performClick();
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() != before));
        Dialog update = ShadowDialog.getLatestDialog();
        assertTrue(update.isShowing());
        assertEquals("发现新版本 V3.4.0", ((TextView) update.findViewById(R.id.titleTV)).getText().toString());
        assertTrue(((TextView) update.findViewById(R.id.descTV)).getText().toString().startsWith("1. 直播回看支持倍速播放"));
    }

    private static SettingActivity openSettings(MainActivity main) {
        MeTabSteps.tap(MeTabSteps.openMeTab(main), "设置");
        SettingActivity setting = MeTabSteps.followStarted(main);
        AppHost.idle();
        return setting;
    }

    /**
     * Adds up file lengths under dir recursively; a folder that does not exist or cannot be
     * listed, where listFiles returns null, counts as 0.
     */
    private static long size(File dir) {
        long size = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            size += f.isDirectory() ? size(f) : f.length();
        }
        return size;
    }
}
