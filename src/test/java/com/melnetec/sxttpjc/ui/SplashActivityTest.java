package com.melnetec.sxttpjc.ui;

import static org.junit.Assert.assertTrue;

import com.melnetec.sxttpjc.host.AppDriver;
import com.melnetec.sxttpjc.util.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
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
    public void agreeingToThePolicyLogsInAndOpensHome() {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        assertTrue(UserManager.isLoggedIn());
        String screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_check] 开始检测"));
    }
}
