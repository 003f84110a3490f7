/*
 * Drives the splash screen's policy dialog and the login and config fetch that follow it, using
 * the test's server. Agreeing logs in and opens MainActivity. The two links in tv_hint open
 * WebViewActivity with their titles and URLs. Cancelling only shows a toast and stores nothing.
 * With the server stopped, a toast appears and the splash closes. Config sections fetched from the
 * server change ConfigManager only when a "common" section is also present.
 */
package com.melnetec.sxttpjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.request.AuthRequest;
import com.melnetec.sxttpjc.model.UserData;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.PolicyUrls;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SplashActivityTest extends AppTestCase {
    @Test
    public void agreeingToThePolicyLogsInAndOpensHome() {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        assertTrue(UserManager.isLoggedIn());
        String screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_check] 开始检测"));

        // The stored token tells the server who asks: a check saved now is in this user's history.
        assertTrue(ApiClient.getInstance().syncAuth(AuthRequest.create()).blockingFirst().data);
        // The history request asks for page "1" with page size "10" and expects exactly one entry.
        assertEquals(1, ApiClient.getInstance().getCheckHistory("1", "10").blockingFirst().data.list.size());
    }

    @Test
    public void thePolicyLinksOpenTheirDocuments() {
        driver.start(SplashActivity.class, null);
        // Each row holds the linked text inside tv_hint, the title WebViewActivity must receive in
        // extra_title and the URL it must receive in extra_url.
        String[][] docs = {{"《用户协议》", "用户协议", PolicyUrls.getUserProtocolUrl()},
                {"《隐私协议》", "隐私协议", PolicyUrls.getPrivacyProtocolUrl()}};
        for (String[] doc : docs) {
            TextView hint = (TextView) driver.find("tv_hint");
            Spanned text = (Spanned) hint.getText();
            ClickableSpan link = null;
            // The span is chosen by the text it covers, so the order in which spans were set does
            // not matter. If none matches, link stays null and onClick throws.
            for (ClickableSpan span : text.getSpans(0, text.length(), ClickableSpan.class)) {
                if (doc[0].equals(text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString())) {
                    link = span;
                }
            }
            // Invokes the span as a tap would, passing the hint as the clicked view.
            link.onClick(hint);
            driver.waitUntil(() -> driver.top() instanceof WebViewActivity, 5000);
            assertEquals(doc[1], driver.top().getIntent().getStringExtra("extra_title"));
            assertEquals(doc[2], driver.top().getIntent().getStringExtra("extra_url"));
            // Closing the document must return to the splash, so the second link is clicked on the
            // same dialog.
            driver.tap("iv_back");
            assertTrue(driver.screen(), driver.top() instanceof SplashActivity);
        }
    }

    @Test
    public void disagreeingKeepsThePolicyDialogAndGoesNoFurther() {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_cancel");
        String screen = driver.screen();
        assertTrue(screen, screen.contains("toast: 您需要同意《用户协议》和《隐私协议》后才能使用摄像头检测"));
        // Lets 1500 ms pass after the toast, then checks that btn_ok is still shown, so the dialog
        // is not dismissed later either.
        driver.settle(1500);
        assertTrue(driver.find("btn_ok").isShown());
        assertTrue(driver.top() instanceof SplashActivity);
        assertFalse(UserManager.isLoggedIn());
        assertFalse(SpUtils.getBoolean(RuntimeEnvironment.getApplication(), "pref_policy_flag"));
    }

    @Test
    public void aFailedLoginSaysSoAndClosesTheSplash() {
        driver.start(SplashActivity.class, null);
        // Stopping the server before the tap makes the login request fail.
        server.stop();
        driver.tap("btn_ok");
        // A null top means no activity is left in front, so the splash finished itself instead of
        // moving on.
        driver.waitUntil(() -> driver.top() == null, 10000);
        assertTrue(driver.screen().contains("toast: 网络异常，请检查网络~"));
        assertFalse(UserManager.isLoggedIn());
    }

    @Test
    public void appConfigIsAppliedByItsRules() throws Exception {
        // Before any fetch, the defaults hold: a scan progress of 8 and no order banner.
        assertEquals(8, ConfigManager.getInstance().getFakeScanConfig().scanProgress);
        assertNull(ConfigManager.getInstance().getVipTextConfig().vipOrderBanner);
        // A stored agreement plus a saved token let this start reach MainActivity with no tap on
        // btn_ok.
        SpUtils.putBoolean("pref_policy_flag", true);
        UserData user = new UserData();
        user.token = "returning";
        UserManager.saveUserData(user);
        // Sections added to this object are expected to reach the app on the next start, as the
        // asserts after start show.
        JsonObject config = serverState("mConfig");
        Gson gson = new Gson();
        // The flags arrive as strings: "1" for openLogin makes needLogin true, and "true" for
        // openVipMantle makes isFreeMode true.
        config.add("common", gson.fromJson("{\"openLogin\":\"1\",\"openVipMantle\":\"true\"}", JsonObject.class));
        config.add("vipActivityConfig", gson.fromJson("{\"vipOrderBanner\":\"banner\"}", JsonObject.class));
        config.add("commonActivity", gson.fromJson("{\"open\":\"1\"}", JsonObject.class));

        driver.start(SplashActivity.class, null);
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        driver.settle(0);
        ConfigManager manager = ConfigManager.getInstance();
        assertTrue(manager.needLogin());
        assertTrue(manager.isFreeMode());
        assertEquals("banner", manager.getVipTextConfig().vipOrderBanner);
        // vipText was not sent, so its default remains, while vipOrderBanner takes the value from
        // the server.
        assertEquals("尊贵的VIP会员", manager.getVipTextConfig().vipText);
        // scanProgress moves from 8 to 5 although deviceScanConfig was not added here, so that
        // value comes from the config the server already held.
        assertEquals(5, manager.getFakeScanConfig().scanProgress);
        assertTrue(manager.getActConfig().isValid());
        assertEquals(3, manager.getBuyItems("normal").size());
        assertEquals(8, App.getInstance().cameraItems.size());
        assertNull(App.getInstance().cameraItems.get(0).iconUrl);

        // Without "common" no section is applied.
        driver.close();
        config.remove("common");
        // Both values are sent but must not take effect. Progress stays 5 rather than 9, the
        // activity config stays valid despite open "0", and needLogin is still true from the first
        // run.
        config.add("deviceScanConfig", gson.fromJson("{\"scanProgress\":9}", JsonObject.class));
        config.add("commonActivity", gson.fromJson("{\"open\":\"0\"}", JsonObject.class));
        driver.start(SplashActivity.class, null);
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        manager = ConfigManager.getInstance();
        assertEquals(5, manager.getFakeScanConfig().scanProgress);
        assertTrue(manager.getActConfig().isValid());
        assertTrue(manager.needLogin());
    }
}
