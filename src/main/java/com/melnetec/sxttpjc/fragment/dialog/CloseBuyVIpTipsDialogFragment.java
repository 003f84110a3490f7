/*
 * Retention dialog shown after the purchase dialog is closed. It explains the VIP offer with a
 * highlighted phrase and an optional discount image from BuyVipActConfig. OK dismisses it and
 * reopens BuyVipDialogFragment unless one is already attached under its tag. Cancel dismisses it
 * and may schedule the new-user offer through App. Both choices are logged through ActionLog, and
 * neither back nor an outside touch closes the dialog.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.base.BaseDialogFragment;
import com.melnetec.sxttpjc.model.BuyVipActConfig;
import com.melnetec.sxttpjc.util.ActionLogger.ActionLog;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.DialogFrequencyUtils;
import com.melnetec.sxttpjc.util.ImageLoader;

/**
 * 关闭支付
 */
public class CloseBuyVIpTipsDialogFragment extends BaseDialogFragment {
    TextView mTvDesc;

    ImageView mIvImage;

    CardView mCardView;


    public static CloseBuyVIpTipsDialogFragment newInstance() {
        Bundle args = new Bundle();

        CloseBuyVIpTipsDialogFragment fragment = new CloseBuyVIpTipsDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getContentViewResId() {
        return R.layout.layout_dialog_close_buy_vip_tips;
    }

    /**
     * The tag check keeps two purchase dialogs from being attached at once.
     */
    private void showBuyVipDialog() {
        if (mActivity.getSupportFragmentManager().findFragmentByTag(BuyVipDialogFragment.class.getSimpleName()) == null) {
            BuyVipDialogFragment.newInstance().show(mActivity.getSupportFragmentManager(), BuyVipDialogFragment.class.getSimpleName());
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The second sentence, from start to end, is drawn in orange; the first keeps the view's
        // own color.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("VIP限时优惠中，立即开通即可查看检测结果，");
        int start = builder.length();
        builder.append("保护你的隐私安全～");
        int end = builder.length();
        builder.setSpan(new ForegroundColorSpan(0xFFFF7100), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        mTvDesc.setText(builder);


        // The image appears only for a non-null config whose vipDiscountBg is a non-empty http or
        // https URL; anything else keeps it hidden.
        BuyVipActConfig vipDiscount = ConfigManager.getInstance().getBuyVipActConfig();
        mIvImage.setVisibility(View.GONE);
        if (vipDiscount != null && !TextUtils.isEmpty(vipDiscount.vipDiscountBg) && URLUtil.isNetworkUrl(vipDiscount.vipDiscountBg)) {
            mIvImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(mActivity, vipDiscount.vipDiscountBg,mIvImage);
        }
    }

    /**
     * Cancel path: dismiss, log, then let the frequency rule decide whether the new-user offer
     * is scheduled.
     */
    public void onCloseClick() {
        dismiss();

        ActionLog.logCloseTipsCancel(mActivity);

        if (DialogFrequencyUtils.canScheduleNewUserOffer()) {
            App.getInstance().scheduleNewUserOffer();
        }
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(getContentViewResId(), null);
        ButterKnife.bind(this, view);

        // 30 dp goes on the left and right, and half of it, rounded down by integer division, on
        // the top and bottom. If 30 dp is 90 px, the card gets 90 px sides and 45 px top and
        // bottom. The views are bound just above, so mCardView is already set here.
        int marginPadding = DensityUtils.dp2px(mActivity, 30);

        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mCardView.getLayoutParams();
        lp.setMargins(marginPadding, marginPadding / 2, marginPadding, marginPadding / 2);
        mCardView.setLayoutParams(lp);


        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(windowParams);
        // Neither back nor outside taps dismiss it. The key listener also consumes the back
        // key-down, which leaves the two buttons as the only exits.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);

        return dialog;
    }


    //确定
    public void onOkClick() {
        // Dismisses before reopening the purchase dialog, then logs the choice.
        dismiss();
        showBuyVipDialog();


        ActionLog.logCloseTipsOk(mActivity);
    }
}
