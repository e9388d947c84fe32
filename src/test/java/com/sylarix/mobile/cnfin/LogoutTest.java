/*
 * Signs in as user 10002, logs out from 我的账户 by confirming the dialog, and checks both sides. The
 * account screen must finish, the app's stored login and token must be cleared, and the me tab
 * must show its not-logged-in panel. The server, asked about the old token, must answer with errno
 * 20511.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Log out from 我的账户; the server session ends and the app forgets the user. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void logoutEndsTheSessionAndForgetsTheUser() {
        MainActivity main = AccountSteps.startMainAs("10002");
        // The token is read before logout, because the app clears it and the server check needs
        // the old value.
        String token = UserAuthUtils.getUserToken(main);
        MyAccountActivity account = AccountSteps.openAccount(main).get();
        // exitAccount only opens a confirm dialog; the logout runs when its positive button is
        // pressed.
        account.findViewById(R.id.exitAccount).performClick();
        AppHost.idle();

        ((androidx.appcompat.app.AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();

        assertTrue(account.isFinishing());
        assertFalse(UserAuthUtils.isUserLogin(main));
        assertEquals("", UserAuthUtils.getUserToken(main));
        // Awaited, because the server learns of the logout only once the app's request has reached
        // it.
        assertTrue(AppHost.await(() -> "20511".equals(AccountSteps.sessionErrno(token))));
        assertEquals(View.VISIBLE, AccountSteps.meTab(main).findViewById(R.id.ll_no_login).getVisibility());
    }
}
