/*
 * Binds WebViewActivity's frame, WebView and progress bar fields by resource id and sends
 * back-icon clicks to onBackClick. unbind reverses this in turn.
 */
package com.melnetec.sxttpjc.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseTitleActivity_ViewBinding;
import com.melnetec.sxttpjc.ui.widget.WVJBWebView;

public class WebViewActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private WebViewActivity target;

  private View backView;

  public WebViewActivity_ViewBinding(final WebViewActivity target, View source) {
    super(target, source);

    this.target = target;

    // Each required lookup throws if the id is missing from the layout or the view has another
    // type.
    target.mFrameLayout = Utils.findRequiredViewAsType(source, R.id.frame_layout, "field 'mFrameLayout'", FrameLayout.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webview, "field 'mWebView'", WVJBWebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.pb_progress, "field 'mProgressBar'", ProgressBar.class);
    backView = Utils.findRequiredView(source, R.id.iv_back, "method 'onBackClick'");
    // The debouncing listener drops a click that arrives too soon after the previous one.
    backView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    // A second unbind fails here because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameLayout = null;
    target.mWebView = null;
    target.mProgressBar = null;

    backView.setOnClickListener(null);
    backView = null;

    super.unbind();
  }
}
