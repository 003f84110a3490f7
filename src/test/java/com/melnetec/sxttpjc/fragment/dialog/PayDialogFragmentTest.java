/*
 * Checks that a purchase which had to wait for login goes on once login succeeds. The test follows
 * the same path as the login test: splash screen, MainActivity, login required, the new-user
 * offer, tv_buy, and then it fills and submits the login fields. No second tap on tv_buy follows,
 * yet the order info is stored with the offer's product name and a payment result toast appears.
 * Afterwards the offer still shows its buy button.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnetec.sxttpjc.base.BaseAppCompatActivity;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.SpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayDialogFragmentTest extends AppTestCase {
    @Test
    public void purchaseInterruptedByLoginResumesAfterLogin() {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        ConfigManager.getInstance().setShowLogin(true);
        NewUserDialogFragment.showNewUserOffer((BaseAppCompatActivity) driver.top());
        driver.settle(500);
        driver.tap("tv_buy");
        driver.type("et_name", "13800000000");
        driver.type("et_pwd", "secret");
        driver.type("et_pwd2", "secret");
        driver.tap("tv_login");

        // This toast is the payment result. It comes without another tap on tv_buy, so the
        // purchase resumed after login.
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        String order = SpUtils.getString("pref_order_info", "");
        assertTrue(order, order.contains("新人专享月度VIP"));
        // The buy button with its price stays on screen, so the offer is still open after the
        // payment fails.
        assertTrue(driver.screen(), driver.screen().contains("[tv_buy] 9.9元开通"));
    }
}
