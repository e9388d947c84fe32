/*
 * Three tests of BindMobileActivity, opened from the mobile row of MyAccountActivity. An account
 * signed in through WeChat binds a new number through the captcha and the SMS code. Seed user
 * 10004 is refused a number that another account holds, and is stopped before any captcha when it
 * enters its own bound number. The steps come from AccountSteps, and the SMS code is read back
 * from AppHost.server().lastSmsCode.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static com.sylarix.mobile.cnfin.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sylarix.mobile.cnfin.activity.BindMobileActivity;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Bind a mobile to the account, or change it (BindMobileActivity: captcha, SMS code). */
@RunWith(RobolectricTestRunner.class)
public class BindMobileTest {

    @BeforeClass
    public static void startServer() {
        // Reaches the server once, before the first test of the class.
        AppHost.server();
    }

    @Test
    public void accountWithoutMobileBindsOne() {
        String mobile = "13912340037";
        MainActivity main = AccountSteps.startMain();
        // A WeChat sign-in leaves the account with no mobile, which is why the row reads 未绑定 and
        // the screen's title is 绑定手机号.
        AccountSteps.loginByWeChat(main, "wx-job37-a", "微信绑定甲");
        // The controller is kept so that backTo can pause and resume the account screen at the
        // end.
        ActivityController<MyAccountActivity> account = AccountSteps.openAccount(main);
        assertEquals("未绑定", text(account.get(), R.id.accountNum));
        account.get().findViewById(R.id.accountNumRel).performClick();
        BindMobileActivity bind = AccountSteps.next(account.get());
        assertEquals("绑定手机号", text(bind, R.id.toolbar_title));

        type(bind.getWindow().getDecorView(), R.id.inputPhoneEt, mobile);
        bind.findViewById(R.id.getCodeTv).performClick();
        // solveCaptcha returns only once the dialog is gone, after which the server holds the SMS
        // code for this number, so lastSmsCode must come after it.
        AccountSteps.solveCaptcha(bind.getSupportFragmentManager(), mobile);
        type(bind.getWindow().getDecorView(), R.id.codeET, AppHost.server().lastSmsCode(mobile));
        bind.findViewById(R.id.commiteBtn).performClick();

        assertTrue(AppHost.await(bind::isFinishing));
        assertTrue(toasted("绑定手机号成功"));
        assertEquals(mobile, UserAuthUtils.getUserMobile(bind));
        // The masked number keeps the first three and the last four digits: 13912340037 becomes
        // 139****0037.
        assertEquals("139****0037", text(AccountSteps.backTo(account), R.id.accountNum));
    }

    @Test
    public void mobileOfAnotherAccountIsRefused() {
        // Seed user 10004 already holds 13800000004, so the same screen opens as 更换手机号 and shows
        // the masked current number.
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10004")).get();
        account.findViewById(R.id.accountNumRel).performClick();
        BindMobileActivity bind = AccountSteps.next(account);
        assertEquals("更换手机号", text(bind, R.id.toolbar_title));
        assertEquals("当前手机号：138****0004", text(bind, R.id.tvMobile));

        type(bind.getWindow().getDecorView(), R.id.inputPhoneEt, "13800000001");
        bind.findViewById(R.id.getCodeTv).performClick();
        // tapCaptcha is used here because the dialog is expected to close with a refusal rather
        // than lead on to an SMS code.
        AccountSteps.tapCaptcha(bind.getSupportFragmentManager(), "13800000001", true);

        assertTrue(AppHost.await(() -> toasted("该手机号已绑定其他账号")));
        assertNull(bind.getSupportFragmentManager().findFragmentByTag(CaptchaDialog.TAG));
        assertTrue(bind.findViewById(R.id.getCodeTv).isEnabled());
        // The refusal leaves the signed-in user's stored mobile unchanged.
        assertEquals("13800000004", UserAuthUtils.user.getMobile());
    }

    @Test
    public void theBoundMobileItselfIsNotAskedFor() {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10004")).get();
        account.findViewById(R.id.accountNumRel).performClick();
        BindMobileActivity bind = AccountSteps.next(account);

        type(bind.getWindow().getDecorView(), R.id.inputPhoneEt, "13800000004");
        bind.findViewById(R.id.getCodeTv).performClick();
        // No captcha opens here, so letting queued work run is enough before checking the toast.
        AppHost.idle();

        assertTrue(toasted("该手机号与当前绑定的手机号相同"));
        assertNull(bind.getSupportFragmentManager().findFragmentByTag(CaptchaDialog.TAG));
        assertFalse(bind.isFinishing());
    }

}
