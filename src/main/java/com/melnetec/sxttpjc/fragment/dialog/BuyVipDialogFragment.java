/*
 * Bottom-sheet purchase dialog for VIP plans: it shows a list of plans, a grid of payment types,
 * the selected plan's price, a description and an optional banner from the VIP text config, and a
 * flipping ticker of recent orders. onActivityCreated first fills the plan list from the copy
 * cached in ConfigManager. loadBuyItems and loadOrderLogs then fetch fresh data on an io thread
 * and apply it on the main thread. Choosing a plan reprices the footer through showRealPrice, and
 * the buy button checks both selections before handing them to the inherited pay flow. Closing
 * dismisses the dialog and, when DialogFrequencyUtils allows, opens CloseBuyVIpTipsDialogFragment.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.adapter.BuyItemAdapter;
import com.melnetec.sxttpjc.adapter.PayTypeAdapter;
import com.melnetec.sxttpjc.base.BaseActivity;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.listener.OnListItemClickListener;
import com.melnetec.sxttpjc.model.BuyItem;
import com.melnetec.sxttpjc.model.OrderLogItem;
import com.melnetec.sxttpjc.model.PayTypeItem;
import com.melnetec.sxttpjc.model.VipTextConfig;
import com.melnetec.sxttpjc.ui.TroubleshootActivity;
import com.melnetec.sxttpjc.util.ActionLogger.ActionLog;
import com.melnetec.sxttpjc.util.ActionLogger.ImmersiveHelper;
import com.melnetec.sxttpjc.util.ClickGuard;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.DialogFrequencyUtils;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.ImageLoader;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.UserManager;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class BuyVipDialogFragment extends PayDialogFragment {
    /**
     * Plan list, laid out vertically. It is assigned by the view binding in onCreateDialog, so it
     * is null before that runs.
     */
    RecyclerView mRecyclerView;

    /**
     * Payment type grid, with at most two columns (see initLayoutManagers).
     */
    RecyclerView mRecyclerView2;

    TextView mTvDesc;

    TextView mTvBottomRealPay;

    ImageView mIvBanner;

    ViewFlipper mViewFlipper;


    /**
     * Cancelled and cleared in onDestroy when set.
     */
    private CountDownTimer countDownTimer = null;

    /**
     * One guard instance is consulted by both onBuyClick and onDialogClose.
     */
    private ClickGuard clickGuard = new ClickGuard();

    /**
     * Backing list for buyAdapter. onActivityCreated replaces it with the cached list, and
     * loadBuyItems then refills it in place.
     */
    private List<BuyItem> buyItems = new ArrayList<>();

    private PayTypeAdapter payTypeAdapter;

    private BuyItemAdapter buyAdapter;


    /**
     * Fetches the "normal" plans. A non-empty result replaces buyItems, is cached back to
     * ConfigManager under the same key so the next open starts from it, and refreshes the adapter
     * and the price. An empty or null result leaves the cached plans on screen. The success path
     * uses buyAdapter, which onActivityCreated creates before calling this.
     */
    private void loadBuyItems() {
        ApiClient.getInstance().getBuyItems("normal")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<List<BuyItem>>>() {
                    @Override
                    public void onFailure(ApiException exception) {

                        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<BuyItem>> response) {
                        LogUtils.debug("data = " + JsonUtils.toJson(response));
                        if (response != null && response.data != null && !response.data.isEmpty()) {

                            // Clearing and refilling keeps the list object that buyAdapter was
                            // built around instead of assigning a new one.
                            buyItems.clear();
                            buyItems.addAll(response.data);
                            ConfigManager.getInstance().saveBuyItems("normal", buyItems);
                            buyAdapter.notifyDataSetChanged();

                            // Reprices the footer for whatever the adapter now reports as
                            // selected; showRealPrice ignores null.
                            showRealPrice(buyAdapter.getSelectedItem());
                        }
                    }
                });
    }


    /**
     * Fetches recent order entries for the ticker. Only a non-empty list reaches
     * showLatestBuyList, so with no orders the flipper gets no rows and is never started.
     */
    private void loadOrderLogs() {
        ApiClient.getInstance().getOrderLogs()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<List<OrderLogItem>>>() {
                    @Override
                    public void onFailure(ApiException exception) {

                        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<OrderLogItem>> response) {
                        LogUtils.debug("data = " + JsonUtils.toJson(response));
                        if (response != null && response.data != null && !response.data.isEmpty()) {

                            showLatestBuyList(response.data);
                        }
                    }
                });
    }


    public static BuyVipDialogFragment newInstance() {
        Bundle args = new Bundle();

        BuyVipDialogFragment fragment = new BuyVipDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public int getContentViewResId() {
        return R.layout.layout_dialog_buy_vip;
    }

    /**
     * The tag lookup keeps a second tips dialog from stacking on one already shown. The app-level
     * isPaySuccessShown flag is set only when a new one is actually shown.
     */
    private void showCloseTips() {
        if (activity.getSupportFragmentManager().findFragmentByTag(CloseBuyVIpTipsDialogFragment.class.getSimpleName()) == null) {
            CloseBuyVIpTipsDialogFragment.newInstance().show(activity.getSupportFragmentManager(), CloseBuyVIpTipsDialogFragment.class.getSimpleName());
            App.getInstance().isPaySuccessShown = true;
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Sets the list and grid layout managers before the adapters are attached below.
        initLayoutManagers();


        // The description text follows the last matching case: the popup text by default, vipText
        // for a user who is already VIP, and a fixed text when the host is TroubleshootActivity,
        // which overrides both.
        VipTextConfig textConfig = ConfigManager.getInstance().getVipTextConfig();
        mTvDesc.setText(textConfig.vipPOPText);
        // The banner starts hidden and is shown only when the config carries a non-empty banner
        // URL.
        mIvBanner.setVisibility(View.GONE);
        if (UserManager.isVip()) {
            mTvDesc.setText(textConfig.vipText);
        }

        if (activity instanceof TroubleshootActivity) {
            mTvDesc.setText("购买后可立即进行排查");
        }

        if (!TextUtils.isEmpty(textConfig.vipOrderBanner)) {
            mIvBanner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(activity, textConfig.vipOrderBanner, mIvBanner);
        }


        ImmersiveHelper.apply(activity);



        EventTracker.track("vip_popup_page", activity);

        payTypeAdapter = new PayTypeAdapter(activity, PayTypeItem.createPayTypes());
        mRecyclerView2.setAdapter(payTypeAdapter);


        // Cached plans are shown at once so the dialog works before loadBuyItems returns. The
        // price is drawn only if the cache had plans.
        buyItems = ConfigManager.getInstance().getBuyItems("normal");
        buyAdapter = new BuyItemAdapter(activity, buyItems);
        mRecyclerView.setAdapter(buyAdapter);

        if (!buyItems.isEmpty()) {
            showRealPrice(buyAdapter.getSelectedItem());
        }

        loadBuyItems();


        // Reads the adapter's selection rather than the clicked position, so the adapter has to
        // update its selection before calling back.
        buyAdapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                BuyItem buyItem = buyAdapter.getSelectedItem();
                LogUtils.debug("buyItem = " + JsonUtils.toJson(buyItem));
                ActionLog.logBuyItemClick(activity, buyItem);
                showRealPrice(buyItem);
            }
        });

        loadOrderLogs();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host, which is used for the Rx lifecycle, the fragment manager and logging. A
        // host that is not a BaseActivity fails this cast with ClassCastException.
        activity = (BaseActivity) context;
    }

    /**
     * Drops fast repeated taps, then requires both a payment type and a plan, showing a toast for
     * the first one missing. Both are set on the inherited state before pay() is called.
     */
    public void onBuyClick() {
        if (clickGuard.isFastClick()) {
            //1、点击防抖
            return;
        }
        PayTypeItem payType = payTypeAdapter.getSelectedItem();
        if (payType == null) {
            //2、请选择支付方式
            ToastUtils.show("请选择支付方式");
            return;
        }

        BuyItem buyItem = buyAdapter.getSelectedItem();
        if (buyItem == null) {
            //3、请选择购买VIP类型
            ToastUtils.show("请选择购买VIP类型");
            return;
        }


        setPayType(payType);
        setBuyItem(buyItem);

        pay();
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Views are bound here, so every view field can be used from onActivityCreated on. The
        // window sits at the bottom, full width and wrapping its content, with a transparent
        // background so the layout's own shape shows.
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = LayoutInflater.from(getActivity()).inflate(getContentViewResId(), null);
        ButterKnife.bind(this, view);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.BottomDialogStyle);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Outside touches and back presses cannot cancel it. The key listener also consumes the
        // back key-down, so only the close button dismisses the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnKeyListener((dialog1, keyCode, event) -> keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN);


        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        ActionLog.logBuyVipDialogDestroy(activity);

        // Stops the timer, if one was set, so it cannot fire after the fragment is destroyed.
        if (countDownTimer != null) {

            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Dismisses first, then asks DialogFrequencyUtils whether the retention tips may appear. If
     * not, closing simply ends the flow.
     */
    void onDialogClose() {
        //点击防抖
        if (clickGuard.isFastClick()) {
            return;
        }

        dismiss();

        if (DialogFrequencyUtils.canShowCloseTips()) {
            showCloseTips();
        }
    }

    /**
     * Builds "¥ " plus the price as a double string, then shrinks both the currency prefix and the
     * last two characters to 56.25% size. For a price of 19.9 the text is "¥ 19.9" (length 6), so
     * index 4 shrinks ".9" while "19" stays full size. A null item is ignored and the previous
     * text stays.
     */
    private void showRealPrice(BuyItem buyItem) {

        if (buyItem != null) {
            double realPrice = buyItem.price.doubleValue();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("¥ ");
            builder.append(realPrice + "");

            builder.setSpan(new RelativeSizeSpan(0.5625f), 0, 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int index = builder.length() - 2;
            builder.setSpan(new RelativeSizeSpan(0.5625f), index, builder.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

            mTvBottomRealPay.setText(builder);
        }
    }

    /**
     * Each entry becomes one inflated row: desc, then productName in red, then " 套餐 ". Rows are
     * appended to the flipper, which then cycles every 2400 ms. The incoming row slides up from 36
     * dp below over 1200 ms while the outgoing row slides 36 dp up and out.
     */
    private void showLatestBuyList(List<OrderLogItem> items) {
        LayoutInflater inflater = LayoutInflater.from(activity);

        for (int i = 0; i < items.size(); i++) {
            View view = inflater.inflate(R.layout.layout_lastest_buy_list_item, null);
            TextView tvDesc = view.findViewById(R.id.tv_desc);
            OrderLogItem item = items.get(i);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(item.desc);
            int start = builder.length();
            builder.append(item.productName);
            int end = builder.length();
            builder.append(" 套餐 ");
            builder.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvDesc.setText(builder);
            mViewFlipper.addView(view);
        }

        mViewFlipper.setFlipInterval(2400);


        // 36 dp is the travel distance of both slides, converted to pixels because
        // TranslateAnimation takes pixel deltas.
        int height = DensityUtils.dp2px(activity, 36);
        AnimationSet inSet = new AnimationSet(true);
        TranslateAnimation inAnim = new TranslateAnimation(0.0f, 0.0f,
                height, 0.0f);
        inAnim.setDuration(1200);
        inSet.addAnimation(inAnim);

        mViewFlipper.setInAnimation(inSet);

        AnimationSet outSet = new AnimationSet(true);

        TranslateAnimation outAnim = new TranslateAnimation(0.0f, 0.0f,
                0.0f, 0 - height);
        outAnim.setDuration(1200);
        outSet.addAnimation(outAnim);
        mViewFlipper.setOutAnimation(outSet);


        mViewFlipper.startFlipping();
    }


    private void initLayoutManagers() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        mRecyclerView.setLayoutManager(layoutManager);

        // Caps the grid at two columns: three pay types give 2 columns, and a single type gives 1.
        int spanCount = Math.min(2, PayTypeItem.createPayTypes().size());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, spanCount);
        mRecyclerView2.setLayoutManager(gridLayoutManager);
    }

}
