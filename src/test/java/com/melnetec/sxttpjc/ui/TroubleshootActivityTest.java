/*
 * Walks the paid checking flow. payVipOnServer buys and pays a monthly VIP order for this device
 * on the server before the app starts. The test then agrees to the policy, runs a scan until
 * CheckResultActivity shows, and opens the list of spots. Under Robolectric the SurfaceHolder
 * callbacks are not called on their own, so createSurface calls them by hand; that is what opens
 * the camera and starts the preview for each spot. A second test shows the list is empty without a
 * stored scan, and that a spot shows a purchase prompt without VIP.
 */
package com.melnetec.sxttpjc.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.google.gson.JsonObject;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.ui.widget.CameraSurfaceView;
import com.melnetec.sxttpjc.util.SpUtils;
import com.ta.utdid2.device.UTDevice;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;


public class TroubleshootActivityTest extends AppTestCase {
    @Test
    public void checkingSpotsWithTheCameraMarksThemAndShowsTheProgress() throws Exception {
        // Payment is made under the device id the app will log in with, so the account is already
        // VIP when the splash logs in.
        payVipOnServer();
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        driver.tap("tv_check");
        driver.waitUntil(() -> driver.top() instanceof CheckResultActivity, 60000);
        driver.tap("去排查");
        // The list's progress text has two spaces before the figure, while the check screen's text
        // has one.
        assertTrue(driver.screen(), driver.screen().contains("[tv_progress] 已排查  0%"));

        driver.tap("电视机");
        driver.tap("tv_check");
        ShadowCamera camera = createSurface(driver.top());
        assertTrue(camera.isPreviewing());
        assertEquals(90, camera.getDisplayOrientation());
        checkSpot("已排查 12%");

        driver.tap("检测下一个");
        assertTrue(driver.screen(), driver.screen().contains("[tv_title] 插座"));
        // Moving to the next spot releases the camera, so a new surface must be created before
        // checking again.
        assertTrue(camera.isReleased());
        driver.tap("tv_check");
        createSurface(driver.top());
        checkSpot("已排查 25%");
        // Two back presses leave the check screen and return to the list, which must show the new
        // total and each spot's status.
        driver.back();
        driver.back();
        String list = driver.screen();
        assertTrue(list, driver.top() instanceof TroubleshootActivity && list.contains("[tv_progress] 已排查  25%")
                && list.contains("[tv_name] 插座\n  [tv_status] 已排查\n") && list.contains("[tv_name] 空调\n  [tv_status] 未排查\n"));
        driver.back();
        // The home screen shows the same total in tv_check_status.
        assertTrue(driver.screen(), driver.screen().contains("[tv_check_status] 已排查  25%"));
    }

    @Test
    public void spotsNeedAScanFirstAndOpenOnlyForVip() {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        driver.start(TroubleshootActivity.class, null);
        // Without stored scan results the list shows no spots.
        assertTrue(driver.screen(), driver.screen().contains("暂无数据"));
        driver.back();
        // An empty JSON array under pref_mac_info already counts as a stored scan, which is enough
        // for the spots to show.
        SpUtils.putString("pref_mac_info", "[]");
        driver.start(TroubleshootActivity.class, null);
        driver.tap("电视机");
        // Without VIP the tap keeps the list on top and shows the purchase prompt instead of
        // opening the check.
        assertTrue(driver.top() instanceof TroubleshootActivity);
        assertTrue(driver.screen(), driver.screen().contains("购买后可立即进行排查"));
    }

    /**
     * Taps start and lets 5000 ms of checking run. It then requires the same progress in the title
     * bar's right text and in tv_progress, with the button turned into "next".
     */
    private void checkSpot(String progress) {
        driver.tap("开始检测");
        driver.settle(5000);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_base_title_right_text] " + progress)
                && screen.contains("[tv_progress] " + progress) && screen.contains("[tv_check] 检测下一个"));
    }

    /** The system's part: the preview surface comes up. */
    private static ShadowCamera createSurface(Activity activity) throws Exception {
        CameraSurfaceView view = activity.findViewById(R.id.surface_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // The camera the view opened is read from its mCamera field. Its preview must be bound to
        // the fake holder, which proves the callbacks opened it.
        ShadowCamera shadow = shadowOf((Camera) ReflectionHelpers.getField(view, "mCamera"));
        assertEquals(holder, shadow.getPreviewDisplay());
        return shadow;
    }

    /**
     * Logs in with the same device id the app gets from UTDevice and creates a vip_month order
     * paid by ALIPAY. The server is then told the order is paid, bypassing the PayTask stub, which
     * answers unpaid.
     */
    private void payVipOnServer() throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("guid", UTDevice.getUtdid(RuntimeEnvironment.getApplication()));
        String token = post("api/user/login", null, body).getAsJsonObject().get("token").getAsString();
        body = new JsonObject();
        body.addProperty("productId", "vip_month");
        body.addProperty("payType", "ALIPAY");
        notifyPaid(post("api/order/create", token, body).getAsJsonObject().get("orderNo").getAsString());
    }
}
