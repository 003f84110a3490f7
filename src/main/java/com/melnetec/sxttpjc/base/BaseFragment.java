/*
 * Base fragment that wraps each subclass layout in a shared frame holding an HTTP error panel and
 * a reload progress overlay, and that reacts to EventBus events. It registers on EventBus once the
 * activity is created and unregisters in onDestroy. A PayResultEvent is handled only by fragments
 * of the current activity, MenuFragment excepted. Success dismisses open purchase dialogs, cancels
 * App's delayed dialogs, refetches VIP status, shows a success dialog and reports a payment event;
 * failure shows a toast. Tapping reload hides the error panel, blocks touches behind the overlay
 * and calls reloadData.
 */
package com.melnetec.sxttpjc.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.melnetec.sxttpjc.App;
import com.melnetec.sxttpjc.R;
import com.melnetec.sxttpjc.event.GenericEvent;
import com.melnetec.sxttpjc.event.PayResultEvent;
import com.melnetec.sxttpjc.event.UserRefreshEvent;
import com.melnetec.sxttpjc.exception.ApiException;
import com.melnetec.sxttpjc.fragment.MenuFragment;
import com.melnetec.sxttpjc.fragment.dialog.PaySuccessDialogFragment;
import com.melnetec.sxttpjc.http.ApiCallback;
import com.melnetec.sxttpjc.http.ApiClient;
import com.melnetec.sxttpjc.http.ApiResponse;
import com.melnetec.sxttpjc.model.UserData;
import com.melnetec.sxttpjc.util.JsonUtils;
import com.melnetec.sxttpjc.util.LogUtils;
import com.melnetec.sxttpjc.util.SpUtils;
import com.melnetec.sxttpjc.util.ToastUtils;
import com.melnetec.sxttpjc.util.ActionLogger;
import com.melnetec.sxttpjc.util.UserManager;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment extends Fragment {

    /**
     * Host activity, set in onAttach; the cast means the host must be a BaseActivity.
     */
    public BaseActivity mActivity;
    /**
     * Both views are filled by BaseFragment_ViewBinding when onCreateView binds the fragment.
     */
    View ll_http_error;
    View fl_reload_progress;

    public abstract int getContentViewResId();

    /**
     * Called from onReloadClick and empty by default. The overlay keeps blocking touches until
     * onHttpSuccess or onHttpFailure runs, so an override must end in one of them.
     */
    protected void reloadData() {
    }

    /**
     * Delivered on the main thread; empty here so subclasses can override it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDefaultEvent(GenericEvent event) {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BaseActivity) context;
    }

    /**
     * Android 6.0之前（API 23）只有onAttach(Activity)
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            mActivity = (BaseActivity) activity;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtils.log("当前的Fragment = " + this.getClass().getSimpleName());
        // The check stops a second onActivityCreated from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subclass layout is added at index 0 of fl_container, ahead of any children that
        // frame already holds, so those draw on top of it. The method is final, so every fragment
        // keeps this frame.
        View view = inflater.inflate(R.layout.fragment_base, container, false);
        FrameLayout fl_container = view.findViewById(R.id.fl_container);
        fl_container.addView(inflater.inflate(getContentViewResId(), fl_container, false), 0);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        Glide.with(this).onDestroy();
    }

    /**
     * Subscribed to Object, so every posted event reaches it. With the default POSTING mode it
     * runs on the poster's thread despite its name. Only a Bundle is forwarded, using its
     * event_bus_code int, which is 0 when the key is absent.
     */
    @Subscribe
    public void onEventMainThread(Object object) {
        if (object instanceof Bundle) {
            Bundle bundle = (Bundle) object;
            int code = bundle.getInt("event_bus_code");
            onEventMainThread(code);
        }
    }

    public void onEventMainThread(int code) {
    }

    /**
     * Both HTTP callbacks hide the reload overlay and restore touches.
     */
    protected void onHttpFailure() {
        ll_http_error.setVisibility(View.VISIBLE);
        hideLoadingProgress();
    }

    protected void onHttpSuccess() {
        ll_http_error.setVisibility(View.GONE);
        hideLoadingProgress();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe
    public void onPayFinishEvent(PayResultEvent event) {
        LogUtils.log("onPayFinishEvent.fragment = " + this.getClass().getSimpleName() + " mActivity = " + mActivity.getClass().getSimpleName() + " currentActivity = " + App.getInstance().getCurrentActivity());
        // Every registered fragment receives the event. Only those whose host is App's current
        // activity go on, and MenuFragment is skipped, so fragments of a background activity
        // ignore it.
        if (event == null || mActivity != App.getInstance().getCurrentActivity()) {
            return;
        }
        if (this instanceof MenuFragment) {
            return;
        }
        // The three purchase dialogs are looked up by tag in the host's fragment manager and
        // dismissed if present before the success flow starts.
        if (event.success) {
            Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag("BuyVipDialogFragment");
            LogUtils.log("fragment1 = " + fragment);
            if (fragment != null && fragment instanceof BaseDialogFragment) {
                ((BaseDialogFragment) fragment).dismiss();
            }
            fragment = mActivity.getSupportFragmentManager().findFragmentByTag("NewUserDialogFragment");
            LogUtils.log("fragment2 = " + fragment);
            if (fragment != null && fragment instanceof BaseDialogFragment) {
                ((BaseDialogFragment) fragment).dismiss();
            }
            fragment = mActivity.getSupportFragmentManager().findFragmentByTag("NewUserDialogFragment_EXPERIENCE");
            LogUtils.log("fragment3 = " + fragment);
            if (fragment != null && fragment instanceof BaseDialogFragment) {
                ((BaseDialogFragment) fragment).dismiss();
            }
            afterPaySuccess();
        } else {
            ActionLogger.ImmersiveHelper.clearImmersive(mActivity);
            ToastUtils.showToast("支付失败！");
        }
    }

    private void showLoadingProgressWithBackground() {
        fl_reload_progress.setVisibility(View.VISIBLE);
        fl_reload_progress.setBackgroundResource(R.color.color_background);
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideLoadingProgress
        // clears it.
        mActivity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    protected void hideLoadingProgress() {
        fl_reload_progress.setVisibility(View.GONE);
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    /**
     * Bound to the reload view's debounced click in BaseFragment_ViewBinding.
     */
    void onReloadClick() {
        ll_http_error.setVisibility(View.GONE);
        showLoadingProgressWithBackground();
        reloadData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.log(getClass().getSimpleName() + " onRequestPermissionsResult requestCode = " + requestCode + " permissions = " + permissions.toString() + " grantResults = " + grantResults.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Fetches VIP status on an IO thread and handles it on the main thread, tied to the activity's
     * lifecycle. On success the stored user is updated; effective becomes true only for "true" in
     * any case, so null gives false. The success dialog and UserRefreshEvent follow even when data
     * is null, and a failed response or error does nothing.
     */
    private void doGetUserData() {
        ApiClient.getInstance().getVipStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(mActivity.bindRxLifecycle())
                .subscribe(new ApiCallback<ApiResponse<Map<String, String>>>() {
                    @Override
                    public void onSuccess(ApiResponse<Map<String, String>> model) {
                        LogUtils.log("支付成功后获取用户信息 = " + JsonUtils.toJson(model));
                        if (model != null && model.isSuccess()) {
                            String effective = null, effectiveStartDate = null, effectiveEndDate = null;
                            if (model.data != null) {
                                effective = model.data.get("effective");
                                effectiveStartDate = model.data.get("effectiveStartDate");
                                effectiveEndDate = model.data.get("effectiveEndDate");
                                UserData userData = UserManager.getUserData();
                                userData.isVip = Boolean.parseBoolean(effective);
                                userData.vipStartDate = effectiveStartDate;
                                userData.vipEndDate = effectiveEndDate;
                                UserManager.saveUserData(userData);
                            }
                            showPaySuccessDialog();
                            EventBus.getDefault().post(new UserRefreshEvent());
                        }
                    }

                    @Override
                    public void onFailure(ApiException e) {
                    }
                });
    }

    private void showPaySuccessDialog() {
        Fragment fragment = mActivity.getSupportFragmentManager().findFragmentByTag("PaySuccessDialogFragment");
        LogUtils.log("fragment4 = " + fragment);
        // Showing the dialog only when no fragment holds the tag stops repeated pay events, or
        // several fragments in one activity, from stacking dialogs. showNow adds it at once, so
        // the next lookup finds it.
        if (fragment == null) {
            PaySuccessDialogFragment.newInstance().showNow(mActivity.getSupportFragmentManager(), "PaySuccessDialogFragment");
        }
    }

    /**
     * Keeps only a weak reference to the activity, so a queued message does not hold it in memory;
     * handleMessage adds nothing of its own.
     */
    public static class StaticHandler extends Handler {
        private WeakReference<BaseActivity> mWeakReference;

        public StaticHandler(BaseActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private void doUMEvent() {
        // Reads the stored order info JSON. If it is empty or maps to null, no analytics event is
        // sent.
        String order = SpUtils.getString("pref_order_info", "");
        if (!TextUtils.isEmpty(order)) {
            HashMap<String, String> hashMap = JsonUtils.toMap(order);
            if (hashMap != null) {
                MobclickAgent.onEvent(mActivity, "__finish_payment", hashMap);
            }
        }
    }

    /**
     * Delayed dialogs are cancelled first so none opens after the purchase. The status fetch is
     * asynchronous, so the analytics event is sent before its response arrives.
     */
    public void afterPaySuccess() {
        App.getInstance().cancelDelayedDialogs();
        doGetUserData();
        doUMEvent();
    }
}
