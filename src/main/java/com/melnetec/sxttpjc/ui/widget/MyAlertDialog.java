/*
 * Shows a modal alert described by a Builder. The builder collects the icon, texts, optional
 * custom view and click callbacks, and build() hands them to a new dialog. The base dialog then
 * calls onCreateView to inflate the layout and bind views through ButterKnife, and setUiBeforShow
 * to apply the builder's values. The close icon and both buttons run their callback, if one is
 * set, and then dismiss. show() does nothing when the host activity is null or finishing.
 */
package com.melnetec.sxttpjc.ui.widget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.widget.base.BaseDialog;

import butterknife.ButterKnife;

import com.melnetec.sxttpjc.R;

public class MyAlertDialog extends BaseDialog<MyAlertDialog> {


    private Builder builder;

    private Activity activity;

    ImageView iv_dialog_close;
    ImageView iv_dialog_image;
    TextView tv_dialog_title;
    TextView tv_dialog_message;
    LinearLayout mLlDialogBottomContainer;
    TextView tv_dialog_btn_negative;
    TextView tv_dialog_btn_positive;

    /**
     * Private, so dialogs are created only through Builder.build.
     */
    private MyAlertDialog(Activity activity, Builder builder) {
        super(activity);
        this.activity = activity;
        this.builder = builder;
    }



    @Override
    public View onCreateView() {
        // Sets the dialog to 85% of the screen width before the layout is inflated.
        widthScale(0.85f);
        View view = View.inflate(getContext(), R.layout.layout_base_dialog, null);
        // Fills the view fields through MyAlertDialog_ViewBinding; this must happen before
        // setUiBeforShow reads them.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void setUiBeforShow() {
        // Touches outside do not close the dialog; only the close icon or the buttons do.
        setCanceledOnTouchOutside(false);
        // iconResId is 0 unless setDefaultIcon was called.
        iv_dialog_image.setImageResource(builder.iconResId);
        // A null or empty title or message is hidden with GONE, so it takes no space.
        tv_dialog_title.setVisibility(TextUtils.isEmpty(builder.title) ? View.GONE : View.VISIBLE);
        tv_dialog_title.setText(builder.title);
        tv_dialog_message.setVisibility(TextUtils.isEmpty(builder.message) ? View.GONE : View.VISIBLE);
        tv_dialog_message.setText(builder.message);
        iv_dialog_close.setOnClickListener(v -> {
            if (builder.dismissListener != null) {
                builder.dismissListener.onClick();
            }
            dismiss();
        });
        mLlDialogBottomContainer.setVisibility(builder.customView == null ? View.GONE : View.VISIBLE);
        if (builder.customView != null) {
            mLlDialogBottomContainer.addView(builder.customView);
            if (builder.customViewListener != null) {
                builder.customView.setOnClickListener(v -> {
                    builder.customViewListener.onClick();
                    dismiss();
                });
            }
        }
        // With null text the button keeps its layout text and gets no click handler, so tapping it
        // does not dismiss.
        if (builder.negativeText != null) {
            tv_dialog_btn_negative.setText(builder.negativeText);
            tv_dialog_btn_negative.setOnClickListener(v -> {
                if (builder.negativeListener != null) {
                    builder.negativeListener.onClick();
                }
                dismiss();
            });
        }
        if (builder.positiveText != null) {
            tv_dialog_btn_positive.setText(builder.positiveText);
            tv_dialog_btn_positive.setOnClickListener(v -> {
                if (builder.positiveListener != null) {
                    builder.positiveListener.onClick();
                }
                dismiss();
            });
        }
        // Hides the negative button even when negativeText was set.
        if (builder.hideNegative){
            tv_dialog_btn_negative.setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // On a finishing activity the call is skipped, so no window is added to it.
        if (activity != null && !activity.isFinishing()) {
            super.show();
        }
    }

    public interface ButtonClickListener {
        void onClick();
    }

    /**
     * Each setter returns the builder for chaining; fields that are never set keep 0, null or
     * false.
     */
    public static class Builder{
        public Activity activity;
        private int iconResId;
        private CharSequence title;
        private CharSequence message;
        private View customView;
        private CharSequence negativeText;
        private ButtonClickListener negativeListener;
        private CharSequence positiveText;
        private ButtonClickListener positiveListener;
        private ButtonClickListener dismissListener;
        private ButtonClickListener customViewListener;
        private boolean hideNegative;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public Builder setDefaultIcon() {
            iconResId = R.drawable.ic_dialog_img_universal;
            return this;
        }

        public Builder setNegativeButton(CharSequence negativeText, ButtonClickListener listener) {
            this.negativeText = negativeText;
            this.negativeListener = listener;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(CharSequence positiveText, ButtonClickListener positiveListener) {
            this.positiveText = positiveText;
            this.positiveListener = positiveListener;
            return this;
        }

        public MyAlertDialog build() {
            return new MyAlertDialog(activity, this);
        }


    }
}
