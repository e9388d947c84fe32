package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.SlidingTabLayout;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sylarix.mobile.alivc.lib.app.VodPlayerFragment;
import com.sylarix.mobile.alivc.lib.widget.VodPlayerView;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.adapter.LiveListAdapter;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.live.fragment.LiveListFragment;
import com.sylarix.mobile.cnfin.live.fragment.LiveTabFragment;
import com.sylarix.mobile.cnfin.model.LiveListResult;
import com.sylarix.mobile.cnfin.model.LiveMsg;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** What the 直播 job tests share: the live tab, a live room, its message list and its player. */
final class LiveSteps {

    private LiveSteps() {
    }

    /** Main ▸ 直播, once the 全部 page shows lives. */
    static LiveTabFragment openLiveTab(MainActivity main) {
        CommonTabLayout tabs = main.findViewById(R.id.bottom_tab_layout);
        tabs.setCurrentTab(1);
        AppHost.idle();
        LiveTabFragment tab = (LiveTabFragment) main.getCurrentFragment();
        AppHost.await(() -> listOf(tab, "") != null && !zbids(listOf(tab, "")).isEmpty());
        return tab;
    }

    /** Taps a type tab (全部 / 会议 / 活动 / 专题) of the live tab. */
    static void tapTab(LiveTabFragment tab, String title) {
        SlidingTabLayout tabs = tab.getView().findViewById(R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (title.contentEquals(tabs.getTitleView(i).getText())) {
                ((View) tabs.getTitleView(i).getParent()).performClick();
            }
        }
        AppHost.idle();
    }

