/*
 * Shows a non-cancellable payment-success dialog whose wording and result depend on the hosting
 * activity. onCreateDialog inflates and binds the layout. onActivityCreated then relabels the
 * check button, logs the show with the last order type and payment channel, and records a tracking
 * event. The check button dismisses and posts a BuyVipSuccessEvent whose type tells subscribers
 * which screen the dialog came from; the close icon only dismisses.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseDialogFragment;
import com.melnetec.sxttpjc.event.BuyVipSuccessEvent;
import com.melnetec.sxttpjc.ui.BuyVipActivity;
import com.melnetec.sxttpjc.ui.CheckResultActivity;
import com.melnetec.sxttpjc.ui.TroubleshootActivity;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.EventTracker;

import org.greenrobot.eventbus.EventBus;

public class PaySuccessDialogFragment extends BaseDialogFragment {

    TextView mTvHint;

    TextView mTvCheck;

    public static PaySuccessDialogFragment newInstance() {
        Bundle args = new Bundle();
        PaySuccessDialogFragment fragment = new PaySuccessDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the check-result and troubleshoot screens get their own button label; any other
        // host keeps the text from the layout.
        if (mActivity instanceof CheckResultActivity) {
            mTvCheck.setText("立即检测，找出摄像头");
        } else if (mActivity instanceof TroubleshootActivity) {
            mTvCheck.setText("前往排查");
        }

        // The order type and payment channel are read from ConfigManager rather than passed to
        // this dialog, so they are whatever was stored there last.
        ActionLogger.ImmersiveHelper.logPaySuccessShow(mActivity, ConfigManager.getInstance().getLastOrderType(), ConfigManager.getInstance().getLastPayChannel());

        //VIP购买结果页面
        if(mActivity instanceof BuyVipActivity){
            // The tracked event name depends only on whether the host is BuyVipActivity; every
            // other host records the popup event.
            EventTracker.trackEvent("vip_pay_success", mActivity);
        } else {
            //支付成功弹窗
            EventTracker.trackEvent("vip_popup_pay_success", mActivity);
        }

    }

    public int getContentViewResId() {
        return R.layout.layout_dialog_pay_success;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(getContentViewResId(), null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        // Back and outside touches do not close the dialog, and the back key's down event is also
        // consumed, leaving the check and close views as the ways out.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onCheckClick() {
        dismissAndPostResult();
    }

    /**
     * Closing this way posts no BuyVipSuccessEvent, so subscribers hear of the purchase only
     * through the check button.
     */
    void onDialogClose() {
        dismiss();
    }

    private void dismissAndPostResult(){
        dismiss();
        int type;
        // TroubleshootActivity maps to type 2; CheckResultActivity and any other host map to 1.
        // dismiss is requested before the event is posted.
        if (mActivity instanceof TroubleshootActivity) {
            type = 2;
        } else if (mActivity instanceof CheckResultActivity) {
            type = 1;
        } else {
            type = 1;
        }
        EventBus.getDefault().post(new BuyVipSuccessEvent(type));
    }

}
