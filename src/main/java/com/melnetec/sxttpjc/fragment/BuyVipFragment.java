/*
 * Presents the VIP purchase screen: a plan list, a payment-method grid, the price of the selected
 * plan and a rolling ticker of recent orders. onActivityCreated shows plans cached in
 * ConfigManager first, then fetches fresh plans and order logs. A buy click is debounced and
 * checked for login, then the chosen plan and payment type are saved and an order is requested
 * from the server. The reply launches either a WeChat PayReq or an Alipay PayTask on a background
 * thread. EventBus subscribers link outside events to this screen: a login success re-runs the buy
 * click, a type 1 purchase success closes the activity, and a user refresh redraws the VIP header.
 */
package com.melnetec.sxttpjc.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.adapter.BuyItemAdapter;
import com.melnetec.sxttpjc.adapter.PayTypeAdapter;
import com.melnetec.sxttpjc.base.BaseFragment;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.event.BuyVipSuccessEvent;
import com.melnetec.sxttpjc.event.LoginSuccessEvent;
import com.melnetec.sxttpjc.event.UserRefreshEvent;
import com.melnetec.sxttpjc.fragment.dialog.LoginDialogFragment;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.http.params.OrderParams;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ClickGuard;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.DensityUtils;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.ImageLoader;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.UserManager;
import com.melnetec.sxttpjc.listener.OnListItemClickListener;
import com.melnetec.sxttpjc.model.BuyItem;
import com.melnetec.sxttpjc.model.OrderLogItem;
import com.melnetec.sxttpjc.model.PayOrderInfo;
import com.melnetec.sxttpjc.model.PayRequestData;
import com.melnetec.sxttpjc.model.PayTypeItem;
import com.melnetec.sxttpjc.model.VipTextConfig;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BuyVipFragment extends BaseFragment {

    RecyclerView mRecyclerView;
    RecyclerView mRecyclerView2;

    TextView mTvBuy;
    TextView mTvBottomRealPay;
    TextView mTvTitle;
    TextView mTvVipDate;
    ImageView mIvBanner;
    ViewFlipper mViewFlipper;

    @Override
    public int getContentViewResId() {
        return R.layout.fragment_buy_vip;
    }

    public static BuyVipFragment newInstance() {
        return new BuyVipFragment();
    }

    private BuyItemAdapter buyAdapter;
    private ClickGuard clickGuard = new ClickGuard();
    private PayTypeAdapter payTypeAdapter;
    /**
     * Holds the selected plan's price as a double. updatePayAmount overwrites it whenever a plan
     * is selected or the list reloads.
     */
    private double payAmount = 15.0;
    /**
     * Cancelled and cleared in onDestroy.
     */
    private CountDownTimer countDownTimer = null;
    /**
     * The same instance is passed to BuyItemAdapter, so loadBuyItems refills it with clear and
     * addAll rather than assigning a new list.
     */
    private List<BuyItem> buyItems = new ArrayList<>();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Layout managers are installed before the adapters are attached to the two lists.
        setupLayoutManagers();

        buyItems = ConfigManager.getInstance().getBuyItems(
                "normal");
        buyAdapter = new BuyItemAdapter(mActivity, buyItems);
        mRecyclerView.setAdapter(buyAdapter);
        payTypeAdapter = new PayTypeAdapter(mActivity, PayTypeItem.createPayTypes());
        mRecyclerView2.setAdapter(payTypeAdapter);

        // The adapter constructor has already picked the default or first plan, so the price label
        // can be filled from the cache before the network answers.
        if (!buyItems.isEmpty()) {
            updatePayAmount(buyAdapter.getSelectedItem());
        }

        loadBuyItems();
        buyAdapter.setOnItemClickListener(new OnListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter updates its selection before calling this listener, so reading
                // getSelectedItem gives the clicked plan and the position argument is not needed.
                BuyItem item = buyAdapter.getSelectedItem();
                LogUtils.log("buyItem = " + com.melnetec.sxttpjc.util.JsonUtils.toJson(item));
                ActionLogger.ActionLog.logBuyItemSelected(mActivity, item);
                updatePayAmount(item);
            }
        });

        loadOrderLogs();

        refreshVipInfo();
    }

    private void refreshVipInfo() {
        VipTextConfig config = ConfigManager.getInstance().getVipTextConfig();
        // The non-VIP title and a hidden banner are applied first on each call, then overridden
        // for VIP users or when a banner URL is configured.
        mTvTitle.setText(config.nonVipText);
        mIvBanner.setVisibility(View.GONE);
        if (UserManager.isVip()) {
            mTvTitle.setText(config.vipText);
            mTvBuy.setText("立即续费");
            String date = UserManager.getVipEndDate();
            if (TextUtils.isEmpty(date)) {
                // A missing end date is shown as "-".
                date = "-";
            }
            mTvVipDate.setText("VIP有效期：" + date);
        }
        if (!TextUtils.isEmpty(config.vipOrderBanner)) {
            mIvBanner.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().load(mActivity, config.vipOrderBanner, mIvBanner);
        }
    }

    public void onBuyClick() {
        // ClickGuard drops rapid repeat taps so only one order request is started per burst.
        if (clickGuard.isFastClick()) {
            return;
        }

        EventTracker.onEvent("vip_pay_click", mActivity);
        // When login is required, only the dialog is shown. The LoginSuccessEvent handler calls
        // onBuyClick again so the purchase continues after login.
        if (ConfigManager.getInstance().needLogin()) {
            showLoginDialogIfNeeded();
        } else {
            ActionLogger.ActionLog.logBuyClick(mActivity);
            BuyItem buyItem = buyAdapter.getSelectedItem();
            PayTypeItem payType = payTypeAdapter.getSelectedItem();
            // A null payment type means PayTypeAdapter had no methods, which triggers the "no
            // Alipay or WeChat installed" toast. A null plan does nothing.
            if (payType != null) {
                if (buyItem != null) {
                    // The chosen plan and payment type are persisted before the order request is
                    // sent.
                    ConfigManager.getInstance().saveSelectedBuyItem(buyItem);
                    ConfigManager.getInstance().saveSelectedPayType(payType);
                    requestPayOrder(buyItem, payType.type);
                }
            } else {
                ToastUtils.show("设备中没有安装支付宝或者微信,无法进行购买操作！");
            }
        }
    }

    @Subscribe
    public void onBuyVipSuccessEvent(BuyVipSuccessEvent successEvent) {
        // Only type 1 closes the host activity. Other types and null events are ignored.
        if (successEvent != null && 1 == successEvent.type) {
            mActivity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops any further ticks from reaching a destroyed fragment.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Subscribe
    public void onGetVipDataSuccessEvent(UserRefreshEvent userRefreshEvent) {
        refreshVipInfo();
    }

    /**
     * MAIN delivery is needed because onBuyClick reads adapters and may show a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPseudoLoginSuccessEvent(LoginSuccessEvent successEvent) {
        onBuyClick();
    }

    private void loadOrderLogs() {
        // The request runs on the IO scheduler and its results arrive on the main thread. It is
        // composed with the activity's bindRxLifecycle transformer.
        ApiClient.getInstance().getOrderLogs().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<List<OrderLogItem>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (e != null) {
                            TextUtils.isEmpty(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<OrderLogItem>> resp) {
                        LogUtils.log("data = " + com.melnetec.sxttpjc.util.JsonUtils.toJson(resp));
                        // Only a non-empty list fills the ticker. Otherwise the flipper stays
                        // empty.
                        if (resp != null && resp.data != null && !resp.data.isEmpty()) {
                            showOrderLogs(resp.data);
                        }
                    }
                });
    }

    private void loadBuyItems() {
        ApiClient.getInstance().getBuyItems("normal").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread()).compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<List<BuyItem>>>() {
                    @Override
                    public void onFailure(ApiException e) {
                        if (e != null) {
                            TextUtils.isEmpty(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse<List<BuyItem>> resp) {
                        LogUtils.log("data = " + com.melnetec.sxttpjc.util.JsonUtils.toJson(resp));
                        // A failed or empty response leaves the cached plans on screen.
                        if (resp != null && resp.data != null && !resp.data.isEmpty()) {
                            buyItems.clear();
                            buyItems.addAll(resp.data);
                            // Saving under "normal" means the next onActivityCreated starts from
                            // this list.
                            ConfigManager.getInstance().saveBuyItems("normal", buyItems);
                            buyAdapter.notifyDataSetChanged();
                            // The adapter keeps its previous selected object and matches rows by
                            // id, so the same plan stays highlighted if its id is still present.
                            updatePayAmount(buyAdapter.getSelectedItem());
                        }
                    }
                });
    }

    private void updatePayAmount(BuyItem buyItem) {
        if (buyItem != null) {
            payAmount = buyItem.price.doubleValue();
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append("¥ ");
            ssb.append(payAmount + "");
            // Example: price 18 gives payAmount 18.0 and the text "¥ 18.0". The first span shrinks
            // "¥ " (indices 0 to 2) and the second shrinks the last two characters ".0", both to
            // 56.25%. For 19.9 the second span covers ".9".
            ssb.setSpan(new RelativeSizeSpan(0.5625f), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            int span2Pos = ssb.length() - 2;
            ssb.setSpan(new RelativeSizeSpan(0.5625f), span2Pos, ssb.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mTvBottomRealPay.setText(ssb);
        }
    }

    private void sendWechatPay(PayRequestData pd) {
        if (pd != null) {
            // The API object is created and registered with the app id before sendReq.
            IWXAPI api = WXAPIFactory.createWXAPI(mActivity, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");

            PayReq request = new PayReq();
            request.appId = pd.appId;
            request.partnerId = pd.partnerId;
            request.prepayId = pd.prepayId;
            request.packageValue = pd._package;
            request.nonceStr = pd.nonceStr;
            // The timestamp comes from the device clock in milliseconds, not from pd; every other
            // field is copied from the server data.
            request.timeStamp = String.valueOf(System.currentTimeMillis());
            request.sign = pd.sign;
            api.sendReq(request);
        }
    }

    private void setupLayoutManagers() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // Example: one payment type gives one column, and three give two columns.
        int spanCount = Math.min(2, PayTypeItem.createPayTypes().size());
        mRecyclerView2.setLayoutManager(new GridLayoutManager(mActivity, spanCount));
    }

    private void showOrderLogs(List<OrderLogItem> logItems) {
        final LayoutInflater layoutInflater = LayoutInflater.from(mActivity);

        // Each log entry gets its own inflated row in the flipper. Only productName is red,
        // because start and end bracket just that text and the " 套餐 " suffix falls outside the
        // span.
        for (int i = 0; i < logItems.size(); i++) {
            View orderLogItemView = layoutInflater.inflate(R.layout.layout_lastest_buy_list_item,
                    null);
            TextView tvDesc = orderLogItemView.findViewById(R.id.tv_desc);
            OrderLogItem orderLog = logItems.get(i);
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            ssb.append(orderLog.desc);
            int start = ssb.length();
            ssb.append(orderLog.productName);
            int end = ssb.length();
            ssb.append(" 套餐 ");
            ssb.setSpan(new ForegroundColorSpan(Color.RED),
                    start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tvDesc.setText(ssb);
            mViewFlipper.addView(orderLogItemView);
        }
        mViewFlipper.setFlipInterval(2400); //设置循环时间
        // 36dp is the slide distance. New rows rise from 36dp below into place and old rows leave
        // 36dp upward, each in 1200 ms within the 2400 ms flip interval.
        int yMove = DensityUtils.dp2px(mActivity, 36.0f);


        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation myAnimation_Translate = new TranslateAnimation(0.0f, 0.0f, yMove, 0.0f);
        myAnimation_Translate.setDuration(1200);
        animationSet.addAnimation(myAnimation_Translate);
        mViewFlipper.setInAnimation(animationSet);//为ViewFlipper加入动画效果

        AnimationSet animationSet2 = new AnimationSet(true);
        TranslateAnimation myAnimation_Translate2 = new TranslateAnimation(0.0f, 0.0f, 0.0f,
                0 - yMove);
        myAnimation_Translate2.setDuration(1200);
        animationSet2.addAnimation(myAnimation_Translate2);
        mViewFlipper.setOutAnimation(animationSet2);//为ViewFlipper加入动画效果
        mViewFlipper.startFlipping();
    }

    // payType 为 0 时走微信支付，为 1 时走支付宝
    private void requestPayOrder(final BuyItem buyItem, final int payType) {
        // The generic parameters are used for Alipay and any other type. WeChat (type 0) gets its
        // own parameters.
        OrderParams payParams = OrderParams.create(buyItem);
        if (payType == 0) {
            payParams = OrderParams.createForWechat(buyItem);
        }
        ApiClient.getInstance().requestPayOrder(payParams).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<JsonElement>>() {
                    @Override
                    public void onSuccess(ApiResponse<JsonElement> resp) {
                        LogUtils.log("请求支付参数返回结果 = " + com.melnetec.sxttpjc.util.JsonUtils.toJson(resp));
                        if (resp != null && resp.data != null) {
                            PayOrderInfo payOrderInfo =
                                    com.melnetec.sxttpjc.util.JsonUtils.fromJson(resp.data.getAsJsonObject().toString(),
                                            PayOrderInfo.class);
                            if (payOrderInfo != null) {
                                // User id, order number, plan title and amount are stored as JSON
                                // under "pref_order_info" before any payment SDK is invoked.
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("userid", UserManager.getUid());
                                map.put("orderid", payOrderInfo.orderNo);
                                map.put("item", buyItem.title);
                                map.put("amount", buyItem.price.toString());
                                SpUtils.putString("pref_order_info", com.melnetec.sxttpjc.util.JsonUtils.toJson(null, map));
                                PayRequestData pd = new PayRequestData();
                                if (payType == 0) {
                                    // For WeChat, the payData object inside the response is parsed
                                    // into PayRequestData. For Alipay, PayOrderInfo.payData is
                                    // cast to the order string. Any other payType launches
                                    // nothing.
                                    pd = com.melnetec.sxttpjc.util.JsonUtils.fromJson(resp.data.getAsJsonObject()
                                            .get("payData").toString(), PayRequestData.class);
                                    sendWechatPay(pd);
                                } else {
                                    if (1 == payType) {
                                        pd.data = (String) payOrderInfo.payData;
                                        sendAlipayPay(pd);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {

                    }
                });
    }

    private void showLoginDialogIfNeeded() {
        if (ConfigManager.getInstance().needLogin()) {
            // Checking the tag keeps repeated clicks from stacking a second login dialog.
            if (mActivity.getSupportFragmentManager().findFragmentByTag("LoginDialogFragment") == null) {
                LoginDialogFragment dialogFragment = LoginDialogFragment.newInstance();
                dialogFragment.show(mActivity.getSupportFragmentManager(), "LoginDialogFragment");
            }
        }
    }

    private void sendAlipayPay(PayRequestData pd) {
        if (pd != null) {
            final String orderInfo = pd.data;
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    // payV2 blocks until the Alipay flow ends, so it runs on a new thread, and its
                    // result map is handed to App.postPayResult.
                    PayTask alipay = new PayTask(mActivity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    App.getInstance().postPayResult(result);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

}
