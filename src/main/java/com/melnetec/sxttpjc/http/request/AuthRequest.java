/*
 * Turns the devices saved under pref_mac_info into three counts for the check-save request. Each
 * device falls into exactly one bucket: normal if it has vendor data, suspicious if its MAC
 * matches a camera maker prefix, unknown otherwise.
 */
package com.melnetec.sxttpjc.http.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;
import com.melnetec.sxttpjc.scan.CameraMacUtils;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.SpUtils;

import java.util.List;

public class AuthRequest {
    public int normalCount;
    public int unknownCount;
    public int suspiciousCount;

    public static AuthRequest create() {
        AuthRequest request = new AuthRequest();
        String macInfo = SpUtils.getString("pref_mac_info", "");
        // Nothing saved yet, so all three counts stay zero.
        if (TextUtils.isEmpty(macInfo)) {
            return request;
        }
        List<DeviceItem> devices = JsonUtils.fromJson(macInfo, new TypeToken<List<DeviceItem>>() {
        }.getType());
        // A null parse result leaves the counts at zero as well.
        if (devices != null) {
            for (DeviceItem item : devices) {
                if (item.mMacDataItem != null) {
                    request.normalCount++;
                } else if (!TextUtils.isEmpty(item.mac) && CameraMacUtils.isCameraMac(item.mac)) {
                    request.suspiciousCount++;
                } else {
                    request.unknownCount++;
                }
            }
        }
        return request;
    }
}
