/*
 * Sets up and starts a purchase for one chosen item and payment type, then hands the server's
 * payment data to WeChat Pay or Alipay. Callers set the item and type through the setters, then
 * call pay(). If login is needed, pay() opens a login dialog and stops; a later LoginSuccessEvent
 * calls pay() again. Otherwise pay() logs the click, saves the selection, asks the server for an
 * order, stores a summary of it in shared preferences, and launches the client that matches the
 * type. The fragment is registered on EventBus from onActivityCreated until onDestroy.
 */
package com.melnetec.sxttpjc.fragment.dialog;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alipay.sdk.app.PayTask;
import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.base.BaseActivity;
import com.melnetec.sxttpjc.base.BaseDialogFragment;
import com.melnetec.sxttpjc.event.LoginSuccessEvent;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.http.params.OrderParams;
import com.melnetec.sxttpjc.model.BuyItem;
import com.melnetec.sxttpjc.model.PayOrderInfo;
import com.melnetec.sxttpjc.model.PayRequestData;
import com.melnetec.sxttpjc.model.PayTypeItem;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.ConfigManager;
import com.melnetec.sxttpjc.util.EventTracker;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.UserManager;
import com.google.gson.JsonElement;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayDialogFragment extends BaseDialogFragment {
    /**
     * Host activity, cast in onAttach; it supplies the fragment manager, the lifecycle
     * transformer, the WeChat API context and the Alipay task context.
     */
    protected BaseActivity activity;

    /**
     * Both fields are set only through the setters and stay set, so pay() can run again with the
     * same selection after a login event; pay() does nothing while either is null.
     */
    protected BuyItem buyItem;
    protected PayTypeItem payType;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onActivityCreated from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must extend BaseActivity; any other Context makes this cast throw
        // ClassCastException.
        activity = (BaseActivity) context;
    }

    @Override
    public void onDestroy() {
        // The isRegistered check keeps this from failing when onActivityCreated never ran.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so pay() can show dialogs and start requests directly; it
     * resumes the purchase the login dialog interrupted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPseudoLoginSuccessEvent(LoginSuccessEvent event) {
        pay();
    }

    private void showLoginDialog() {
        if (ConfigManager.getInstance().needLogin()) {
            String dialogTag = "LoginDialogFragment";
            // The tag lookup means repeated pay() calls while login is pending show at most one
            // LoginDialogFragment.
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(dialogTag);
            if (fragment == null) {
                LoginDialogFragment loginFragment = LoginDialogFragment.newInstance();
                loginFragment.show(activity.getSupportFragmentManager(), dialogTag);
            }
        }
    }

    public void setBuyItem(BuyItem buyItem) {
        this.buyItem = buyItem;
    }

    public void setPayType(PayTypeItem payType) {
        this.payType = payType;
    }

    /**
     * Nothing happens unless both buyItem and payType are set; when login is needed, it only opens
     * the login dialog and returns without creating an order.
     */
    public void pay() {
        if (buyItem != null && payType != null) {
            if (ConfigManager.getInstance().needLogin()) {
                showLoginDialog();
            } else {
                ActionLogger.Companion.logPayClick(activity);
                EventTracker.onEvent("vip_popup_pay_click", activity);
                if (payType != null) {
                    if (buyItem != null) {
                        // The selection is saved before the network request, so it is stored even
                        // when the order request later fails.
                        ConfigManager.getInstance().saveSelectedBuyItem(buyItem);
                        ConfigManager.getInstance().saveSelectedPayType(payType);
                        requestPayOrder(buyItem, payType.type);

                    }
                } else {
                    ToastUtils.showToast("设备中没有安装支付宝或者微信,无法进行购买操作！");
                }
            }
        }
    }

    private void launchWechatPay(PayRequestData data) {
        if (data != null) {
            // The same ID string is passed to createWXAPI and to registerApp.
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
            iwxapi.registerApp("YOUR_WECHAT_APP_ID");
            PayReq request = new PayReq();
            request.appId = data.appId;
            request.partnerId = data.partnerId;
            request.prepayId = data.prepayId;
            request.packageValue = data._package;
            request.nonceStr = data.nonceStr;
            // Unlike the other fields, which come from the server's data, timeStamp is built from
            // the device clock in milliseconds.
            request.timeStamp = "" + System.currentTimeMillis();
            request.sign = data.sign;
            iwxapi.sendReq(request);
        }
    }

    /**
     * Type 0 selects WeChat and type 1 Alipay; for any other type the order is still requested and
     * stored, but no payment client is launched.
     */
    private void requestPayOrder(final BuyItem buyItem, final int type) {
        OrderParams params = OrderParams.create(buyItem);

        if (0 == type)
            params = OrderParams.createForWechat(buyItem);
        // The request runs on the RxJava io scheduler and the callback on the Android main thread,
        // passing through the activity's bindRxLifecycle transformer first.
        ApiClient.getInstance().requestPayOrder(params).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(activity.bindRxLifecycle()).subscribe(new ApiCallback<ApiResponse<JsonElement>>() {
            @Override
            public void onSuccess(ApiResponse<JsonElement> response) {
                LogUtils.debug("请求支付参数返回结果 = " + JsonUtils.toJson(response));
                // The whole data object maps to PayOrderInfo; a null result skips storing the
                // order and launching payment.
                PayOrderInfo orderInfo = JsonUtils.fromJson(response.data.getAsJsonObject().toString(), PayOrderInfo.class);
                if (orderInfo != null) {
                    // For example, item "VIP" at price 30 gives a map with userid, orderid, item
                    // "VIP" and amount "30", serialized under pref_order_info.
                    Map<String, Object> map = new HashMap<>();
                    map.put("userid", UserManager.getUid());
                    map.put("orderid", orderInfo.orderNo);
                    map.put("item", buyItem.title);
                    map.put("amount", buyItem.price.toString());
                    String orderInfoJson = JsonUtils.toJson(null, map);
                    SpUtils.putString("pref_order_info", orderInfoJson);
                    PayRequestData data = new PayRequestData();
                    if (0 == type) {
                        // For WeChat, the nested payData object is parsed again into a full
                        // PayRequestData, which replaces the empty one.
                        data = JsonUtils.fromJson(response.data.getAsJsonObject().get("payData").toString(), PayRequestData.class);
                        launchWechatPay(data);
                    } else if (1 == type) {
                        // For Alipay, the order's payData must already be a String; any other
                        // runtime type makes this cast throw ClassCastException.
                        data.data = (String) orderInfo.payData;
                        launchAlipay(data);
                    }
                }
            }

            @Override
            public void onFailure(ApiException exception) {

            }
        });
    }

    /**
     * A null data argument does nothing; otherwise payment runs on a new thread, because
     * PayTask.payV2 blocks until the Alipay flow ends.
     */
    private void launchAlipay(PayRequestData data) {
        if (data != null) {
            final String orderInfo = data.data;   // 订单信息
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    PayTask alipay = new PayTask(activity);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    // The raw result map goes to the App singleton from the background thread;
                    // this fragment neither reads nor checks it.
                    App.getInstance().postPayResult(result);
                }
            };

            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }

    }

}
