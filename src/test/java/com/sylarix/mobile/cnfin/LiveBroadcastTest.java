/*
 * Tests going live from a video room on Robolectric. The anchor test signs in as the room's anchor
 * and opens the room from the live tab. It grants the four permissions, then taps the guest panel
 * entry, which must start LivePushActivity with an RTMP push address for room 2002. The push
 * activity is built from that intent, and its camera surface is created by hand. The test then
 * works the quality and beauty dialogs and toggles pushing, checking back at each state. The
 * second test signs in as a guest, who gets a toast and no push activity, and the server's
 * push-uri count stays the same.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.sylarix.mobile.alivc.lib.SharedPreferenceUtils;
import com.sylarix.mobile.alivc.lib.app.LivePushActivity;
import com.sylarix.mobile.cnfin.activity.SanBanLiveDetailActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The anchor of a video room goes live from the phone: the guest panel's 直播 fetches the room's push
 * address, and after the camera / microphone / storage permissions LivePushActivity previews, sets the quality and
 * pushes; back is refused while pushing. A guest who is not the anchor has no 直播.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveBroadcastTest {

    /**
     * The server path counted before and after the tap, to show whether the push address was
     * requested.
     */
    private static final String PUSH_URI = "/video-live/push-uri";

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void anchorGoesLiveFromTheRoom() {
        MainActivity main = AppHost.startMain();
        // 10002 is the account that is the anchor of room 2002.
        AppHost.loginAs(main, "10002");
        // The room is opened from the live tab's entry at 1. The zbid check confirms it is room
        // 2002.
        SanBanLiveDetailActivity room = LiveSteps.tapLiveInLiveTab(main, 1).get();
        assertEquals("2002", room.zbid);
        // Granted before the tap, so no permission request stands between the tap and the push
        // activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LiveSteps.tapGuestMedia(room, 2);

        // Taken from the room, since the room is what starts the push activity.
        Intent start = shadowOf(room).getNextStartedActivity();
        assertNotNull(start);
        assertEquals(LivePushActivity.class.getName(), start.getComponent().getClassName());
        String pushUrl = start.getStringExtra("push_url");
        // The URL is the failure message, so a wrong address shows up in the report.
        assertTrue(pushUrl, pushUrl.startsWith("rtmp://") && pushUrl.contains("/live/2002?auth_key="));

        // Built from the captured intent so the push_url extra reaches the activity.
        LivePushActivity push = Robolectric.buildActivity(LivePushActivity.class, start).setup().get();
        cameraSurfaceReady(push);

        // Quality can be set before pushing.
        TextView quality = push.findViewById(R.id.quality_tv);
        assertEquals("清晰度", quality.getText().toString());
        quality.performClick();
        AppHost.idle();
        // The dialog is found by its fragment tag after idle lets the transaction commit.
        DialogFragment dialog = (DialogFragment) push.getSupportFragmentManager().findFragmentByTag("qualitySetDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(R.id.qm_fluency_tv).performClick();
        AppHost.idle();
        assertEquals("流畅", quality.getText().toString());

        // Beauty (on at first) turned off, and remembered for the next broadcast.
        push.findViewById(R.id.beauty_iv).performClick();
        AppHost.idle();
        dialog = (DialogFragment) push.getSupportFragmentManager().findFragmentByTag("beautySetDialog");
        // The beauty icon is checked after opening the dialog, while beauty is still on.
        assertTrue(push.findViewById(R.id.beauty_iv).isSelected());
        dialog.getDialog().findViewById(R.id.beauty_off_tv).performClick();
        AppHost.idle();
        assertFalse(push.findViewById(R.id.beauty_iv).isSelected());
        // The saved preference is read back through SharedPreferenceUtils, so the next broadcast
        // starts with beauty off.
        assertFalse(SharedPreferenceUtils.isBeautyOn(push));

        // The first tap starts pushing, and the selected state of the icon shows it.
        push.findViewById(R.id.push_iv).performClick();
        AppHost.idle();
        assertTrue(push.findViewById(R.id.push_iv).isSelected());
        push.onBackPressed();
        // While pushing, back leaves the activity running.
        assertFalse(push.isFinishing());

        // A second tap stops pushing, after which back finishes the activity.
        push.findViewById(R.id.push_iv).performClick();
        AppHost.idle();
        push.onBackPressed();
        assertTrue(push.isFinishing());
    }

    @Test
    public void guestWhoIsNotTheAnchorCannotGoLive() {
        MainActivity main = AppHost.startMain();
        AppHost.loginAs(main, "10004");
        SanBanLiveDetailActivity room = LiveSteps.openRoom(main, "2002").get();
        // Counted after the room is open, so only requests made by the tap can change it.
        int asked = AppHost.server().answered(PUSH_URI);
        LiveSteps.tapGuestMedia(room, 2);

        // Read right after the tap with no await, because the refusal comes before any request, as
        // the unchanged count confirms.
        assertEquals("您无直播权限", AppHost.lastToast());
        assertNull(shadowOf(room).getNextStartedActivity());
        assertEquals(asked, AppHost.server().answered(PUSH_URI));
    }

    /** The platform creates the camera preview's surface. */
    private static void cameraSurfaceReady(LivePushActivity push) {
        // Robolectric creates no real surface, so each callback registered on the fake holder gets
        // surfaceCreated by hand. The idle then runs the work those callbacks post.
        SurfaceView preview = push.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        AppHost.idle();
    }
}
