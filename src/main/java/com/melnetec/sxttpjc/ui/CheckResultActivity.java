/*
 * Shows the check result screen and controls how the user may leave it. Swipe-back needs the base
 * setting plus either VIP or unlocked state. A back click leaves for VIP users, in free mode, or
 * once the close-VIP tip has been shown; otherwise it may show that tip. Creation also sends a
 * one-time sync request, guarded by App.isExperienceShown, and records a page view.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.BaseApp;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.fragment.CheckResultFragment;
import com.melnetec.sxttpjc.fragment.dialog.CloseBuyVIpTipsDialogFragment;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.http.request.AuthRequest;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DialogFrequencyUtils;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.UserManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class CheckResultActivity extends BaseTitleFragmentActivity {
    @Override
    protected BaseFragment fragmentAsView() {
        return CheckResultFragment.newInstance();
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, CheckResultActivity.class));
    }

    /**
     * Returns true only when the base class allows swipe-back and the user is VIP or BaseApp
     * reports unlocked; every other case returns false.
     */
    @Override
    public boolean needSwipeBack() {
        if (super.needSwipeBack()) {
            if (UserManager.isVip()) {
                return true;
            }
            App.getInstance();
            if (BaseApp.isUnlocked()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBackClick() {
        // The isPaySuccessShown flag is reset on the way out, so each new visit starts without it.
        // Example: a non-VIP user outside free mode clicks back, the tip appears and sets the
        // flag; a second click finds the flag set and leaves.
        if (UserManager.isVip() || ConfigManager.getInstance().isFreeMode() || App.getInstance().isPaySuccessShown) {
            App.getInstance().isPaySuccessShown = false;
            super.onBackClick();
        } else if (DialogFrequencyUtils.canShowTips()) {
            showCloseVipTips();
        }
    }

    private void showCloseVipTips() {
        // Checking the tag first stops repeated clicks from stacking a second dialog. The flag is
        // set only when a dialog is actually shown.
        if (mActivity.getSupportFragmentManager().findFragmentByTag("CloseBuyVIpTipsDialogFragment") == null) {
            CloseBuyVIpTipsDialogFragment dialogFragment = CloseBuyVIpTipsDialogFragment.newInstance();
            dialogFragment.show(mActivity.getSupportFragmentManager(), "CloseBuyVIpTipsDialogFragment");
            App.getInstance().isPaySuccessShown = true;
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setStatusBarColor(R.color.color_main_color, false);
        ActionLogger.ImmersiveHelper.applyCheckResult(mActivity);
        saveCheckResult();
        EventTracker.trackPage("check_result_page", mActivity);
    }

    private void saveCheckResult() {
        // Skipped once an earlier call has succeeded. isExperienceShown is set only in onSuccess,
        // so after a failure the flag stays false and the next creation of this screen tries
        // again. bindRxLifecycle ties the subscription to the activity's lifecycle.
        if (!App.getInstance().isExperienceShown) {
            AuthRequest authRequest = AuthRequest.create();
            ApiClient.getInstance()
                    .syncAuth(authRequest)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(mActivity.bindRxLifecycle())
                    .subscribe(new ApiCallback<ApiResponse<Boolean>>() {
                        @Override
                        public void onFailure(ApiException e) {
                            if (e != null) {
                                LogUtils.log("保存检测结果失败 = " + e.getMessage());
                            }
                        }

                        @Override
                        public void onSuccess(ApiResponse<Boolean> response) {
                            LogUtils.log("保存检测结果 = " + JsonUtils.toJson(response));
                            App.getInstance().isExperienceShown = true;
                        }
                    });
        }
    }

    @Override
    public String getPageTitle() {
        return "检测结果";
    }
}
