/*
 * Covers VIP verification reached from the account screen. openCheck taps the verification row.
 * askCode types a phone number and asks for a code, and the tests pass the captcha so the request
 * reaches the server. The server's last SMS code for that phone decides which code is right or
 * wrong. The tests check the VIP flag, what the account screen shows afterwards, and that no SMS
 * goes out for a phone missing from the list.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static com.sylarix.mobile.cnfin.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarix.mobile.cnfin.activity.CheckVipActivity;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.CaptchaDialog;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * VIP verification (CheckVipActivity). The code goes only to a phone on the server's VIP list, and only the
 * right code for that phone makes the user a VIP.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckVipTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void listedPhoneWithItsCodeBecomesVip() {
        String mobile = "13900000009"; // on the VIP list, no account yet: the SMS login makes one
        MainActivity main = AccountSteps.startMain();
        AccountSteps.loginByPhone(main, mobile);
        // The new user starts as a non-VIP, so the later "1" can only come from this verification.
        assertEquals("0", UserAuthUtils.getVip(main));
        ActivityController<MyAccountActivity> account = AccountSteps.openAccount(main);
        CheckVipActivity check = openCheck(account.get());

        askCode(check, mobile);
        // The code request is sent only after the captcha is passed for this phone.
        AccountSteps.solveCaptcha(check.getSupportFragmentManager(), mobile);
        // The code is read from the server's record of the last SMS sent to the phone, so the test
        // types exactly what was sent.
        type(check.getWindow().getDecorView(), R.id.codeET, AppHost.server().lastSmsCode(mobile));
        check.findViewById(R.id.commiteBtn).performClick();

        assertTrue(AppHost.await(check::isFinishing));
        assertEquals("1", UserAuthUtils.getVip(main));
        MyAccountActivity back = AccountSteps.backTo(account);
        // Back on the account screen, the VIP name appears once it has loaded. The private live
        // row is shown and the verification row is hidden.
        assertTrue(AppHost.await(() -> "陈思远".equals(text(back, R.id.vipName))));
        assertEquals(View.VISIBLE, back.findViewById(R.id.priLiveRel).getVisibility());
        assertEquals(View.GONE, back.findViewById(R.id.vipRel).getVisibility());
    }

    @Test
    public void wrongCodeLeavesTheUserNonVip() {
        String mobile = "13800000001";
        MainActivity main = AccountSteps.startMainAs("10001");
        CheckVipActivity check = openCheck(AccountSteps.openAccount(main).get());
        askCode(check, mobile);
        AccountSteps.solveCaptcha(check.getSupportFragmentManager(), mobile);
        // otherThan gives a code that differs from the one sent, so the rejection is down to the
        // code alone.
        String wrong = AccountSteps.otherThan(AppHost.server().lastSmsCode(mobile));
        type(check.getWindow().getDecorView(), R.id.codeET, wrong);
        check.findViewById(R.id.commiteBtn).performClick();

        assertTrue(AppHost.await(() -> toasted("验证码错误")));
        assertFalse(check.isFinishing());
        assertEquals("0", UserAuthUtils.getVip(main));
    }

    @Test
    public void phoneNotOnTheListGetsNoCode() {
        String mobile = "13800000005";
        CheckVipActivity check = openCheck(AccountSteps.openAccount(AccountSteps.startMainAs("10001")).get());
        // The last code is recorded before asking. If it is unchanged at the end, no new SMS went
        // to this phone.
        String before = AppHost.server().lastSmsCode(mobile);
        askCode(check, mobile);
        AccountSteps.tapCaptcha(check.getSupportFragmentManager(), mobile, true);

        assertTrue(AppHost.await(() -> toasted("该手机号不在VIP认证名单中")));
        // With the phone refused, the captcha dialog must no longer be open.
        assertNull(check.getSupportFragmentManager().findFragmentByTag(CaptchaDialog.TAG));
        assertEquals(before, AppHost.server().lastSmsCode(mobile));
    }

    /** 我的账户 ▸ 嘉宾认证 (offered to non-VIPs with a mobile). */
    private static CheckVipActivity openCheck(MyAccountActivity account) {
        account.findViewById(R.id.vipRel).performClick();
        return AccountSteps.next(account);
    }

    private static void askCode(CheckVipActivity check, String mobile) {
        type(check.getWindow().getDecorView(), R.id.inputPhoneEt, mobile);
        check.findViewById(R.id.getCodeTv).performClick();
    }
}
