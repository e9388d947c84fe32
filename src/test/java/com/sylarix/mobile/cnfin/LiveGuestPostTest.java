/*
 * Robolectric tests that log a user in through AppHost, open a live room and drive the guest panel
 * that LiveSteps.guestPanel returns. They cover sending text, replying through a message's popup,
 * attaching a gallery picture, and picking an alias from a popup list, and they check that a
 * non-guest sees the viewer box instead. The helpers run in a fixed order: guestIn opens the room
 * and checks that the panel is visible, typeAndSend waits for the success toast, and awaitLast
 * moves the clock past the room's refresh before it reads the newest message.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.model.LiveMsg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * A room's guest (嘉宾, uid in the room's zbjiabin) gets the guest panel and posts to the live tab: text, a
 * reply quoting a viewer's question, a picture from the gallery (uploaded first, then sent with its url), and an
 * admin posts under another guest's name (马甲). Whoever is not on the room's guest list gets the viewer's box.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveGuestPostTest {

    @BeforeClass
    public static void startServer() {
        // Called only for its side effect, so the server is up before any test starts an activity;
        // the returned value is not kept.
        AppHost.server();
    }

    @Test
    public void guestPostsToTheLiveTab() {
        MainActivity main = AppHost.startMain();
        AppHost.loginAs(main, "10002");
        // The second live in the tab must be room 2002, the room this user is a guest in, which is
        // why the guest panel is visible.
        SanBanLiveDetailActivity room = LiveSteps.tapLiveInLiveTab(main, 1).get();
        assertEquals("2002", room.zbid);
        assertEquals(View.VISIBLE, panel(room).getVisibility());
        // While the guest panel is up, the current fragment hides its viewer input box;
        // guestOfOtherRoomsIsAViewerHere checks the opposite case.
        assertEquals(View.GONE, LiveSteps.current(room).getView().findViewById(R.id.FaceLinearLayout).getVisibility());

        LiveMsg posted = post(room, "第五，关注就业数据的变化。");
        // The name and company come from the server's record of the sender, not from anything
        // typed here.
        assertEquals("王立新", posted.getUserName());
        assertEquals("华信证券研究所", posted.getCompany());

        // after a send the input folds away; the 加号 (更多) brings it back
        View plus = panel(room).findViewById(R.id.btn_add);
        assertTrue(plus.isShown());
        AppHost.tap(plus);
        assertTrue(panel(room).findViewById(R.id.et_sendmessage).isShown());
        post(room, "第六，留意海外市场的波动。");
    }

    @Test
    public void guestRepliesToAViewersQuestion() {
        SanBanLiveDetailActivity room = guestIn("10002", "2002");
        LiveSteps.tapSegment(room, "互动");
        // The 互动 list loads asynchronously; without this wait, indexOf would return -1 and
        // messageRow would fail on an empty list.
        AppHost.await(() -> !LiveSteps.messages(room).isEmpty());
        int question = LiveSteps.texts(room).indexOf("王老师怎么看利率走势？");
        LiveSteps.messageRow(room, question).findViewById(R.id.live_msg_item_container).performClick();
        // Tapping a message opens a popup. Clicking its username item puts the panel into reply
        // mode, which shows replyRel.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.live_msg_item_content_popup_username).performClick();
        assertEquals(View.VISIBLE, panel(room).findViewById(R.id.replyRel).getVisibility());

        typeAndSend(room, "利率大概率维持低位。");
        // The reply is read from the 直播 tab, not from 互动 where the question was.
        LiveSteps.tapSegment(room, "直播");
        LiveMsg reply = awaitLast(room, "利率大概率维持低位。");
        // The quoted question travels with the reply as its first comment.
        assertTrue(reply.hasComment());
        assertEquals("王老师怎么看利率走势？", reply.getComments().get(0).getContent().getText());
    }

    @Test
    public void galleryPictureIsUploadedThenSentWithItsUrl() throws Exception {
        SanBanLiveDetailActivity room = guestIn("10002", "2002");
        // Granted before the tap, so the tap can start the picker that the next lines read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Index 0 starts a GET_CONTENT picker and index 1 (below) starts the camera, as the
        // asserted intent actions show.
        LiveSteps.tapGuestMedia(room, 0);

        Intent pick = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri photo = AppHost.galleryPhoto(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // Hands the picked Uri back to the room as the picker's result; idle lets the room finish
        // handling it.
        shadowOf(room).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        AppHost.idle();
        assertEquals(View.VISIBLE, panel(room).findViewById(R.id.select_Img).getVisibility());

        // the camera, opened and cancelled, leaves the picked picture as it was
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        LiveSteps.tapGuestMedia(room, 1);
        Intent camera = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera result with no data must not replace or clear the picture attached
        // before.
        shadowOf(room).receiveResult(camera, Activity.RESULT_CANCELED, null);
        AppHost.idle();

        // The upload count is taken before the send, so the check below shows that exactly one
        // upload belongs to this post.
        int uploads = AppHost.server().answered("/upload/upload.php");
        LiveMsg posted = post(room, "现场照片。");
        assertEquals(uploads + 1, AppHost.server().answered("/upload/upload.php"));
        String url = posted.getContent().getImage().get(0);
        assertTrue(url, url.startsWith(AppHost.server().baseUrl()));
        assertEquals(LiveMsg.TYPE_IMAGE, posted.getType());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone's height, so the emoji panel shows its delete key
    public void emojiDeleteCellRemovesOneCharacterAfterALoneBracket() {
        SanBanLiveDetailActivity room = guestIn("10002", "2002");
        EditText input = panel(room).findViewById(R.id.et_sendmessage);
        AppHost.tap(input);
        // The text ends with a lone closing bracket that has no opening one, so the delete key
        // must remove only that one character: "ok]" becomes "ok".
        input.append("ok]");
        AppHost.tap(panel(room).findViewById(R.id.face_Img));
        // AppHost.find returns the first GridView under the pager.
        GridView faces = AppHost.find(panel(room).findViewById(R.id.vp_contains), GridView.class); // first page
        AppHost.tap(faces.getChildAt(20)); // its last cell, the delete key
        assertEquals("ok", input.getText().toString());
    }

    @Test
    public void adminPostsUnderAnotherGuestsName() {
        // User 10004 gets the alias control (avantar) in this room, which the plain guest in the
        // other tests does not use.
        SanBanLiveDetailActivity room = guestIn("10004", "2002");
        View alias = panel(room).findViewById(R.id.avantar);
        assertEquals(View.VISIBLE, alias.getVisibility());
        AppHost.tap(alias);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView guests = popup.getContentView().findViewById(R.id.maJiaLV);
        // After the first alias is picked, the message is posted under that guest's name instead
        // of the sender's own.
        AppHost.tap(guests.getChildAt(0));

        LiveMsg posted = post(room, "下面请王老师继续。");
        assertEquals("王立新", posted.getUserName());
    }

    @Test
    public void guestOfOtherRoomsIsAViewerHere() {
        MainActivity main = AppHost.startMain();
        AppHost.loginAs(main, "10002");
        // The same user who is a guest in 2002 opens 2006, where they are not on the guest list.
        SanBanLiveDetailActivity room = LiveSteps.openRoom(main, "2006").get();
        assertEquals(View.GONE, panel(room).getVisibility());
        View viewerBox = LiveSteps.current(room).getView().findViewById(R.id.FaceLinearLayout);
        assertEquals(View.VISIBLE, viewerBox.getVisibility());
    }

    /**
     * Starts a fresh main activity on each call. The visibility check makes a failure show when
     * the room opens, not at a later findViewById.
     */
    private static SanBanLiveDetailActivity guestIn(String userId, String zbid) {
        MainActivity main = AppHost.startMain();
        AppHost.loginAs(main, userId);
        SanBanLiveDetailActivity room = LiveSteps.openRoom(main, zbid).get();
        assertEquals(View.VISIBLE, panel(room).getVisibility());
        return room;
    }

    private static View panel(SanBanLiveDetailActivity room) {
        return LiveSteps.guestPanel(room);
    }

    private static void typeAndSend(SanBanLiveDetailActivity room, String text) {
        EditText input = panel(room).findViewById(R.id.et_sendmessage);
        AppHost.tap(input);
        assertTrue(input.isShown()); // nothing over the bar took the tap and folded it away
        input.setText(text);
        AppHost.tap(panel(room).findViewById(R.id.btn_send));
        // The wait ends only on the success toast, so the server has accepted the post before the
        // caller looks for it in the list.
        assertTrue(AppHost.await(() -> "发送成功".equals(AppHost.lastToast())));
    }

    /** Types text, sends it, and returns the message as the live tab shows it after the next refresh. */
    private static LiveMsg post(SanBanLiveDetailActivity room, String text) {
        typeAndSend(room, text);
        return awaitLast(room, text);
    }

    private static LiveMsg awaitLast(SanBanLiveDetailActivity room, String text) {
        // 10500 ms goes past the room's 10 s refresh (9000 ms is not enough, as LiveRoomReadTest
        // shows), so the next poll fetches the sent message.
        LiveSteps.advance(10500);
        assertTrue(AppHost.await(() -> LiveSteps.texts(room).contains(text)));
        List<LiveMsg> messages = LiveSteps.messages(room);
        // The sent message must be the newest one, at the end of the list, and must carry a cid.
        LiveMsg last = messages.get(messages.size() - 1);
        assertEquals(text, last.getContent().getText());
        assertNotNull(last.getCid());
        return last;
    }
}
