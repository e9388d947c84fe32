/*
 * Drives the forgot-password flow on Robolectric against the local server that AppHost.server()
 * starts, tapping through the same screens a user would. openForget walks from the main screen
 * through login and password login to the phone page. askCode builds on it: it types the account
 * and mobile, solves the captcha and returns the code page. The tests then type the SMS code the
 * server last issued, or a wrong one, and check the sign-in state, toasts and next activity. The
 * third test stops at the phone page, where the server refuses a mobile that is not bound to the
 * account.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static com.sylarix.mobile.cnfin.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.sylarix.mobile.cnfin.activity.ForgetPwd_InputPhone;
import com.sylarix.mobile.cnfin.activity.ForgetPwd_InputVerificationCode;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;
import com.sylarix.mobile.cnfin.me.activity.LoginByPwdActivity;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A forgotten password. Account and bound mobile, captcha, then the SMS code: the code is the proof, and a
 * right one signs the user in and opens the main screen (ResetPwdRequest sends it, salted and hashed, as "password").
 */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    /**
     * The mobile typed on the phone page. It is also the key under which the server records the
     * SMS code, and the number the code page echoes back.
     */
    private static final String MOBILE = "13800000001";

    /**
     * Started once for the class so every test finds the server up. The tests call it again to
     * read sent codes and request counts.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void smsCodeSignsInAndOpensMain() {
        ForgetPwd_InputVerificationCode codePage = askCode("财经小白", MOBILE);
        assertEquals(MOBILE, text(codePage, R.id.phoneNum));

        // The server's record of the code just sent is typed in, so the test never hard-codes a
        // code.
        type(codePage.getWindow().getDecorView(), R.id.inputCodeEt, AppHost.server().lastSmsCode(MOBILE));
        codePage.findViewById(R.id.nextStepBtn).performClick();

        // Sign-in follows the server's answer, not the click itself, so the state is polled with
        // await instead of asserted at once.
        assertTrue(AppHost.await(() -> UserAuthUtils.isUserLogin(codePage)));
        // The same id that LiveCommentTest signs in as, whose user name there is 财经小白.
        assertEquals("10001", UserAuthUtils.user.getId());
        MainActivity main = AccountSteps.next(codePage);
        assertEquals(View.VISIBLE, AccountSteps.meTab(main).findViewById(R.id.ll_login).getVisibility());
    }

    @Test
    public void wrongCodeIsRefused() {
        ForgetPwd_InputVerificationCode codePage = askCode("财经小白", MOBILE);
        // otherThan derives a code that differs from the issued one, so the refusal cannot pass by
        // chance.
        String wrong = AccountSteps.otherThan(AppHost.server().lastSmsCode(MOBILE));
        type(codePage.getWindow().getDecorView(), R.id.inputCodeEt, wrong);
        codePage.findViewById(R.id.nextStepBtn).performClick();

        assertTrue(AppHost.await(() -> toasted("验证码错误")));
        // Checked only after the toast has appeared, so the server's answer has already been
        // handled and the user is still signed out.
        assertFalse(UserAuthUtils.isUserLogin(codePage));
    }

    @Test
    public void mobileNotBoundToTheAccountGetsNoCode() {
        ForgetPwd_InputPhone phonePage = openForget();
        // Fields are filled as in askCode: the account in phoneNumEt, the mobile in
        // verificationCodeEt. This account is one whose bound mobile differs from MOBILE.
        type(phonePage.getWindow().getDecorView(), R.id.phoneNumEt, "li_analyst");
        type(phonePage.getWindow().getDecorView(), R.id.verificationCodeEt, MOBILE);
        phonePage.findViewById(R.id.getCodeBtn).performClick();
        // The captcha is passed, so the refusal that follows comes from the binding check alone.
        AccountSteps.tapCaptcha(phonePage.getSupportFragmentManager(), MOBILE, true);

        assertTrue(AppHost.await(() -> toasted("手机号与账号绑定的手机号不一致")));
        // Both the captcha dialog is gone and no activity was started, so the user stays on the
        // phone page with no code page.
        assertNull(phonePage.getSupportFragmentManager().findFragmentByTag(CaptchaDialog.TAG));
        assertNull(shadowOf(phonePage).peekNextStartedActivity());
    }

    /** Main ▸ 我的 ▸ 登录 ▸ 密码登录 ▸ 忘记密码. */
    private static ForgetPwd_InputPhone openForget() {
        // Each step uses AccountSteps.next to pick up the activity the previous click started.
        LoginActivity login = AccountSteps.openLogin(AccountSteps.startMain());
        AccountSteps.phonePage(login).findViewById(R.id.tvLoginByPwd).performClick();
        LoginByPwdActivity pwd = AccountSteps.next(login);
        pwd.findViewById(R.id.forgetPwdTv).performClick();
        return AccountSteps.next(pwd);
    }

    /** 忘记密码 ▸ account and mobile ▸ captcha: the code page, the code on its way. */
    private static ForgetPwd_InputVerificationCode askCode(String account, String mobile) {
        // The code is requested here, so each caller reads lastSmsCode only after this returns.
        ForgetPwd_InputPhone phonePage = openForget();
        type(phonePage.getWindow().getDecorView(), R.id.phoneNumEt, account);
        type(phonePage.getWindow().getDecorView(), R.id.verificationCodeEt, mobile);
        phonePage.findViewById(R.id.getCodeBtn).performClick();
        AccountSteps.solveCaptcha(phonePage.getSupportFragmentManager(), mobile);
        return AccountSteps.next(phonePage);
    }
}
