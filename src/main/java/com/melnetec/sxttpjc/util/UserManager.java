/*
 * Keeps the user record as JSON in preferences and derives login and VIP state from it. Each
 * getter reparses storage, so values reflect the last save; a missing or unparseable record
 * becomes a default UserData.
 */
package com.melnetec.sxttpjc.util;

import android.text.TextUtils;

import com.melnetec.sxttpjc.model.UserData;

public class UserManager {
    private static final String PREF_USER_DATA = "pref_user_data";

    public static UserData getUserData() {
        UserData userData = JsonUtils.fromJson(SpUtils.getString(PREF_USER_DATA, ""), UserData.class);
        return userData == null ? new UserData() : userData;
    }

    public static void saveUserData(UserData userData) {
        SpUtils.putString(PREF_USER_DATA, JsonUtils.toJson(userData));
    }

    public static boolean isLoggedIn() {
        // Logged in means the stored token is non-empty.
        return !TextUtils.isEmpty(getToken());
    }

    public static boolean isVip() {
        return getUserData().isVip;
    }

    public static String getToken() {
        return getUserData().token;
    }

    public static String getUid() {
        return getUserData().uid;
    }

    public static String getVipEndDate() {
        return getUserData().vipEndDate;
    }

    public static String getUrlParams() {
        // Example: a logged-in user with uid 42 gives ?uid=42&isLogin=1; otherwise
        // ?uid=&isLogin=0.
        return "?uid=" + (isLoggedIn() ? getUid() : "") + "&isLogin=" + (isLoggedIn() ? "1" : "0");
    }
}
