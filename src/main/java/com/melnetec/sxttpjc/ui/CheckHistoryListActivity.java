/*
 * Shows the check history list by embedding CheckHistoryFragment under a fixed title, and colors
 * the status bar after the base setup.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.fragment.CheckHistoryFragment;

public class CheckHistoryListActivity extends BaseTitleFragmentActivity {
    @Override
    protected BaseFragment fragmentAsView() {
        return CheckHistoryFragment.newInstance();
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setStatusBarColor(R.color.color_main_color, false);
    }

    @Override
    public String getPageTitle() {
        return "检测历史";
    }

    /**
     * Uses a plain intent with no extras, because the fragment is built without arguments.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CheckHistoryListActivity.class));
    }
}
