package com.melnetec.sxttpjc.fragment.dialog;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.ui.CheckResultActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.SpUtils;

import org.junit.After;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class BuyVipDialogFragmentTest extends AppTestCase {
    @After
    public void clearArpFile() {
        System.clearProperty("scan.arp.file");
    }

    @Test
    public void resultMaskSellsVipAndClosingOffersTipsThenExperience() throws Exception {
        File arp = File.createTempFile("arp", ".txt");
        arp.deleteOnExit();
        Files.write(arp.toPath(), "IP address HW type Flags HW address Mask Device\n127.0.0.6 0x1 0x2 44:19:b6:00:00:02 * wlan0\n"
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("scan.arp.file", arp.getPath());
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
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
        driver.settle(6000);
        screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_title] 体验卡") && screen.contains("[tv_name] 体验VIP"));

        driver.tap("tv_check");
        driver.waitUntil(() -> driver.top() instanceof CheckResultActivity && driver.top() != result, 60000);
        assertNotSame(result, driver.top());
    }
}
