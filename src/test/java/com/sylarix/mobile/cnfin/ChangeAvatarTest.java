/*
 * Drives the avatar change on the account screen end to end. choose opens the picker popup, taps
 * the gallery or camera option and grants whatever permission the screen asks for. The test then
 * answers the pick or capture intent, and cropAndUpload answers the crop intent and checks the
 * upload. The write and read helpers stand in for the other apps by going through the app's
 * FileProvider uris. Each test signs in as a different seeded user so uploads do not mix, and the
 * last test checks that an account under review never reaches the popup.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Change the avatar. The pending-review gate, then a picture from the gallery or the camera, the system
 * crop, and the upload; the new avatar is the server's copy of the cropped picture.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangeAvatarTest {

    @BeforeClass
    public static void startServer() {
        // Runs once, before any test in the class, so every test finds AppHost's server in place
        // before a screen makes its first request.
        AppHost.server();
    }

    @Test
    public void galleryPictureIsCroppedAndUploaded() throws IOException {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10001")).get();
        choose(account, R.id.popup_phone);

        // The gallery option must have started an activity for result; its intent is kept so the
        // answer can be matched back to that request.
        ShadowActivity.IntentForResult pick = AccountSteps.startedForResult(account);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // AppHost places a 64x64 bitmap in the gallery and returns its uri. That uri is handed
        // back as the pick result's data, as a gallery app would.
        Uri photo = AppHost.galleryPhoto(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        byte[] cropped = "cropped avatar 10001".getBytes(StandardCharsets.UTF_8);
        // The crop screen must receive exactly the gallery picture's bytes, so they are read back
        // through the same uri and passed as the expected input.
        cropAndUpload(account, read(account, photo), cropped);
    }

    @Test
    public void cropAppReturningNoDataStillUploads() throws IOException {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10002")).get();
        choose(account, R.id.popup_phone);

        ShadowActivity.IntentForResult pick = AccountSteps.startedForResult(account);
        Uri photo = AppHost.galleryPhoto(Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        shadowOf(account).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        // the crop app only writes its output file and hands back no intent
        cropAndUpload(account, read(account, photo), "cropped avatar 10002".getBytes(StandardCharsets.UTF_8), null);
    }

    @Test
    public void cameraPhotoIsCroppedAndUploaded() throws IOException {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10004")).get();
        choose(account, R.id.popup_camera);

        ShadowActivity.IntentForResult camera = AccountSteps.startedForResult(account);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The app itself chooses where the camera writes, through EXTRA_OUTPUT. The test writes
        // there, as the camera app would.
        Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] taken = "photo".getBytes(StandardCharsets.UTF_8);
        write(account, photo, taken);
        // The camera answers with no intent at all, so the app can find the photo only through the
        // output uri it chose itself.
        shadowOf(account).receiveResult(camera.intent, Activity.RESULT_OK, null);

        // The bytes written as the photo must be what the crop step is given.
        cropAndUpload(account, taken, "cropped photo 10004".getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void accountUnderReviewCannotChangeIt() {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10005")).get();
        account.findViewById(R.id.accountHeadRel).performClick();

        // The toast is awaited because the review check may finish after the click returns.
        assertTrue(AppHost.await(() -> toasted("您的资料正在审核中，请稍后再试")));
        // No gallery option in any window means the picker popup never opened.
        assertNull(AccountSteps.inWindows(R.id.popup_phone));
    }

    /** 头像 ▸ the picker popup ▸ 相册 or 拍照 ▸ the permission prompt, granted. */
    private static void choose(MyAccountActivity account, int option) {
        // Tapping the avatar row opens the popup, which may appear later, so the option is awaited
        // before it is clicked.
        account.findViewById(R.id.accountHeadRel).performClick();
        assertTrue(AppHost.await(() -> AccountSteps.inWindows(option) != null));
        AccountSteps.inWindows(option).performClick();
        AppHost.idle();

        // Each option must ask for a permission first. The last request holds its code and names,
        // which are needed to answer it.
        ShadowActivity.PermissionsRequest asked = shadowOf(account).getLastRequestedPermission();
        assertNotNull(asked);
        // Granting in the shadow application makes later permission checks pass. The callback
        // below then delivers the same outcome to the screen.
        shadowOf(account.getApplication()).grantPermissions(asked.requestedPermissions);
        // One PERMISSION_GRANTED per requested name, so two names give the result array {GRANTED,
        // GRANTED}.
        int[] granted = new int[asked.requestedPermissions.length];
        java.util.Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        account.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        // Idling lets the screen act on the grant and start the pick or capture intent that the
        // caller reads next.
        AppHost.idle();
    }

    /** The system crop reads the picture it is handed and writes its output; the screen uploads it and shows the server's copy. */
    private static void cropAndUpload(MyAccountActivity account, byte[] picture, byte[] cropped) throws IOException {
        // An empty intent stands for a crop app that returns a result object carrying no data.
        cropAndUpload(account, picture, cropped, new Intent());
    }

    /** As above, the crop app handing back cropResult. */
    private static void cropAndUpload(MyAccountActivity account, byte[] picture, byte[] cropped, Intent cropResult)
            throws IOException {
        // The crop request must be the system crop action. Its data uri must yield exactly the
        // picture chosen earlier.
        ShadowActivity.IntentForResult crop = AccountSteps.startedForResult(account);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertArrayEquals(picture, read(account, crop.intent.getData()));
        // The crop's "output" extra is where the cropped image is expected. Writing there plays
        // the crop app's part.
        write(account, crop.intent.getParcelableExtra("output"), cropped);
        shadowOf(account).receiveResult(crop.intent, Activity.RESULT_OK, cropResult);

        // The user's avatar changes to a server address containing "/files/up/" only after the
        // upload succeeds, so this wait covers the whole request.
        assertTrue(AppHost.await(() -> UserAuthUtils.user.getAvatar().contains("/files/up/")));
        assertTrue(toasted("头像上传成功"));
        // Downloading the new avatar and matching it to the cropped bytes shows the cropped file
        // was uploaded, not the original picture.
        assertArrayEquals(cropped, read(UserAuthUtils.user.getAvatar()));
    }

    /** Writes where the app's FileProvider uri points (its external-files root), as the camera or crop app would. */
    private static void write(Activity a, Uri uri, byte[] data) throws IOException {
        // Only uris from the app's own provider authority are accepted, because the path mapping
        // below assumes that provider's layout.
        assertEquals("com.sylarix.mobile.cnfin.provider", uri.getAuthority());
        String path = uri.getPath();
        // Everything up to the second slash is dropped and the rest is resolved under the
        // external-files root. For example, "/root/x.jpg" becomes "x.jpg" in that directory.
        File file = new File(a.getExternalFilesDir(null), path.substring(path.indexOf('/', 1) + 1));
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /** Reads a content:// uri as another app granted it would. */
    private static byte[] read(Activity a, Uri uri) throws IOException {
        // The read goes through the content resolver, so it also exercises the provider that
        // serves the uri.
        try (InputStream in = a.getContentResolver().openInputStream(uri)) {
            return in.readAllBytes();
        }
    }

    /**
     * Fetches a plain URL, here the server copy of the avatar, and collects all of its bytes.
     */
    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }
}
