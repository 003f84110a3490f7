/*
 * Normalises MAC strings to twelve upper-case hex digits and tests them against a set of camera
 * maker prefixes that is loaded lazily from a bundled text resource. isCameraMac first requires a
 * valid MAC, then compares its first six hex digits with the set.
 */
package com.melnetec.sxttpjc.scan;

import com.melnetec.sxttpjc.util.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * MAC checks; camera makers' OUI prefixes come from camera_oui.txt beside this class.
 */
public class CameraMacUtils {

    private static Set<String> sCameraOuis;

    public static boolean isValidMac(String mac) {
        String hex = hex(mac);
        // Separators are ignored, so 00:1a:2B-3c.4d5E and 001A2B3C4D5E are both valid; the
        // all-zero and broadcast addresses are rejected.
        return hex.length() == 12 && !hex.equals("000000000000") && !hex.equals("FFFFFFFFFFFF");
    }

    public static boolean isCameraMac(String mac) {
        return isValidMac(mac) && getCameraOuis().contains(hex(mac).substring(0, 6));
    }

    private static String hex(String mac) {
        // Drops every non-hex character, so a null or garbage string becomes empty or short and
        // fails the length check.
        return mac == null ? "" : mac.replaceAll("[^0-9A-Fa-f]", "").toUpperCase(Locale.US);
    }

    private static synchronized Set<String> getCameraOuis() {
        // The set is assigned before reading, so after an IOException it keeps the prefixes read
        // so far and is not reloaded.
        if (sCameraOuis == null) {
            sCameraOuis = new HashSet<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    CameraMacUtils.class.getResourceAsStream("camera_oui.txt"), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (!line.isEmpty() && !line.startsWith("#")) {
                        // Only the first whitespace-separated token of a line counts, so a line
                        // such as 00-1A-2B Some Vendor adds 001A2B; blank lines and lines starting
                        // with # are skipped.
                        sCameraOuis.add(hex(line.split("\\s+")[0]));
                    }
                }
            } catch (IOException e) {
                LogUtils.log("" + e.getMessage());
            }
        }
        return sCameraOuis;
    }
}
