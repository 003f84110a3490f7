/*
 * Shows one camera-check step: it reads a CameraItem from a JSON argument, shows the item's sample
 * picture, and replaces both when a CameraSelectedEvent arrives. When the check button is pressed,
 * it makes sure the CAMERA permission is granted, asking for it if needed, and then opens
 * CheckCameraActivity for the current item. Each grant, denial and start is reported to
 * ActionLogger.
 */
package com.melnetec.sxttpjc.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.event.CameraSelectedEvent;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.ui.CameraStepActivity;
import com.melnetec.sxttpjc.ui.CheckCameraActivity;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ImageLoader;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;

import org.greenrobot.eventbus.Subscribe;

public class CameraStepFragment extends BaseFragment {

    ImageView mImageView;

    /**
     * Stays null until the JSON argument is parsed or an event supplies an item; while it is null,
     * startCheckCamera does nothing.
     */
    private CameraItem cameraItem;

    public static CameraStepFragment newInstance(String json) {
        Bundle args = new Bundle();
        CameraStepFragment fragment = new CameraStepFragment();
        // The JSON is stored under "arg_item_json", the same key onActivityCreated reads back.
        args.putString("arg_item_json", json);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Any exception here, such as missing arguments or JSON that cannot be parsed, is
            // printed and skips the assignment, so the view simply shows no picture.
            String json = getArguments().getString("arg_item_json");
            cameraItem = JsonUtils.fromJson(json, CameraItem.class);
            if (cameraItem != null && !TextUtils.isEmpty(cameraItem.samplePictureUrl)) {
                ImageLoader.getInstance().load(mActivity, cameraItem.samplePictureUrl, mImageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_camera_step;
    }

    @Subscribe
    public void onCameraNextCheckEvent(CameraSelectedEvent event) {
        // Events without an item are ignored. Otherwise the new item replaces the current one, so
        // a later check click opens the camera for it, and the host title changes only when the
        // host is a CameraStepActivity.
        if (event != null && event.cameraItem != null) {
            this.cameraItem = event.cameraItem;
            if (this.cameraItem != null && !TextUtils.isEmpty(this.cameraItem.samplePictureUrl)) {
                ImageLoader.getInstance().load(mActivity, this.cameraItem.samplePictureUrl, mImageView);
            }

            if (mActivity != null && mActivity instanceof CameraStepActivity) {
                ((CameraStepActivity) mActivity).setTitleText(cameraItem.name);
            }
        }
    }

    public void onCheckClick() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            //可以直接启动相机了
            startCheckCamera();
        } else {
            // Request code 546 ties this request to the matching branch in
            // onRequestPermissionsResult.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 546);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 546) {
            //用户参与权限请求
            boolean grant = grantResults.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    grant = false;
                    break;
                }
            }
            LogUtils.log("用户是否开启相机权限 = " + grant);
            if (grant) {
                ActionLogger.Events.onCameraPermissionGranted(mActivity);
                startCheckCamera();
            } else {
                ActionLogger.Events.onCameraPermissionDenied(mActivity);
            }
        }
    }

    private void startCheckCamera() {
        if (this.cameraItem != null) {
            ActionLogger.Events.onStartCheckCamera(mActivity);
            CheckCameraActivity.start(mActivity, cameraItem);
        }
    }


}
