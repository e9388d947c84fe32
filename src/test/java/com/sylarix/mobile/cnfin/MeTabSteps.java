package com.sylarix.mobile.cnfin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.flyco.tablayout.CommonTabLayout;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;


/** Steps the 我的-tab tests share: open the app as a given user, tap what a user sees, follow ARouter's start. */
final class MeTabSteps {

    private MeTabSteps() {
    }

    /**
     * Opens MainActivity, then (userId not null) signs seed user userId in as an earlier login would have; nothing
     * started so far stays queued.
     */
    static MainActivity startMain(String userId) {
        MainActivity main = AppHost.startMain();
        if (userId != null) {
            AppHost.loginAs(main, userId);
        }
        drainStarted();
        return main;
    }

    /** Taps the bottom 我的 tab; returns the tab's view. */
    static View openMeTab(MainActivity main) {
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.setCurrentTab(2);
        AppHost.idle();
        return main.getCurrentFragment().getView();
    }

    /** Taps the shown text (scrolling lists to their end when it is further down), as a finger on its row would. */
    static void tap(View root, String text) {
        View v = find(root, text);
        if (v == null) {
            scrollToEnd(root);
            v = find(root, text);
        }
        if (v == null) {
            throw new AssertionError("\"" + text + "\" is not shown");
        }
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        if (!v.isEnabled()) {
            throw new AssertionError("\"" + text + "\" is disabled");
        }
        v.performClick();
        AppHost.idle();
    }

    static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void scrollToEnd(View v) {
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) {
            RecyclerView rv = (RecyclerView) v;
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            AppHost.idle();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                scrollToEnd(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** Waits for the activity ARouter (or anyone) starts next, then builds it as Android would. */
    static <T extends Activity> T followStarted(Activity from) {
        AppHost.await(() -> app().peekNextStartedActivity() != null);
        return AppHost.follow(from);
    }

    static void drainStarted() {
        while (app().getNextStartedActivity() != null) {
            // drop what earlier steps started
        }
    }

    static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }
}
