/*
 * Walks the chain of sales dialogs on the result screen, step by step and in time order. Tapping
 * the device-details button opens the VIP sheet, and closing it brings a give-up dialog that can
 * reopen it or let it go. A few seconds later a new-user offer appears, which can be reopened from
 * its frame. About a minute after that an experience card appears, whose check button runs a scan
 * that ends on a new result screen.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.ui.CheckResultActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.SpUtils;

import org.junit.Test;

import java.time.Duration;

public class BuyVipDialogFragmentTest extends AppTestCase {
    @Test
    public void resultMaskSellsVipAndClosingOffersTipsThenNewUserOfferThenExperience() throws Exception {
        // The table entry gives the later check a device to find.
        useArpTable("127.0.0.6 44:19:b6:00:00:02");
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        // The device is stored directly, so the result screen opens with it and no scan has to run
        // first.
        SpUtils.putString("pref_mac_info", "[{\"ip\":\"127.0.0.6\",\"mac\":\"44:19:b6:00:00:02\"}]");
        driver.start(CheckResultActivity.class, null);
        Activity result = driver.top();

        driver.tap("查看设备详情");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("年度VIP") && screen.contains("[tv_bottom_real_pay] ¥ 39.9"));

        driver.tap("iv_dialog_close");
        screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_cancel] 残忍放弃") && !screen.contains("年度VIP"));
        driver.tap("tv_ok");
        screen = driver.screen();
        assertTrue(screen, screen.contains("年度VIP") && !screen.contains("残忍放弃"));

        driver.tap("iv_dialog_close");
        driver.tap("tv_cancel");
        screen = driver.screen();
        assertTrue(screen, !screen.contains("残忍放弃") && !screen.contains("年度VIP"));
        // Six seconds after giving up, the new-user offer appears with its countdown at zero.
        driver.settle(6000);
        screen = driver.screen();
        assertTrue(screen, screen.contains("新人专享月度VIP") && screen.contains("[tv_limited_time]  0") && !screen.contains("体验卡"));
        driver.tap("iv_dialog_close");
        assertTrue(driver.find("frame_new_user").isShown());
        driver.tap("frame_new_user");
        assertTrue(driver.screen().contains("新人专享月度VIP"));

        driver.tap("iv_dialog_close");
        // Time moves on through the main looper alone, without the driver, and no dialog must be
        // open yet when it stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(59000));
        assertFalse(driver.screen().contains("[iv_dialog_close]"));
        // The extra two seconds carry the clock past the point where the experience card appears.
        driver.settle(2000);
        screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_title] 体验卡") && screen.contains("[tv_name] 体验VIP"));

        driver.tap("tv_check");
        // The check started from the card ends on a new result screen, so the wait checks for a
        // different instance than the first one.
        driver.waitUntil(() -> driver.top() instanceof CheckResultActivity && driver.top() != result, 60000);
        assertNotSame(result, driver.top());
    }
}
