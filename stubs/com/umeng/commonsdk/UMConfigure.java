// Stand-in for the Umeng analytics SDK (not served): logs only.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.ta.utdid2.device.UTDevice;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    private static boolean sLogEnabled;

    public static void preInit(Context context, String appkey, String channel) {
        log("preInit channel = " + channel);
    }

    /**
     * Nothing is started, and the appkey and push secret are ignored, unlike Umeng, which
     * initialises its SDK with them.
     */
    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        log("init channel = " + channel + " deviceType = " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static String[] getTestDeviceInfo(Context context) {
        return new String[]{UTDevice.getUtdid(context)};
    }

    public static void log(String msg) {
        if (sLogEnabled) {
            Log.d("UMConfigure", msg);
        }
    }
}
