/*
 * Hosts the page built by MeFragment under a fixed title. Creation then colors the status bar,
 * applies the default immersive style and records a page view under "my_page". start launches it
 * with a plain intent.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.fragment.MeFragment;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.EventTracker;

public class MeActivity extends BaseTitleFragmentActivity {
    @Override
    protected BaseFragment fragmentAsView() {
        return MeFragment.newInstance();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // super.afterOnCreate runs first, so the status bar color and immersive style are applied
        // after the base class's setup.
        super.afterOnCreate(savedInstanceState);
        setStatusBarColor(R.color.color_main_color, false);
        ActionLogger.ImmersiveHelper.applyDefault(mActivity);
        EventTracker.trackPage("my_page", mActivity);
    }

    @Override
    public String getPageTitle() {
        return "我的";
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, MeActivity.class));
    }
}
