/*
 * Connects CloseBuyVIpTipsDialogFragment to its layout. The constructor fills mTvDesc, mIvImage
 * and mCardView from the source view and sends clicks on the cancel and ok views to onCloseClick
 * and onOkClick. unbind is meant to run once: it nulls those fields and detaches both click
 * listeners.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class CloseBuyVIpTipsDialogFragment_ViewBinding implements Unbinder {
  private CloseBuyVIpTipsDialogFragment target;

  private View cancelView;

  private View okView;

  public CloseBuyVIpTipsDialogFragment_ViewBinding(final CloseBuyVIpTipsDialogFragment target,
      View source) {
    this.target = target;
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mIvImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    // mCardView has to be bound here, because onCreateDialog reads its layout params right after
    // binding to set the card margins.
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onCloseClick'");
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "method 'onOkClick'");
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }

  @Override
  public void unbind() {
    CloseBuyVIpTipsDialogFragment target = this.target;
    // Throws on a repeated call, since target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvDesc = null;
    target.mIvImage = null;
    target.mCardView = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    okView.setOnClickListener(null);
    okView = null;
  }
}
