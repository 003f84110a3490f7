/*
 * Returns the last path segment of a URI string, without any query, or null when there is none.
 */
package com.melnetec.sxttpjc.util;

import android.net.Uri;

public class FileNameUtils {

    public static String getFileName(String path) {
        return Uri.parse(path).getLastPathSegment();
    }
}
