/*
 * Builds an install intent for a downloaded APK shared through a FileProvider, and checks whether
 * WeChat's package is installed.
 */
package com.melnetec.sxttpjc.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.FileProvider;

import com.melnetec.sxttpjc.App;

import java.io.File;

public class ApkInstallUtils {

    /**
     * Returns null when FileProvider rejects the file, which it does with IllegalArgumentException
     * for files outside the authority's configured paths, so callers must check for null.
     */
    public static Intent getInstallIntent(File file, String authority) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(FileProvider.getUriForFile(App.getInstance(), authority, file),
                    "application/vnd.android.package-archive");
            // READ_URI_PERMISSION lets the installer read the content URI; NEW_TASK allows
            // launching without an activity context.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (IllegalArgumentException e) {
            LogUtils.log("install intent error = " + e.getMessage());
            return null;
        }
    }

    public static boolean isWeChatInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, which is the
            // false path.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
