/*
 * Wires TroubleshootFragment's title row, progress text, hint card, hint text and hint icon
 * through ButterKnife, on top of the base binding. The constructor fills all five fields from the
 * inflated layout, and unbind nulls them before passing control to the base unbind. A second
 * unbind throws.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseRefreshMultiFragment_ViewBinding;

public class TroubleshootFragment_ViewBinding extends BaseRefreshMultiFragment_ViewBinding {
  private TroubleshootFragment target;

  public TroubleshootFragment_ViewBinding(TroubleshootFragment target, View source) {
    super(target, source);

    this.target = target;

    // Each lookup throws during construction if its view is missing or of another type, so the
    // layout must contain all five ids.
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", ViewGroup.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mIvHint = Utils.findRequiredViewAsType(source, R.id.iv_hint, "field 'mIvHint'", ImageView.class);
  }

  @Override
  public void unbind() {
    TroubleshootFragment target = this.target;
    // Bindings can be cleared only once; repeating the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRlTitle = null;
    target.mTvProgress = null;
    target.mCardView = null;
    target.mTvHint = null;
    target.mIvHint = null;

    // The base unbind runs after this class's own fields are cleared.
    super.unbind();
  }
}
