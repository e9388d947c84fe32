/*
 * Covers the password change reached from the account screen's password row. A user signed in by
 * password changes it. The test signs out through the exit dialog, then shows that the old
 * password now fails and the new one signs in as the same account. A wrong old password keeps the
 * screen open. The last test checks when the row is visible for three kinds of user.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static com.sylarix.mobile.cnfin.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarix.mobile.cnfin.activity.ChangePwdActivity;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginByPwdActivity;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Change the password (ChangePwdActivity). 我的账户 offers the row only to accounts without a mobile that
 * did not sign in through WeChat, QQ or Weibo.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void newPasswordReplacesTheOld() {
        MainActivity main = AccountSteps.startMain();
        // Signing in by password finishes the login screen, so isFinishing doubles as the success
        // check.
        assertTrue(AccountSteps.loginByPassword(main, "老股民", "stock666").isFinishing());
        MyAccountActivity account = AccountSteps.openAccount(main).get();
        account.findViewById(R.id.changePasswordRel).performClick();
        ChangePwdActivity change = AccountSteps.next(account);
        // The change screen shows the signed-in user's name, which is what the password being
        // changed belongs to.
        assertEquals("老股民", text(change, R.id.currName));

        fill(change, "stock666", "stock888", "stock888");
        // The screen closes only after the change is accepted.
        assertTrue(AppHost.await(change::isFinishing));

        // Signing out first makes the following logins start from a signed-out state.
        logOut(main);
        LoginByPwdActivity withOld = AccountSteps.loginByPassword(main, "老股民", "stock666");
        assertTrue(toasted("用户名或密码错误"));
        assertFalse(withOld.isFinishing());
        assertTrue(AccountSteps.loginByPassword(main, "老股民", "stock888").isFinishing());
        // The new password signs in as the same account as before, id "10006".
        assertEquals("10006", UserAuthUtils.user.getId());
    }

    @Test
    public void wrongOldPasswordIsRefused() {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10003")).get();
        account.findViewById(R.id.changePasswordRel).performClick();
        ChangePwdActivity change = AccountSteps.next(account);

        fill(change, "li000000", "li999999", "li999999");

        assertTrue(AppHost.await(() -> toasted("原密码错误")));
        // A refused old password leaves the screen open so the user can try again.
        assertFalse(change.isFinishing());
    }

    @Test
    public void rowShownOnlyToAccountsWithoutMobileAndNotThirdParty() {
        MainActivity main = AccountSteps.startMain();
        AccountSteps.loginByWeChat(main, "wx-job38-a", "微信改密乙");
        // Each check opens a fresh account screen, so the row reflects whoever is signed in at
        // that moment.
        assertEquals(View.GONE, passwordRow(main)); // no mobile, but signed in through WeChat

        // AppHost.loginAs switches the signed-in user without going through a login screen.
        AppHost.loginAs(main, "10001");
        assertEquals(View.GONE, passwordRow(main)); // has a mobile
        AppHost.loginAs(main, "10003");
        assertEquals(View.VISIBLE, passwordRow(main)); // no mobile
    }

    private static int passwordRow(MainActivity main) {
        return AccountSteps.openAccount(main).get().findViewById(R.id.changePasswordRel).getVisibility();
    }

    /** 我的账户 ▸ 退出登录 ▸ 是. */
    private static void logOut(MainActivity main) {
        AccountSteps.openAccount(main).get().findViewById(R.id.exitAccount).performClick();
        AppHost.idle();
        // button1 is the dialog's positive button, the 是 choice in the confirm dialog.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        AppHost.idle();
    }

    /**
     * Types the old, new and repeated password into their three fields, then presses confirm. Any
     * outcome is left for the caller to await.
     */
    private static void fill(ChangePwdActivity change, String old, String fresh, String again) {
        View root = change.getWindow().getDecorView();
        type(root, R.id.prePwdEt, old);
        type(root, R.id.newPwdEt, fresh);
        type(root, R.id.confirmNewPwdEt, again);
        change.findViewById(R.id.confirmBtn).performClick();
    }
}
