/*
 * Exercises the home screen's check button in two setups. The first serves a fake ARP table of
 * loopback hosts and runs the full scan. It then checks the saved device list, the ordering and
 * counts on the result screen, and the locked-details banner for a free user. It also checks the
 * history entry the server stored and the summary on the home screen. The second runs on a mobile
 * network: a free user gets a simulated result. A VIP instead gets a no-WiFi dialog, and nothing
 * is saved.
 */
package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.params.OrderParams;
import com.melnetec.sxttpjc.model.CheckHistoryItem;
import com.melnetec.sxttpjc.model.UserData;
import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;
import com.melnetec.sxttpjc.ui.CheckResultActivity;
import com.melnetec.sxttpjc.ui.MainActivity;
import com.melnetec.sxttpjc.ui.SplashActivity;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.UserManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class HomeFragmentScanTest extends AppTestCase {
    @Test
    public void checkScansLoopbackLooksUpMacsAndShowsTheResult() throws Exception {
        // Each entry is an IP and a MAC that the scan's MAC lookup will see for that loopback
        // host.
        useArpTable("127.0.0.2 00:03:93:12:34:56", "127.0.0.3 44:19:b6:00:00:01", "127.0.0.4 02:11:22:33:44:55",
                "127.0.0.5 00:00:00:00:00:00");
        driver.start(SplashActivity.class, null);
        driver.tap("btn_ok");
        driver.waitUntil(() -> driver.top() instanceof MainActivity, 10000);

        Activity home = driver.top();
        driver.tap("tv_check");
        driver.waitUntil(() -> driver.top() instanceof CheckResultActivity, 60000);
        driver.settle(500);

        List<DeviceItem> saved = JsonUtils.fromJson(SpUtils.getString("pref_mac_info", ""),
                new TypeToken<List<DeviceItem>>() {}.getType());
        int total = saved.size();
        // The scan can find more hosts than the table lists, so the test checks only a lower bound
        // and derives the unknown count from the total.
        assertTrue("" + total, total >= 5);
        RecyclerView list = driver.top().findViewById(R.id.recycler_view);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        assertEquals(total, rows.size());
        assertEquals("127.0.0.3", ((DeviceItem) rows.get(0)).ip);
        String screen = driver.screen();
        // One suspicious and two normal devices leave total minus three unknown, so a total of 6
        // should show 3 unknown.
        assertTrue(screen, screen.contains("[tv_suspicious] 1\n") && screen.contains("[tv_normal] 2\n")
                && screen.contains("[tv_unknown] " + (total - 3) + "\n") && screen.contains("[tv_name] 疑似摄像头\n  [tv_ip] 127.0.0.3")
                && screen.contains("开通VIP会员即可查看全部设备详情"));
        // Scrolling to the end binds the last rows, where the normal device from the table
        // appears.
        list.scrollToPosition(total);
        driver.settle(300);
        assertTrue(driver.screen().contains("[tv_name] Apple\n  [tv_ip] 127.0.0.2"));

        // Page 1 of size 10 from the server starts with this scan's entry, which must carry the
        // same counts as the screen.
        CheckHistoryItem check = ApiClient.getInstance().getCheckHistory("1", "10").blockingFirst().data.list.get(0);
        assertEquals(1, check.suspiciousCount);
        assertEquals(2, check.normalCount);
        assertEquals(total - 3, check.unknownCount);
        TextView count = home.findViewById(R.id.tv_check_result);
        // With a total of 6, the text must read "2 台可疑设备，排除 4".
        assertEquals("2 台可疑设备，排除 " + (total - 2), count.getText().toString());
    }

    @Test
    public void checkWithoutWifiSimulatesForFreeUsersAndAsksVipsForWifi() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected mobile network counts as no WiFi for the check.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        driver.start(MainActivity.class, null);
        driver.tap("tv_check");
        driver.waitUntil(() -> driver.top() instanceof CheckResultActivity, 30000);
        driver.settle(500);
        String screen = driver.screen();
        assertTrue(screen, screen.contains("[tv_suspicious] 0\n") && screen.contains("[tv_unknown] 0\n")
                && screen.matches("(?s).*\\[tv_normal] [3-7]\n.*"));
        driver.close();

        // Signing in on the server with guid "vip" gives a uid and token that later requests use
        // as this user.
        Map<String, String> login = ApiClient.getInstance().login(Collections.singletonMap("guid", "vip")).blockingFirst().data;
        UserData user = new UserData();
        user.uid = login.get("uid");
        user.token = login.get("token");
        UserManager.saveUserData(user);
        OrderParams order = new OrderParams();
        order.productId = "vip_month";
        order.payType = "ALIPAY";
        String orderNo = ApiClient.getInstance().requestPayOrder(order).blockingFirst().data.getAsJsonObject().get("orderNo").getAsString();
        notifyPaid(orderNo);
        // After the order is paid, the user's local VIP flag is taken from the server's effective
        // status.
        user.isVip = Boolean.parseBoolean(ApiClient.getInstance().getVipStatus().blockingFirst().data.get("effective"));
        UserManager.saveUserData(user);
        // Clearing the saved result lets the last assertion show that the VIP check without WiFi
        // stored nothing.
        SpUtils.putString("pref_mac_info", "");

        driver.start(MainActivity.class, null);
        driver.tap("tv_check");
        driver.settle(1000);
        screen = driver.screen();
        // A VIP stays on the home screen and gets the no-WiFi dialog instead of a simulated
        // result.
        assertTrue(screen, driver.top() instanceof MainActivity && screen.contains("-- dialog\n  未连接WiFi"));
        assertEquals("", SpUtils.getString("pref_mac_info", ""));
    }
}
