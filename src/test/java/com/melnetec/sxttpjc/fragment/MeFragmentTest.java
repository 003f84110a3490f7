/*
 * Runs the side menu and the Me screen against the stub backend: menu navigation, feedback, check
 * history paging, the VIP state, the update check, the agreement pages and logout. openMenu gets
 * the app from the splash screen to an open drawer. openMe continues from there to the Me screen,
 * and most tests begin with it. Several tests read or edit the server's state through serverState,
 * or create orders and checks directly with ApiClient as the signed-in user.
 */
package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.loadmore.LoadMoreStatus;
import com.google.gson.JsonObject;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.params.OrderParams;
import com.melnetec.sxttpjc.http.request.AuthRequest;
import com.melnetec.sxttpjc.model.BuyItem;
import com.melnetec.sxttpjc.model.UserData;
import com.melnetec.sxttpjc.ui.FeedbackActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.MeActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.PermissionUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.server.BackendServer;

public class MeFragmentTest extends AppTestCase {
    private void openMe() {
        openMenu();
        driver.tap("我的");
    }

    /**
     * The drawer opens with an animation, so the wait lasts until it reports itself open rather
     * than stopping right after the tap.
     */
    private void openMenu() {
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);
        driver.tap("iv_menu");
        DrawerLayout drawer = driver.top().findViewById(R.id.drawer_layout);
        driver.waitUntil(() -> drawer.isDrawerOpen(GravityCompat.START), 5000);
    }

    /**
     * A failing assertion prints the whole screen dump next to the missing text.
     */
    private void assertShows(String... texts) {
        String screen = driver.screen();
        for (String text : texts) {
            assertTrue(text + " not in:\n" + screen, screen.contains(text));
        }
    }

    @Test
    public void menuEntriesOpenTheirScreens() {
        openMenu();
        // Each pair holds a menu label and the simple class name of the screen it must open. Going
        // back after each entry lets the next label be tapped.
        String[][] entries = {{"摄像头排查", "TroubleshootActivity"}, {"防偷拍技巧", "TipsListActivity"},
                {"VIP会员", "BuyVipActivity"}, {"我的", "MeActivity"}};
        for (String[] entry : entries) {
            driver.tap(entry[0]);
            assertEquals(entry[1], driver.top().getClass().getSimpleName());
            driver.back();
        }
    }

    @Test
    public void feedbackIsSubmittedAndStoredByTheServer() throws Exception {
        openMe();
        driver.tap("ll_feedback");
        // Submitting an empty form must show the hint toast and keep the form open.
        driver.tap("tv_submit");
        assertShows("toast: 请填写您的意见或建议");
        assertTrue(driver.top() instanceof FeedbackActivity);

        driver.type("et_text", "检测很准");
        driver.type("et_phone", "13800000000");
        driver.tap("tv_submit");
        assertShows("toast: 提交成功，谢谢您宝贵的意见");
        assertTrue(driver.top() instanceof MeActivity);
        List<JsonObject> stored = serverState("mFeedback");
        assertEquals(1, stored.size());
        assertEquals("检测很准", stored.get(0).get("content").getAsString());
        assertEquals("13800000000", stored.get(0).get("contact").getAsString());
        // The server stores the uid of the signed-in user with the feedback.
        assertEquals(UserManager.getUid(), stored.get(0).get("uid").getAsString());

        // A submit that fails keeps the form, without a word of success.
        driver.tap("ll_feedback");
        driver.type("et_text", "再提一条");
        // Stopping the server makes the next submit fail.
        server.stop();
        driver.tap("tv_submit");
        assertFalse(driver.screen().contains("提交成功"));
        assertTrue(driver.top() instanceof FeedbackActivity);

        // Recreated, the screen holds one form, not the restored one under a new one.
        Bundle state = new Bundle();
        // The first instance saves its state into the bundle and is then torn down. The second is
        // built from that bundle, as after a recreation.
        Robolectric.buildActivity(FeedbackActivity.class).setup().saveInstanceState(state).pause().stop().destroy();
        ActivityController<FeedbackActivity> restored = Robolectric.buildActivity(FeedbackActivity.class).setup(state);
        assertEquals(1, restored.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FeedbackFragment).count());
        restored.pause().stop().destroy();
    }

    @Test
    public void historyListsTheChecksTheServerSavedForThisUserPageByPage() {
        openMe();
        // Eleven checks are synced: the first has one suspicious device, and the others have
        // normal counts 1 to 10. One more than the page size of 10 forces a second page.
        for (int i = 0; i <= 10; i++) {
            AuthRequest check = new AuthRequest();
            check.suspiciousCount = i == 0 ? 1 : 0;
            check.normalCount = i;
            assertTrue(ApiClient.getInstance().syncAuth(check).blockingFirst().data);
        }
        driver.tap("ll_history");
        // The list opens on the check with 10 normal devices, and the eleventh check is not on the
        // first page.
        assertShows("== CheckHistoryListActivity", "[tv_normal] 10", "[tv_unknown] 0", "[tv_hint] 风险较低，建议去排查");
        RecyclerView list = driver.top().findViewById(R.id.recycler_view);
        assertEquals(10, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        // The next page fails once: the list says so, and a tap asks for that page again.
        UserData user = UserManager.getUserData();
        String token = user.token;
        // A broken token makes the next page request fail while the first page stays loaded.
        user.token = "expired";
        UserManager.saveUserData(user);
        // Scrolling to the end of the ten loaded rows triggers loading the next page.
        list.scrollToPosition(10);
        driver.settle(500);
        assertEquals(LoadMoreStatus.Fail, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getLoadMoreModule().getLoadMoreStatus());
        user.token = token;
        UserManager.saveUserData(user);
        // The failed load-more row retries with the restored token, which brings in the eleventh
        // check.
        driver.tap("load more failed");
        assertEquals(11, ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().size());
        assertShows("[tv_suspicious] 1", "[tv_normal] 0", "[tv_hint] 风险较高，请排查");
    }

    @Test
    public void paidMemberSeesTheEndDateAndRenewal() throws Exception {
        openMe();
        assertShows("[tv_vip_title] 开通vip", "[tv_buy_vip] 开通");
        BuyItem plan = new BuyItem();
        plan.id = "vip_month";
        String orderNo = ApiClient.getInstance().requestPayOrder(OrderParams.create(plan)).blockingFirst()
                .data.getAsJsonObject().get("orderNo").getAsString();
        notifyPaid(orderNo);
        driver.back();
        driver.tap("我的");
        // A month plan paid now must end 31 days from now, shown as yyyy-MM-dd.
        String end = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(System.currentTimeMillis() + 31 * 86400000L));
        assertShows("[tv_vip_title] vip会员", "[tv_vip_date] " + end + "到期", "[tv_buy_vip] 续费");
    }

    @Test
    public void checkUpdateSaysLatestOrDownloadsTheNewerPackageAndOpensItsInstall() throws Exception {
        openMe();
        driver.tap("ll_check_update");
        assertShows("toast: 当前已是最新版本");

        // A server version of 1.6.0 makes the update check offer a newer package.
        this.<JsonObject>serverState("mVersion").addProperty("version", "1.6.0");
        // These are the bytes the server serves for the package, used to compare against the
        // downloaded file.
        byte[] apk = BackendServer.class.getResourceAsStream("data/files/sxttpjc.apk").readAllBytes();
        Application app = RuntimeEnvironment.getApplication();
        // With storage permission granted, the download can start without a permission prompt.
        shadowOf(app).grantPermissions(PermissionUtils.STORAGE_PERMISSIONS);
        driver.tap("ll_check_update");
        assertShows("[tv_title] V1.6.0", "[tv_msg] 修复已知问题，提升检测速度", "[tv_later]");

        // Clicked without the driver's settle, which would take the install intent off the queue.
        driver.find("btn_ok").performClick();
        Intent install;
        // The loop polls for up to ten seconds, idling the main looper each round so the
        // download's callbacks can run.
        long end = System.currentTimeMillis() + 10000;
        while ((install = shadowOf(app).peekNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(app.getPackageName() + ".fileprovider", install.getData().getAuthority());
        // The content URI path starts with /files/. Removing that prefix finds the file under
        // filesDir, so /files/a.apk maps to filesDir/a.apk.
        File saved = new File(app.getFilesDir(), install.getData().getPath().replaceFirst("^/files/", ""));
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        driver.settle(300);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertEquals("摄像头检测 V1.6.0", ((TextView) progress.findViewById(R.id.tv_title)).getText().toString());
        // At completion the downloaded and total sizes are equal, both being the package length in
        // bytes.
        assertEquals(" " + apk.length + "B/" + apk.length + "B ", ((TextView) progress.findViewById(R.id.tv_size)).getText().toString());
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.pb_progress)).getProgress());
        // The update prompt has closed, so its version title is no longer on the screen.
        assertFalse(driver.screen().contains("V1.6.0"));
    }

    @Test
    public void policyAndUserAgreementOpenTheirPages() {
        openMe();
        driver.tap("ll_policy");
        assertShows("== WebViewActivity", "[tv_title] 隐私协议");
        assertEquals("https://h5.provider.example/sxttpjc/h5/protocol/privacy",
                shadowOf((WebView) driver.top().findViewById(R.id.webview)).getLastLoadedUrl());
        driver.back();
        driver.tap("ll_user_agreement");
        assertShows("== WebViewActivity", "[tv_title] 用户协议");
        assertEquals("https://h5.provider.example/sxttpjc/h5/protocol/user",
                shadowOf((WebView) driver.top().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void logoutForgetsTheSignedInName() {
        // The name is seeded before the Me screen opens, so the screen shows it as signed in.
        SpUtils.putString("pref_pseudo_login_name", "13800000000");
        openMe();
        assertShows("[tv_name] 13800000000", "[login_out_tv] 退出登录");
        driver.tap("login_out_tv");
        assertFalse(driver.screen().contains("退出登录"));
        // Logout must clear the stored name to empty, not just hide it.
        assertEquals("", SpUtils.getString("pref_pseudo_login_name", ""));
    }
}
