/*
 * Wires VideoFragment's views through ButterKnife. The video view is bound to the mVideoView field
 * and also gets a debounced click that calls onVideoViewClick. The back icon's debounced click
 * calls onBackClick. unbind nulls the field and detaches both listeners, and it can run only once.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment_ViewBinding;
import com.melnetec.sxttpjc.ui.widget.FullScreenVideoView;

public class VideoFragment_ViewBinding extends BaseFragment_ViewBinding {
  private VideoFragment target;

  private View videoView;

  private View backView;

  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // One lookup serves both the field and the click handler.
    view = Utils.findRequiredView(source, R.id.video_view, "field 'mVideoView' and method 'onVideoViewClick'");
    // The cast throws if the view is not a FullScreenVideoView.
    target.mVideoView = Utils.castView(view, R.id.video_view, "field 'mVideoView'", FullScreenVideoView.class);
    videoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVideoViewClick();
      }
    });
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    VideoFragment target = this.target;
    // A repeated unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;

    // Detaching the listeners drops the views' references to the target fragment.
    videoView.setOnClickListener(null);
    videoView = null;
    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
