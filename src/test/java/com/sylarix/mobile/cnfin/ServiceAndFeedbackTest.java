/*
 * Opens 客户服务 and 意见反馈 from the 我的 tab and checks what each action produces. For the service screen
 * that means the Intents it starts; for the feedback screen it means what reaches the server, the
 * toast shown and whether the screen closes. Feedback tests go through openFeedback with user
 * 10001 logged in, because 意见反馈 is a guarded path. Results that arrive asynchronously are polled
 * with AppHost.await. The empty-input refusal is read straight after the click.
 */
package com.sylarix.mobile.cnfin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.sylarix.mobile.cnfin.activity.ActivityService;
import com.sylarix.mobile.cnfin.activity.FeedBackActivity;
import com.sylarix.mobile.cnfin.host.AppHost;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** 我的 ▸ 客户服务 dials or mails customer service; 我的 ▸ 意见反馈 sends feedback to the server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceAndFeedbackTest {

    @BeforeClass
    public static void startServer() {
        AppHost.server();
    }

    @Test
    public void customerServiceOpensTheDialerAndTheMailApp() {
        MainActivity main = MeTabSteps.startMain(null);
        MeTabSteps.tap(MeTabSteps.openMeTab(main), "客户服务");
        ActivityService service = MeTabSteps.followStarted(main);

        service.findViewById(R.id.phoneRel).performClick();
        // Read at once without waiting, so this start has to happen during the click itself.
        Intent dial = MeTabSteps.app().getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The expected number comes from the service_num resource, so the check follows whatever
        // that resource holds.
        assertEquals("tel:" + service.getString(R.string.service_num), dial.getDataString());

        service.findViewById(R.id.emailRel).performClick();
        Intent mail = MeTabSteps.app().getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@mail.example", mail.getDataString());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() {
        FeedBackActivity feedback = openFeedback();
        String text = "行情页能否增加自选股分组功能？";
        ((TextView) feedback.findViewById(R.id.feedBackContent)).setText(text);

        feedback.findViewById(R.id.commit).performClick();
        // Finishing is taken as the sign the server accepted, and the wait covers the request's
        // round trip.
        assertTrue(AppHost.await(feedback::isFinishing));
        assertEquals("用户反馈提交成功", AppHost.lastToast());
        List<JsonObject> received = AppHost.server().feedback();
        // The server's feedback list is shared across this class's tests, so the last entry is
        // read rather than the first.
        JsonObject last = received.get(received.size() - 1);
        assertEquals("10001", last.get("uid").getAsString());
        assertEquals(text, last.get("content").getAsString());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        FeedBackActivity feedback = openFeedback();
        // Counting before the click shows nothing was added, even when other tests have already
        // sent feedback.
        int before = AppHost.server().feedback().size();

        feedback.findViewById(R.id.commit).performClick();
        // Checked without waiting: an empty text is refused before any request, so the toast is
        // already there.
        assertEquals("反馈内容不能为空", AppHost.lastToast());
        assertFalse(feedback.isFinishing());
        assertEquals(before, AppHost.server().feedback().size());
    }

    @Test
    public void feedbackTheServerRefusesKeepsTheScreenWithItsReason() {
        FeedBackActivity feedback = openFeedback();
        ((TextView) feedback.findViewById(R.id.feedBackContent)).setText("长".repeat(501));

        feedback.findViewById(R.id.commit).performClick();
        assertTrue(AppHost.await(() -> "反馈内容应为1-500个字符".equals(AppHost.lastToast())));
        assertFalse(feedback.isFinishing());
    }

    private static FeedBackActivity openFeedback() {
        MainActivity main = MeTabSteps.startMain("10001");
        MeTabSteps.tap(MeTabSteps.openMeTab(main), "意见反馈");
        return MeTabSteps.followStarted(main);
    }
}
