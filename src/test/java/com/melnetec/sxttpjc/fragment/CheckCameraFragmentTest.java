/*
 * Seeds three camera spots into the app-wide cameraItems list and opens the step screen on the
 * last one. A finished check's "next" button must wrap around to the first spot, and the drawer
 * must open any other spot by its name.
 */
package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.ui.CameraStepActivity;
import com.melnetec.sxttpjc.util.JsonUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CheckCameraFragmentTest extends AppTestCase {
    @Test
    public void nextSpotWrapsToTheFirstAndTheDrawerPicksAnyOther() {
        for (String name : new String[]{"电视机", "插座", "空调"}) {
            CameraItem item = new CameraItem();
            item.id = "id-" + name;
            item.name = name;
            // The step screen looks up the next spot in this shared list, so its order decides
            // where "next" leads.
            App.getInstance().cameraItems.add(item);
        }
        driver.start(CameraStepActivity.class, new Intent(RuntimeEnvironment.getApplication(), CameraStepActivity.class)
                .putExtra("extra_json", JsonUtils.toJson(App.getInstance().cameraItems.get(2))));
        driver.tap("tv_check");
        driver.tap("开始检测");
        // A second start while a check is running only shows the in-progress toast.
        driver.tap("开始检测");
        assertTrue(driver.screen().contains("-- toast: 正在检测中……"));
        // Five seconds let the check finish so that the next-spot button appears.
        driver.settle(5000);
        driver.tap("检测下一个");
        assertTrue(driver.top() instanceof CameraStepActivity);
        assertTrue(driver.screen(), driver.screen().contains("[tv_title] 电视机"));

        driver.tap("tv_check");
        // The right icon opens the drawer listing the spots by name.
        driver.tap("iv_right_icon");
        driver.tap("插座");
        assertTrue(driver.top() instanceof CameraStepActivity);
        assertTrue(driver.screen(), driver.screen().contains("[tv_title] 插座"));
    }
}
