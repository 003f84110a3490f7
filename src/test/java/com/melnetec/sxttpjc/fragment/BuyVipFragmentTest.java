package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.melnetec.sxttpjc.event.PayResultEvent;
import com.melnetec.sxttpjc.host.AppDriver;
import com.melnetec.sxttpjc.ui.CheckResultActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BuyVipFragmentTest {
    private BackendServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startBackend();
        AppDriver.useLoopbackWifi();
    }

    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(this);
        setBilling("6001");
        driver.close();
        server.stop();
    }

    private static void setBilling(String status) throws Exception {
        Field field = PayTask.class.getDeclaredField("sResultStatus");
        field.setAccessible(true);
        field.set(null, status);
    }

    /** The payment provider tells the backend the order is paid before the app hears "9000". */
    @Subscribe(priority = 1)
    public void onPayResult(PayResultEvent event) throws Exception {
        String orderNo = new JSONObject(SpUtils.getString("pref_order_info", "")).getString("orderid");
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/api/pay/notify").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("{\"orderNo\":\"" + orderNo + "\"}").getBytes("UTF-8"));
        assertEquals(200, c.getResponseCode());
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
