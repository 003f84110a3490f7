/*
 * Hosts the feedback form by embedding FeedbackFragment under a fixed title, and colors the status
 * bar after the base setup. start launches it with a plain intent that carries no extras.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.fragment.FeedbackFragment;

public class FeedbackActivity extends BaseTitleFragmentActivity {
    @Override
    protected BaseFragment fragmentAsView() {
        return FeedbackFragment.newInstance();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setStatusBarColor(R.color.color_main_color, false);
    }

    @Override
    public String getPageTitle() {
        return "意见反馈";
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, FeedbackActivity.class));
    }
}
