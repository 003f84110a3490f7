package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.b.b_2;
import butterknife.b.c_2;

import com.melnetec.sxttpjc.R;

/**
 * Binds the description, image and card views. It routes tv_cancel to onCloseClick and tv_ok to
 * onOkClick, both public so this class can call them.
 */
public class CloseBuyVIpTipsDialogFragment_ViewBinding implements Unbinder {
  public CloseBuyVIpTipsDialogFragment_ViewBinding(final CloseBuyVIpTipsDialogFragment target,
      View source) {
    target.mTvDesc = c_2.b(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
    target.mIvImage = c_2.b(source, R.id.iv_image, "field 'mIvImage'", ImageView.class);
    target.mCardView = c_2.b(source, R.id.card_view, "field 'mCardView'", CardView.class);
    View view;
    view = c_2.a(source, R.id.tv_cancel, "method 'onCloseClick'");
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.onCloseClick();
      }
    });
    view = c_2.a(source, R.id.tv_ok, "method 'onOkClick'");
    view.setOnClickListener(new b_2() {
      @Override
      public void doClick(View v) {
        target.onOkClick();
      }
    });
  }
}
