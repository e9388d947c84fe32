/*
 * Tests the comment box in a live room against the server. A signed-in viewer with a mobile sends
 * a comment; the box clears and stays shown, and after advancing the clock the comment appears in
 * the 互动 messages under the viewer's name. A signed-out viewer's tap starts login, and a viewer
 * without a mobile gets a dialog leading to BindMobileActivity. In a room with comments closed the
 * tap only toasts. In each refusal the box is not focusable, so the tap reaches its click handler,
 * and the send count on the server stays the same.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.sylarix.mobile.cnfin.activity.BindMobileActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;
import com.sylarix.mobile.cnfin.model.LiveMsg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * A viewer comments in a live room's 互动 tab. The input box lets through only a signed-in viewer with a
 * bound mobile in a room whose comments are open; the comment then shows with the next refresh.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveCommentTest {

    /**
     * Server path whose answer count shows whether a comment was sent.
     */
    private static final String SEND = "/zhibo/sendzhibocomment";

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void viewerCommentShowsInTheInteractionTab() {
        MainActivity main = AppHost.startMain();
        AppHost.loginAs(main, "10001");
        // Entry 2 of the live tab, a room whose 互动 tab already has messages.
        SanBanLiveDetailActivity room = LiveSteps.tapLiveInLiveTab(main, 2).get();
        LiveSteps.tapSegment(room, "互动");
        assertTrue(AppHost.await(() -> LiveSteps.texts(room).contains("感谢各位嘉宾的分享！")));

        EditText input = input(room);
        AppHost.tap(input);
        // The keyboard is marked open, as it would be after a real tap on the box.
        LiveSteps.keyboard(room, true);
        input.setText("请问明年的分红计划？");
        // The send button is looked up in the current fragment's view.
        AppHost.tap(LiveSteps.current(room).getView().findViewById(R.id.btn_send));
        assertTrue(AppHost.await(() -> "发送成功".equals(AppHost.lastToast())));
        assertEquals("", input.getText().toString());
        assertTrue(input.isShown()); // the bar closed after sending still offers the box for the next comment

        // The sent comment is not added locally. It shows only after the room's next refresh,
        // which 10.5 s on the clock brings.
        LiveSteps.advance(10500);
        assertTrue(AppHost.await(() -> LiveSteps.texts(room).contains("请问明年的分红计划？")));
        List<LiveMsg> messages = LiveSteps.messages(room);
        // The newest message is last in the list, and it carries the comment and the sender's user
        // name.
        LiveMsg mine = messages.get(messages.size() - 1);
        assertEquals("请问明年的分红计划？", mine.getContent().getText());
        assertEquals("财经小白", mine.getUserName());
    }

    @Test
    public void signedOutViewerIsSentToLogin() {
        SanBanLiveDetailActivity room = LiveSteps.openRoom(AppHost.startMain(), "2001").get();
        // Counted before the tap, so an unchanged count means nothing was sent.
        int sent = AppHost.server().answered(SEND);
        EditText input = input(room);
        // Not focusable, so the tap goes to the box's click handler instead of opening the
        // keyboard.
        assertFalse(input.isFocusable());
        AppHost.tap(input);
        AppHost.idle();

        // The login start is looked up on the application.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(login);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(sent, AppHost.server().answered(SEND));
    }

    @Test
    public void viewerWithoutMobileIsAskedToBindOneThenMayComment() {
        MainActivity main = AppHost.startMain();
        // 10003 is signed in but has no bound mobile.
        AppHost.loginAs(main, "10003");
        SanBanLiveDetailActivity room = LiveSteps.openRoom(main, "2001").get();
        EditText input = input(room);
        AppHost.tap(input);
        AppHost.idle();

        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        AppHost.tap(ask.findViewById(R.id.tvGo));
        // Binding is started for a result, and that result brings the room back to the box.
        Intent bind = shadowOf(room).getNextStartedActivityForResult().intent;
        assertEquals(BindMobileActivity.class.getName(), bind.getComponent().getClassName());

        // Back from binding a mobile: the box now takes typing.
        shadowOf(room).receiveResult(bind, Activity.RESULT_OK, new Intent());
        AppHost.idle();
        assertTrue(input.isFocusable());
        assertFalse(input.hasOnClickListeners());
    }

    @Test
    public void roomWithCommentsClosedRefusesTheComment() {
        MainActivity main = AppHost.startMain();
        AppHost.loginAs(main, "10001");
        // Room 2006 has its comments closed.
        SanBanLiveDetailActivity room = LiveSteps.openRoom(main, "2006").get();
        int sent = AppHost.server().answered(SEND);
        EditText input = input(room);
        assertFalse(input.isFocusable());
        AppHost.tap(input);
        // Read right after the tap, without idle or await: the refusal comes before any request,
        // as the unchanged count shows.
        assertEquals("主播已关闭互动评论", AppHost.lastToast());
        assertEquals(sent, AppHost.server().answered(SEND));
    }

    /** The viewer's input box (the plain panel, shown to whoever is not a guest of the room). */
    private static EditText input(SanBanLiveDetailActivity room) {
        // Fails unless the plain panel is visible, so a signed-in guest of the room, who gets
        // another panel, fails here.
        View panel = LiveSteps.current(room).getView().findViewById(R.id.FaceLinearLayout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        return panel.findViewById(R.id.et_sendmessage);
    }
}
