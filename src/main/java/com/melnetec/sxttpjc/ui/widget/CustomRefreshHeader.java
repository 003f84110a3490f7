/*
 * Serves as the header of a pull-to-refresh frame: the frame calls its UI callbacks, and it
 * answers by changing the hint text, resizing and playing a Lottie animation, and showing how long
 * ago the last refresh finished. The frame sets the order. Prepare resets the animation and starts
 * the last-update timer. Position changes scale the animation with pull progress and switch hints
 * when the refresh offset is crossed. Begin plays the animation and stops the timer, complete
 * stores the finish time, and reset returns the animation to rest. The finish time lives in memory
 * and in shared preferences under lastUpdateKey; without a key nothing is saved or shown.
 */
package com.melnetec.sxttpjc.ui.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.util.DensityUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomRefreshHeader extends FrameLayout implements PtrUIHandler {
    private TextView titleView;
    private TextView lastUpdateView;
    private LottieAnimationView lottieView;

    /**
     * -1 means the time is not known yet; getLastUpdateTime loads it from preferences only while
     * it is still -1.
     */
    private long lastUpdateTime = -1;
    /**
     * Preference key for the finish time. It stays null until setLastUpdateTimeKey gets a
     * non-empty key, and while it is empty the timer, saving and the last-update line are all
     * skipped.
     */
    private String lastUpdateKey;
    /**
     * Set true on prepare and reset, false on refresh begin; updateLastUpdateText hides the line
     * while it is false.
     */
    private boolean shouldShowLastUpdate;
    /**
     * Ticks once a second between prepare and begin, so a "seconds ago" text keeps counting while
     * the user pulls.
     */
    private RefreshTimer refreshTimer = new RefreshTimer();

    private int rotateAniTime = 150;

    /**
     * Shared by all three constructors; attrs is null from the one-argument one. The layout is
     * inflated with this view as root, so the children found below belong to it. resetLottieView
     * runs last because it needs lottieView assigned.
     */
    protected void initView(AttributeSet attrs) {
        // The rotate time attribute, if present, overrides the default of 150. Otherwise the
        // default stays.
        TypedArray arr = getContext().obtainStyledAttributes(attrs, R.styleable.PtrClassicHeader, 0, 0);
        if (arr != null) {
            rotateAniTime = arr.getInt(R.styleable.PtrClassicHeader_ptr_rotate_ani_time, rotateAniTime);
            arr.recycle();
        }
        View header = LayoutInflater.from(getContext()).inflate(R.layout.layout_custom_refresh_header, this);
        titleView = header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        lastUpdateView = header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        lottieView = header.findViewById(R.id.lottie_view);
        resetLottieView();
    }

    public CustomRefreshHeader(Context context) {
        super(context);
        initView(null);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public CustomRefreshHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }


    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        resetLottieView();

        titleView.setVisibility(VISIBLE);
        titleView.setText(getResources().getString(R.string.cube_ptr_refresh_complete));

        // The file name must match the one read in getLastUpdateTime. The time is stored only when
        // a key is set, and apply writes in the background, so the callback does not wait on disk.
        final SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                "cube_ptr_classic_last_update", Context.MODE_PRIVATE);
        if (!TextUtils.isEmpty(lastUpdateKey)) {
            lastUpdateTime = new Date().getTime();
            sharedPreferences.edit().putLong(lastUpdateKey, lastUpdateTime).apply();
        }
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        // Example with an offset of 100: last 120 and current 90 crossed upward, so the pull-down
        // hint shows; last 90 and current 110 crossed downward, so the release hint shows.
        final int offsetToRefresh = frame.getOffsetToRefresh();
        final int currentPos = ptrIndicator.getCurrentPosY();
        final int lastPos = ptrIndicator.getLastPosY();

        // Hints change only when the position crosses the refresh offset between the last and
        // current positions. A drag that stays on one side leaves the text alone. They also change
        // only while touched and in the prepare status.
        if (currentPos < offsetToRefresh && lastPos >= offsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showPullDownHint(frame);
            }
        } else if (currentPos > offsetToRefresh && lastPos <= offsetToRefresh) {
            if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
                showReleaseHint(frame);
            }
        }

        // Capping at 1 keeps the animation at full size past the offset. At density 3, 30 dp is 90
        // px, so a progress of 0.5 gives 45 px.
        float progress = ptrIndicator.getCurrentPercent();
        progress = Math.min(1f,progress);
        // Resizing happens only while touched; after release the size stays until reset or prepare
        // sets it back to full.
        if (isUnderTouch){
            ViewGroup.LayoutParams layoutParams = lottieView.getLayoutParams();
            layoutParams.width = (int) (DensityUtils.dp2px(getContext(),30) * progress);
            layoutParams.height = (int) (DensityUtils.dp2px(getContext(),30) * progress);
            lottieView.setLayoutParams(layoutParams);
            // The exact float compare works because min turns any larger percent into exactly 1f,
            // so the animation plays only at full pull and is cancelled below it.
            if (progress == 1){
                if (!lottieView.isAnimating()){
                    lottieView.resumeAnimation();
                }
            }else if (lottieView.isAnimating()){
                lottieView.cancelAnimation();
            }
        }
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        resetLottieView();
        // shouldShowLastUpdate must be true before updateLastUpdateText, or the last-update line
        // stays hidden.
        shouldShowLastUpdate = true;
        updateLastUpdateText();
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // start does nothing without a key, so the timer never ticks for a header that has no
        // stored time.
        resetLottieView();
        shouldShowLastUpdate = true;
        updateLastUpdateText();
        refreshTimer.start();
        titleView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()){
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        }else {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        }
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        // Clearing the flag before updateLastUpdateText hides the line, and stopping the timer
        // keeps a later tick from showing it again.
        shouldShowLastUpdate = false;
        lottieView.resumeAnimation();
        titleView.setVisibility(VISIBLE);
        titleView.setText(R.string.cube_ptr_refreshing);
        updateLastUpdateText();
        refreshTimer.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes pending timer posts, so no tick runs on this view after it leaves the window.
        super.onDetachedFromWindow();
        if (refreshTimer != null) {
            refreshTimer.stop();
        }
    }

    /**
     * The resting state used by initView, complete, reset and prepare: animation cancelled,
     * rewound to frame 0, and full 30 dp size.
     */
    private void resetLottieView() {
        lottieView.cancelAnimation();
        lottieView.setProgress(0);
        ViewGroup.LayoutParams layoutParams = lottieView.getLayoutParams();
        layoutParams.width = DensityUtils.dp2px(getContext(),30);
        layoutParams.height = DensityUtils.dp2px(getContext(),30);
        lottieView.setLayoutParams(layoutParams);
    }

    private void showPullDownHint(PtrFrameLayout frame) {
        titleView.setVisibility(VISIBLE);
        if (frame.isPullToRefresh()){
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        }else {
            titleView.setText(getResources().getString(R.string.cube_ptr_pull_down_to_refresh));
        }
    }

    private void showReleaseHint(PtrFrameLayout frame) {
        // In pull-to-refresh mode the text is left unchanged; the release hint shows only when the
        // frame waits for the user to let go.
        if (!frame.isPullToRefresh()) {
            titleView.setVisibility(VISIBLE);
            titleView.setText(R.string.cube_ptr_release_to_refresh);
        }
    }

    /**
     * Static, so every header shares one formatter; it is used only for updates older than a day.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Returns null when no time is known, when the clock is behind the stored time, or when under
     * a second has passed. Examples: 45 s gives seconds; 3000 s gives 50 minutes; 3600 s still
     * gives 60 minutes, because the test is minutes > 60; 7200 s gives 2 hours; hours only change
     * to a full date once they pass 24.
     */
    private String getLastUpdateTime() {
        if (lastUpdateTime == -1 && !TextUtils.isEmpty(lastUpdateKey)) {
            final SharedPreferences sharedPreferences = getContext().getSharedPreferences("cube_ptr_classic_last_update", Context.MODE_PRIVATE);
            lastUpdateTime = sharedPreferences.getLong(lastUpdateKey, -1);
        }
        if (lastUpdateTime == -1) {
            return null;
        }
        long diffTime = new Date().getTime() - lastUpdateTime;
        int seconds = (int) (diffTime / 1000);
        if (diffTime < 0) {
            return null;
        }
        if (seconds <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(getContext().getString(R.string.cube_ptr_last_update));

        if (seconds < 60) {
            sb.append(seconds).append(getContext().getString(R.string.cube_ptr_seconds_ago));
        } else {
            int minutes = seconds / 60;
            if (minutes > 60) {
                int hours = minutes / 60;
                if (hours > 24) {
                    Date date = new Date(lastUpdateTime);
                    sb.append(dateFormat.format(date));
                } else {
                    sb.append(hours).append(getContext().getString(R.string.cube_ptr_hours_ago));
                }

            } else {
                sb.append(minutes).append(getContext().getString(R.string.cube_ptr_minutes_ago));
            }
        }
        return sb.toString();
    }

    /**
     * Empty keys are ignored, so a key once set cannot be cleared through this method.
     */
    public void setLastUpdateTimeKey(String key) {
        if (TextUtils.isEmpty(key))
            return;
        lastUpdateKey = key;
    }

    /**
     * The class name is the key, so every instance of the same class shares one stored time;
     * object must not be null.
     */
    public void setLastUpdateTimeRelateObject(Object object) {
        setLastUpdateTimeKey(object.getClass().getName());
    }

    /**
     * Runs on this view's message queue. start shows the text at once, then run posts itself every
     * 1000 ms while running is true. stop clears the flag and removes the pending post; the flag
     * also stops a run already in progress from posting again.
     */
    private class RefreshTimer implements Runnable {
        private boolean running = false;

        private void start() {
            if (TextUtils.isEmpty(lastUpdateKey))
                return;
            running = true;
            run();
        }

        private void stop() {
            running = false;
            removeCallbacks(this);
        }

        @Override
        public void run() {
            updateLastUpdateText();
            if (running) {
                postDelayed(this, 1000);
            }
        }
    }

    /**
     * Zero and the current value are ignored; any other value replaces rotateAniTime.
     */
    public void setRotateAniTime(int time) {
        if (time == rotateAniTime || time == 0) {
            return;
        }
        rotateAniTime = time;
    }


    /**
     * INVISIBLE rather than GONE keeps the line's space, so the header's height does not jump as
     * the text appears or disappears.
     */
    private void updateLastUpdateText() {
        if (TextUtils.isEmpty(lastUpdateKey) || !shouldShowLastUpdate) {
            lastUpdateView.setVisibility(View.INVISIBLE);
        } else {
            String text = getLastUpdateTime();
            if (TextUtils.isEmpty(text)) {
                lastUpdateView.setVisibility(View.INVISIBLE);
            } else {
                lastUpdateView.setVisibility(View.VISIBLE);
                lastUpdateView.setText(text);
            }
        }
    }

}
