/*
 * Shows a modal dialog that asks the user to accept the user agreement and the privacy policy.
 * onCreateDialog inflates the layout, binds its views through ButterKnife and turns off back-key,
 * cancel and outside-touch dismissal, so only the OK button closes it. onActivityCreated then
 * fills the hint text, placing two clickable links over the agreement titles by fixed character
 * offsets; each link opens WebViewActivity. OK dismisses the dialog, saves pref_policy_flag and
 * posts PolicyAgreeEvent. Cancel only shows a toast. A main-thread Handler sets the window
 * animation after resume, and onStop clears it.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseDialogFragment;
import com.melnetec.sxttpjc.event.PolicyAgreeEvent;
import com.melnetec.sxttpjc.ui.WebViewActivity;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.PolicyUrls;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 隐私政策同意dialog
 */
public class PolicyDialogFragment extends BaseDialogFragment {
    /**
     * Both views are filled in by PolicyDialogFragment_ViewBinding during ButterKnife.bind; they
     * are null before that and after unbind.
     */
    TextView mBtnCancel;
    TextView mTvHint;
    /**
     * Used only for the delayed animation post in onResume; onDestroy clears its queue.
     */
    private Handler handler = new Handler();

    public static PolicyDialogFragment newInstance() {

        // The empty Bundle gives the fragment an arguments object, although no keys are read from
        // it.
        Bundle args = new Bundle();
        PolicyDialogFragment fragment = new PolicyDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // mTvHint must already be bound here; onCreateDialog, which binds it, runs during view
        // creation before this callback.
        showPolicyText(false);
    }

    public int getContentViewResId() {
        return R.layout.layout_dialog_policy;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(getContentViewResId(), null);
        // Binding happens before setContentView, so mBtnCancel and mTvHint exist as soon as the
        // dialog is built.
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // The transparent background lets the layout's own shape show; the window then spans the
        // full screen width and wraps its content height.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // With both flags off, neither the back key nor a touch outside cancels the dialog;
        // onCancelClick also leaves it open.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming only the ACTION_DOWN of the back key is enough to block back, and all
                // other keys pass on unchanged.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        // The animation style is applied 500 ms after resume, and only if the dialog and its
        // window still exist when the delay ends.
        handler.postDelayed(() -> {
            if (getDialog() != null && getDialog().getWindow() != null) {
                getDialog().getWindow().setWindowAnimations(R.style.BottomDialogStyle);
            }
        }, 500);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Setting animation resource 0 removes the window animation once the dialog stops being
        // visible.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setWindowAnimations(0);
        }
    }

    public void onCancelClick() {
        // The string resource takes the app name as its format argument; the dialog stays open.
        ToastUtils.showToast(String.format(getString(R.string.privacy_policy_dialog_not_agree_text), getString(R.string.app_name)));
    }

    public void onOkClick() {
        // Dismissal comes first; the flag is then saved and the event posted, so the
        // PolicyAgreeEvent subscribers run after the dialog has been asked to close.
        dismiss();
        ActionLogger.Companion.logPolicyAgree(mActivity);
        SpUtils.putBoolean("pref_policy_flag", true);
        //发同意协议的事件
        EventBus.getDefault().post(new PolicyAgreeEvent());
        EventTracker.onEvent("recommand_private_argee_click", mActivity);

    }

    /**
     * Link positions are character offsets into span, so the appended literals and their order
     * must match the arithmetic below.
     */
    private void showPolicyText(boolean isSuper) {
        SpannableStringBuilder span= new SpannableStringBuilder();
                String appName = getString(R.string.app_name);
                String text1 = String.format(getString(R.string.policy_dialog_text1), appName, appName,appName);

                // Without isSuper, the first link begins right after text1; for example, a
                // 40-character text1 gives links over 40 to 46 and 47 to 53.
                int start = text1.length();
                if (isSuper) {
                    String text3 = String.format(getString(R.string.policy_dialog_text3), appName);
                    span.append("如果您不同意").append("《用户协议》").append("和").append("《隐私协议》").append(text3);
                    // With isSuper, the text starts with the six-character prefix 如果您不同意, so the
                    // first title begins at offset 6.
                    start = 6;
                } else {
                    String text2 = String.format(getString(R.string.policy_dialog_text2), appName);
                    span.append(text1).append("《用户协议》").append("和").append("《隐私协议》").append(text2);
                }

                // Each bracketed title, such as 《用户协议》, is exactly six characters long, so end
                // marks the title's end.
                int end = start + 6;
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LogUtils.debug("onclick widget = " + widget);
                        String url = PolicyUrls.getUserProtocolUrl();
                        WebViewActivity.start(mActivity, url,"用户协议");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setFakeBoldText(true);
                        ds.setColor(ContextCompat.getColor(mActivity, R.color.color_2d98e8));
                        ds.setUnderlineText(false);
                    }
                }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                // Adding one skips the single character 和 between the two titles.
                start = end + 1;
                end = start + 6;
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        LogUtils.debug("onclick widget = " + widget);
                        String url = PolicyUrls.getPrivacyProtocolUrl();
                        WebViewActivity.start(mActivity, url,"隐私协议");
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setFakeBoldText(true);
                        ds.setColor(ContextCompat.getColor(mActivity, R.color.color_2d98e8));
                        ds.setUnderlineText(false);
                    }

                }, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                mTvHint.setText(span);
                // Without LinkMovementMethod, the ClickableSpans would be drawn but would not
                // react to taps.
                mTvHint.setMovementMethod(LinkMovementMethod.getInstance());
                // A transparent highlight, so a tapped link shows no background flash.
                mTvHint.setHighlightColor(Color.TRANSPARENT);
    }

}
