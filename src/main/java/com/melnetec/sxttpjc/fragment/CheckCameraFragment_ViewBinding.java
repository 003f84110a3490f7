/*
 * Binds CheckCameraFragment's nine view fields from the layout and attaches three debounced click
 * listeners. The camera preview and ll_container both call onLlContainerClick, which only closes
 * an open drawer, and the check button calls onCheckClick. unbind may run once; it clears every
 * field, detaches each listener and then lets the base class unbind.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment_ViewBinding;
import com.melnetec.sxttpjc.ui.widget.CameraSurfaceView;

public class CheckCameraFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CheckCameraFragment target;

  /**
   * These view references exist only so unbind can remove the listeners that the constructor
   * attached.
   */
  private View surfaceView;

  private View checkView;

  private View containerView;

  public CheckCameraFragment_ViewBinding(final CheckCameraFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The surface view is both a field and a click target, so it is looked up once and then cast.
    // A view of the wrong type fails here, and the error message names the field.
    view = Utils.findRequiredView(source, R.id.surface_view, "field 'mSurfaceView' and method 'onLlContainerClick'");
    target.mSurfaceView = Utils.castView(view, R.id.surface_view, "field 'mSurfaceView'", CameraSurfaceView.class);
    surfaceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlContainerClick();
      }
    });
    target.mIvScan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'mIvScan'", ImageView.class);
    target.mFrameScan = Utils.findRequiredViewAsType(source, R.id.frame_scan, "field 'mFrameScan'", ViewGroup.class);
    target.mTvResult = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'mTvResult'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'mTvCheck' and method 'onCheckClick'");
    target.mTvCheck = Utils.castView(view, R.id.tv_check, "field 'mTvCheck'", TextView.class);
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClick();
      }
    });
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mFrameDrawer = Utils.findRequiredViewAsType(source, R.id.frame_drawer, "field 'mFrameDrawer'", ViewGroup.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    // A second tap target for onLlContainerClick; like the preview, tapping it does nothing while
    // the drawer is closed.
    view = Utils.findRequiredView(source, R.id.ll_container, "method 'onLlContainerClick'");
    containerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLlContainerClick();
      }
    });
  }

  @Override
  public void unbind() {
    CheckCameraFragment target = this.target;
    // Throws on a second call, so each binding is released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSurfaceView = null;
    target.mIvScan = null;
    target.mFrameScan = null;
    target.mTvResult = null;
    target.mTvCheck = null;
    target.mTvHint = null;
    target.mTvProgress = null;
    target.mFrameDrawer = null;
    target.mRecyclerView = null;

    surfaceView.setOnClickListener(null);
    surfaceView = null;
    checkView.setOnClickListener(null);
    checkView = null;
    containerView.setOnClickListener(null);
    containerView = null;

    super.unbind();
  }
}
