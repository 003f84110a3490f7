/*
 * Fills the refresh fragment's view fields from a root view after the parent binding has filled
 * the base fields. Each lookup is required, so a missing id or a view of the wrong type fails at
 * bind time instead of later. unbind clears these fields and then defers to the parent. It may run
 * only once.
 */
package com.melnetec.sxttpjc.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.ui.widget.MyPtrClassicFrameLayout;

public class BaseRefreshMultiFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BaseRefreshMultiFragment target;

  public BaseRefreshMultiFragment_ViewBinding(BaseRefreshMultiFragment target, View source) {
    super(target, source);

    this.target = target;

    // These fields must be set before the fragment's onActivityCreated, which uses all of them
    // except mGuideMaskViewGroup.
    target.mPtrFrameLayout = Utils.findRequiredViewAsType(source, R.id.ptr_container, "field 'mPtrFrameLayout'", MyPtrClassicFrameLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mGuideMaskViewGroup = Utils.findRequiredViewAsType(source, R.id.frame_guide_mask, "field 'mGuideMaskViewGroup'", ViewGroup.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    BaseRefreshMultiFragment target = this.target;
    // A second unbind throws instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPtrFrameLayout = null;
    target.mRecyclerView = null;
    target.mGuideMaskViewGroup = null;
    target.mProgressBar = null;

    // Parent fields are cleared last, after this class's own fields.
    super.unbind();
  }
}
