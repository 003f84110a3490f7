package com.melnetec.sxttpjc;

import static org.junit.Assert.assertEquals;

import com.melnetec.sxttpjc.host.AppDriver;
import com.melnetec.sxttpjc.model.CameraItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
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
    public void completionCountsSpotsWithAStatusOtherThanUncheckedRoundedDown() {
        App app = App.getInstance();
        assertEquals(0, app.getCompletionPercent());
        for (String status : new String[]{null, "", "未排查", "已排查", "已排查", "已排查", "已排查"}) {
            CameraItem item = new CameraItem();
            item.status = status;
            app.cameraItems.add(item);
        }
        assertEquals(57, app.getCompletionPercent());
    }
}
