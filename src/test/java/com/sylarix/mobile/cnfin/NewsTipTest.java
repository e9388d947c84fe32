/*
 * Drives the tip screen reached from the 我的 tab end to end against the shared server. Each test
 * opens the screen with openTip, types the content, optionally attaches photos through addPhoto
 * (slot tap, picker popup, then a faked ACTION_PICK result), confirms the phone through
 * confirmPhone (captcha, then the SMS code the server recorded), and taps submit. Outcomes are
 * read from toasts, from whether the screen finishes, and from the newest tip the server stores,
 * fetched by lastTip. The content must be typed before submitting, and the SMS code is only read
 * after the captcha step.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.RevelationsActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

/** 我的 ▸ 我要爆料: a 20-500 character tip with up to three photos and a phone confirmed by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class NewsTipTest {

    /**
     * Typed into the phone field and also used to look up the SMS code the server sent, so both
     * uses must stay the same number.
     */
    private static final String PHONE = "13912345678";
    /**
     * Long enough to pass the 20-500 character rule; the counter check expects exactly its length
     * followed by "/500".
     */
    private static final String TIP = "今天上午本市地铁二号线因设备故障停运约半小时，大量乘客滞留站台。";
    /**
     * Parallel arrays: slot i is filled by tapping IMAGES[i], and DELETES[i] becoming visible
     * marks that slot as holding an uploaded photo, so both need three entries in the same order.
     */
    private static final int[] IMAGES = {R.id.image_1, R.id.image_2, R.id.image_3};
    private static final int[] DELETES = {R.id.del_1, R.id.del_2, R.id.del_3};

    /**
     * JUnit runs this once before any test in the class, so the server the tests query is reached
     * before the first screen opens.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void aTipWithThreePhotosAndAConfirmedPhoneIsSent() throws Exception {
        RevelationsActivity tip = openTip();
        type(tip, R.id.edt_content, TIP);
        // The counter updates as soon as the text is set, with no idle or await needed before
        // reading it.
        assertEquals(TIP.length() + "/500", text(tip, R.id.tv_size));
        for (int slot = 0; slot < 3; slot++) {
            addPhoto(tip, slot);
        }
        for (int slot = 0; slot < 3; slot++) {
            // Three photos fill every slot; no slot is left to add a fourth.
            assertEquals(View.VISIBLE, tip.findViewById(DELETES[slot]).getVisibility());
        }
        confirmPhone(tip);
        tip.findViewById(R.id.btn_submit).performClick();

        // Finishing the screen is the sign that the submit succeeded, and it arrives after the
        // server replies, so it is polled.
        assertTrue(AppHost.await(tip::isFinishing));
        assertEquals("提交成功", AppHost.lastToast());
        // Only the newest stored tip is checked, so tips stored by earlier tests do not affect
        // these assertions.
        JsonObject sent = lastTip();
        assertEquals(TIP, sent.get("content").getAsString());
        assertEquals(PHONE, sent.get("phone").getAsString());
        assertEquals(3, sent.getAsJsonArray("files").size());
    }

    @Test
    public void aTipUnderTwentyCharactersIsNotSent() {
        RevelationsActivity tip = openTip();
        // Counting stored tips first lets the end of the test prove that nothing new reached the
        // server.
        int before = AppHost.server().tips().size();
        // Fourteen characters, below the twenty the screen requires.
        type(tip, R.id.edt_content, "地铁停运了，大家注意出行安排");
        type(tip, R.id.edt_phone, PHONE);
        // This code was never requested; the toast expected below is the length message, so the
        // length rule is what refuses this tip.
        type(tip, R.id.edt_code, "123456");

        tip.findViewById(R.id.btn_submit).performClick();
        assertEquals("爆料信息需在20-500字之间", AppHost.lastToast());
        assertFalse(tip.isFinishing());
        assertEquals(before, AppHost.server().tips().size());
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheTipStays() {
        RevelationsActivity tip = openTip();
        type(tip, R.id.edt_content, TIP);
        confirmPhone(tip);
        String code = text(tip, R.id.edt_code);
        // Builds a code that differs from the real one only in its last character: "482913"
        // becomes "482910", while "482910" becomes "482911".
        type(tip, R.id.edt_code, code.substring(0, code.length() - 1) + (code.endsWith("0") ? "1" : "0"));

        tip.findViewById(R.id.btn_submit).performClick();
        // Polled, because this refusal comes back from the server rather than from a check on the
        // screen.
        assertTrue(AppHost.await(() -> "验证码错误".equals(AppHost.lastToast())));
        assertFalse(tip.isFinishing());
    }

    @Test
    public void deletingTheFirstPhotoSendsTheSecondInItsPlace() throws Exception {
        RevelationsActivity tip = openTip();
        type(tip, R.id.edt_content, TIP);
        addPhoto(tip, 0);
        addPhoto(tip, 1);

        // After deleting the first photo, slot one still shows its delete icon and slot two does
        // not, so the second photo has moved up into the first slot.
        tip.findViewById(R.id.del_1).performClick();
        assertEquals(View.VISIBLE, tip.findViewById(R.id.del_1).getVisibility());
        assertEquals(View.INVISIBLE, tip.findViewById(R.id.del_2).getVisibility());
        confirmPhone(tip);
        tip.findViewById(R.id.btn_submit).performClick();

        assertTrue(AppHost.await(tip::isFinishing));
        JsonArray files = lastTip().getAsJsonArray("files");
        assertEquals(1, files.size());
        // The second pick, stored under index 1 in the app's pictures folder; its bytes must equal
        // what the server serves for the single remaining file.
        File second = new File(tip.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "revelations_1_small.jpg");
        assertArrayEquals(Files.readAllBytes(second.toPath()), download(files.get(0).getAsString()));
    }

    /**
     * Signs in as "10001", grants WRITE_EXTERNAL_STORAGE before the screen opens so the photo
     * steps run with the permission already held, taps 我要爆料 on the 我的 tab, and returns the
     * activity that tap started.
     */
    private static RevelationsActivity openTip() {
        MainActivity main = MeTabSteps.startMain("10001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MeTabSteps.tap(MeTabSteps.openMeTab(main), "我要爆料");
        return MeTabSteps.followStarted(main);
    }

    /** Taps the slot, 相册 in the picker, and picks a photo (each slot its own size) in the gallery. */
    private static void addPhoto(RevelationsActivity tip, int slot) throws Exception {
        tip.findViewById(IMAGES[slot]).performClick();
        AppHost.idle();
        // The slot tap shows a popup rather than starting an activity, so the newest popup is
        // fetched and must be showing.
        PopupWindow picker = MeTabSteps.app().getLatestPopupWindow();
        assertTrue("the picker is shown", picker != null && picker.isShowing());
        picker.getContentView().findViewById(R.id.popup_phone).performClick();
        AppHost.idle();
        // The pick intent is kept so the faked gallery result can be delivered for that same
        // request.
        Intent pick = shadowOf(tip).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Sizes differ per slot (40x30, 60x30, 80x30), so each slot gets a different image file.
        Uri photo = AppHost.galleryPhoto(Bitmap.createBitmap(40 + 20 * slot, 30, Bitmap.Config.ARGB_8888));
        shadowOf(tip).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The delete icon turns visible only when the photo is in place, so the test waits for it
        // before moving to the next slot.
        assertTrue("photo " + slot + " uploaded",
                AppHost.await(() -> tip.findViewById(DELETES[slot]).getVisibility() == View.VISIBLE));
    }

    /** Types the phone, 获取验证码, solves the captcha, and types the code the SMS brought. */
    private static void confirmPhone(RevelationsActivity tip) {
        type(tip, R.id.edt_phone, PHONE);
        // Taps 获取验证码; the captcha dialog it opens is then solved through the activity's own
        // fragment manager.
        tip.findViewById(R.id.tv_code).performClick();
        AccountSteps.solveCaptcha(tip.getSupportFragmentManager(), PHONE);
        // Read only after the captcha is solved; read earlier it would be an older code or none at
        // all.
        type(tip, R.id.edt_code, AppHost.server().lastSmsCode(PHONE));
    }

    private static JsonObject lastTip() {
        List<JsonObject> tips = AppHost.server().tips();
        // With no stored tips this throws IndexOutOfBoundsException instead of returning null.
        return tips.get(tips.size() - 1);
    }

    private static byte[] download(String url) throws Exception {
        // Fetches the served file over its URL; try-with-resources closes the stream even when
        // reading fails.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /**
     * Sets the text directly, without key events, so any text watcher fires once with the whole
     * string.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
