/*
 * Logs in from the password screen reached by AccountSteps.loginByPassword and judges the result
 * by whether the screen finishes, the stored user id and register source, and the toast shown on
 * refusal. A correct name or e-mail logs in as its own user, a wrong password leaves the screen
 * open, and an account made only of digits is refused by the screen itself.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginByPwdActivity;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in with account and password (LoginByPwdActivity, the request's own signature). */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {

    /**
     * JUnit runs this once before any test here, so the server exists before the first login.
     */
    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void accountAndPasswordLogIn() {
        MainActivity main = AccountSteps.startMain();
        LoginByPwdActivity pwd = AccountSteps.loginByPassword(main, "li_analyst", "li123456");

        // The screen finishes only after a successful login, which follows the server's reply, so
        // it is polled.
        assertTrue(AppHost.await(pwd::isFinishing));
        assertEquals("10003", UserAuthUtils.user.getId());
        assertEquals(UserAuthUtils.REGISTER_FROM_NORMAL, UserAuthUtils.user.getRegister_from());
        View me = AccountSteps.meTab(main);
        // The 我的 tab then shows the account name the user logged in with.
        assertEquals("li_analyst", text(me, R.id.tv_username));
    }

    @Test
    public void eMailAccountLogsInAsItsUser() {
        MainActivity main = AccountSteps.startMain();
        LoginByPwdActivity pwd = AccountSteps.loginByPassword(main, "reader@mail.example", "pass1234");

        assertTrue(AppHost.await(pwd::isFinishing));
        assertEquals("10001", UserAuthUtils.user.getId());
    }

    @Test
    public void wrongPasswordIsRefused() {
        LoginByPwdActivity pwd = AccountSteps.loginByPassword(AccountSteps.startMain(), "li_analyst", "li654321");

        // The refusal leaves no user logged in and keeps the password screen open for another try.
        assertTrue(toasted("用户名或密码错误"));
        assertFalse(UserAuthUtils.isUserLogin(pwd));
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void allDigitAccountIsRefusedBeforeAsking() {
        // The mobile with its account's password: the server would let it in, the screen doesn't ask.
        LoginByPwdActivity pwd = AccountSteps.loginByPassword(AccountSteps.startMain(), "13800000001", "pass1234");
        // No server reply is awaited here, so one idle is enough for the toast to be posted.
        AppHost.idle();

        assertTrue(toasted("账号不能为纯数字"));
        assertFalse(UserAuthUtils.isUserLogin(pwd));
    }
}
