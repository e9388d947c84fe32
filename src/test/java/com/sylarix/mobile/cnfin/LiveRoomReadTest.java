/*
 * Robolectric tests that read a live room. They check its first message page, paging older
 * messages in at the top, the 10 s refresh, a replay paged at the bottom (including a failed page
 * asked for again), the intro WebView, the guest list, and image and video taps that start other
 * activities. Each test opens the room with LiveSteps, and AppHost.server().answered(MSG_LIST)
 * counts message-list requests, which proves that paging or refreshing stopped.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sylarix.mobile.cnfin.activity.ImageDetailActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.fragment.LiveGuestFragment;
import com.sylarix.mobile.cnfin.fragment.LiveWebViewFragment;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.LiveMsg;
import com.velvodor.fenster.play.FullscreenVideoPlayerActivity;
import com.velvodor.fenster.view.FensterVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A live room's text stream (newest twenty first, older ones paged in at the top, new ones every 10 s; a
 * replay from its start, paged at the bottom), its intro and guest tabs, and the images and videos in messages.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomReadTest {

    /**
     * The message-list endpoint; it is used both to count requests and to make the next one fail.
     */
    private static final String MSG_LIST = "/zhibo/zhibomsglist";

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void liveRoomShowsTheNewestMessagesAndPagesBackToTheFirst() {
        MainActivity main = AppHost.startMain();
        // Position 2 in the live tab must be room 2001.
        SanBanLiveDetailActivity room = LiveSteps.tapLiveInLiveTab(main, 2).get();
        assertEquals("2001", room.zbid);
        assertNotNull(LiveSteps.findText(room.findViewById(R.id.live_segment), "直播"));
        assertNotNull(LiveSteps.findText(room.findViewById(R.id.live_segment), "嘉宾"));

        List<String> texts = LiveSteps.texts(room);
        // Room 2001 holds 26 messages and the first page shows the newest 20, so the oldest one
        // shown is number 26 - 20 + 1 = 7.
        assertEquals(20, texts.size());
        assertTrue(texts.get(0).startsWith("【第7条】"));
        assertTrue(texts.get(19).startsWith("【第26条】"));

        LiveSteps.scrollMessagesTo(room, 0);
        // Scrolling to the top loads the remaining 6 messages, for 20 + 6 = 26 rows, starting at
        // number 1.
        assertTrue(AppHost.await(() -> LiveSteps.texts(room).size() == 26));
        assertTrue(LiveSteps.texts(room).get(0).startsWith("【第1条】"));

        // The first message is reached: scrolling to the top again asks for nothing more.
        int asked = AppHost.server().answered(MSG_LIST);
        LiveSteps.scrollMessagesTo(room, 10);
        LiveSteps.scrollMessagesTo(room, 0);
        assertEquals(asked, AppHost.server().answered(MSG_LIST));
    }

    @Test
    public void newMessagesArriveWithTheTenSecondRefresh() throws Exception {
        SanBanLiveDetailActivity room = LiveSteps.openRoom(AppHost.startMain(), "2002").get();
        int before = LiveSteps.texts(room).size();

        // The message is posted straight to the server as user 10002, without the UI, so only the
        // refresh can bring it into the room.
        LiveSteps.postAs("10002", "{\"zbid\":\"2002\",\"ctype\":\"101\",\"uid\":\"10002\",\"ruid\":\"10002\","
                + "\"usertype\":\"1\",\"pcid\":\"0\",\"content\":{\"text\":\"第五，感谢收看。\"}}");
        // 9000 ms is short of the 10 s refresh, so nothing changes yet; the next 1500 ms takes the
        // clock to 10500 ms, past it.
        LiveSteps.advance(9000);
        assertEquals(before, LiveSteps.texts(room).size());

        LiveSteps.advance(1500);
        assertTrue(AppHost.await(() -> LiveSteps.texts(room).size() == before + 1));
        // The new message is appended after the existing ones, at index before.
        assertEquals("第五，感谢收看。", LiveSteps.texts(room).get(before));
    }

    @Test
    public void replayStartsFromTheBeginningAndPagesToTheEnd() {
        // Room 2003 is a replay, so its first page starts at the oldest message.
        SanBanLiveDetailActivity room = LiveSteps.openRoom(AppHost.startMain(), "2003").get();
        List<String> texts = LiveSteps.texts(room);
        assertEquals(20, texts.size());
        assertEquals("【回顾1】电池成本持续下降。", texts.get(0));

        // a page that fails is asked for again at the next scroll to the end
        AppHost.server().failNext(MSG_LIST);
        LiveSteps.scrollMessagesTo(room, 19);
        assertTrue(AppHost.await(() -> {
            LiveSteps.scrollMessagesTo(room, 5);
            LiveSteps.scrollMessagesTo(room, 19);
            return LiveSteps.texts(room).size() == 22;
        }));
        assertEquals("【回顾22】整车出口保持高增长。", LiveSteps.texts(room).get(21));

        // The end is reached, and a replay is not refreshed.
        int asked = AppHost.server().answered(MSG_LIST);
        LiveSteps.scrollMessagesTo(room, 5);
        LiveSteps.scrollMessagesTo(room, 21);
        LiveSteps.advance(11000);
        assertEquals(asked, AppHost.server().answered(MSG_LIST));
    }

    @Test
    public void introTabShowsTheRoomsTextAndGuestTabItsShownGuests() {
        SanBanLiveDetailActivity room = LiveSteps.openRoom(AppHost.startMain(), "2001").get();

        LiveSteps.tapSegment(room, "简介");
        assertTrue(LiveSteps.current(room) instanceof LiveWebViewFragment);
        WebView web = LiveSteps.current(room).getView().findViewById(R.id.webView);
        // The intro is loaded with loadDataWithBaseURL; the shadow keeps the last HTML passed in.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("投资者可在“互动”栏目提问。"));

        LiveSteps.tapSegment(room, "嘉宾");
        assertTrue(LiveSteps.current(room) instanceof LiveGuestFragment);
        RecyclerView guests = LiveSteps.current(room).getView().findViewById(R.id.recycler_view);
        AppHost.idle();
        // The room's admin (isshow 2) is not listed as a guest.
        List<String> names = new ArrayList<>();
        // The adapter's items are maps, and the name is read from their "username" key.
        for (Object guest : ((BaseQuickAdapter<?, ?>) guests.getAdapter()).getData()) {
            names.add(((Map<?, ?>) guest).get("username").toString());
        }
        assertEquals(Arrays.asList("王立新", "赵志远"), names);
        // Scrolling to 0 and idling binds the first holder; otherwise
        // findViewHolderForAdapterPosition can return null.
        guests.scrollToPosition(0);
        AppHost.idle();
        assertEquals("宏观研究部  首席经济学家", ((TextView) guests.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_guest_info)).getText().toString());
    }

    @Test
    public void tappingAnImageOpensTheImageViewer() {
        SanBanLiveDetailActivity room = LiveSteps.openRoom(AppHost.startMain(), "2001").get();
        int position = indexOf(room, "【第25条】");
        View row = LiveSteps.messageRow(room, position);
        row.findViewById(R.id.live_msg_item_content_image).performClick();

        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), started.getComponent().getClassName());
        // The viewer receives the image's full URL: the server's base URL followed by the file
        // path.
        assertEquals(AppHost.server().baseUrl() + "/files/msg1.png", started.getStringExtra(ImageDetailActivity.URL));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height, so the message list shows the video's row
    public void aVideoPlaysInItsRowAndGoesFullScreen() {
        SanBanLiveDetailActivity room = LiveSteps.openRoom(AppHost.startMain(), "2002").get();
        int position = indexOf(room, "第四，请看现场连线片段。");
        View row = LiveSteps.messageRow(room, position);
        View video = row.findViewById(R.id.live_msg_item_content_video);
        AppHost.tap(video);
        // Once the video plays in its row, the play icon over the thumbnail is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.live_msg_item_content_video_thumb_play).getVisibility());
        FensterVideoView player = row.findViewById(R.id.live_msg_item_content_video_texture);
        assertTrue(player.isShown());
        assertTrue(player.isPlaying());

        View controller = row.findViewById(R.id.live_msg_item_content_video_controller);
        tapFullScreenButton(controller);
        Intent started = shadowOf(room).getNextStartedActivity();
        assertEquals(FullscreenVideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        // The full-screen player gets the same stream URL under the "videoUrl" extra.
        assertEquals(AppHost.server().baseUrl() + "/files/live.m3u8", started.getStringExtra("videoUrl"));
    }

    /**
     * Returns the first message whose text starts with textStart. It throws instead of returning
     * -1, so a miss names the missing text.
     */
    private static int indexOf(SanBanLiveDetailActivity room, String textStart) {
        List<LiveMsg> messages = LiveSteps.messages(room);
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getContent().getText().startsWith(textStart)) {
                return i;
            }
        }
        throw new AssertionError("no message " + textStart);
    }

    /** The video controls' full-screen button: the last button of the bar. */
    private static void tapFullScreenButton(View controls) {
        List<View> buttons = new ArrayList<>();
        collectButtons(controls, buttons);
        buttons.get(buttons.size() - 1).performClick();
        AppHost.idle();
    }

    /**
     * Walks the tree depth-first in child order, so the list follows the layout order. It does not
     * look inside an ImageButton.
     */
    private static void collectButtons(View v, List<View> out) {
        if (v instanceof ImageButton) {
            out.add(v);
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectButtons(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
