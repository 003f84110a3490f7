/*
 * Binds BuyVipFragment's views from an inflated layout. The constructor looks up each required
 * view by id, casts it to the field's type and stores it on the fragment. It also wires the buy
 * button to onBuyClick through a debounced listener. unbind reverses this once: it clears every
 * bound field and the listener, then lets the base class clear its own bindings.
 */
package com.melnetec.sxttpjc.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseFragment_ViewBinding;

public class BuyVipFragment_ViewBinding extends BaseFragment_ViewBinding {
  private BuyVipFragment target;

  /**
   * Keeps the buy button view so unbind can still remove its click listener after the fragment's
   * mTvBuy field has been cleared.
   */
  private View buyView;

  public BuyVipFragment_ViewBinding(final BuyVipFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'mRecyclerView2'", RecyclerView.class);
    target.mIvBanner = Utils.findRequiredViewAsType(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
    target.mTvBottomRealPay = Utils.findRequiredViewAsType(source, R.id.tv_bottom_real_pay, "field 'mTvBottomRealPay'", TextView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // One lookup serves both the mTvBuy field and the click handler, and the description names
    // both, so a missing view reports which binding failed.
    view = Utils.findRequiredView(source, R.id.tv_buy, "field 'mTvBuy' and method 'onBuyClick'");
    target.mTvBuy = Utils.castView(view, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
    buyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBuyClick();
      }
    });
    target.mTvVipDate = Utils.findRequiredViewAsType(source, R.id.tv_vip_date, "field 'mTvVipDate'", TextView.class);
    target.mViewFlipper = Utils.findRequiredViewAsType(source, R.id.view_flipper, "field 'mViewFlipper'", ViewFlipper.class);
  }

  @Override
  public void unbind() {
    BuyVipFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mRecyclerView2 = null;
    target.mIvBanner = null;
    target.mTvBottomRealPay = null;
    target.mTvTitle = null;
    target.mTvBuy = null;
    target.mTvVipDate = null;
    target.mViewFlipper = null;

    buyView.setOnClickListener(null);
    buyView = null;

    super.unbind();
  }
}
