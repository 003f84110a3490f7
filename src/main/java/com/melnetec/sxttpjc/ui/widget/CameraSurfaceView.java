/*
 * Ties the camera to the view's drawing surface: the camera opens and starts its preview when the
 * surface is created and is released when the surface is destroyed. releaseCamera is public so a
 * host can free the camera earlier, and calling it more than once does nothing extra.
 */
package com.melnetec.sxttpjc.ui.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melnetec.sxttpjc.util.LogUtils;

/**
 * Shows the back camera's preview while its surface exists.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

    private Camera mCamera;

    public CameraSurfaceView(Context context) {
        this(context, null);
    }

    public CameraSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This registration drives opening and closing; without it the surface callbacks below
        // never run.
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            mCamera = Camera.open();
            // A fixed 90-degree rotation; neither the device nor the screen orientation is
            // consulted.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(holder);
            mCamera.startPreview();
        } catch (Exception e) {
            LogUtils.log("camera open failed: " + e);
            releaseCamera();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            // Cleared so a later call, for example from surfaceDestroyed after a manual release,
            // does nothing.
            mCamera = null;
        }
    }
}