    /** The list page of the given zbtype ("" = 全部) once it shows lives, or null while it has no view. */
    static RecyclerView listOf(LiveTabFragment tab, String type) {
        for (Fragment f : tab.getChildFragmentManager().getFragments()) {
            if (f instanceof LiveListFragment && type.equals(f.getArguments().getString("zbtype"))
                    && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.recycler_view);
                AppHost.await(() -> ((LiveListAdapter) rv.getAdapter()).getData().size() > 0);
                return rv;
            }
        }
        return null;
    }

    /** The zbids of the lives a live list holds, top to bottom. */
    static List<String> zbids(RecyclerView rv) {
        List<String> ids = new ArrayList<>();
        for (LiveListResult.LiveItem item : ((LiveListAdapter) rv.getAdapter()).getData()) {
            ids.add(item.zbid);
        }
        return ids;
    }

    /** Taps the live at position of the list and opens the live room it starts. */
    static ActivityController<SanBanLiveDetailActivity> tapLive(Activity main, RecyclerView list, int position) {
        list.scrollToPosition(position);
        AppHost.idle();
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        return follow(main);
    }

    /** Main ▸ 直播, then taps the live at position of the 全部 list. */
    static ActivityController<SanBanLiveDetailActivity> tapLiveInLiveTab(MainActivity main, int position) {
        return tapLive(main, listOf(openLiveTab(main), ""), position);
    }

    /** Opens live room zbid the way the app's own openers do (SanBanLiveDetailActivity.open). */
    static ActivityController<SanBanLiveDetailActivity> openRoom(Activity from, String zbid) {
        SanBanLiveDetailActivity.open(from, zbid);
        return follow(from);
    }

    private static ActivityController<SanBanLiveDetailActivity> follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<SanBanLiveDetailActivity> c =
                Robolectric.buildActivity(SanBanLiveDetailActivity.class, next).setup();
        AppHost.await(() -> current(c.get()) != null);
        AppHost.idle();
        return c;
    }

    /** Taps the room's bottom tab with this title (直播 / 互动 / 简介 / 嘉宾 ...). */
    static void tapSegment(SanBanLiveDetailActivity room, String title) {
        tapText(room.findViewById(R.id.live_segment), title);
        AppHost.idle();
    }

    /** The fragment the room's bottom tabs show now. */
    static Fragment current(SanBanLiveDetailActivity room) {
        for (Fragment f : room.getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getId() == R.id.live_container) {
                return f;
            }
        }
        return null;
    }

    /** The message list of the room's current text-stream tab. */
    static ListView messageList(SanBanLiveDetailActivity room) {
        return current(room).getView().findViewById(android.R.id.list);
    }

    /** The messages the current text-stream tab holds, top to bottom. */
    static List<LiveMsg> messages(SanBanLiveDetailActivity room) {
        List<LiveMsg> list = new ArrayList<>();
        ListView lv = messageList(room);
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            list.add((LiveMsg) lv.getAdapter().getItem(i));
        }
        return list;
    }

    /** The texts of those messages. */
    static List<String> texts(SanBanLiveDetailActivity room) {
        List<String> list = new ArrayList<>();
        for (LiveMsg m : messages(room)) {
            list.add(m.getContent() == null ? null : m.getContent().getText());
        }
        return list;
    }

    /** The guest panel (嘉宾) of the room's current text-stream tab. */
    static View guestPanel(SanBanLiveDetailActivity room) {
        return current(room).getView().findViewById(R.id.vipFaceLinearLayout);
    }

    /** The soft keyboard opens or closes, as the app's keyboard listener tells the viewer's input bar. */
    static void keyboard(SanBanLiveDetailActivity room, boolean shown) {
        ((com.sylarix.mobile.cnfin.widget.ComplexEmojiLinear) current(room).getView()
                .findViewById(R.id.FaceLinearLayout)).onkeyBoardChange(shown);
        AppHost.idle();
    }

    /** Opens the guest panel's media actions and taps the one at position (图片, 拍照, 直播, 分享). */
    static void tapGuestMedia(SanBanLiveDetailActivity room, int position) {
        guestPanel(room).findViewById(R.id.add_media_img).performClick();
        GridView media = guestPanel(room).findViewById(R.id.mediaGridView);
        media.performItemClick(media.getAdapter().getView(position, null, media), position, position);
        AppHost.idle();
    }

    /**
     * Scrolls the message list to a row, then tells the list's scroll listener the scroll came to rest, as the
     * platform does when the finger lifts.
     */
    static void scrollMessagesTo(SanBanLiveDetailActivity room, int position) {
        ListView lv = messageList(room);
        lv.setSelection(position);
        AppHost.idle();
        PullToRefreshListView ptr = current(room).getView().findViewById(R.id.pull_refresh_list);
        ptr.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        AppHost.idle();
    }

    /** The row of the message list showing message position, once on screen. */
    static View messageRow(SanBanLiveDetailActivity room, int position) {
        ListView lv = messageList(room);
        lv.setSelection(position);
        AppHost.idle();
        return lv.getChildAt(position - lv.getFirstVisiblePosition());
    }

    /** Lets time pass on the main looper (the app's timers and the player stand-in's clock). */
    static void advance(long millis) {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
        }
        AppHost.idle();
    }

    /** Like AppHost.await, but lets the main looper's clock run meanwhile (up to 10 s of app time). */
    static boolean awaitTimed(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 100; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** Puts the device on Wi-Fi (Robolectric starts it on mobile data, where the player first asks to go on). */
    static void useWifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The room's player, when it has one. */
    static VodPlayerFragment player(SanBanLiveDetailActivity room) {
        return (VodPlayerFragment) room.getSupportFragmentManager().findFragmentByTag("VodPlayerFragment");
    }

    /** The room player's view (the player stand-in's state: playing, position), when the room has a player. */
    static VodPlayerView playerView(SanBanLiveDetailActivity room) {
        VodPlayerFragment player = player(room);
        return player == null || player.getView() == null ? null : player.getView().findViewById(R.id.player_view);
    }

    /** Taps the player until its controls show, and reads the position their seek bar shows. */
    static int shownPosition(SanBanLiveDetailActivity room) {
        View root = player(room).getView();
        View controls = root.findViewById(R.id.controller_content);
        if (controls.getVisibility() == View.VISIBLE) {
            touch(root.findViewById(R.id.gesture_controller));
        }
        touch(root.findViewById(R.id.gesture_controller));
        assertEquals(View.VISIBLE, controls.getVisibility());
        return ((SeekBar) root.findViewById(R.id.controller_seekbar)).getProgress();
    }

    /** A finger tap in the middle of the view. */
    static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        float y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        advance(400);
    }

    /** Clicks the first view under root whose text is text; false when there is none. */
    static boolean tapText(View root, String text) {
        View v = findText(root, text);
        if (v == null) {
            return false;
        }
        v.performClick();
        AppHost.idle();
        return true;
    }

    /** The first view under root whose text is text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }


    /**
     * Posts a message to a room the way another signed-in user's app does (POST /zhibo/sendzhibocomment), so the
     * test sees what arrives from others.
     */
    static void postAs(String userId, String commentJson) throws Exception {
        String token = AppHost.server().signIn(userId).get("access_token").getAsString();
        HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl() + "/zhibo/sendzhibocomment")
                .openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("User-Token", token);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("comment=" + URLEncoder.encode(commentJson, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String answer = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            if (!answer.contains("\"cid\"")) {
                throw new AssertionError("not posted: " + answer);
            }
        }
    }
}
