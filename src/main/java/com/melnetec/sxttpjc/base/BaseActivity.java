/*
 * Base activity that fixes the startup flow for subclasses. onCreate optionally attaches a
 * swipe-back helper, sets the subclass layout, paints the status bar, binds views and then calls
 * afterOnCreate. Font scale is pinned to 1.0 whenever resources are read, and activity results are
 * also handed to the Tencent SDK. Swipe-back gestures are configured on each resume when
 * needSwipeBack is true.
 */
package com.melnetec.sxttpjc.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.ColorRes;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.util.Util;
import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.jaeger.library.StatusBarUtil;
import com.tencent.tauth.Tencent;

import me.imid.swipebacklayout.lib.SwipeBackLayout;
import me.imid.swipebacklayout.lib.Utils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityBase;
import me.imid.swipebacklayout.lib.app.SwipeBackActivityHelper;

public abstract class BaseActivity extends BaseAppCompatActivity implements SwipeBackActivityBase {
    /**
     * Layout resource set as the content view in onCreate; ButterKnife binds its views.
     */
    public abstract int getContentViewResId();

    /**
     * Called last in onCreate, after the layout is set and bound, so subclasses can use their
     * views here.
     */
    protected abstract void afterOnCreate(Bundle savedInstanceState);

    /**
     * Read in onCreate and again in onResume, so an override should return the same value each
     * time. True creates the swipe-back helper and gives a transparent status bar.
     */
    public boolean needSwipeBack() {
        return false;
    }

    private void setDefaultStatusBarColor() {
        if (needSwipeBack()) {
            setStatusBarColor(R.color.colorTransparent, true);
        } else {
            setStatusBarColor(R.color.color_white, true);
        }
    }

    /**
     * Created only when needSwipeBack was true in onCreate; each method that uses it checks for
     * null first.
     */
    private SwipeBackActivityHelper mHelper;
    protected boolean mIsResumed = false;

    /**
     * With swipe-back on, a view missing from the normal hierarchy is also looked up in the
     * helper's layout.
     */
    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null && mHelper != null) return mHelper.findViewById(id);
        return v;
    }

    /**
     * Changes the shared Configuration in place. A system font scale of 1.3 is reset to 1.0, so sp
     * text renders at its default size. At 1.0 the resources are returned untouched.
     */
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        Configuration configuration = resources.getConfiguration();
        // 固定字体缩放比例，不跟随系统字体大小
        if (configuration.fontScale != 1.0) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            LogUtils.log("resources.config.fontScale = " + configuration.fontScale + " scaleDensity = " + displayMetrics.scaledDensity);
            configuration.fontScale = 1.0f;
            resources.updateConfiguration(configuration, displayMetrics);
        }
        return resources;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        if (mHelper != null)
            return mHelper.getSwipeBackLayout();
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the Tencent SDK with no listener, so that SDK can finish any
        // request it started from a subclass.
        Tencent.onActivityResultData(requestCode, resultCode, data, null);
        LogUtils.log(getClass().getSimpleName() + " requestCode = " + requestCode + " onActivityResult = " + getClass().getSimpleName() + " " + data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        LogUtils.log("newConfig.fontScale = " + newConfig.fontScale);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created before setContentView and completed in onPostCreate. ButterKnife
        // binds only after the layout is set.
        if (needSwipeBack()) {
            mHelper = new SwipeBackActivityHelper(this);
            mHelper.onActivityCreate();
        }
        setContentView(getContentViewResId());
        setDefaultStatusBarColor();
        ButterKnife.bind(this);
        afterOnCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Takes mActivity out of App's activity list.
        App.removeActivity(mActivity);
        // isDestroyed exists only from API 17, so older devices check isFinishing alone. Glide
        // requests are paused only on the main thread, when the activity is being destroyed
        // without finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (Util.isOnMainThread() && !isFinishing() && !isDestroyed()) {
                Glide.with(this).pauseRequests();
            }
        } else {
            if (Util.isOnMainThread() && !isFinishing()) {
                Glide.with(this).pauseRequests();
            }
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mIsResumed = false;
        super.onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        if (mHelper != null)
            mHelper.onPostCreate();
    }

    @Override
    protected void onResume() {
        mIsResumed = true;
        super.onResume();
        // Gesture settings are reapplied on every resume: left edge only, sensitivity 0.35, and an
        // edge of 540 px on a 1080 px wide screen.
        if (needSwipeBack() && getSwipeBackLayout() != null) {
            getSwipeBackLayout().setEnableGesture(true);
            getSwipeBackLayout().setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);
            getSwipeBackLayout().setSensitivity(this, 0.35F);
            //边缘大小为屏幕宽度的一半
            getSwipeBackLayout().setEdgeSize(DensityUtils.getScreenWidth(this) / 2);
        }
    }

    /**
     * Does nothing without the helper. The window is made translucent first so the activity below
     * shows while this one slides away.
     */
    public void scrollToFinishActivity() {
        if (mHelper != null) {
            Utils.convertActivityToTranslucent(this);
            getSwipeBackLayout().scrollToFinishActivity();
        }
    }

    /**
     * Uses a status bar alpha of 0, so the color is applied with no dark overlay.
     */
    public void setStatusBarColor(@ColorRes int colorID) {
        StatusBarUtil.setColor(mActivity, ContextCompat.getColor(mActivity, colorID), 0);
    }

    public void setSwipeBackEnable(boolean enable) {
        if (mHelper != null) {
            getSwipeBackLayout().setEnableGesture(enable);
        }
    }

    /**
     * Makes the same color call, then sets light mode for dark status bar icons or dark mode for
     * light ones.
     */
    public void setStatusBarColor(@ColorRes int colorID, boolean lightStatusBar) {
        StatusBarUtil.setColor(mActivity, ContextCompat.getColor(mActivity, colorID), 0);
        if (lightStatusBar) {
            StatusBarUtil.setLightMode(mActivity);
        } else {
            StatusBarUtil.setDarkMode(mActivity);
        }
    }
}
