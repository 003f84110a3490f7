/*
 * Connects a NewUserDialogFragment to the views of its layout. The two recycler views, the card,
 * the buy label, the countdown text, the title and the description are looked up by id and
 * assigned to the fragment's fields. Debounced click listeners forward taps on the buy label to
 * onBuyClick and taps on the close icon to onCloseClick. Every lookup is required, so the dialog's
 * layout must contain each of these ids.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class NewUserDialogFragment_ViewBinding implements Unbinder {
    public NewUserDialogFragment_ViewBinding(final NewUserDialogFragment target, View source) {
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'",
                RecyclerView.class);
        target.mRecyclerView2 = Utils.findRequiredViewAsType(source, R.id.recycler_view2, "field 'mRecyclerView2'",
                RecyclerView.class);
        target.mCardView = Utils.findRequiredViewAsType(source, R.id.card_view, "field 'mCardView'", CardView.class);
        View view;
        // The buy label is both stored in mTvBuy, whose text refreshBuyPrice sets, and used as the
        // button that starts a purchase.
        view = Utils.findRequiredView(source, R.id.tv_buy, "field 'mTvBuy' and method 'onBuyClick'");
        target.mTvBuy = Utils.castView(view, R.id.tv_buy, "field 'mTvBuy'", TextView.class);
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onBuyClick();
            }
        });
        target.mTvLimitedTime = Utils.findRequiredViewAsType(source, R.id.tv_limited_time, "field 'mTvLimitedTime'",
                TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'mTvDesc'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_dialog_close, "method 'onCloseClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
    }
}
