package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.fragment.MeFragment;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The calls a start makes without the user doing anything (device registration, the signed-in user's
 * profile and activity, the WebView script config, the privacy version, server night mode), and the signed-in
 * user whose token the server has revoked (signed in on another device): logged out and asked to log in again.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpCallsTest {

    private static final String[] START_UP_CALLS = {"/app/saveandroid", "/app/activeandroiddevice", "/user/view",
            "/user/active", "/admob/custom-page", "/inform/privacy-policy", "/other/background"};

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void aSignedInUsersStartReachesTheServer() {
        Map<String, Integer> first = answered();
        AppHost.startMain();
        // the first start's own answers are in before the user signs in and the app starts again; its device
        // registration carries a device id (the stand-in refuses an empty one) even before the push id is stored
        for (String path : new String[] {"/admob/custom-page", "/inform/privacy-policy", "/app/saveandroid",
                "/app/activeandroiddevice"}) {
            assertTrue(path, AppHost.await(() -> AppHost.server().answered(path) > first.get(path)));
        }
        AppHost.loginAs(RuntimeEnvironment.getApplication(), "10001");
        Map<String, Integer> before = answered();

        MainActivity main = startAgain();
        for (String path : START_UP_CALLS) {
            assertTrue(path, AppHost.await(() -> AppHost.server().answered(path) > before.get(path)));
        }
        assertTrue(UserAuthUtils.isUserLogin(main));
        assertEquals("财经小白", UserAuthUtils.getUserName(main));
    }

    @Test
    public void aUserSignedInElsewhereIsLoggedOutAndAskedToLogInAgain() {
        AppHost.startMain();
        AppHost.loginAs(RuntimeEnvironment.getApplication(), "10002");
        AppHost.server().signIn("10002");

        MainActivity main = startAgain();
        assertTrue(AppHost.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的账号已在其他设备登录,请重新登录",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertFalse(UserAuthUtils.isUserLogin(main));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertTrue(main.getCurrentFragment() instanceof MeFragment);
    }

    private static Map<String, Integer> answered() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (String path : START_UP_CALLS) {
            counts.put(path, AppHost.server().answered(path));
        }
        return counts;
    }

    /** The next start of the app: splash (its ad runs out), then MainActivity. */
    private static MainActivity startAgain() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(AppHost.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(splash).peekNextStartedActivity() != null;
        }));
        MainActivity main = AppHost.follow(splash);
        assertNotNull(main);
        return main;
    }
}
