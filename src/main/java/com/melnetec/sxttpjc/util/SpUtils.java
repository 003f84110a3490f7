/*
 * Reads and writes one private preferences file; the string methods and putBoolean use the
 * application instance, while getBoolean, contains and remove use the passed context, and all
 * reach the same file by name.
 */
package com.melnetec.sxttpjc.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.melnetec.sxttpjc.App;

public class SpUtils {
    private static final String PREF_NAME = "sxttpjc_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        return getPrefs(App.getInstance()).getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply writes to disk asynchronously, but reads see the new value at once.
        getPrefs(App.getInstance()).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key) {
        // An absent key reads as false.
        return getPrefs(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value) {
        getPrefs(App.getInstance()).edit().putBoolean(key, value).apply();
    }

    public static boolean contains(Context context, String key) {
        return getPrefs(context).contains(key);
    }

    public static void remove(Context context, String key) {
        getPrefs(context).edit().remove(key).apply();
    }
}
