/*
 * Runs the inspection screen for one CameraItem passed as JSON in "extra_json". The JSON goes to
 * CheckCameraFragment and is parsed again to build the title. After creation, a right-hand menu
 * icon toggles the fragment's drawer. The right title text is restyled into a badge that shows the
 * app-wide completion percentage from App.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.fragment.CheckCameraFragment;
import com.melnetec.sxttpjc.model.CameraItem;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.JsonUtils;

public class CheckCameraActivity extends BaseTitleFragmentActivity {
    /**
     * Stored by fragmentAsView so the menu icon's click handler can reach the fragment's drawer.
     */
    private CheckCameraFragment cameraFragment;

    @Override
    protected BaseFragment fragmentAsView() {
        cameraFragment = CheckCameraFragment.newInstance(getIntent().getStringExtra("extra_json"));
        return cameraFragment;
    }

    @Override
    public String getPageTitle() {
        // Parses the extra each time the title is requested; when the parse gives null, the title
        // is an empty string instead of null.
        CameraItem cameraItem = JsonUtils.fromJson(getIntent().getStringExtra("extra_json"), CameraItem.class);
        if (cameraItem != null) {
            return cameraItem.name;
        }
        return "";
    }

    public static void start(Activity activity, CameraItem cameraItem) {
        Intent intent = new Intent(activity, CheckCameraActivity.class);
        intent.putExtra("extra_json", JsonUtils.toJson(cameraItem));
        activity.startActivity(intent);
    }

    /**
     * Turns the right title text into a small badge: visible, 10sp text, 4dp padding, white text,
     * a 45dp right margin and a progress background, then fills in the percentage. Calling it
     * again reapplies the style and refreshes the number.
     */
    public void showProgressText() {
        TextView tvRightText = (TextView) findViewById(R.id.tv_base_title_right_text);
        tvRightText.setVisibility(View.VISIBLE);
        tvRightText.setTextSize(10);
        int padding = DensityUtils.dp2px(mActivity, 4.0F);
        tvRightText.setPadding(padding, padding, padding, padding);
        tvRightText.setTextColor(ContextCompat.getColor(mActivity, R.color.color_white));
        // The margin is changed on the existing layout params and then set back so the view lays
        // out again. The cast requires the parent to supply margin-capable params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvRightText.getLayoutParams();
        layoutParams.rightMargin = DensityUtils.dp2px(mActivity, 45.0F);
        tvRightText.setLayoutParams(layoutParams);
        tvRightText.setBackgroundResource(R.drawable.shape_check_camera_progress2);
        tvRightText.setText("已排查 " + App.getInstance().getCompletionPercent() + "%");
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setStatusBarColor(R.color.color_main_color, false);
        ImageView ivRightBtn = (ImageView) findViewById(R.id.iv_right_icon);
        ivRightBtn.setImageResource(R.drawable.ic_right_menu);
        ivRightBtn.setVisibility(View.VISIBLE);
        ivRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cameraFragment.toggleDrawer();
            }
        });
        showProgressText();
    }
}
