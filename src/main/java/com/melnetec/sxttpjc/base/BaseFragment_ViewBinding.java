/*
 * Connects BaseFragment's error panel and progress overlay fields to views in the inflated layout,
 * and routes debounced clicks on the reload view to onReloadClick. unbind clears those references
 * and the click listener.
 */
package com.melnetec.sxttpjc.base;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class BaseFragment_ViewBinding implements Unbinder {
    private BaseFragment target;
    private View tvReload;

    public BaseFragment_ViewBinding(final BaseFragment target, View source) {
        this.target = target;
        target.ll_http_error = Utils.findRequiredView(source, R.id.ll_http_error, "field 'll_http_error'");
        target.fl_reload_progress = Utils.findRequiredView(source, R.id.fl_reload_progress, "field 'fl_reload_progress'");
        tvReload = Utils.findRequiredView(source, R.id.tv_reload, "method 'onReloadClick'");
        tvReload.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onReloadClick();
            }
        });
    }

    @Override
    public void unbind() {
        BaseFragment target = this.target;
        if (target == null) {
            // target is nulled below, so a second unbind call always lands here.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        target.ll_http_error = null;
        target.fl_reload_progress = null;

        tvReload.setOnClickListener(null);
        tvReload = null;
    }
}
