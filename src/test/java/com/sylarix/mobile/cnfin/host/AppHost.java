package com.sylarix.mobile.cnfin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.sylarix.mobile.cnfin.MainActivity;
import com.sylarix.mobile.cnfin.R;
import com.sylarix.mobile.cnfin.SplashActivity;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.sylarix.mobile.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

/**
 * What the tests and the start command share: the backend stand-in, started once per JVM on a free loopback port
 * with the app pointed at it (system property cnfin.server, read where the app names its hosts), and helpers that
 * drive the app as a user would.
 */
public final class AppHost {
    private static StubServer server;

    private AppHost() {
    }

    /** Starts the backend stand-in (once) and points the app at it; call before the app's classes load. */
    public static synchronized StubServer server() {
        if (server == null) {
            try {
                server = StubServer.start(0);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("cnfin.server", server.baseUrl());
        }
        return server;
    }

    /**
     * Opens the app as a user does: SplashActivity, agree to the privacy agreement (which starts the third-party
     * setup), then MainActivity on its news tab.
     */
    public static MainActivity startMain() {
        freshProcess();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        android.app.Dialog agreement = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        agreement.findViewById(R.id.PositiveButton).performClick();
        return follow(splash);
    }

    /**
     * A new start of the app: what an earlier test in this JVM left in statics, and a new process starts without,
     * goes: the app's signed-in user, read and collected ids and font level, ARouter's and Glide's set-up, the
     * network services built on the earlier start's client (with its user's token), the event bus with its
     * subscribers (screens of earlier tests, which would read their own old user back), FileProvider's roots (an
     * earlier test's folders) and the utility library's Application. The device has an ANDROID_ID, as a phone
     * does, and the analytics SDK its default field config (on a phone loaded once the SDK's own server answers; the
     * test host has none): the SDK's general device id, the app's device id until the push id is stored, reads the
     * ANDROID_ID once per process, only where that config allows it.
     */
    public static void freshProcess() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        android.provider.Settings.Secure.putString(app.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID,
                "3f7a9c2e5b8d1046");
        com.umeng.commonsdk.config.FieldManager.a().a(app);
        UserAuthUtils.user = null;
        com.sylarix.mobile.cnfin.utils.UserCollectedUtils.clearCollectIds();
        com.sylarix.mobile.cnfin.utils.NewsUtil.newsFont = 0;
        forgetRouter();
        com.bumptech.glide.Glide.tearDown();
        try {
            java.lang.reflect.Field read = com.sylarix.mobile.cnfin.utils.NewsUtil.class.getDeclaredField("READ_LIST");
            read.setAccessible(true);
            ((java.util.List<?>) read.get(null)).clear();
            java.lang.reflect.Field services = com.sylarix.mobile.cnfin.api.ApiFactory.class.getDeclaredField("sServices");
            services.setAccessible(true);
            java.util.Map<?, ?> map = (java.util.Map<?, ?>) services.get(null);
            synchronized (map) {
                map.clear();
            }
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field aid = com.umeng.commonsdk.statistics.common.DeviceConfig.class
                    .getDeclaredField("hasReadAndroidID");
            aid.setAccessible(true);
            aid.set(null, false);
            java.lang.reflect.Field roots = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            java.util.Map<?, ?> cache = (java.util.Map<?, ?>) roots.get(null);
            synchronized (cache) {
                cache.clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.blankj.utilcode.util.Utils.init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /**
     * ARouter keeps its tables and the Application it was first given in statics, and skips a second init, so in
     * a later test it would start screens from an earlier test's Application. Cleared here, the app's own
     * ARouter.init at start sets it up afresh, as on a new start of the app.
     */
    public static void forgetRouter() {
        try {
            java.lang.reflect.Field arouter = com.alibaba.android.arouter.launcher.ARouter.class.getDeclaredField("hasInit");
            arouter.setAccessible(true);
            arouter.set(null, false);
            java.lang.reflect.Field inner = Class.forName("com.alibaba.android.arouter.launcher._ARouter")
                    .getDeclaredField("hasInit");
            inner.setAccessible(true);
            inner.set(null, false);
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse")
                    .getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Signs seed user userId in (see stubs/server/data/users.json) as an earlier mobile login of this app would have
     * left it: the server's session and the app's stored user info. Returns the user's access token. The app must
     * have started once in the test (its HTTP clients are set up at start).
     */
    public static String loginAs(android.content.Context context, String userId) {
        com.google.gson.JsonObject u = server().signIn(userId);
        UserAuthUtils.writeUserInfo(context, u.get("username").getAsString(), u.get("access_token").getAsString(),
                u.get("created_at").getAsString(), u.get("updated_at").getAsString(), u.get("mobile").getAsString(),
                u.get("id").getAsString(), u.get("avatar_img").getAsString(), u.get("vip_cj").getAsString(), 2,
                "", "", "");
        return u.get("access_token").getAsString();
    }

    /** Runs the main looper until no task is due, also waiting for the app's own background threads. */
    public static void idle() {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (shadowOf(Looper.getMainLooper()).isIdle() && i > 5) {
                break;
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
    }

    /** Waits (up to a few seconds) until the condition holds, idling the main looper meanwhile. */
    public static boolean await(java.util.function.BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return condition.getAsBoolean();
    }

    /** The activity the given one started last, created and resumed as Android would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        try {
            Class<T> cls = (Class<T>) Class.forName(next.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, next).setup();
            idle();
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a photo in the device's gallery (MediaStore) and returns its content:// uri, as a picker hands it back. */
    public static Uri galleryPhoto(Bitmap photo) throws IOException {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.nanoTime() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = resolver.openOutputStream(uri)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return uri;
    }

    /** The first view of the given type in the tree under v (v included), or null. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A finger tap on the middle of v (which must be shown), sent to v's window: whatever lies over v there takes
     * the touch, as on a phone. Then the main looper runs on past the moment a tapped list row shows pressed.
     */
    public static void tap(View v) {
        if (!v.isShown()) {
            throw new AssertionError("not on screen, so no finger reaches it: " + v);
        }
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        View window = v.getRootView();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // a list shows the tapped row pressed for a moment, then runs its click
        shadowOf(Looper.getMainLooper()).idleFor(android.view.ViewConfiguration.getPressedStateDuration(),
                TimeUnit.MILLISECONDS);
        idle();
    }

    /** The last toast's text once the main looper is idle (the app's toasts carry their own view), or null. */
    public static String lastToast() {
        idle();
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        View v = toast.getView();
        while (v instanceof ViewGroup && ((ViewGroup) v).getChildCount() > 0) {
            v = ((ViewGroup) v).getChildAt(0);
        }
        return v instanceof TextView ? ((TextView) v).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Draws the activity's window into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        idle();
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        return out;
    }

    /** Prints the view tree: class, id, text and bounds of every shown view. */
    public static void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
            }
        }
        String text = v instanceof TextView && ((TextView) v).getText().length() > 0
                ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
