/*
 * Hosts the VIP purchase screen: the base title activity embeds the fragment returned by
 * fragmentAsView, and afterOnCreate then colors the status bar, applies the default immersive
 * style and records a page view under "vip_page". start opens it from any activity with a plain
 * intent that carries no extras.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.fragment.BuyVipFragment;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.EventTracker;

public class BuyVipActivity extends BaseTitleFragmentActivity {
    @Override
    protected BaseFragment fragmentAsView() {
        return BuyVipFragment.newInstance();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setStatusBarColor(R.color.color_main_color, false);
        ActionLogger.ImmersiveHelper.applyDefault(mActivity);
        EventTracker.trackPage("vip_page", mActivity);
    }

    @Override
    public String getPageTitle() {
        return "VIP订阅";
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, BuyVipActivity.class));
    }
}
