/*
 * Covers the nickname screen reached from the account screen. openNickname taps the nickname row
 * and checks that the nickname activity was requested. open then builds that activity from the
 * requested intent. The result is handed back to the account screen by hand, and the tests check
 * the account screen, the 我的 tab and the server-backed user. Other tests cover a name already
 * taken, names refused before or at review, and an account under review that never gets the
 * screen.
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

import com.sylarix.mobile.cnfin.activity.ChangeNicknameActivity;
import com.sylarix.mobile.cnfin.activity.MyAccountActivity;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Change the nickname (ChangeNicknameActivity), behind the pending-review gate. */
@RunWith(RobolectricTestRunner.class)
public class ChangeNicknameTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void newNicknameIsSavedAndShown() {
        MainActivity main = AccountSteps.startMain();
        // A WeChat sign-in with this nickname gives a fresh user whose name is that nickname,
        // which the screen then shows as the current one.
        AccountSteps.loginByWeChat(main, "wx-job36-a", "微信昵称甲");
        ActivityController<MyAccountActivity> account = AccountSteps.openAccount(main);
        ShadowActivity.IntentForResult started = openNickname(account.get());
        ChangeNicknameActivity nick = open(started);
        assertEquals("微信昵称甲", text(nick, R.id.ninaName));

        type(nick.getWindow().getDecorView(), R.id.newNickNameEt, "财经 达人!");
        // The field drops what it does not accept: typing "财经 达人!" leaves "财经达人", without the
        // space and the '!'.
        assertEquals("财经达人", text(nick, R.id.newNickNameEt));
        nick.findViewById(R.id.nextStepBtn).performClick();
        // The screen finishes only once the change is saved, so waiting for finishing covers the
        // server round trip.
        assertTrue(AppHost.await(nick::isFinishing));

        // The nickname screen's result code and intent are passed to the account screen as if the
        // nickname screen had returned.
        shadowOf(account.get())
                .receiveResult(started.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertTrue(toasted("昵称修改成功"));
        // Both the account screen and the 我的 tab must show the new name, so the change reaches
        // every place the name is displayed.
        assertEquals("财经达人", text(AccountSteps.backTo(account), R.id.nickName));
        assertEquals("财经达人", text(AccountSteps.meTab(main), R.id.tv_username));
    }

    @Test
    public void nicknameOfAnotherUserIsRefused() {
        MainActivity main = AccountSteps.startMain();
        AccountSteps.loginByWeChat(main, "wx-job36-b", "微信昵称乙");
        ShadowActivity.IntentForResult started = openNickname(AccountSteps.openAccount(main).get());
        ChangeNicknameActivity nick = open(started);

        type(nick.getWindow().getDecorView(), R.id.newNickNameEt, "财经小白");
        nick.findViewById(R.id.nextStepBtn).performClick();

        // "财经小白" is refused as already taken. The screen stays open and the signed-in user keeps
        // the WeChat nickname.
        assertTrue(AppHost.await(() -> toasted("该昵称已被使用")));
        assertFalse(nick.isFinishing());
        assertEquals("微信昵称乙", UserAuthUtils.user.getUserName());
    }

    @Test
    public void nicknamesThatBreakTheRulesAreNotSent() {
        MainActivity main = AccountSteps.startMainAs("10003");
        ShadowActivity.IntentForResult started = openNickname(AccountSteps.openAccount(main).get());
        ChangeNicknameActivity nick = open(started);

        // An all-digit name is refused with its own toast, checked straight after the click.
        type(nick.getWindow().getDecorView(), R.id.newNickNameEt, "20250101");
        nick.findViewById(R.id.nextStepBtn).performClick();
        assertTrue(toasted("新昵称不能为纯数字"));
        // The second name gets the compliance refusal instead.
        type(nick.getWindow().getDecorView(), R.id.newNickNameEt, "加我Qq888");
        nick.findViewById(R.id.nextStepBtn).performClick();
        assertTrue(toasted("经审核您提交的不合规，请修改后重新提交"));
        // Pending work is drained before checking that the screen stays open and that user 10003
        // keeps the name "li_analyst".
        AppHost.idle();
        assertFalse(nick.isFinishing());
        assertEquals("li_analyst", UserAuthUtils.user.getUserName());
    }

    @Test
    public void accountUnderReviewCannotChangeIt() {
        MyAccountActivity account = AccountSteps.openAccount(AccountSteps.startMainAs("10005")).get();
        account.findViewById(R.id.accountNickNameRel).performClick();

        assertTrue(AppHost.await(() -> toasted("您的资料正在审核中，请稍后再试")));
        // No activity was started for result, so the nickname screen was never opened.
        assertNull(AccountSteps.nextForResult(account));
    }

    private static ChangeNicknameActivity open(ShadowActivity.IntentForResult started) {
        // Builds the nickname screen from the exact intent the account screen sent and runs it
        // through setup, so the screen sees whatever extras that intent carries.
        return Robolectric.buildActivity(ChangeNicknameActivity.class, started.intent).setup().get();
    }

    /** 我的账户 ▸ 昵称: the review check passes and the nickname screen is asked for. */
    private static ShadowActivity.IntentForResult openNickname(MyAccountActivity account) {
        account.findViewById(R.id.accountNickNameRel).performClick();
        ShadowActivity.IntentForResult started = AccountSteps.startedForResult(account);
        assertEquals(ChangeNicknameActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }
}
