/*
 * Shows short toasts from any thread by posting to the main looper with the application context;
 * showToast is an alias.
 */
package com.melnetec.sxttpjc.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.melnetec.sxttpjc.App;

public class ToastUtils {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void show(String msg) {
        HANDLER.post(() -> Toast.makeText(App.getInstance(), msg, Toast.LENGTH_SHORT).show());
    }

    public static void showToast(String msg) {
        show(msg);
    }
}
