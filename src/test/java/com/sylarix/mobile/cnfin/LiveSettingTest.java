/*
 * Robolectric tests of the live settings screen reached from 我的 → 设置 → 直播设置. One switch resumes a
 * replay at the position where it was left, and the other keeps playing in PlaybackService after
 * the room is left. openLiveSettings walks there by tapping rows and following the activities
 * started from the application context. watchAndLeave plays replay 2003 for a set time and tears
 * the room down. LiveSteps.advance moves the clock, so player positions grow by the time advanced.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.flyco.tablayout.CommonTabLayout;
import com.sylarix.mobile.alivc.lib.service.PlaybackManager;
import com.sylarix.mobile.alivc.lib.service.PlaybackService;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.live.activity.LiveSettingActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * 我的 → 设置 → 直播设置 (直播播放设置). 记住播放进度 makes a replay go on where it was left (off, it starts over);
 * 退出后继续后台播放 keeps a room's player going in a background service with a notification once the room is
 * left, until the user comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSettingTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void rememberedPositionResumesTheReplay() {
        MainActivity main = AppHost.startMain();
        LiveSteps.useWifi();
        LiveSettingActivity settings = openLiveSettings(main);
        press(settings.findViewById(R.id.swPlay));
        assertTrue(((SwitchCompat) settings.findViewById(R.id.swPlay)).isChecked());

        // After 30000 ms of play, the position must be at least 29000, which leaves a second of
        // slack.
        int leftAt = watchAndLeave(main, 30000);
        assertTrue(leftAt >= 29000);

        SanBanLiveDetailActivity again = LiveSteps.openRoom(main, "2003").get();
        // The toast confirms that the stored position was used, and the shown position must not be
        // earlier than where the room was left.
        assertTrue(LiveSteps.awaitTimed(() -> "已根据观看历史自动续播".equals(AppHost.lastToast())));
        assertTrue(LiveSteps.shownPosition(again) >= leftAt);
    }

    @Test
    public void withoutTheSettingAReplayStartsOver() {
        MainActivity main = AppHost.startMain();
        LiveSteps.useWifi();
        watchAndLeave(main, 30000);

        SanBanLiveDetailActivity again = LiveSteps.openRoom(main, "2003").get();
        LiveSteps.awaitTimed(() -> LiveSteps.playerView(again).isPlaying());
        // Under 5000 ms means playback started over, not near the 30 s where it was left.
        assertTrue(LiveSteps.shownPosition(again) < 5000);
    }

    @Test
    public void backgroundPlaybackGoesOnAfterLeavingTheRoom() {
        MainActivity main = AppHost.startMain();
        LiveSteps.useWifi();
        LiveSettingActivity settings = openLiveSettings(main);
        press(settings.findViewById(R.id.swPlayback));
        try {
            ActivityController<SanBanLiveDetailActivity> c = LiveSteps.openRoom(main, "2003");
            assertTrue(LiveSteps.awaitTimed(() -> LiveSteps.playerView(c.get()).isPlaying()));

            // The room is paused and stopped but not destroyed; 500 ms gives the service time to
            // start.
            c.pause().stop();
            LiveSteps.advance(500);
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertNotNull(service);
            assertEquals(PlaybackService.class.getName(), service.getComponent().getClassName());
            int position = LiveSteps.playerView(c.get()).getCurrentPosition();
            LiveSteps.advance(5000);
            // Over 5000 ms the position must grow by at least 4500, which shows the player kept
            // running while the room was stopped.
            assertTrue(LiveSteps.playerView(c.get()).getCurrentPosition() >= position + 4500);

            // The notification's pause button.
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(PlaybackService.Receiver.ACTION_PAUSE));
            LiveSteps.advance(500);
            // Through the broadcast alone, the player must stop.
            assertFalse(LiveSteps.playerView(c.get()).isPlaying());

            // Returning to the room must stop PlaybackService.
            c.restart().start().resume();
            AppHost.idle();
            Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
            assertNotNull(stopped);
            assertEquals(PlaybackService.class.getName(), stopped.getComponent().getClassName());
        } finally {
            // The setting is kept by a process-wide singleton: switch it off for the tests that follow.
            PlaybackManager.getInstance(settings).setEnablePlayback(settings, false);
        }
    }

    /** Main ▸ 我的 → 设置 → 直播设置. */
    private static LiveSettingActivity openLiveSettings(MainActivity main) {
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        // Tab index 2 of the bottom bar is 我的.
        tabs.setCurrentTab(2);
        AppHost.idle();
        tapRow(main.getCurrentFragment().getView(), "设置");
        Activity setting = followFromApp();
        tapRow(setting.getWindow().getDecorView(), "直播设置");
        return (LiveSettingActivity) followFromApp();
    }

    /** Opens the replay 2003, plays it for millis, and leaves the room; returns the position it was left at. */
    private static int watchAndLeave(MainActivity main, long millis) {
        ActivityController<SanBanLiveDetailActivity> c = LiveSteps.openRoom(main, "2003");
        LiveSteps.awaitTimed(() -> LiveSteps.playerView(c.get()).isPlaying());
        LiveSteps.advance(millis);
        int position = LiveSteps.playerView(c.get()).getCurrentPosition();
        // The back press comes before the lifecycle calls, so the room goes through its back
        // handling before it is destroyed.
        c.get().onBackPressed();
        c.pause().stop().destroy();
        AppHost.idle();
        return position;
    }

    /** A finger press on a switch (the screen saves only pressed changes). */
    private static void press(View toggle) {
        // The switch is marked pressed around the click and unmarked after it, so it counts as a
        // finger press.
        toggle.setPressed(true);
        toggle.performClick();
        toggle.setPressed(false);
        AppHost.idle();
    }

    private static void tapRow(View root, String text) {
        View v = LiveSteps.findText(root, text);
        assertNotNull(text, v);
        // Climbs from the matched text to the nearest ancestor that has a click listener, because
        // the row and not its label handles the tap.
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        AppHost.idle();
    }

    /** The activity ARouter started (from the application context), created and resumed. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T followFromApp() {
        // Read from the application's shadow, because these rows start activities from the
        // application context, not from the current activity.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(next);
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            // The activity is built with the same intent so that it sees the extras; setup takes
            // it through create, start and resume.
            T activity = Robolectric.buildActivity(cls, next).setup().get();
            AppHost.idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
