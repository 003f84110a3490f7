/*
 * Connects a PaySuccessDialogFragment to its layout. It assigns the hint and check texts to the
 * fragment's fields and attaches debounced click listeners. Taps on the check text go to
 * onCheckClick and taps on the close icon go to onDialogClose. Every id is required, so the layout
 * must contain all three.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class PaySuccessDialogFragment_ViewBinding implements Unbinder {
  public PaySuccessDialogFragment_ViewBinding(final PaySuccessDialogFragment target,
      View source) {
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    View view;
    // The check text is both relabelled by the fragment and used as its button.
    view = Utils.findRequiredView(source, R.id.tv_check, "field 'mTvCheck' and method 'onCheckClick'");
    target.mTvCheck = Utils.castView(view, R.id.tv_check, "field 'mTvCheck'", TextView.class);
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onDialogClose'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDialogClose();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
  }
}
