/*
 * Checks general connectivity and finds the first non-loopback address of a requested IP family
 * across all network interfaces.
 */
package com.melnetec.sxttpjc.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnetec.sxttpjc.App;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Any connected transport counts, unlike NetUtils.isWifiConnected.
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        return isNetworkConnected(App.getInstance());
    }

    public static String getIpAddress(boolean useIPv4) {
        try {
            // Interfaces are walked in system order, so with several up the first match wins, not
            // a preferred one.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // useIPv4 false selects any non-IPv4 address, link-local IPv6 included.
                    if (!address.isLoopbackAddress() && (address instanceof Inet4Address) == useIPv4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.log("getIpAddress error = " + e.getMessage());
        }
        return "";
    }
}
