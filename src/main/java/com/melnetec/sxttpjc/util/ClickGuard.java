/*
 * Reports whether a call comes within 800 ms of the previous call on the same instance.
 */
package com.melnetec.sxttpjc.util;

import android.os.SystemClock;

public class ClickGuard {
    private static final long MIN_INTERVAL = 800L;
    /**
     * Starting at -800 means the first call is never counted as fast.
     */
    private long mLastClickTime = -MIN_INTERVAL;

    public boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - mLastClickTime < MIN_INTERVAL;
        // Recorded even for fast clicks, so taps kept under 800 ms apart keep being rejected.
        mLastClickTime = now;
        return fast;
    }
}
