/*
 * Drives the app from splash to the main screen, then checks how payment result statuses map to
 * toasts, EventBus events and VIP state, and how the completion percentage counts checked spots.
 */
package com.melnetec.sxttpjc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melnetec.sxttpjc.event.PayResultEvent;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class AppTest extends AppTestCase {
    /**
     * Counts PayResultEvent posts received while this test is registered on EventBus.
     */
    private int payResults;

    @Before
    public void openMain() {
        // Each test starts at splash, taps the OK button and waits up to 10000 ms for MainActivity
        // to be on top.
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
    }

    @After
    public void stopListening() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onPayResult(PayResultEvent event) {
        payResults++;
    }

    private void payResult(String status) {
        // Resetting first means each check sees only this call's toast; settle gives posted work
        // 500 ms to run.
        ShadowToast.reset();
        App.getInstance().postPayResult(Collections.singletonMap("resultStatus", status));
        driver.settle(500);
    }

    @Test
    public void payResultStatusesAndVipOnlyFromServer() {
        // Registered here rather than in setup, so only this test counts events.
        EventBus.getDefault().register(this);
        payResult("6001");
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        // 4000 shows no toast and, like 6001, posts no event.
        payResult("4000");
        assertNull(ShadowToast.getLatestToast());
        assertEquals(0, payResults);

        // Only 9000 posts an event and shows the success text, yet VIP stays false, so client-side
        // payment results never grant VIP.
        payResult("9000");
        assertEquals(1, payResults);
        assertTrue(driver.screen(), driver.screen().contains("支付成功，VIP会员已开通"));
        assertFalse(UserManager.isVip());
    }

    @Test
    public void completionCountsSpotsWithAStatusOtherThanUncheckedRoundedDown() {
        App app = App.getInstance();
        app.cameraItems.clear();
        // An empty list gives 0 rather than failing on division.
        assertEquals(0, app.getCompletionPercent());
        // Null, empty and the unchecked marker do not count; four checked of seven gives 400 / 7 =
        // 57.14, truncated to 57.
        for (String status : new String[]{null, "", "未排查", "已排查", "已排查", "已排查", "已排查"}) {
            CameraItem item = new CameraItem();
            item.status = status;
            app.cameraItems.add(item);
        }
        assertEquals(57, app.getCompletionPercent());
    }
}
