package com.sylarix.mobile.cnfin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.flyco.tablayout.CommonTabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;
import com.sylarix.mobile.cnfin.me.activity.LoginByPwdActivity;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.umeng.socialize.UMShareAPI;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The account jobs' shared steps (我的 tab, login screens, captcha dialog), done as a user does them:
 * typing, tapping, and tapping the captcha's shapes where the backend stand-in drew them.
 */
final class AccountSteps {

    private AccountSteps() {
    }

    /** A new start of the app, signed out. */
    static MainActivity startMain() {
        return startMainAs(null);
    }

    /** A new start of the app with seed user userId signed in, as an earlier login left it (null: signed out). */
    static MainActivity startMainAs(String userId) {
        UMShareAPI.setProfileForTest(null);
        MainActivity main = AppHost.startMain();
        if (userId != null) {
            AppHost.loginAs(main, userId);
        }
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start itself opened is not this test's business
        }
        return main;
    }

    /** Main ▸ 我的 ▸ the avatar: 我的账户, kept with its controller (it re-reads the account on resume). */
    static ActivityController<MyAccountActivity> openAccount(MainActivity main) {
        meTab(main).findViewById(R.id.civ_profile).performClick();
        return nextController(main);
    }

    /** Back to a screen from the one it opened: paused and resumed, as Android does. */
    static <T extends Activity> T backTo(ActivityController<T> screen) {
        screen.pause().resume();
        AppHost.idle();
        return screen.get();
    }

    /** Moves the main looper's clock on (the app posts some steps with a delay). */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        AppHost.idle();
    }

    /** The activity the given one starts next (routes go through ARouter's own threads first). */
    static <T extends Activity> T next(Activity from) {
        AppHost.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        return AppHost.follow(from);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> ActivityController<T> nextController(Activity from) {
        AppHost.await(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
            AppHost.idle();
            return c;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The next start for a result by this activity (Robolectric lists plain starts there too, code -1), or null. */
    static ShadowActivity.IntentForResult nextForResult(Activity a) {
        ShadowActivity.IntentForResult r;
        while ((r = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (r.requestCode >= 0) {
                return r;
            }
        }
        return null;
    }

    /** Waits for the activity's next start for a result. */
    static ShadowActivity.IntentForResult startedForResult(Activity a) {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        AppHost.await(() -> (found[0] = nextForResult(a)) != null);
        return found[0];
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static void agree(View root) {
        ((CompoundButton) root.findViewById(R.id.cb_agree)).setChecked(true);
    }

    /** A six-digit code that is not the given one. */
    static String otherThan(String code) {
        return String.format("%06d", (Integer.parseInt(code) + 1) % 1_000_000);
    }

    /** Whether a toast with this text was shown in this test. */
    static boolean toasted(String text) {
        return ShadowToast.showedToast(text);
    }

    /** Main ▸ 我的. */
    static View meTab(MainActivity main) {
        ((CommonTabLayout) main.findViewById(R.id.bottom_tab_layout)).setCurrentTab(2);
        AppHost.idle();
        return main.getCurrentFragment().requireView();
    }

    /** Main ▸ 我的 ▸ 未登录. */
    static LoginActivity openLogin(MainActivity main) {
        meTab(main).findViewById(R.id.ll_no_login).performClick();
        return next(main);
    }

    /** The phone + code page of the login screen. */
    static View phonePage(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.fl_login).requireView();
    }

    static Fragment loginFragment(LoginActivity login) {
        return login.getSupportFragmentManager().findFragmentById(R.id.fl_login);
    }

    /** The open captcha dialog of fm: waits for its image, then taps the four shapes (in order, or reversed). */
    static CaptchaDialog tapCaptcha(FragmentManager fm, String phone, boolean inOrder) {
        AppHost.idle();
        CaptchaDialog dialog = (CaptchaDialog) fm.findFragmentByTag(CaptchaDialog.TAG);
        ImageView image = dialog.requireDialog().findViewById(R.id.iv_captcha);
        advance(350); // the dialog asks for its image 300 ms after opening
        AppHost.await(() -> image.getDrawable() instanceof BitmapDrawable && image.getWidth() > 0);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        List<int[]> taps = AppHost.server().captchaTaps(phone);
        for (int i = 0; i < taps.size(); i++) {
            int[] t = taps.get(inOrder ? i : taps.size() - 1 - i);
            tap(image, t[0] * image.getWidth() / (float) bitmap.getWidth(),
                    t[1] * image.getHeight() / (float) bitmap.getHeight());
        }
        advance(350); // the view hands the taps on 300 ms after the fourth
        return dialog;
    }

    static CaptchaDialog solveCaptcha(FragmentManager fm, String phone) {
        CaptchaDialog dialog = tapCaptcha(fm, phone, true);
        AppHost.await(() -> fm.findFragmentByTag(CaptchaDialog.TAG) == null);
        return dialog;
    }

    private static void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        v.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        v.dispatchTouchEvent(up);
        up.recycle();
    }

    /** The errno the backend gives this session token now ("0": still signed in, "20511": ended). */
    static String sessionErrno(String token) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(AppHost.server().baseUrl()
                    + "/passport.app-service.example/user/view").openConnection();
            c.setRequestProperty("User-Token", token);
            try (InputStream in = c.getInputStream()) {
                JsonObject o = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                return o.get("errno").getAsString();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The shown TextView under root with exactly this text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A shown view with this id in any window (popups, dialogs), or null. */
    static View inWindows(int id) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View v = byId(roots.get(i), id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** findViewById stops at a popup's own namespace root; this looks through every child. */
    private static View byId(View v, int id) {
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byId(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // -------------------------------------------------------------------- logins, as setup

    /** Login screen ▸ phone, 获取验证码, captcha, the code the SMS brought, 登录. */
    static void loginByPhone(MainActivity main, String phone) {
        LoginActivity login = openLogin(main);
        View page = phonePage(login);
        type(page, R.id.etPhone, phone);
        page.findViewById(R.id.tvGetCode).performClick();
        solveCaptcha(loginFragment(login).getChildFragmentManager(), phone);
        type(page, R.id.etCode, AppHost.server().lastSmsCode(phone));
        agree(page);
        page.findViewById(R.id.queryBtn).performClick();
        AppHost.await(login::isFinishing);
    }

    /** Login screen ▸ 密码登录 ▸ account and password: the password screen, finishing once signed in. */
    static LoginByPwdActivity loginByPassword(MainActivity main, String account, String password) {
        LoginActivity login = openLogin(main);
        phonePage(login).findViewById(R.id.tvLoginByPwd).performClick();
        LoginByPwdActivity pwd = next(login);
        type(pwd.getWindow().getDecorView(), R.id.accountName, account);
        type(pwd.getWindow().getDecorView(), R.id.accountPassword, password);
        agree(pwd.getWindow().getDecorView());
        int toasts = ShadowToast.shownToastCount();
        pwd.findViewById(R.id.queryBtn).performClick();
        AppHost.await(() -> pwd.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return pwd;
    }

    /** Login screen ▸ 微信, the platform handing back this profile. */
    static void loginByWeChat(MainActivity main, String uid, String name) {
        Map<String, String> profile = new HashMap<>();
        profile.put("uid", uid);
        profile.put("name", name);
        profile.put("iconurl", AppHost.server().baseUrl() + "/files/avatar3.png");
        profile.put("access_token", "wx-token-" + uid);
        UMShareAPI.setProfileForTest(profile);
        LoginActivity login = openLogin(main);
        View page = phonePage(login);
        agree(page);
        page.findViewById(R.id.weiXinShare).performClick();
        AppHost.await(login::isFinishing);
        UMShareAPI.setProfileForTest(null);
    }
}
