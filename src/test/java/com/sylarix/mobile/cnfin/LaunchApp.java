package com.sylarix.mobile.cnfin;

import android.app.Dialog;

import com.flyco.tablayout.CommonTabLayout;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): runs the app from its manifest under Robolectric against the backend stand-in,
 * accepts the privacy agreement as a user would, opens MainActivity's three tabs, prints each screen's views and
 * writes target/screens/*.png. Not part of the normal test run (surefire doesn't match its name).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @BeforeClass
    public static void startServer() {
        System.out.println("backend stand-in at " + AppHost.server().baseUrl());
    }

    @Test
    public void launch() throws Exception {
        AppHost.freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        show(splash, "splash");
        Dialog agreement = ShadowDialog.getLatestDialog();
        AppHost.dump(agreement.getWindow().getDecorView(), "  ");
        agreement.findViewById(R.id.PositiveButton).performClick();

        MainActivity main = AppHost.follow(splash);
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        String[] names = {"news", "live", "me"};
        for (int i = 0; i < names.length; i++) {
            tabs.setCurrentTab(i);
            AppHost.await(() -> false);
            show(main, "main_" + names[i]);
        }
    }

    private static void show(android.app.Activity activity, String name) throws Exception {
        AppHost.idle();
        System.out.println("SCREEN " + activity.getClass().getSimpleName() + " (" + name + ")");
        AppHost.dump(activity.getWindow().getDecorView(), "  ");
        System.out.println("  -> " + AppHost.screenshot(activity, name).getPath());
    }
}
