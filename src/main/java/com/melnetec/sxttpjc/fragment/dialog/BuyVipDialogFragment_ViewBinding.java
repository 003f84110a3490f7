package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.melnetec.sxttpjc.R;

/**
 * Fills the fragment's view fields from the inflated dialog root. The handlers it calls are public
 * or package-visible so this same-package class can reach them.
 */
public class BuyVipDialogFragment_ViewBinding implements Unbinder {
  public BuyVipDialogFragment_ViewBinding(final BuyVipDialogFragment target, View source) {
    target.mRecyclerView = c_2.b(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerView2 = c_2.b(source, R.id.recycler_view2, "field 'mRecyclerView2'", RecyclerView.class);
    target.mTvDesc = c_2.b(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mTvBottomRealPay = c_2.b(source, R.id.tv_bottom_real_pay, "field 'mTvBottomRealPay'", TextView.class);
    target.mIvBanner = c_2.b(source, R.id.iv_banner, "field 'mIvBanner'", ImageView.class);
    target.mViewFlipper = c_2.b(source, R.id.view_flipper, "field 'mViewFlipper'", ViewFlipper.class);
    View view;
    // The close icon and the buy button route to onDialogClose and onBuyClick, each of which
    // applies its own debounce.
    view = c_2.a(source, R.id.iv_dialog_close, "method 'onDialogClose'");
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.onDialogClose();
      }
    });
    view = c_2.a(source, R.id.tv_buy, "method 'onBuyClick'");
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.onBuyClick();
      }
    });
  }
}
