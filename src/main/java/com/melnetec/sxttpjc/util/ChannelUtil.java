/*
 * Reads the UMENG_CHANNEL string from the app's manifest metadata once and caches it in a static
 * field. A missing bundle, key or package yields "", and that value is cached too, so later calls
 * never retry the lookup.
 */
package com.melnetec.sxttpjc.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ChannelUtil {
    private static String sChannel;

    public static String getChannel(Context context) {
        if (sChannel == null) {
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                sChannel = info.metaData == null ? "" : info.metaData.getString("UMENG_CHANNEL", "");
            } catch (PackageManager.NameNotFoundException e) {
                sChannel = "";
            }
        }
        return sChannel;
    }
}
