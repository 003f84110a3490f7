/*
 * Connects CheckResultFragment to its layout. The constructor finds each required view by id,
 * stores it in the fragment's fields, and attaches click listeners that call the fragment's
 * handler methods. findRequiredView throws when an id is missing from the layout, and its message
 * names the field or method. unbind undoes this by clearing the fields and listeners before
 * calling the base class's unbind, and it may run only once.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseRefreshMultiFragment_ViewBinding;

public class CheckResultFragment_ViewBinding extends BaseRefreshMultiFragment_ViewBinding {
  private CheckResultFragment target;

  /**
   * Kept so that unbind can detach the listeners; tv_check and tv_buy have no field in the
   * fragment, so these hold their only references.
   */
  private View viewMaskCheckView;

  private View frameNewUserView;

  private View checkAgainView;

  private View buyView;

  public CheckResultFragment_ViewBinding(CheckResultFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.view_mask, "field 'mViewMask'");
    target.mViewMask = view;
    target.mIvMask2 = Utils.findRequiredViewAsType(source, R.id.iv_mask_2, "field 'mIvMask2'", ImageView.class);
    target.mLlMaskHint = Utils.findRequiredViewAsType(source, R.id.ll_mask_hint, "field 'mLlMaskHint'", ViewGroup.class);
    target.mTvMaskHint = Utils.findRequiredViewAsType(source, R.id.tv_mask_hint, "field 'mTvMaskHint'", TextView.class);
    target.mLlMask = Utils.findRequiredViewAsType(source, R.id.ll_mask, "field 'mLlMask'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.view_mask_check, "field 'mViewMaskCheck' and method 'onMaskCheckClick'");
    target.mViewMaskCheck = view;
    viewMaskCheckView = view;
    // DebouncingOnClickListener drops repeat clicks until the main thread has finished with the
    // current one, so a quick double tap runs onMaskCheckClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMaskCheckClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_new_user, "field 'mFrameNewUser' and method 'onNewUserFlagClick'");
    // castView checks that frame_new_user is a ViewGroup; the plain view is kept for the listener
    // and for unbind.
    target.mFrameNewUser = Utils.castView(view, R.id.frame_new_user, "field 'mFrameNewUser'", ViewGroup.class);
    frameNewUserView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNewUserFlagClick();
      }
    });
    target.mTvRemainingTime = Utils.findRequiredViewAsType(source, R.id.tv_remaining_time, "field 'mTvRemainingTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_check, "method 'onCheckAgainClick'");
    checkAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCheckAgainClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy, "method 'onBuyClick'");
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBuyClick();
      }
    });
  }

  @Override
  public void unbind() {
    CheckResultFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewMask = null;
    target.mIvMask2 = null;
    target.mLlMaskHint = null;
    target.mTvMaskHint = null;
    target.mLlMask = null;
    target.mViewMaskCheck = null;
    target.mFrameNewUser = null;
    target.mTvRemainingTime = null;

    // Removing the listeners stops the views from holding on to the fragment.
    viewMaskCheckView.setOnClickListener(null);
    viewMaskCheckView = null;
    frameNewUserView.setOnClickListener(null);
    frameNewUserView = null;
    checkAgainView.setOnClickListener(null);
    checkAgainView = null;
    buyView.setOnClickListener(null);
    buyView = null;

    super.unbind();
  }
}
