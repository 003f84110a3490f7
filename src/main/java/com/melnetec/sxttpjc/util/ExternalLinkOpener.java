/*
 * Opens a URL in whichever app handles ACTION_VIEW for it, logging instead of crashing when none
 * exists.
 */
package com.melnetec.sxttpjc.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public class ExternalLinkOpener {

    public static void open(Activity activity, String url) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtils.log("no app for url = " + url);
        }
    }
}
