/*
 * Starts an activity from the given activity with a caller-built intent, adding no flags or
 * checks.
 */
package com.melnetec.sxttpjc.util;

import android.app.Activity;
import android.content.Intent;

public class ActivityStarter {

    public static void start(Activity from, Intent intent) {
        from.startActivity(intent);
    }
}
