/*
 * Robolectric tests that delete an account through the app's screens against the stub server. Each
 * test signs in one way (password, phone with SMS code, or WeChat), opens the delete screen
 * through openDelete and checks which confirmation inputs it shows for that kind of user. It then
 * deletes the account and passes through confirmDeleted, which closes the notice and checks that
 * the session is gone. The password case also shows that a wrong password keeps the user signed in
 * and that the same login fails afterwards. The other two check that the token held before
 * deletion now gets errno 20511 from the server.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static com.sylarix.mobile.cnfin.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.sylarix.mobile.cnfin.activity.DeleteAccountActivity;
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
 * Delete the account (DeleteAccountActivity). Password users confirm with the password, phone users with an
 * SMS code, WeChat / QQ / Weibo users outright; a deleted account is gone.
 */
@RunWith(RobolectricTestRunner.class)
public class DeleteAccountTest {

    @BeforeClass
    public static void startServer() {
        // Starts the shared stub server once before any test runs; the returned instance is not
        // kept here, and tests call AppHost.server() again when they need it.
        AppHost.server();
    }

    @Test
    public void passwordUserDeletesTheAccountAndCannotLogInAgain() {
        MainActivity main = AccountSteps.startMain();
        AccountSteps.loginByPassword(main, "zhang_reader", "zhang777");
        DeleteAccountActivity delete = openDelete(main);
        // A password user sees the password field, and the SMS code row stays hidden.
        assertEquals(View.VISIBLE, delete.findViewById(R.id.deleteAccountPasswordEdt).getVisibility());
        assertEquals(View.GONE, delete.findViewById(R.id.deleteAccountCodeLayout).getVisibility());

        type(delete.getWindow().getDecorView(), R.id.deleteAccountPasswordEdt, "zhang000");
        delete.findViewById(R.id.deleteAccountBtn).performClick();
        // The wrong password must be refused with the 密码错误 toast; AppHost.await polls until it
        // shows, and the session must survive the failed attempt.
        assertTrue(AppHost.await(() -> toasted("密码错误")));
        assertTrue(UserAuthUtils.isUserLogin(delete));

        type(delete.getWindow().getDecorView(), R.id.deleteAccountPasswordEdt, "zhang777");
        delete.findViewById(R.id.deleteAccountBtn).performClick();
        // confirmDeleted hands back the main screen that its 确定 opens, so the second login starts
        // from a signed-out app.
        MainActivity after = confirmDeleted(delete);

        // The credentials that worked at the start now end in 用户不存在, so the account is removed and
        // not merely signed out.
        LoginByPwdActivity again = AccountSteps.loginByPassword(after, "zhang_reader", "zhang777");
        assertTrue(toasted("用户不存在"));
        assertFalse(UserAuthUtils.isUserLogin(again));
    }

    @Test
    public void phoneUserDeletesWithTheSmsCode() {
        String mobile = "13700000040";
        MainActivity main = AccountSteps.startMain();
        AccountSteps.loginByPhone(main, mobile);
        // The token is read before deleting so the server can be asked about it afterwards.
        String token = UserAuthUtils.getUserToken(main);
        DeleteAccountActivity delete = openDelete(main);
        // The delete screen shows the bound number masked, with its middle four digits starred.
        assertEquals("手机号：137****0040", text(delete, R.id.deleteAccountMobileTv));

        delete.findViewById(R.id.deleteAccountCodeTv).performClick();
        // Tapping the code link brings up a captcha; once it is solved, the stub server records
        // the SMS code, which lastSmsCode reads back for typing.
        AccountSteps.solveCaptcha(delete.getSupportFragmentManager(), mobile);
        type(delete.getWindow().getDecorView(), R.id.deleteAccountCodeEdt, AppHost.server().lastSmsCode(mobile));
        delete.findViewById(R.id.deleteAccountBtn).performClick();
        confirmDeleted(delete);

        // The session of the deleted user is refused with errno 20511.
        assertEquals("20511", AccountSteps.sessionErrno(token));
    }

    @Test
    public void weChatUserDeletesWithoutInput() {
        MainActivity main = AccountSteps.startMain();
        AccountSteps.loginByWeChat(main, "wx-job40-a", "微信注销丙");
        String token = UserAuthUtils.getUserToken(main);
        DeleteAccountActivity delete = openDelete(main);
        // A WeChat user gets neither the password field nor the code row, so a tap on the button
        // is all the deletion needs.
        assertEquals(View.GONE, delete.findViewById(R.id.deleteAccountPasswordEdt).getVisibility());
        assertEquals(View.GONE, delete.findViewById(R.id.deleteAccountCodeLayout).getVisibility());

        delete.findViewById(R.id.deleteAccountBtn).performClick();
        confirmDeleted(delete);

        assertEquals("20511", AccountSteps.sessionErrno(token));
    }

    /** 我的账户 ▸ 注销账号. */
    private static DeleteAccountActivity openDelete(MainActivity main) {
        MyAccountActivity account = AccountSteps.openAccount(main).get();
        account.findViewById(R.id.deleteAccount).performClick();
        return AccountSteps.next(account);
    }

    /** The "账号已注销" notice: 确定 signs the user out and opens the main screen. */
    private static MainActivity confirmDeleted(DeleteAccountActivity delete) {
        // The latest dialog may be an earlier one, so the wait requires it to be an AlertDialog
        // that is still showing.
        assertTrue(AppHost.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing();
        }));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's sign-out and navigation run before the login state is checked.
        AppHost.idle();
        assertFalse(UserAuthUtils.isUserLogin(delete));
        // The activity that delete started after 确定 is the main screen.
        return AccountSteps.next(delete);
    }
}
