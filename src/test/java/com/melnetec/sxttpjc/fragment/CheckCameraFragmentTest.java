package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.host.AppDriver;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.ui.CameraStepActivity;
import com.melnetec.sxttpjc.util.JsonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CheckCameraFragmentTest {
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
    public void nextSpotWrapsToTheFirstAndTheDrawerPicksAnyOther() {
        for (String name : new String[]{"电视机", "插座", "空调"}) {
            CameraItem item = new CameraItem();
            item.id = "id-" + name;
            item.name = name;
            App.getInstance().cameraItems.add(item);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        driver.start(CameraStepActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraStepActivity.class)
                .putExtra("extra_json", JsonUtils.toJson(App.getInstance().cameraItems.get(2))));
        driver.tap("tv_check");
        driver.tap("开始检测");
        driver.tap("开始检测");
        assertTrue(driver.screen().contains("-- toast: 正在检测中……"));
        driver.settle(5000);
        driver.tap("检测下一个");
        assertTrue(driver.top() instanceof CameraStepActivity);
        assertTrue(driver.screen(), driver.screen().contains("[tv_title] 电视机"));

        driver.tap("tv_check");
        driver.tap("iv_right_icon");
        driver.tap("插座");
        assertTrue(driver.top() instanceof CameraStepActivity);
        assertTrue(driver.screen(), driver.screen().contains("[tv_title] 插座"));
    }
}
