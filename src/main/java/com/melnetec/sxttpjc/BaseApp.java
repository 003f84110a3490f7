/*
 * Keeps a static reference to the running application, set in onCreate, so static helpers can read
 * its flags; it also holds whichever activity was last stored as current.
 */
package com.melnetec.sxttpjc;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import com.melnetec.sxttpjc.base.BaseAppCompatActivity;

public class BaseApp extends Application {
    private static BaseApp sInstance;
    private BaseAppCompatActivity mCurrentActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
    }

    public static boolean isDebug() {
        // False before onCreate has stored the instance; otherwise true only when the debuggable
        // flag bit is set in the application info.
        return sInstance != null && (sInstance.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isUnlocked() {
        return false;
    }

    public BaseAppCompatActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    public void setCurrentActivity(BaseAppCompatActivity activity) {
        mCurrentActivity = activity;
    }
}
