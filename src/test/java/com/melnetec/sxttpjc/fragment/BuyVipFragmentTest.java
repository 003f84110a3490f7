package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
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
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class BuyVipFragmentTest extends AppTestCase {
    @After
    public void resetBilling() throws Exception {
        EventBus.getDefault().unregister(this);
        setBilling("6001");
    }

    private static void setBilling(String status) throws Exception {
        Field field = PayTask.class.getDeclaredField("sResultStatus");
        field.setAccessible(true);
        field.set(null, status);
    }

    /** The payment provider tells the backend the order is paid before the app hears "9000". */
    @Subscribe(priority = 1)
    public void onPayResult(PayResultEvent event) throws Exception {
        notifyPaid(new JSONObject(SpUtils.getString("pref_order_info", "")).getString("orderid"));
    }

    @Test
    public void buyingFailsWhileUnpaidAndEndsVipOncePaid() throws Exception {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        driver.tap("iv_vip");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_name] 月度VIP") && screen.contains("[tv_bottom_real_pay] ¥ 39.9"));

        driver.tap("tv_buy");
        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(UserManager.isVip());

        setBilling("9000");
        EventBus.getDefault().register(this);
        driver.settle(2000); // past the buy button's 800 ms double-tap guard
        driver.tap("tv_buy");
        driver.waitUntil(() -> driver.screen().contains("支付成功，VIP会员已开通"), 10000);
        assertTrue(UserManager.isVip());
        screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_title] 尊贵的VIP会员") && screen.contains("[tv_buy] 立即续费"));

        driver.tap("tv_check");
        driver.waitUntil(() -> driver.top() instanceof CheckResultActivity, 60000);
    }
}
