/*
 * Shows the step screen for one CameraItem. start logs the item, serializes it to JSON under
 * "extra_json" and launches the activity. The activity passes that same JSON to CameraStepFragment
 * and also parses it into cameraItem, whose name becomes the page title. setTitleText lets callers
 * replace the title text later.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.fragment.CameraStepFragment;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.JsonUtils;

public class CameraStepActivity extends BaseTitleFragmentActivity {
    private CameraStepFragment stepFragment;
    private CameraItem cameraItem;

    @Override
    protected BaseFragment fragmentAsView() {
        stepFragment = CameraStepFragment.newInstance(getIntent().getStringExtra("extra_json"));
        return stepFragment;
    }

    @Override
    public String getPageTitle() {
        return cameraItem.name;
    }

    /**
     * Writes straight into the tv_title view, so it can only be used after the title layout has
     * been inflated.
     */
    public void setTitleText(String titleText) {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(titleText);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setStatusBarColor(R.color.color_main_color, false);
        // The item is parsed before super.afterOnCreate, so cameraItem is already set while the
        // base class finishes creation. A parse exception is only printed and leaves cameraItem
        // unset.
        try {
            cameraItem = JsonUtils.fromJson(getIntent().getStringExtra("extra_json"), CameraItem.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.afterOnCreate(savedInstanceState);
    }

    public static void start(Activity activity, CameraItem cameraItem) {
        ActionLogger.ActionLog.record(activity, cameraItem);
        Intent intent = new Intent(activity, CameraStepActivity.class);
        intent.putExtra("extra_json", JsonUtils.toJson(cameraItem));
        activity.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
