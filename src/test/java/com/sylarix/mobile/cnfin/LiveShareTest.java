/*
 * Drives the live room's share flows in Robolectric against the AppHost test server. Each test
 * opens a room and opens the share sheet, either from the text stream's share button or from the
 * full-screen player's share control. It then picks a target by its label through tapShareTarget.
 * The outcome is read back through ShareAction.getLastShare and the last toast. The poster test
 * also reaches the LivePosterFragment by its tag, and it grants storage permission before saving.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.live.fragment.LivePosterFragment;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Share a live room: its link from the text stream's share button or from the full-screen player, or a
 * poster of it (title, time, cover, QR) as an image.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveShareTest {

    @BeforeClass
    public static void startServer() {
        // Calling AppHost.server() once before any test makes the shared server exist up front;
        // the tests call it again later for its base URL.
        AppHost.server();
    }

    @Test
    public void roomLinkIsSharedFromTheTextStream() {
        MainActivity main = AppHost.startMain();
        // The live at position 2 of the 全部 list must be the one titled 上市公司2024年度集体业绩说明会 with page
        // zb2001.html, so this test depends on the order of the server's live list.
        SanBanLiveDetailActivity room = LiveSteps.tapLiveInLiveTab(main, 2).get();
        LiveSteps.current(room).getView().findViewById(R.id.btn_share).performClick();
        // tapShareTarget idles first, so the popup the share button opened is showing before it is
        // searched.
        tapShareTarget("微信");

        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("【直播】上市公司2024年度集体业绩说明会", share.getWeb().getTitle());
        // The expected link is the server's base URL followed by the room's page, zb2001.html.
        assertEquals(AppHost.server().baseUrl() + "/m/zb2001.html", share.getWeb().getUrl());
        // The toast is awaited rather than read at once, because it may only appear after the
        // share result comes back.
        assertTrue(AppHost.await(() -> "分享成功".equals(AppHost.lastToast())));
    }

    @Test
    public void posterIsSharedAsAnImage() {
        // Opens room 2001 directly by zbid, the same room whose title the first test checks.
        SanBanLiveDetailActivity room = LiveSteps.openRoom(AppHost.startMain(), "2001").get();
        LiveSteps.current(room).getView().findViewById(R.id.btn_share).performClick();
        tapShareTarget("生成海报");

        // The poster sheet is found by its fragment tag; null here means 生成海报 did not add it.
        LivePosterFragment poster = (LivePosterFragment) room.getSupportFragmentManager()
                .findFragmentByTag("LivePosterFragment");
        assertNotNull(poster);
        View sheet = poster.getView();
        assertEquals("上市公司2024年度集体业绩说明会", ((TextView) sheet.findViewById(R.id.tvTitle)).getText().toString());
        String time = ((TextView) sheet.findViewById(R.id.tvTime)).getText().toString();
        // The time line must be 直播时间： followed by a four-digit year, then two-digit month, day,
        // hour and minute. The actual text is the failure message, so a mismatch shows what was
        // there.
        assertTrue(time, time.matches("直播时间：\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

        sheet.findViewById(R.id.tvShareQq).performClick();
        // Idles so the share the QQ button starts is built before getLastShare is read.
        AppHost.idle();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        assertEquals("上市公司2024年度集体业绩说明会", share.getText());
        // The poster goes out as an image bitmap, with the room title as the text.
        assertNotNull(share.getImage().getBitmap());

        // 保存 puts the poster in the album
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With storage permission already granted, the save is not held at a permission request.
        // The poster is opened again and found afresh by its tag rather than reusing the earlier
        // reference.
        LiveSteps.current(room).getView().findViewById(R.id.btn_share).performClick();
        tapShareTarget("生成海报");
        room.getSupportFragmentManager().findFragmentByTag("LivePosterFragment").getView()
                .findViewById(R.id.tvSaveLocal).performClick();
        assertTrue(AppHost.await(() -> "保存成功".equals(AppHost.lastToast())));
    }

    @Test
    public void fullScreenPlayerSharesTheReplay() {
        MainActivity main = AppHost.startMain();
        LiveSteps.useWifi();
        SanBanLiveDetailActivity room = LiveSteps.openRoom(main, "2003").get();
        View player = LiveSteps.player(room).getView();
        // The share control sits on the full-screen controller, so the small controller's 全屏
        // button is tapped and the looper idled before that control can be reached.
        player.findViewById(R.id.small_controller).findViewById(R.id.controller_full).performClick();
        AppHost.idle();
        player.findViewById(R.id.full_controller).findViewById(R.id.controller_share).performClick();
        tapShareTarget("朋友圈");

        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertEquals("【直播】专题回看：新能源汽车产业链投资机会", share.getWeb().getTitle());
        assertEquals(AppHost.server().baseUrl() + "/m/zb2003.html", share.getWeb().getUrl());
        // Only this test checks the description, which is the room's summary line.
        assertEquals("产业链上下游专家解析新能源汽车投资机会。", share.getWeb().getDescription());
    }

    /** Taps the target with this label in the share sheet that is showing. */
    private static void tapShareTarget(String label) {
        AppHost.idle();
        // The sheet is taken as the application's latest popup window, and it must be showing.
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        GridView grid = sheet.getContentView().findViewById(R.id.gridview);
        // Each grid cell is built afresh from the adapter, with no recycled view, and searched for
        // a TextView whose text is exactly the label. The first match is clicked, with its index
        // used as both position and id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (LiveSteps.findText(item, label) != null) {
                grid.performItemClick(item, i, i);
                AppHost.idle();
                return;
            }
        }
        // Reached only when no cell carries the label, so a missing target fails with its name.
        throw new AssertionError("no share target " + label);
    }
}
