/*
 * Binds the title activity's views and click handlers. The close text both fills a field and calls
 * onCloseClick, while the back icon only calls onBackClick. The one-argument constructor searches
 * the window's decor view, so it needs the title layout to be set already. unbind clears the
 * fields, detaches both click listeners and drops the view references, and it throws if called a
 * second time.
 */
package com.melnetec.sxttpjc.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class BaseTitleActivity_ViewBinding implements Unbinder {
  private BaseTitleActivity target;

  private View closeClickView;

  private View backClickView;

  public BaseTitleActivity_ViewBinding(BaseTitleActivity target) {
    // Searching the decor view finds the title views only after setContentView has installed the
    // title layout.
    this(target, target.getWindow().getDecorView());
  }

  public BaseTitleActivity_ViewBinding(final BaseTitleActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_close, "field 'tv_close' and method 'onCloseClick'");
    target.tv_close = Utils.castView(view, R.id.tv_close, "field 'tv_close'", TextView.class);
    closeClickView = view;
    // A debounced listener ignores repeat taps that come before the first is handled, so rapid
    // taps finish only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.view_divider = Utils.findRequiredView(source, R.id.view_divider, "field 'view_divider'");
    target.tv_base_title_right_text = Utils.findRequiredViewAsType(source, R.id.tv_base_title_right_text, "field 'tv_base_title_right_text'", TextView.class);
    target.pb_progress = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'pb_progress'", ProgressBar.class);
    // No field holds the back icon, so backClickView keeps the only reference needed to detach its
    // listener in unbind.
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
    BaseTitleActivity target = this.target;
    // Guards against a second unbind, which would otherwise hit null view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_close = null;
    target.tv_title = null;
    target.view_divider = null;
    target.tv_base_title_right_text = null;
    target.pb_progress = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the finished activity.
    closeClickView.setOnClickListener(null);
    closeClickView = null;

    backClickView.setOnClickListener(null);
    backClickView = null;
  }
}
