/*
 * Limits how often dialogs may appear per calendar day by keeping a date:count string per
 * preference key.
 */
package com.melnetec.sxttpjc.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DialogFrequencyUtils {

    public static boolean canShowTips() {
        return true;
    }

    public static boolean canShowCloseTips() {
        return allowToday("pref_freq_close_tips", 3);
    }

    public static boolean canScheduleExperienceCard() {
        return allowToday("pref_freq_new_user", 3);
    }

    public static boolean canScheduleNewUserOffer() {
        return allowToday("pref_freq_experience", 1);
    }

    public static long getExperienceCardDelay() {
        return 60 * 1000L;
    }

    public static long getNewUserOfferDelay() {
        return 5 * 1000L;
    }

    /**
     * Each true result also uses up one slot, so call this only when the dialog will be shown.
     * Example with maxCount 3: a stored count of 2 for today is rewritten as 3 and true is
     * returned; the next call returns false. A value from an earlier day, or none, restarts at 0.
     */
    private static boolean allowToday(String key, int maxCount) {
        // Formats in the default time zone, so the count resets at local midnight.
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        String[] saved = SpUtils.getString(key, "").split(":");
        int count = saved.length == 2 && today.equals(saved[0]) ? Integer.parseInt(saved[1]) : 0;
        if (count >= maxCount) {
            return false;
        }
        SpUtils.putString(key, today + ":" + (count + 1));
        return true;
    }
}
