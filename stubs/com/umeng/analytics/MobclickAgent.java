// Stand-in for the Umeng analytics SDK (not served): logs only.
package com.umeng.analytics;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;

import java.util.Map;

public class MobclickAgent {
    public enum PageMode {
        /**
         * Only AUTO exists here; Umeng's PageMode also offers manual and legacy modes.
         */
        AUTO
    }

    public static void setPageCollectionMode(PageMode mode) {
        UMConfigure.log("page collection mode = " + mode);
    }

    public static void onProfileSignIn(String uid) {
        UMConfigure.log("profile sign in uid = " + uid);
    }

    public static void onEvent(Context context, String eventId) {
        UMConfigure.log("event " + eventId);
    }

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        UMConfigure.log("event " + eventId + " " + map);
    }
}
