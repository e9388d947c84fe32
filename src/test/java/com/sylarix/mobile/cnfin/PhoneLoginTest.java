/*
 * Logs in through the phone page of the login screen, where requesting an SMS code first passes a
 * click captcha whose dialog lives in the login fragment's child fragment manager. Codes are read
 * back from the server with lastSmsCode, a wrong captcha sends none, and a wrong code or an
 * unticked agreement keeps the user logged out. A successful login finishes the screen and fills
 * the 我的 tab with the user's name and login date.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.agree;
import static com.sylarix.mobile.cnfin.AccountSteps.phonePage;
import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static com.sylarix.mobile.cnfin.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Log in with a phone number and the SMS code, behind the click captcha. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginTest {

    /**
     * Typed into the phone field and used to fetch the code the server sent to it, so both must be
     * the same number.
     */
    private static final String PHONE = "13800000001";

    /**
     * JUnit runs this once before any test here, so the server exists before the first screen
     * starts.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void loginFromMeTabWithCaptchaAndSmsCode() {
        MainActivity main = AccountSteps.startMain();
        LoginActivity login = AccountSteps.openLogin(main); // 我的 ▸ 未登录
        assertEquals("登录", text(login, R.id.toolbar_title));
        View page = phonePage(login);

        type(page, R.id.etPhone, PHONE);
        page.findViewById(R.id.tvGetCode).performClick();
        // The captcha dialog is added to the login fragment's child manager, not the activity's,
        // so it is searched for there.
        AccountSteps.solveCaptcha(childFragments(login), PHONE);
        // A disabled get-code button means the countdown started after the code was sent.
        assertFalse(page.findViewById(R.id.tvGetCode).isEnabled()); // the countdown runs

        type(page, R.id.etCode, AppHost.server().lastSmsCode(PHONE));
        agree(page);
        page.findViewById(R.id.queryBtn).performClick();

        assertTrue(AppHost.await(login::isFinishing));
        assertEquals("10001", UserAuthUtils.getUserId(main));
        assertEquals(PHONE, UserAuthUtils.user.getMobile());
        View me = AccountSteps.meTab(main);
        assertEquals(View.VISIBLE, me.findViewById(R.id.ll_login).getVisibility());
        assertEquals("财经小白", text(me, R.id.tv_username));
        // The login time shown is today's date in yyyy-MM-dd form.
        assertEquals("登录时间：" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(me, R.id.tv_last_login));
    }

    @Test
    public void wrongCaptchaKeepsTheDialogOpenAndSendsNoCode() {
        LoginActivity login = AccountSteps.openLogin(AccountSteps.startMain());
        View page = phonePage(login);
        type(page, R.id.etPhone, "13800000005");
        // The code already stored for this number, or null if none was sent; an unchanged value
        // below proves no new code went out.
        String codeBefore = AppHost.server().lastSmsCode("13800000005");
        page.findViewById(R.id.tvGetCode).performClick();

        // false makes the taps wrong on purpose, so the server rejects the captcha.
        CaptchaDialog dialog = AccountSteps.tapCaptcha(childFragments(login), "13800000005", false);

        assertTrue(dialog.isAdded() && dialog.requireDialog().isShowing()); // errno 20607 keeps it open
        assertTrue(toasted("验证失败，请按顺序点击图形"));
        assertEquals(codeBefore, AppHost.server().lastSmsCode("13800000005"));
        // Still enabled, since no countdown starts without a sent code.
        assertTrue(page.findViewById(R.id.tvGetCode).isEnabled());
    }

    @Test
    public void wrongSmsCodeIsRefused() {
        LoginActivity login = AccountSteps.openLogin(AccountSteps.startMain());
        View page = phonePage(login);
        type(page, R.id.etPhone, PHONE);
        page.findViewById(R.id.tvGetCode).performClick();
        AccountSteps.solveCaptcha(childFragments(login), PHONE);
        // otherThan returns a code that differs from the one just sent.
        type(page, R.id.etCode, AccountSteps.otherThan(AppHost.server().lastSmsCode(PHONE)));
        agree(page);
        page.findViewById(R.id.queryBtn).performClick();

        assertTrue(AppHost.await(() -> toasted("验证码错误")));
        assertFalse(UserAuthUtils.isUserLogin(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void loginNeedsTheAgreementTicked() {
        LoginActivity login = AccountSteps.openLogin(AccountSteps.startMain());
        View page = phonePage(login);
        type(page, R.id.etPhone, PHONE);
        type(page, R.id.etCode, "123456");
        page.findViewById(R.id.queryBtn).performClick();
        // Nothing is awaited from the server, so one idle is enough for the agreement toast to be
        // posted.
        AppHost.idle();

        assertTrue(toasted("请阅读并同意《用户协议》、《隐私政策》后登录"));
        assertFalse(UserAuthUtils.isUserLogin(login));
    }

    /**
     * The captcha steps need the login fragment's child manager, where the dialog is added.
     */
    private static FragmentManager childFragments(LoginActivity login) {
        return AccountSteps.loginFragment(login).getChildFragmentManager();
    }
}
