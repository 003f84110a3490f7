/*
 * Persists scanned devices as a JSON list in the shared preferences and merges each new batch into
 * what is stored, one entry per ip. Both methods hold the class lock, so a merge cannot interleave
 * with another read or merge made through this class.
 */
package com.melnetec.sxttpjc.scan;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.melnetec.sxttpjc.networktools.subnet.DeviceItem;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.SpUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The devices seen by earlier scans, one per ip, kept in the prefs.
 */
public class DeviceCache {

    private static final String KEY = "pref_device_cache";

    public static synchronized List<DeviceItem> getAll() {
        String json = SpUtils.getString(KEY, "");
        // Empty storage or a null parse result gives a fresh empty list, so callers always get a
        // list they can iterate.
        List<DeviceItem> devices = TextUtils.isEmpty(json) ? null : JsonUtils.fromJson(json, new TypeToken<List<DeviceItem>>(){}.getType());
        return devices != null ? devices : new ArrayList<>();
    }

    public static synchronized void putAll(List<DeviceItem> devices) {
        Map<String, DeviceItem> map = new LinkedHashMap<>();
        // Stored devices go in first and new ones overwrite them by ip in their original position;
        // for example, stored A(.2), B(.5) plus new B2(.5), C(.9) saves A, B2, C.
        for (DeviceItem device : getAll()) {
            map.put(device.ip, device);
        }
        for (DeviceItem device : devices) {
            map.put(device.ip, device);
        }
        SpUtils.putString(KEY, JsonUtils.toJson(new ArrayList<>(map.values())));
    }
}
