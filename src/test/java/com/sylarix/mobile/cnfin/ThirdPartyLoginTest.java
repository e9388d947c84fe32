/*
 * Checks third-party sign-in from the login page's phone view. A test profile is handed to
 * UMShareAPI, the terms are agreed through AccountSteps.agree, and a platform button is clicked.
 * With a WeChat profile, the login page finishes, UserAuthUtils.user holds the third-party fields,
 * and the 我 tab shows the profile name. The QQ test sets no profile and expects the 第三方登录取消 toast,
 * a signed-out user and a login page that stays open.
 */
package com.sylarix.mobile.cnfin;

import static com.sylarix.mobile.cnfin.AccountSteps.agree;
import static com.sylarix.mobile.cnfin.AccountSteps.phonePage;
import static com.sylarix.mobile.cnfin.AccountSteps.text;
import static com.sylarix.mobile.cnfin.AccountSteps.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sylarix.mobile.cnfin.host.AppHost;
import com.sylarix.mobile.cnfin.me.activity.LoginActivity;
import com.sylarix.mobile.cnfin.utils.UserAuthUtils;
import com.umeng.socialize.UMShareAPI;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

/** Log in with WeChat, QQ or Weibo; the sign-in SDK hands back the platform's profile. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void weChatProfileLogsIn() {
        MainActivity main = AccountSteps.startMain();
        LoginActivity login = AccountSteps.openLogin(main);
        // The profile is given to the SDK before the click that starts the sign-in.
        UMShareAPI.setProfileForTest(profile("wx-job30-a", "微信读者甲"));
        View page = phonePage(login);
        agree(page);
        page.findViewById(R.id.weiXinShare).performClick();

        // The test waits for the login page to finish before it checks the user fields.
        assertTrue(AppHost.await(login::isFinishing));
        assertEquals(UserAuthUtils.REGISTER_FROM_THIRD_PARTY, UserAuthUtils.user.getRegister_from());
        assertEquals("wx", UserAuthUtils.user.getThird_party_platform());
        assertEquals("wx-job30-a", UserAuthUtils.user.getThird_party_usid());
        View me = AccountSteps.meTab(main);
        assertEquals("微信读者甲", text(me, R.id.tv_username));
    }

    @Test
    public void cancelledSignInLeavesTheUserSignedOut() {
        LoginActivity login = AccountSteps.openLogin(AccountSteps.startMain());
        View page = phonePage(login);
        agree(page);
        page.findViewById(R.id.qqShare).performClick();

        assertTrue(AppHost.await(() -> toasted("第三方登录取消")));
        assertFalse(UserAuthUtils.isUserLogin(login));
        assertFalse(login.isFinishing());
    }

    private static Map<String, String> profile(String uid, String name) {
        Map<String, String> p = new HashMap<>();
        p.put("uid", uid);
        p.put("name", name);
        // The icon URL is built on the server's base URL. The token is derived from the uid, for
        // example token-wx-job30-a.
        p.put("iconurl", AppHost.server().baseUrl() + "/files/avatar2.png");
        p.put("access_token", "token-" + uid);
        return p;
    }
}
