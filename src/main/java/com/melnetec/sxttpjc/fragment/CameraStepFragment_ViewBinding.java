/*
 * Binds CameraStepFragment's image view and sends clicks on the check button to onCheckClick
 * through a debounced listener. unbind is allowed only once; it clears the field and detaches the
 * listener before the base class unbinds.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment_ViewBinding;

public class CameraStepFragment_ViewBinding extends BaseFragment_ViewBinding {
  private CameraStepFragment target;

  private View checkView;

  public CameraStepFragment_ViewBinding(final CameraStepFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mImageView'", ImageView.class);
    // The check button has no field, so checkView is the only reference kept for removing its
    // listener in unbind.
    view = Utils.findRequiredView(source, R.id.tv_check, "method 'onCheckClick'");
    checkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCheckClick();
      }
    });
  }

  @Override
  public void unbind() {
    CameraStepFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageView = null;

    checkView.setOnClickListener(null);
    checkView = null;

    super.unbind();
  }
}
