/*
 * Video page for one article. launch() passes the article's video URL, and its description as the
 * title, through intent extras. fragmentAsView builds a VideoFragment from them and keeps it so
 * back presses can be routed to it. The base title bar is hidden and swipe-back is disabled.
 */
package com.melnetec.sxttpjc.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.base.BaseTitleFragmentActivity;
import com.melnetec.sxttpjc.fragment.VideoFragment;
import com.melnetec.sxttpjc.model.ArticleData;
import com.melnetec.sxttpjc.util.LogUtils;

public class VideoActivity extends BaseTitleFragmentActivity {
    /**
     * Set only in fragmentAsView; while it is null, back falls through to the default behavior.
     */
    private VideoFragment videoFragment;

    public static void launch(Activity activity, ArticleData.ArticleItem articleItem) {
        Intent intent = new Intent(activity, VideoActivity.class);
        intent.putExtra("extra_video_url", articleItem.videoUrl);
        // The description field, not a separate title, is what travels as the title extra.
        intent.putExtra("extra_video_title", articleItem.description);
        activity.startActivity(intent);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        super.afterOnCreate(savedInstanceState);
        setStatusBarColor(R.color.color_main_color, false);

        // The base title bar is hidden, which is why getPageTitle can return an empty string.
        View titleLayout = findViewById(R.id.ll_base_title);
        titleLayout.setVisibility(View.GONE);
    }

    @Override
    protected BaseFragment fragmentAsView() {
        videoFragment = VideoFragment.newInstance(getIntent().getStringExtra("extra_video_url"), getIntent().getStringExtra("extra_video_title"));
        return videoFragment;
    }

    @Override
    public void onBackPressed() {
        LogUtils.debug("video activity on back pressed");
        if (videoFragment != null) {
            // Back is handed to the fragment and super.onBackPressed is not called, so closing the
            // activity is left to onBackClick.
            videoFragment.onBackClick();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only logs the key; handling is left to the superclass unchanged.
        LogUtils.debug("keyCode = " + keyCode + " event = " + event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public String getPageTitle() {
        return "";
    }

    @Override
    public boolean needSwipeBack() {
        return false;
    }
}
