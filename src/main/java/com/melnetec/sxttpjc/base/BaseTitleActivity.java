/*
 * A base activity that wraps every screen in a shared title layout. setContentView ignores its
 * argument, loads the title frame, and inflates the subclass layout from getContentViewResId into
 * fl_container. The title views are bound from that frame, and the setters here rely on them. Back
 * logs an action and then finishes, while close only finishes. Showing progress also blocks
 * touches on the whole window until it is hidden again.
 */
package com.melnetec.sxttpjc.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.util.ActionLogger;

public abstract class BaseTitleActivity extends BaseActivity {

    TextView tv_close;

    TextView tv_title;

    View view_divider;

    TextView tv_base_title_right_text;

    @Override
    public boolean needSwipeBack() {
        return true;
    }

    public void onBackClick() {
        ActionLogger.ActionLog.record(mActivity);
        finish();
    }

    void onCloseClick() {
        finish();
    }

    @Override
    public void setContentView(int layoutResID) {
        // The layoutResID argument is ignored; the content always comes from
        // getContentViewResId().
        super.setContentView(R.layout.activity_base_title);
        FrameLayout container = (FrameLayout) findViewById(R.id.fl_container);
        View view = LayoutInflater.from(this).inflate(getContentViewResId(), container, false);
        // Index 0 puts the content beneath the container's other children, so anything already
        // there, such as a progress bar, draws on top.
        container.addView(view, 0);
    }

    protected void setTitle(String title) {
        tv_title.setText(title);
    }

    protected TextView getTitleRightTextView() {
        return tv_base_title_right_text;
    }

    protected void showCloseTextView() {
        tv_close.setVisibility(View.VISIBLE);
    }

    ProgressBar pb_progress;

    protected void showLoadingProgress() {
        pb_progress.setVisibility(View.VISIBLE);
        // Touches on the whole window stay blocked until hideLoadingProgress clears the flag, so
        // every show needs a matching hide, including on error paths.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    protected void hideLoadingProgress() {
        pb_progress.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    protected void hideTitleDivider() {
        view_divider.setVisibility(View.GONE);
    }
}
