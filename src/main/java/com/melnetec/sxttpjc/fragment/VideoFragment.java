/*
 * Plays a video from the URL stored in the fragment's arguments, looping, with a media controller
 * that stays on screen. Taps on the video show the controller, and the back icon logs the title
 * and play position before closing the activity. Pause and resume follow the fragment lifecycle.
 * The controller's hide is overridden to act only once the lifecycle reports DESTROYED, and
 * onDestroy calls it.
 */
package com.melnetec.sxttpjc.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.MediaController;

import androidx.lifecycle.Lifecycle;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.ui.widget.FullScreenVideoView;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.LogUtils;

public class VideoFragment extends BaseFragment {

    /**
     * Filled and cleared by VideoFragment_ViewBinding.
     */
    FullScreenVideoView mVideoView;

    /**
     * Stays null when no URL was given, which makes onVideoViewClick do nothing.
     */
    private MediaController mediaController;

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_video;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments or with an empty URL, nothing is set up or started.
        String videoUrl = getArguments() != null ? getArguments().getString("arg_video_url") : "";
        if (!TextUtils.isEmpty(videoUrl)) {
            mVideoView.setVideoURI(Uri.parse(videoUrl));

            mediaController = new MediaController(mActivity) {
                @Override
                public boolean dispatchKeyEvent(KeyEvent event) {
                    LogUtils.log("video fragment keyEvent = " + event);
                    // The back key closes the activity. Returning true for every key means the
                    // controller consumes all key events itself.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        mActivity.finish();
                    }
                    return true;
                }

                // Keep the controller visible until the screen is destroyed
                @Override
                public void hide() {
                    // getLifecycle here is the fragment's, so the controller can only be hidden
                    // after the fragment is destroyed.
                    if (getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                        super.hide();
                    }
                }
            };
            // Every prepared video is set to loop.
            mVideoView.setOnPreparedListener(mp -> mp.setLooping(true));
            mediaController.setAnchorView(mVideoView);
            mediaController.setMediaPlayer(mVideoView);

            mVideoView.start();
        }
    }

    public void onVideoViewClick() {
        if (null != mediaController) {
            // A timeout of 0 shows the controller with no auto-dismiss. The overridden hide only
            // hides once the lifecycle is DESTROYED.
            mediaController.show(0);
        }
    }

    public void onBackClick() {
        String videoTitle = getArguments() != null ? getArguments().getString("arg_video_title") : "";
        // The position is the view's current position as text, or an empty string when the view is
        // already gone.
        String playPosition = mVideoView != null ? mVideoView.getCurrentPosition() + "" : "";

        LogUtils.log("标题 = " + videoTitle + " 播放时长 = " + playPosition);
        ActionLogger.ActionLog.logVideoWatch(mActivity, videoTitle, playPosition);

        mActivity.finish();
    }

    public static VideoFragment newInstance(String videoUrl, String videoTitle) {
        Bundle args = new Bundle();

        VideoFragment fragment = new VideoFragment();
        // These keys must match the ones onActivityCreated and onBackClick read.
        args.putString("arg_video_url", videoUrl);
        args.putString("arg_video_title", videoTitle);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses with the fragment, and onResume restarts it.
        mVideoView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mVideoView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaController != null) {
            // This call goes through the hide override, which dismisses the controller only if the
            // lifecycle already reads DESTROYED at this point.
            mediaController.hide();
        }
    }
}
