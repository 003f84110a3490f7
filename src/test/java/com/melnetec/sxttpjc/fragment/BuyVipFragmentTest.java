/*
 * Runs the VIP purchase against the test backend, with the result of the next Alipay payment
 * chosen through a static status field on PayTask. In the second half of the first test, the test
 * object registers itself on the default EventBus. At priority 1 it marks the stored order as paid
 * on the server before lower-priority subscribers handle the PayResultEvent. resetBilling undoes
 * both after each test. The second test installs a fake WeChat package and checks two things: the
 * selected pay type decides the payType of the order the server records, and the ticker lists only
 * paid orders.
 */
package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.alipay.sdk.app.PayTask;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.event.PayResultEvent;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.ui.CheckResultActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class BuyVipFragmentTest extends AppTestCase {
    @After
    public void resetBilling() throws Exception {
        // Unregistering here keeps this object from receiving pay events after the test has ended.
        EventBus.getDefault().unregister(this);
        // This is the failing status that each test's first purchase attempt expects to meet.
        setBilling("6001");
    }

    private static void setBilling(String status) {
        // The next payment returns whatever sResultStatus holds, so the flow can be switched
        // between failure and success without a real payment.
        ReflectionHelpers.setStaticField(PayTask.class, "sResultStatus", status);
    }

    /** The payment provider tells the backend the order is paid before the app hears "9000". */
    @Subscribe(priority = 1)
    public void onPayResult(PayResultEvent event) throws Exception {
        // The app saves the order as JSON under pref_order_info, and its orderid is what
        // notifyPaid marks as paid on the server.
        notifyPaid(new JSONObject(SpUtils.getString("pref_order_info", "")).getString("orderid"));
    }

    @Test
    public void buyingFailsWhileUnpaidAndGrantsVipOncePaid() throws Exception {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        driver.tap("iv_vip");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_name] 月度VIP") && screen.contains("[tv_bottom_real_pay] ¥ 39.9"));

        // While the status is still failing, the buy tap must end in the failure toast and leave
        // the user without VIP.
        driver.tap("tv_buy");
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isVip());

        setBilling("9000");
        // Registering after the status change means only the succeeding attempt triggers the paid
        // notice.
        EventBus.getDefault().register(this);
        driver.settle(2000); // past the buy button's 800 ms double-tap guard
        driver.tap("tv_buy");
        driver.waitUntil(() -> driver.screen().contains("支付成功，VIP会员已开通"), 10000);
        assertTrue(UserManager.isVip());
        screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_title] 尊贵的VIP会员") && screen.contains("[tv_buy] 立即续费"));

        driver.tap("tv_check");
        // Starting a check from the VIP screen runs a full scan, hence the long wait before the
        // result screen.
        driver.waitUntil(() -> driver.top() instanceof CheckResultActivity, 60000);
    }

    private String lastOrderPayType() {
        List<?> orders = serverState("mOrders");
        // The server appends each new order to mOrders, so the last entry belongs to the most
        // recent buy tap.
        return ReflectionHelpers.getField(orders.get(orders.size() - 1), "payType");
    }

    @Test
    public void payTypeChoosesTheOrderAndTickerShowsPaidOrders() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // A package named like WeChat, with a signature, makes the app see WeChat as installed and
        // offer it as a pay option.
        weChat.signatures = new Signature[] {new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        driver.tap("iv_vip");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("微信") && screen.contains("支付宝"));
        // No order has been paid yet, so the ticker has no lines.
        assertEquals(0, ((ViewFlipper) driver.find("view_flipper")).getChildCount());

        driver.tap("tv_buy");
        // With WeChat installed, the first buy without choosing a method records a WECHAT order.
        assertEquals("WECHAT", lastOrderPayType());
        String weChatOrder = new JSONObject(SpUtils.getString("pref_order_info", "")).getString("orderid");

        driver.tap("支付宝");
        // The 2000 ms settle gets past the buy button's double-tap guard before the second tap.
        driver.settle(2000);
        driver.tap("tv_buy");
        assertEquals("ALIPAY", lastOrderPayType());
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());

        // Only the earlier WeChat order is marked paid, while the failed Alipay order stays
        // unpaid, so reopening the screen must show exactly one ticker line.
        notifyPaid(weChatOrder);
        driver.back();
        driver.tap("iv_vip");
        ViewFlipper ticker = (ViewFlipper) driver.find("view_flipper");
        assertEquals(1, ticker.getChildCount());
        String line = ((TextView) ticker.getChildAt(0).findViewById(R.id.tv_desc)).getText().toString();
        // The line shows two characters of the buyer followed by three asterisks, then the plan of
        // the paid order.
        assertTrue(line, line.matches("用户..\\*\\*\\* 开通了 季度VIP 套餐 "));
    }
}
