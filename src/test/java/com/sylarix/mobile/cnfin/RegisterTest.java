/*
 * Robolectric tests of account registration and password login on MeActivity. openMe builds
 * MeActivity directly from an intent and idles; openRegister taps its register header and follows
 * UserRegisterActivity. submit and logIn fill the name and password fields, click the cb_agree
 * box, then press the submit button, so the agreement is set before the request goes out. Outcomes
 * are read from the last toast, the started activity and the login state that UserAuthUtils
 * stores.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sylarix.mobile.cnfin.activity.BindMobileActivity;
import com.sylarix.mobile.cnfin.activity.MeActivity;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.activity.UserRegisterActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Register with a user name and password from the old 我的 login form (then bind a mobile), and log in
 * with that account later; a name already taken and a wrong password are refused by the server.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void registerThenLogInWithTheNewAccount() {
        MainActivity main = AppHost.startMain();
        UserRegisterActivity register = openRegister(main);
        // The form asks for what it takes, and 完成 comes after the agreement.
        assertEquals("请输入用户名或邮箱", ((EditText) register.findViewById(R.id.phoneNumEt)).getHint().toString());
        // Comparing tops checks that the 完成 button is laid out below the agreement text.
        assertTrue(register.findViewById(R.id.compeleteBtn).getTop() > register.findViewById(R.id.text1).getTop());
        submit(register, "老版读者", "reader8888");
        assertTrue(AppHost.await(() -> "用户注册成功".equals(AppHost.lastToast())));
        // A successful register starts BindMobileActivity and finishes the register screen, and
        // UserAuthUtils then holds the new name.
        assertEquals(BindMobileActivity.class.getName(),
                shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        assertTrue(register.isFinishing());
        assertEquals("老版读者", UserAuthUtils.getUserName(main));

        // Lets pending work from the register finish before the account is signed out.
        AppHost.idle();
        UserAuthUtils.exitAccount(main);
        ActivityController<MeActivity> me = openMe(main);
        logIn(me.get(), "老版读者", "reader8888");
        // Logging in with the name just registered must sign in, and the stored user name must
        // match it.
        assertTrue(AppHost.await(() -> UserAuthUtils.isUserLogin(main)));
        assertEquals("老版读者", UserAuthUtils.getUserName(main));
        // the signed-in page replaces the form without leaving the screen
        assertTrue(AppHost.await(() -> me.get().findViewById(R.id.me_header_name) != null
                && me.get().findViewById(R.id.me_header_name).isShown()));
        AppHost.tap(me.get().findViewById(R.id.me_header_name)); // the signed-in page's name opens 我的账户
        assertEquals(MyAccountActivity.class.getName(),
                shadowOf(me.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNameAlreadyTakenIsRefused() {
        MainActivity main = AppHost.startMain();
        UserRegisterActivity register = openRegister(main);
        submit(register, "财经小白", "whatever1");
        // The server refuses 财经小白 as taken, so the register screen stays open and nobody is signed
        // in.
        assertTrue(AppHost.await(() -> "该用户名已被注册".equals(AppHost.lastToast())));
        assertFalse(register.isFinishing());
        assertFalse(UserAuthUtils.isUserLogin(main));
    }

    @Test
    public void aWrongPasswordDoesNotLogIn() {
        MainActivity main = AppHost.startMain();
        MeActivity me = openMe(main).get();
        // The third-party buttons name the platform each signs in with; the agreement box has no label of its own.
        assertEquals("微信", ((TextView) me.findViewById(R.id.weiXinShare)).getText().toString());
        assertEquals("微博", ((TextView) me.findViewById(R.id.weiBoShare)).getText().toString());
        assertEquals("", ((TextView) me.findViewById(R.id.cb_agree)).getText().toString());
        logIn(me, "财经小白", "pass12345");
        // 财经小白 exists but pass12345 is not its password, so the server answers with the
        // wrong-credentials toast.
        assertTrue(AppHost.await(() -> "用户名或密码错误".equals(AppHost.lastToast())));
        assertFalse(UserAuthUtils.isUserLogin(main));
    }

    private static ActivityController<MeActivity> openMe(MainActivity main) {
        ActivityController<MeActivity> me = Robolectric.buildActivity(MeActivity.class,
                new Intent(main, MeActivity.class)).setup();
        AppHost.idle();
        return me;
    }

    private static UserRegisterActivity openRegister(MainActivity main) {
        MeActivity me = openMe(main).get();
        me.findViewById(R.id.me_header_regist).performClick();
        // follow returns the activity that the register header tap started.
        return AppHost.follow(me);
    }

    private static void submit(UserRegisterActivity register, String name, String password) {
        ((EditText) register.findViewById(R.id.phoneNumEt)).setText(name);
        ((EditText) register.findViewById(R.id.passWordEt)).setText(password);
        // The agreement box is clicked once, before 完成 is pressed.
        register.findViewById(R.id.cb_agree).performClick();
        register.findViewById(R.id.compeleteBtn).performClick();
    }

    private static void logIn(MeActivity me, String name, String password) {
        ((EditText) me.findViewById(R.id.accountName)).setText(name);
        ((EditText) me.findViewById(R.id.accountPassword)).setText(password);
        me.findViewById(R.id.cb_agree).performClick();
        // queryBtn submits the login after the account fields and the agreement box are set.
        me.findViewById(R.id.queryBtn).performClick();
    }
}
