/*
 * Stores five devices under pref_mac_info and checks that AuthRequest.create, which builds the
 * upload, and the result screen sort them into the same classes. In this data the dash-separated
 * MAC without a company is the one suspicious device, and the device with a company is the one
 * normal device. The empty, null and other MAC entries make up the three unknowns.
 */
package com.melnetec.sxttpjc.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.host.AppTestCase;
import com.melnetec.sxttpjc.http.request.AuthRequest;
import com.melnetec.sxttpjc.model.MacDataItem;
import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;
import com.melnetec.sxttpjc.ui.CheckResultActivity;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.SpUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class CheckResultFragmentTest extends AppTestCase {
    private static DeviceItem device(String ip, String mac, String company) {
        DeviceItem item = new DeviceItem();
        item.ip = ip;
        item.mac = mac;
        // A null company leaves mMacDataItem unset, like a device whose MAC lookup found nothing.
        if (company != null) {
            item.mMacDataItem = new MacDataItem();
            item.mMacDataItem.company = company;
        }
        return item;
    }

    @Test
    public void resultScreenAndUploadClassifyDevicesAlike() {
        List<DeviceItem> devices = new ArrayList<>();
        devices.add(device("127.0.0.2", "44:19:b6:00:00:01", "Hikvision Digital Technology Co.,Ltd."));
        devices.add(device("127.0.0.3", "", null));
        devices.add(device("127.0.0.4", null, null));
        devices.add(device("127.0.0.5", "02:11:22:33:44:55", null));
        devices.add(device("127.0.0.6", "44-19-b6-00-00-02", null));
        // The result screen and AuthRequest.create both read the device list from this preference.
        SpUtils.putString("pref_mac_info", JsonUtils.toJson(devices));

        AuthRequest upload = AuthRequest.create();
        assertEquals(1, upload.normalCount);
        assertEquals(3, upload.unknownCount);
        assertEquals(1, upload.suspiciousCount);

        driver.start(CheckResultActivity.class, null);
        String screen = driver.screen();
        // The newline after each number keeps a count such as 1 from also matching 10 or more.
        assertTrue(screen, screen.contains("[tv_suspicious] 1\n") && screen.contains("[tv_unknown] 3\n")
                && screen.contains("[tv_normal] 1\n") && screen.contains("[tv_name] 疑似摄像头\n  [tv_ip] 127.0.0.6"));
        RecyclerView list = driver.top().findViewById(R.id.recycler_view);
        List<?> rows = ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData();
        // Rows are ordered with the suspicious device first and the normal one last, whatever
        // order they were stored in.
        assertEquals("127.0.0.6", ((DeviceItem) rows.get(0)).ip);
        assertEquals("127.0.0.2", ((DeviceItem) rows.get(4)).ip);
    }
}
