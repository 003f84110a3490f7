/*
 * Binds MyAlertDialog's view fields to children of its inflated layout by id, and clears them on
 * unbind. Each lookup is required, so a missing id or a view of another type fails at bind time
 * with the quoted field name in the message. unbind works once; a second call throws because
 * target is already null.
 */
package com.melnetec.sxttpjc.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

public class MyAlertDialog_ViewBinding implements Unbinder {
    private MyAlertDialog target;

    public MyAlertDialog_ViewBinding(MyAlertDialog target, View source) {
        this.target = target;
        target.iv_dialog_close = Utils.findRequiredViewAsType(source, R.id.iv_dialog_close, "field 'iv_dialog_close'", ImageView.class);
        target.iv_dialog_image = Utils.findRequiredViewAsType(source, R.id.iv_dialog_image, "field 'iv_dialog_image'", ImageView.class);
        target.tv_dialog_title = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'tv_dialog_title'", TextView.class);
        target.tv_dialog_message = Utils.findRequiredViewAsType(source, R.id.tv_dialog_message, "field 'tv_dialog_message'", TextView.class);
        target.mLlDialogBottomContainer = Utils.findRequiredViewAsType(source, R.id.ll_dialog_bottom_container, "field 'mLlDialogBottomContainer'", LinearLayout.class);
        target.tv_dialog_btn_negative = Utils.findRequiredViewAsType(source, R.id.tv_dialog_btn_negative, "field 'tv_dialog_btn_negative'", TextView.class);
        target.tv_dialog_btn_positive = Utils.findRequiredViewAsType(source, R.id.tv_dialog_btn_positive, "field 'tv_dialog_btn_positive'", TextView.class);
    }

    @Override
    public void unbind() {
        MyAlertDialog target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first means a repeated unbind hits the check above instead of nulling
        // fields twice.
        this.target = null;

        target.iv_dialog_close = null;
        target.iv_dialog_image = null;
        target.tv_dialog_title = null;
        target.tv_dialog_message = null;
        target.mLlDialogBottomContainer = null;
        target.tv_dialog_btn_negative = null;
        target.tv_dialog_btn_positive = null;
    }
}
