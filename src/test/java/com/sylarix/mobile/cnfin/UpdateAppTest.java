package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The server offers 3.4.0 (/app/version) to the installed 3.3.1; on the next start MainActivity shows
 * "发现新版本", and 立即更新 downloads the APK from the server. The stand-in's APK is not signed like the installed
 * app, so the signature check deletes it and no installer opens.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateAppTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void updateDialogDownloadsTheApkAndRefusesOneNotSignedLikeTheApp() {
        Dialog dialog = updateDialogOnNextStart();
        assertNotNull(dialog);
        assertEquals("发现新版本 V3.4.0", text(dialog, R.id.titleTV));
        assertTrue(text(dialog, R.id.descTV).startsWith("1. 直播回看支持倍速播放"));
        int downloads = AppHost.server().answered("/files/cnfin-3.4.0.apk");

        dialog.findViewById(R.id.PositiveButton).performClick();
        assertTrue(AppHost.await(() -> "下载失败".equals(AppHost.lastToast())));
        assertEquals(downloads + 1, AppHost.server().answered("/files/cnfin-3.4.0.apk"));
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        assertEquals(0, dir.listFiles((d, name) -> name.endsWith(".apk")).length);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNotEquals(Intent.ACTION_VIEW, next.getAction());
        }
    }

    @Test
    public void anAppAlreadyAtTheOfferedVersionIsNotAskedToUpdate() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "3.4.0";
        assertNull(updateDialogOnNextStart());
    }

    /**
     * First start: agree, MainActivity asks the server for the version. Next start (splash, its ad skipped):
     * the update dialog MainActivity shows, or null.
     */
    private static Dialog updateDialogOnNextStart() {
        int asked = AppHost.server().answered("/app/version");
        AppHost.startMain();
        assertTrue(AppHost.await(() -> AppHost.server().answered("/app/version") > asked));
        AppHost.idle();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(ticking(() -> shadowOf(splash).peekNextStartedActivity() != null));
        MainActivity main = AppHost.follow(splash);
        assertNotNull(main);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest != null && latest.isShowing() && latest.findViewById(R.id.titleTV) != null ? latest : null;
    }

    /** AppHost.await, with the main looper's clock moving on (the splash's ad runs out on its own). */
    private static boolean ticking(BooleanSupplier condition) {
        return AppHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
