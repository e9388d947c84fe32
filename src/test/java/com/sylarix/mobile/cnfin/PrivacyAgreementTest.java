/*
 * Robolectric tests of the first-start privacy dialog. Each test builds SplashActivity, takes the
 * dialog Robolectric recorded as shown last, and clicks one of its buttons. The agree test checks
 * the consent stored by DialogUtils, follows the started MainActivity and switches its bottom tabs
 * one by one, idling the looper after each switch before it reads the shown fragment. The disagree
 * test expects the splash to finish, no consent to be stored and nothing to be started.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.flyco.tablayout.CommonTabLayout;
import com.sylarix.mobile.cnfin.fragment.NewsTabFragment;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.live.fragment.LiveTabFragment;
import com.sylarix.mobile.cnfin.me.fragment.MeFragment;
import com.sylarix.mobile.cnfin.utils.DialogUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The privacy agreement on first start; agreeing opens MainActivity's three tabs, disagreeing closes the app. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementTest {

    /**
     * Runs once for the class, before any test, so every test shares one AppHost server.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void agreeingOpensMainWithItsThreeTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.PositiveButton).performClick();
        assertTrue(DialogUtils.isAgreePrivacy(splash));
        // follow gives the activity the splash started after agreeing, which must be MainActivity.
        MainActivity main = AppHost.follow(splash);
        assertNotNull(main);
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertTrue(main.getCurrentFragment() instanceof NewsTabFragment);
        tabs.setCurrentTab(1);
        // Idling runs the tab switch's queued work; without it getCurrentFragment may still report
        // the previous tab.
        AppHost.idle();
        assertTrue(main.getCurrentFragment() instanceof LiveTabFragment);
        tabs.setCurrentTab(2);
        AppHost.idle();
        assertTrue(main.getCurrentFragment() instanceof MeFragment);
    }

    @Test
    public void disagreeingClosesTheApp() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();

        dialog.findViewById(R.id.NegativeButton).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(DialogUtils.isAgreePrivacy(splash));
        // No next started activity means the negative button closes the app without opening
        // MainActivity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
