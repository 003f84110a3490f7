/*
 * Binds FeedbackFragment's two inputs and its submit button. The constructor finds each required
 * view by id and wires a debounced click to onSubmitClick. unbind clears the fields and the
 * listener, and a second unbind throws IllegalStateException.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;
import android.widget.EditText;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment_ViewBinding;

public class FeedbackFragment_ViewBinding extends BaseFragment_ViewBinding {
  private FeedbackFragment target;

  /**
   * Held only so that unbind can remove the submit listener.
   */
  private View submitView;

  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.et_phone, "field 'mEtPhone'", EditText.class);
    target.mEtText = Utils.findRequiredViewAsType(source, R.id.et_text, "field 'mEtText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onSubmitClick'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubmitClick();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtPhone = null;
    target.mEtText = null;

    submitView.setOnClickListener(null);
    submitView = null;

    super.unbind();
  }
}
