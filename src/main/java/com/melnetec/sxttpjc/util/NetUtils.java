/*
 * Reads Wi-Fi state and addresses: whether the active network is Wi-Fi, and the gateway and local
 * IPv4 addresses reported by the Wi-Fi manager.
 */
package com.melnetec.sxttpjc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.melnetec.sxttpjc.App;

public class NetUtils {

    private static WifiManager getWifiManager(Context context) {
        // Uses the application context because a WifiManager taken from an activity context can
        // leak that activity on some Android versions.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiConnected() {
        ConnectivityManager cm = (ConnectivityManager) App.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // False when no network is active, it is not connected, or its transport is not Wi-Fi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getGatewayIp(Context context) {
        DhcpInfo dhcpInfo = getWifiManager(context).getDhcpInfo();
        // Formatter.formatIpAddress reads the int in the byte order Wi-Fi reports: bytes 192, 168,
        // 1, 1 from low to high print as 192.168.1.1.
        return dhcpInfo == null ? "" : Formatter.formatIpAddress(dhcpInfo.gateway);
    }

    public static String getLocalIp(Context context) {
        return Formatter.formatIpAddress(getWifiManager(context).getConnectionInfo().getIpAddress());
    }
}
