package com.melnetec.sxttpjc.fragment.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.melnetec.sxttpjc.base.BaseAppCompatActivity;
import com.melnetec.sxttpjc.host.AppDriver;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PayDialogFragmentTest {
    private BackendServer server;
    private final AppDriver driver = new AppDriver();

    @Before
    public void setUp() throws Exception {
        server = AppDriver.startBackend();
        AppDriver.useLoopbackWifi();
    }

    @After
    public void tearDown() {
        driver.close();
        server.stop();
    }

    @Test
    public void purchaseInterruptedByLoginResumesAfterLogin() {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        ConfigManager.getInstance().setShowLogin(true);
        NewUserDialogFragment.show2((BaseAppCompatActivity) driver.top());
        driver.settle(500);
        driver.tap("tv_buy");
        driver.type("et_name", "13800000000");
        driver.type("et_pwd", "secret");
        driver.type("et_pwd2", "secret");
        driver.tap("tv_login");

        assertEquals("支付失败！", ShadowToast.getTextOfLatestToast());
        String order = SpUtils.getString("pref_order_info", "");
        assertTrue(order, order.contains("新人专享月度VIP"));
        assertTrue(driver.screen(), driver.screen().contains("[tv_buy] 9.9元开通"));
    }
}
