package com.melnetec.sxttpjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.host.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import stub.server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TipsListActivityTest {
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
    public void tappingAnArticlePlaysItsVideo() {
        driver.start(TipsListActivity.class, null);
        driver.waitUntil(() -> driver.screen().contains("[tv_name] 路由器里看联网设备"), 10000);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_count] 观看人数 12034 人"));

        driver.tap("民宿防偷拍小技巧");
        driver.waitUntil(() -> driver.top() instanceof VideoActivity, 5000);
        ShadowVideoView video = shadowOf((VideoView) driver.top().findViewById(R.id.video_view));
        assertEquals(System.getProperty("api.base.url") + "files/article3.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        driver.back();
        assertTrue(driver.top() instanceof TipsListActivity);
    }
}
