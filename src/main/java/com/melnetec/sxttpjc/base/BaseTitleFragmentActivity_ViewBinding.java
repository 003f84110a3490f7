/*
 * Binds the fragment-hosting activity's title views and its back click. The title text, right
 * text, divider and title bar fill fields, while the back icon only gets a debounced listener that
 * calls onBackClick. The one-argument constructor searches the window's decor view, so the title
 * layout must already be in place. unbind clears the fields and detaches the back listener. It
 * throws if called twice.
 */
package com.melnetec.sxttpjc.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class BaseTitleFragmentActivity_ViewBinding implements Unbinder {
  private BaseTitleFragmentActivity target;

  private View backClickView;

  /**
   * Uses the decor view as the search root, so binding must follow setting the content view.
   */
  public BaseTitleFragmentActivity_ViewBinding(BaseTitleFragmentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public BaseTitleFragmentActivity_ViewBinding(final BaseTitleFragmentActivity target,
      View source) {
    this.target = target;

    View view;
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_base_title_right_text, "field 'mTvRight'", TextView.class);
    target.mViewDivider = Utils.findRequiredView(source, R.id.view_divider, "field 'mViewDivider'");
    target.mLlBaseTitle = Utils.findRequiredViewAsType(source, R.id.ll_base_title, "field 'mLlBaseTitle'", ViewGroup.class);
    // The back icon has no field; only its listener is set, and backClickView keeps the view so
    // unbind can detach it.
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    BaseTitleFragmentActivity target = this.target;
    // A repeated unbind throws here before touching the already cleared references.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mTvRight = null;
    target.mViewDivider = null;
    target.mLlBaseTitle = null;

    // Detaching the listener stops a late tap from calling onBackClick on an activity that is
    // gone.
    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
