/*
 * Titled screen that hosts a TroubleshootFragment under the base title bar and is opened through
 * launch(). On creation it tints the status bar with the main color and records an exclude_page
 * event.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.fragment.TroubleshootFragment;
import com.melnetec.sxttpjc.util.EventTracker;

public class TroubleshootActivity extends BaseTitleFragmentActivity {

    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, TroubleshootActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setStatusBarColor(R.color.color_main_color,false);
        EventTracker.onEvent("exclude_page",mActivity);
    }

    @Override
    protected BaseFragment fragmentAsView() {
        // A new fragment instance is created on each call, and the base activity places it as the
        // page content.
        return TroubleshootFragment.newInstance();
    }

    @Override
    public String getPageTitle() {
        return "排查偷拍摄像头";
    }
}
