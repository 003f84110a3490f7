/*
 * Requests runtime permissions without a launcher registered in onCreate, by registering a
 * one-shot launcher on the activity's result registry for each call.
 */
package com.melnetec.sxttpjc.util;

import android.Manifest;
import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class PermissionUtils {
    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Gives every registration a distinct key so overlapping requests cannot replace each other's
     * callbacks.
     */
    private static final AtomicInteger sNextId = new AtomicInteger();

    public interface Callback {
        void onResult(Map<String, Boolean> result);
    }

    public static void request(Activity activity, String[] permissions, Callback callback) {
        // The holder lets the callback reach the launcher, which exists only after register
        // returns.
        AtomicReference<ActivityResultLauncher<String[]>> launcher = new AtomicReference<>();
        // The activity must be a ComponentActivity or the cast throws. Registering through the
        // registry works after onCreate but is not lifecycle-bound, hence the manual unregister.
        launcher.set(((ComponentActivity) activity).getActivityResultRegistry().register(
                "permission_" + sNextId.getAndIncrement(), new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    // Unregistering first frees the key and callback, so each launcher serves one
                    // request.
                    launcher.get().unregister();
                    callback.onResult(result);
                }));
        // The result map is keyed by permission name, with true for granted.
        launcher.get().launch(permissions);
    }
}
