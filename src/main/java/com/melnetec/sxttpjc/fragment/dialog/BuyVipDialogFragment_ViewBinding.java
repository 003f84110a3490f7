/*
 * Connects BuyVipDialogFragment to its inflated layout. The constructor looks up each required
 * view by id, stores it in the fragment's fields, and routes clicks on the close and buy views to
 * onDialogClose and onBuyClick through debouncing listeners. unbind reverses this by nulling the
 * fragment's fields and detaching both listeners.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class BuyVipDialogFragment_ViewBinding implements Unbinder {
  private BuyVipDialogFragment target;

  private View closeView;

  private View buyView;

  public BuyVipDialogFragment_ViewBinding(final BuyVipDialogFragment target, View source) {
    this.target = target;
    // findRequiredViewAsType fails when an id is absent or has another view type; the quoted text
    // names the field in that error.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'mRecyclerView2'", RecyclerView.class);
    target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvBottomRealPay = Utils.findRequiredViewAsType(source, R.id.tv_bottom_real_pay, "field 'mTvBottomRealPay'", TextView.class);
    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onDialogClose'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDialogClose();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_buy, "method 'onBuyClick'");
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyClick();
      }
    });
  }

  @Override
  public void unbind() {
    BuyVipDialogFragment target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRecyclerView2 = null;
    target.mTvDesc = null;
    target.mTvBottomRealPay = null;
    target.mIvBanner = null;
    target.mViewFlipper = null;

    // Removing the listeners means the views no longer hold the fragment through their click
    // handlers.
    closeView.setOnClickListener(null);
    closeView = null;
    buyView.setOnClickListener(null);
    buyView = null;
  }
}
