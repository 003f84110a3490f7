/*
 * Reports whether WeChat is present, first by scanning the installed packages for its package name
 * and, when that finds nothing, by asking the WeChat SDK.
 */
package com.melnetec.sxttpjc.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;

public class WeChatInstallChecker implements ShareTarget, ShareActionListener {

    public static boolean isWeChatInstalled(Context context) {
        boolean weChatInstalled = false;
        PackageManager packageManager = context.getPackageManager();
        // Flag 0 requests no extra package details; only package names are compared.
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        if (packages != null) {
            for (PackageInfo packageInfo : packages) {
                if ("com.tencent.mm".equals(packageInfo.packageName)) {
                    weChatInstalled = true;
                    break;
                }
            }
        }
        // fall back to the WeChat SDK when the package list does not show WeChat
        if (!weChatInstalled) {
            // The last argument turns off signature checking when the API object is created.
            IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID", false);
            weChatInstalled = api.isWXAppInstalled();
        }
        return weChatInstalled;
    }

}
