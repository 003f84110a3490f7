/*
 * Tests the home screen's server-driven parts by editing the stub server's config and version
 * through serverState before each app start. openHome puts a commonActivity promo into the config,
 * with {base} replaced by the api.base.url system property so its image is served by the same
 * backend. It then runs the app from the splash screen to the home screen and returns the screen
 * text.
 */
package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.ui.BuyVipActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;

import org.junit.Test;

public class HomeFragmentTest extends AppTestCase {
    private String openHome(String commonActivity) throws Exception {
        JsonObject config = serverState("mConfig");
        config.add("commonActivity", new Gson().fromJson(commonActivity.replace("{base}",
                System.getProperty("api.base.url")), JsonObject.class));
        driver.start(SplashActivity.class, null);
        // The consent button is tapped only when it is shown, so openHome also works for a second
        // start in the same test.
        if (driver.screen().contains("[btn_ok]")) {
            driver.tap("btn_ok");
        }
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        // The extra second lets the promo and update dialogs, which depend on server answers,
        // appear before the screen is read.
        driver.settle(1000);
        return driver.screen();
    }

    @Test
    public void promoFromTheServerOpensBuyVip() throws Exception {
        String screen = openHome("{\"open\":\"1\",\"bgPic\":\"{base}files/promo.png\",\"link\":\"1\",\"btnText\":\"立即开通\"}");
        assertTrue(screen, screen.contains("[tv_text] 立即开通"));
        driver.tap("tv_text");
        driver.waitUntil(() -> driver.top() instanceof BuyVipActivity, 5000);
    }

    @Test
    public void anUpdateThatCannotDownloadClosesItsProgressAndSaysWhy() throws Exception {
        JsonObject version = serverState("mVersion");
        version.addProperty("version", "1.6.0");
        // The test expects this download URL to fail to connect, so that the error path runs.
        version.addProperty("androidPackageUrl", "http://127.0.0.1:9/sxttpjc.apk");
        String screen = openHome("{\"open\":\"0\"}");
        assertTrue(screen, screen.contains("[tv_msg] 修复已知问题，提升检测速度"));
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.screen().contains("toast: Failed to connect"), 10000);
        // After the failure the progress dialog, with its size text, must be gone.
        assertFalse(driver.screen().contains("[tv_size]"));
    }

    @Test
    public void promoClosesWithoutALinkAndStaysAwayWhenOff() throws Exception {
        // With link set to "0", tapping the promo button only closes the promo.
        openHome("{\"open\":\"1\",\"bgPic\":\"{base}files/promo.png\",\"link\":\"0\",\"btnText\":\"去看看\"}");
        driver.tap("tv_text");
        assertTrue(driver.top() instanceof MainActivity);
        assertFalse(driver.screen().contains("tv_text"));

        driver.close();
        // With open set to "0", no promo appears even though an image and link are given.
        String screen = openHome("{\"open\":\"0\",\"bgPic\":\"{base}files/promo.png\",\"link\":\"1\",\"btnText\":\"立即开通\"}");
        assertFalse(screen, screen.contains("[tv_text]"));
    }
}
