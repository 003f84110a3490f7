package com.melnetec.sxttpjc.ui.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnetec.sxttpjc.R;

/**
 * Assigns each dialog field from the inflated view by id. The fields in MyAlertDialog therefore
 * must not be private, and the quoted names must match them.
 */
public class MyAlertDialog_ViewBinding implements Unbinder {
    public MyAlertDialog_ViewBinding(MyAlertDialog target, View source) {
        target.iv_dialog_close = Utils.b(source, R.id.iv_dialog_close, "field 'iv_dialog_close'", ImageView.class);
        target.iv_dialog_image = Utils.b(source, R.id.iv_dialog_image, "field 'iv_dialog_image'", ImageView.class);
        target.tv_dialog_title = Utils.b(source, R.id.tv_dialog_title, "field 'tv_dialog_title'", TextView.class);
        target.tv_dialog_message = Utils.b(source, R.id.tv_dialog_message, "field 'tv_dialog_message'", TextView.class);
        target.mLlDialogBottomContainer = Utils.b(source, R.id.ll_dialog_bottom_container, "field 'mLlDialogBottomContainer'", LinearLayout.class);
        target.tv_dialog_btn_negative = Utils.b(source, R.id.tv_dialog_btn_negative, "field 'tv_dialog_btn_negative'", TextView.class);
        target.tv_dialog_btn_positive = Utils.b(source, R.id.tv_dialog_btn_positive, "field 'tv_dialog_btn_positive'", TextView.class);
    }

}
