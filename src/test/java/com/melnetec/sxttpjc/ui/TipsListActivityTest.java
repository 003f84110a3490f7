/*
 * Checks the tips list against the test server. The list loads its articles with view counts.
 * Tapping an article opens VideoActivity, playing its file from the API base URL, and back returns
 * to the list. With the server stopped, the list shows a toast and hides its progress bar.
 */
package com.melnetec.sxttpjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.host.AppTestCase;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

public class TipsListActivityTest extends AppTestCase {
    @Test
    public void tappingAnArticlePlaysItsVideo() {
        driver.start(TipsListActivity.class, null);
        driver.waitUntil(() -> driver.screen().contains("[tv_name] 路由器里看联网设备"), 10000);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_count] 观看人数 12034 人"));

        driver.tap("民宿防偷拍小技巧");
        driver.waitUntil(() -> driver.top() instanceof VideoActivity, 5000);
        ShadowVideoView video = shadowOf((VideoView) driver.top().findViewById(R.id.video_view));
        // The video path is resolved against the api.base.url system property, so the file comes
        // from the same server as the list.
        assertEquals(System.getProperty("api.base.url") + "files/article3.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        driver.back();
        assertTrue(driver.top() instanceof TipsListActivity);
    }

    @Test
    public void aListThatCannotLoadStopsItsSpinnerAndSaysWhy() {
        server.stop();
        driver.start(TipsListActivity.class, null);
        driver.settle(1000);
        // Any toast passes; the message text is not checked.
        assertTrue(driver.screen().contains("toast: "));
        // The list is the activity's first fragment, so the spinner is looked up in that
        // fragment's view.
        Fragment list = ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments().get(0);
        assertFalse(list.getView().findViewById(R.id.pb_progress).isShown());
    }
}
