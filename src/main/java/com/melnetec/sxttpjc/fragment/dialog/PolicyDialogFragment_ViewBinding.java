/*
 * Binds the policy dialog's layout to its fields and click handlers. The constructor finds
 * btn_cancel, tv_hint and btn_ok in the inflated source view, assigns mBtnCancel and mTvHint on
 * the dialog, and attaches debouncing listeners that call onCancelClick and onOkClick. unbind
 * reverses this once: it clears the dialog's fields and listeners, and it throws if called a
 * second time.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class PolicyDialogFragment_ViewBinding implements Unbinder {
    private PolicyDialogFragment target;

    private View cancelView;

    private View okView;

    public PolicyDialogFragment_ViewBinding(final PolicyDialogFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the layout lacks btn_cancel; the message names the field and
        // method that need it.
        view = Utils.findRequiredView(source, R.id.btn_cancel, "field 'mBtnCancel' and method 'onCancelClick'");
        target.mBtnCancel = Utils.castView(view, R.id.btn_cancel, "field 'mBtnCancel'", TextView.class);
        cancelView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a double tap triggers
        // onCancelClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCancelClick();
            }
        });
        target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
        // btn_ok is bound only for its click and kept in no field of the dialog.
        view = Utils.findRequiredView(source, R.id.btn_ok, "method 'onOkClick'");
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
        PolicyDialogFragment target = this.target;
        // target is set to null on the first unbind, so a second call fails here before touching
        // any view.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnCancel = null;
        target.mTvHint = null;

        // The kept view references let the listeners be removed, so the views no longer point back
        // at the dialog.
        cancelView.setOnClickListener(null);
        cancelView = null;
        okView.setOnClickListener(null);
        okView = null;
    }
}
