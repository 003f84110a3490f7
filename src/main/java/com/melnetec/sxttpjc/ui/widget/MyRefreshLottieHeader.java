/*
 * Acts as a RefreshHeader for the SmartRefresh layout, showing a Lottie animation and a title that
 * follows the refresh state. The layout drives it. State changes set the title, onStartAnimator
 * plays the animation when refreshing starts, and onFinish cancels it. Drag progress, colors and
 * horizontal drag are ignored.
 */
package com.melnetec.sxttpjc.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.melnetec.sxttpjc.R;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;

public class MyRefreshLottieHeader extends LinearLayout implements RefreshHeader {

    private TextView titleView;
    LottieAnimationView animationView;

    public MyRefreshLottieHeader(Context context) {
        super(context);
        initView(context);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        // Translate makes the header move with the content as it is pulled.
        return SpinnerStyle.Translate;
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int maxDragHeight) {

    }

    @Override
    public void onHorizontalDrag(float percent, int offset, int height) {

    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        animationView.playAnimation();
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean isSuccess) {
        animationView.cancelAnimation();
        // The returned 300 is the time in milliseconds the layout waits before closing the header.
        return 300;
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch(newState) {
            case None:
                break;
            // While pulling, the title already shows the release text, and the animation resumes
            // if it is not running.
            case PullDownToRefresh:{
                titleView.setText(R.string.cube_ptr_release_to_refresh);
                if (newState.isDragging && !animationView.isAnimating()){
                    animationView.resumeAnimation();
                }
                break;
            }
            case Refreshing: {
                titleView.setText(R.string.cube_ptr_refreshing);
                break;
            }
            case RefreshFinish: {
                titleView.setText(R.string.cube_ptr_refresh_complete);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    private void initView(Context context){
        // Inflated with this as root, so the found views are children of this header.
        View header = LayoutInflater.from(context).inflate(R.layout.layout_custom_refresh_header2, this);
        animationView = header.findViewById(R.id.lottie_view);
        titleView = header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
    }
}
