/*
 * Connects a NoWifiHintDialogFragment to its layout. It assigns the hint text to mTvHint and
 * attaches debounced click listeners that send taps on the OK, cancel and close views to
 * onOkClick, onCancelClick and onDialogClose. Each id is looked up as required, so the layout must
 * contain all four.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class NoWifiHintDialogFragment_ViewBinding implements Unbinder {
  public NoWifiHintDialogFragment_ViewBinding(final NoWifiHintDialogFragment target, View source) {
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOkClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onCancelClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick();
      }
    });
    // onDialogClose is package-private, which this binding can call because it is in the same
    // package.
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
