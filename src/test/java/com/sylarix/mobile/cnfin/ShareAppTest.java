/*
 * Taps 分享App on the 我的 tab and picks the 朋友圈 entry in the share sheet. It then checks the last
 * recorded ShareAction: its platform, plus a link, title and text that must match the app's
 * share_app string resources. The sheet must close on the pick. The success toast arrives later,
 * so it is awaited.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.PopupWindow;

import com.sylarix.mobile.base.model.ShareActionItem;
import com.sylarix.mobile.cnfin.host.AppHost;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 我的 ▸ 分享App opens the share sheet; a platform gets the app's link, and the share is reported done. */
@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void sharingTheAppHandsItsLinkToThePickedPlatform() {
        MainActivity main = MeTabSteps.startMain(null);
        MeTabSteps.tap(MeTabSteps.openMeTab(main), "分享App");
        // The sheet is a PopupWindow, so it is read from the application's latest popup rather
        // than from a started Intent.
        PopupWindow sheet = MeTabSteps.app().getLatestPopupWindow();
        assertTrue(sheet.isShowing());

        // The entry is picked by its ShareEnum value rather than by its label.
        NewsFeed.tapShareItem(ShareActionItem.ShareEnum.WEIXIN_CIRCLE);
        assertFalse(sheet.isShowing());
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN_CIRCLE, share.getPlatform());
        assertEquals(main.getString(R.string.share_app_url), share.getWeb().getUrl());
        assertEquals(main.getString(R.string.share_app_title), share.getWeb().getTitle());
        assertEquals(main.getString(R.string.share_app_content), share.getText());
        assertTrue(AppHost.await(() -> "分享成功".equals(AppHost.lastToast())));
    }
}
