/*
 * Three aliases that each send a message to Logger.d; the cast to Object picks the single-object
 * overload so the text is never treated as a format string.
 */
package com.melnetec.sxttpjc.util;

import com.orhanobut.logger.Logger;

public class LogUtils {

    public static void log(String msg) {
        Logger.d((Object) msg);
    }

    public static void debug(String msg) {
        Logger.d((Object) msg);
    }

    public static void d(String msg) {
        Logger.d((Object) msg);
    }
}
