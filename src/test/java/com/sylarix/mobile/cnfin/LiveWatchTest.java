/*
 * Checks the live room's player on a replay, a live stream and a room not yet started, each opened
 * on Wi-Fi through LiveSteps. Time moves only through LiveSteps.advance and awaitTimed, which run
 * the main looper's clock in 100 ms steps, so played positions grow with the app time let pass.
 * shownPosition taps the player until its controls show, then reads the seek bar. Rooms are picked
 * by zbid: 2003 for the replay tests, 2002 for the live stream, 2004 for the room that has not
 * started.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import com.sylarix.mobile.alivc.lib.app.VodPlayerFragment;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.live.fragment.LiveTabFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Watch a replay or a live stream in the live room: the player starts by itself, shows its time, pauses
 * and plays, changes speed, pauses while the room is in the background; live streams offer no seeking; a room
 * that has not started shows its cover instead of a player.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {

    @BeforeClass
    public static void startServer() {
        // Calling AppHost.server() once before the tests makes the shared server exist before any
        // room is opened.
        AppHost.server();
    }

    @Test
    public void replayPlaysPausesAndPlaysAgain() {
        MainActivity main = AppHost.startMain();
        // Wi-Fi must be set before the room opens; on Robolectric's default mobile network the
        // player first asks whether to go on.
        LiveSteps.useWifi();
        LiveTabFragment tab = LiveSteps.openLiveTab(main);
        LiveSteps.tapTab(tab, "专题");
        // After tapping 专题, the list page with zbtype "1" is read, and its first row must open
        // room 2003.
        ActivityController<SanBanLiveDetailActivity> c = LiveSteps.tapLive(main, LiveSteps.listOf(tab, "1"), 0);
        SanBanLiveDetailActivity room = c.get();
        assertEquals("2003", room.zbid);
        VodPlayerFragment player = LiveSteps.player(room);
        assertNotNull(player);
        // awaitTimed lets app time run while waiting, because playback only starts after the
        // player has had time to prepare.
        assertTrue(LiveSteps.awaitTimed(() -> LiveSteps.playerView(room).isPlaying()));

        LiveSteps.advance(5000);
        // 5000 ms of app time must show at least 4500 on the seek bar, which leaves 500 ms of
        // slack for start-up and the 100 ms steps.
        assertTrue(LiveSteps.shownPosition(room) >= 4500);

        // controller_pause toggles: this first tap pauses, and the tap further down plays again.
        player.getView().findViewById(R.id.controller_pause).performClick();
        int pausedAt = LiveSteps.shownPosition(room);
        LiveSteps.advance(5000);
        // While paused, 5000 ms of app time must leave the shown position exactly where it was.
        assertEquals(pausedAt, LiveSteps.shownPosition(room));

        player.getView().findViewById(R.id.controller_pause).performClick();
        LiveSteps.advance(5000);
        // Playing on from pausedAt, another 5000 ms must reach at least pausedAt + 4500.
        assertTrue(LiveSteps.shownPosition(room) >= pausedAt + 4500);

        // 截图 saves the frame to the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        player.getView().findViewById(R.id.small_controller).findViewById(R.id.controller_snapshot).performClick();
        // The snapshot result is only known from the toast, so it is awaited.
        assertTrue(AppHost.await(() -> "截图保存相册成功".equals(AppHost.lastToast())));

        // 全屏 turns the same room: the title bar goes, the replay plays on from where it was
        int beforeTurn = LiveSteps.shownPosition(room);
        // The turn itself is made by setting the land qualifier and driving a configuration
        // change. assertSame requires the room to handle that change without being recreated.
        player.getView().findViewById(R.id.small_controller).findViewById(R.id.controller_full).performClick();
        RuntimeEnvironment.setQualifiers("+land");
        c.configurationChange();
        assertSame(room, c.get());
        assertEquals(View.GONE, room.findViewById(R.id.toolbar_container).getVisibility());
        // The position must not have been reset by the turn: at least what it showed just before.
        assertTrue(LiveSteps.shownPosition(room) >= beforeTurn);
    }

    @Test
    public void twiceTheSpeedPlaysTwiceAsFar() {
        SanBanLiveDetailActivity room = LiveSteps.openRoom(onWifi(AppHost.startMain()), "2003").get();
        VodPlayerFragment player = LiveSteps.player(room);
        LiveSteps.awaitTimed(() -> LiveSteps.playerView(room).isPlaying());

        player.getView().findViewById(R.id.controller_speed).performClick();
        // tapText returns false when no 2x label is under the player, which fails the test here.
        assertTrue(LiveSteps.tapText(player.getView(), "2x"));
        assertEquals("已切换为2倍速播放", AppHost.lastToast());
        // The speed button's own text must switch to the chosen speed.
        assertEquals("2x", ((TextView) player.getView().findViewById(R.id.controller_speed)).getText().toString());

        int before = LiveSteps.shownPosition(room);
        LiveSteps.advance(5000);
        // At 2x, 5000 ms of app time is 10000 ms of media; at least 9000 is required, leaving 1000
        // of slack.
        assertTrue(LiveSteps.shownPosition(room) >= before + 9000);
    }

    @Test
    public void leavingTheRoomPausesAndComingBackPlaysOn() {
        ActivityController<SanBanLiveDetailActivity> c = LiveSteps.openRoom(onWifi(AppHost.startMain()), "2003");
        LiveSteps.awaitTimed(() -> LiveSteps.playerView(c.get()).isPlaying());
        LiveSteps.advance(3000);

        // Pausing then stopping the controller puts the room in the background. The 500 ms that
        // follow let the player react before it is read.
        c.pause().stop();
        LiveSteps.advance(500);
        assertFalse(LiveSteps.playerView(c.get()).isPlaying());
        // The position is read from the player view itself, since shownPosition would tap the
        // player. It must stay still through the next 5000 ms.
        int leftAt = LiveSteps.playerView(c.get()).getCurrentPosition();
        LiveSteps.advance(5000);
        assertEquals(leftAt, LiveSteps.playerView(c.get()).getCurrentPosition());

        // The room is brought back through restart, start and resume in lifecycle order, and
        // playing must resume.
        c.restart().start().resume();
        assertTrue(LiveSteps.awaitTimed(() -> LiveSteps.playerView(c.get()).isPlaying()));
    }

    @Test
    public void liveStreamOffersNoSeekBar() {
        SanBanLiveDetailActivity room = LiveSteps.openRoom(onWifi(AppHost.startMain()), "2002").get();
        VodPlayerFragment player = LiveSteps.player(room);
        assertNotNull(player);
        assertTrue(LiveSteps.awaitTimed(() -> LiveSteps.playerView(room).isPlaying()));
        // The controller's bottom area, which holds the seek bar, must be exactly INVISIBLE; GONE
        // or VISIBLE fails.
        assertEquals(View.INVISIBLE, player.getView().findViewById(R.id.controller_bottom_area).getVisibility());
    }

    @Test
    public void roomNotYetStartedShowsItsCoverInsteadOfAPlayer() {
        SanBanLiveDetailActivity room = LiveSteps.openRoom(onWifi(AppHost.startMain()), "2004").get();
        // A room that has not started has no player fragment at all, only its cover with the
        // expected start time.
        assertNull(LiveSteps.player(room));
        assertEquals(View.VISIBLE, room.findViewById(R.id.live_img_cover_fl).getVisibility());
        assertTrue(((TextView) room.findViewById(R.id.live_img_cover_tv)).getText().toString().startsWith("预计开始时间"));
    }

    /**
     * Switches the device to Wi-Fi and hands main back, so the network can be set inline before
     * openRoom starts a room.
     */
    private static MainActivity onWifi(MainActivity main) {
        LiveSteps.useWifi();
        return main;
    }
}
